package com.iqiyi.nexus;

/**
 * 连接监听器
 */
public interface ConnectionListener {

    /**
     * 当一个Connection关闭时，连接关闭监听逻辑
     */
    void connectionClosed();


    /**
     * 当一个Connection因异常关闭时，连接关闭监听逻辑
     *
     * @param e
     */
    void connectionClosedOnError(Throwable e);

}
