/*
 * Generic callback that hands one task bean of type B to onTask.
 */
package com.iqiyi.video.download.filedownload.callback;

import org.velreren.video.module.download.exbean.XTaskBean;

/**
 * 任务回调
 * @param <B>
 */
public interface TaskCallback<B extends XTaskBean> {
    void onTask(final B bean);
}
