package com.iqiyi.nexus;

/**
 * 连接初始化监听器
 */
public interface ConnectionInitListener {

    /**
     * 当连接Connection初始化之后回调
     *
     * @param connection
     */
    void onConnectionInit(BaseNexus connection);
}
