package com.iqiyi.acg.runtime.baseutils.logtofile.config;

import java.io.File;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Log To File总配置
 */
public interface LogConfig {
    /**
     * 设置log to file文件开关，默认为关
     * @param enable
     */
    LogConfig setEnabled(boolean enable);

    /**
     * 获取log to file文件开关
     */
    boolean isEnable();

    /**
     * 设置日志目录，传空则忽略
     * @param directory 日志目录
     */
    LogConfig setDirectory(String directory);

    /**
     * 设置文件最大Size，默认256Kb
     * @param maxFileSize
     */
    LogConfig setMaxFileSize(long maxFileSize);

    /**
     * 设置文件名前缀，传空则忽略
     * @param baseName
     */
    LogConfig setBaseName(String baseName);

    /**
     * 选取用于输出的文件名：只保留最新的两个文件，返回第一个未超出大小的文件名，否则生成新文件名
     */
    String selectFileName();

    /**
     * 获取日志目录下按名称排序的全部文件列表
     */
    List<File> listLogFiles();

    /**
     * 确保文件夹目录存在，首先判断目录是否存在 -> 其次判断文件的父目录存在 ->最后认为是新建目录
     */
    @Nullable
    String ensureDirectory();

    /**
     * 获取文件读写引擎
     */
    LogFileEngine getFileEngine();

    LogConfig setFileEngine(LogFileEngine engine);

    LogConfig setLevel(int level);

    int getLevel();

    LogFilter getFilter();
}
