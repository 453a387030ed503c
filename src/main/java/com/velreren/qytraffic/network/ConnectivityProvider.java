package com.velreren.qytraffic.network;

import android.content.Context;
import android.net.NetworkInfo;

/**
 * 提供网络连接信息与网络类型解析能力。
 */
public interface ConnectivityProvider {

    /**
     * 获取当前活动网络描述。
     *
     * @param context 任意上下文
     * @return 网络信息
     */
    NetworkInfo getActiveNetworkInfo(Context context);

    /**
     * 解析设备当前使用的网络类型。
     *
     * @param context 任意上下文
     * @return 网络类型文本
     */
    String getNetworkType(Context context);
}
