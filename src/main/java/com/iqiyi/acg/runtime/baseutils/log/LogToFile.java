package com.iqiyi.acg.runtime.baseutils.log;

import android.support.annotation.Nullable;

import com.iqiyi.acg.runtime.baseutils.log.config.LogConfig;

import io.reactivex.Observable;

import java.io.File;

/**
 * Log entry point that writes both to the console and to log files.
 */
public interface LogToFile {

    /**
     * 释放资源
     */
    public void release();

    /**
     * 读取log to file的内容，合并为字符串输出
     */
    public Observable<String> readLogs();

	/**
	 * 获取文件的log配置实例
	 */
	public com.iqiyi.acg.runtime.baseutils.logtofile.config.LogConfig getFileConfig();

	/**
	 * 获取控制台的log配置实例
	 */
	public LogConfig getConsoleConfig();

    /**
     * 获取最近的一个最大不超过1M的日志文件
     */
    public Observable<File> getRecentVideoLog();

    /**
     * 对外输出log的共通方法
     * @param priority
     * @param tag
     * @param msg
     * @param args
     */
    public void println(int priority, @Nullable String tag, @Nullable String msg, @Nullable Object... args);
}
