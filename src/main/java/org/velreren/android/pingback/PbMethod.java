package org.velreren.android.pingback;

/**
 * Http pingback发送方式.
 */
public enum PbMethod
{
    /**
     * 使用GET方式发送参数
     */
    GET,

    /**
     * 使用POST方式发送参数
     */
    POST,
}
