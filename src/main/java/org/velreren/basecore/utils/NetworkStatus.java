package org.velreren.basecore.utils;

/**
 * 网络状态定义
 */
@Deprecated
public enum NetworkStatus {

    /**
     * 网络被关闭
     */
    OFF,

    /**
     * 移动网络 3G
     */
    MOBILE_3G,

    /**
     * 移动网络 2G
     */
    MOBILE_2G,

    /**
     * WIFI网络
     */
    WIFI,

    /**
     * 非以上的网络情况
     */
    OTHER,

    /**
     * 移动网络 4G
     */
    MOBILE_4G;

}
