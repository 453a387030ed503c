package com.velreren.qytraffic.log;

public class LogHub
{

    /**
     * Null until set; then every call is silently dropped.
     */
    private static LogListener listener;

    /**
     * 设置日志监听器，如果不设置，日志不会输出
     *
     * @param listener 日志监听器
     */
    public static void setListener(LogListener listener)
    {
        LogHub.listener = listener;
    }

    /**
     * 记录日志
     *
     * @param feature 功能特征
     * @param tag     日志关键词
     * @param message 日志内容
     */
    public static void info(String feature, String tag, String message)
    {
        // Read into a local so a concurrent setListener(null) cannot cause a null call between the
        // check and the call.
        LogListener listener = LogHub.listener;
        if (null != listener)
        {
            listener.i(feature, tag, message);
        }
    }

    /**
     * 记录日志
     *
     * @param feature 功能特征
     * @param tag     日志关键词
     * @param message 日志内容
     */
    public static void error(String feature, String tag, String message)
    {
        LogListener listener = LogHub.listener;
        if (null != listener)
        {
            listener.e(feature, tag, message);
        }
    }
}
