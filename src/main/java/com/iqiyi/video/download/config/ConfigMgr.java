package com.iqiyi.video.download.config;

import java.util.List;

/**
 * Keeps downloads in config files beside their files, so that they can be found again from the
 * storage alone (another install, records lost).
 */
public interface ConfigMgr<T> {

    List<T> readFromConfig(List<String> allProgressRootPath);

    List<T> readFromConfig(String progressRootPath);

    boolean writeToConfig(T bean);

    boolean writeToConfig(List<T> beans);
}
