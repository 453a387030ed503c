/*
 * Holds the fixed endpoint strings for the HTTP layer. Some are full URLs, for time lookup, host
 * lookup, log upload and data reporting. Others are bare host names, for the 2.0, Mt, QA and 3.0
 * open services. EnvironmentHelper chooses among the 3.0 open-service hosts, which come in
 * production, QA and development sets.
 */
package com.iqiyi.hcim.http;

public class ApiConst {

    // 获取标准时间
    public static final String GET_STANDARD_TIME = "http://time.example/t";

    // 获取后台项目host
    public static final String GET_VERIFIED_HOST = "http://203.0.113.10/apis/public/hosts";

    // 2.0版本api
    public static final String HOST_API_2 = "im-api2.example";
    // Mt版本api
    public static final String HOST_ROSTER = "chat-mt.example";
    // QA环境
    public static final String HOST_IM_QA = "sandbox.chat-im.example";

    // 3.0 业务接口signal服务器地址 & 历史服务地址
    public static final String HOST_OPEN_API_PROD = "im-open-ext.example";
    public static final String HOST_OPEN_AUTH_PROD = "im-open-at.example";
    public static final String HOST_OPEN_HISTORY_PROD = "im-open-hist.example";

    /**
     * These QA and development values are bare hosts with no scheme or path, so a full URL must be
     * built around them.
     */
    public static final String HOST_OPEN_API_QA = "203.0.113.20";
    public static final String HOST_OPEN_AUTH_QA = "10.153.136.175";
    public static final String HOST_OPEN_HISTORY_QA = "10.153.137.97";

    /**
     * Only the development API host carries an explicit port. The QA and development auth hosts
     * hold the same value, and so do the QA and development history hosts.
     */
    public static final String HOST_OPEN_API_DEV = "10.153.126.210:8080";
    public static final String HOST_OPEN_AUTH_DEV = "10.153.136.175";
    public static final String HOST_OPEN_HISTORY_DEV = "10.153.137.97";

    // 日志上传-信令日志
    public static final String SIGNAL_UPLOAD_LOG_URL = "http://uploadfile.example/apis/upload";
    // 日志上传-上传崩溃日志
    public static final String SIGNAL_UPLOAD_ERROR_URL = " http://uploadfile.example/apis/msg?msg=";

    //IM数据上报
    public static final String POST_SEND_IM_PINGBACK = "https://pingback.example/v5/ypt/im";

}
