package org.velreren.video.module.event.imsdktools;

/**
 * 描述：转发IM-SDK完整生命周期事件
 */

public final class IIMSDKEvent {
    /**
     * 连接服务器成功
     */
    public static final int IMSDK_EVENT_ON_SERVER_CONNECTED = 1004;

    /**
     * 连接服务器失败
     */
    public static final int IMSDK_EVENT_ON_SERVER_DISCONNECTED = 1005;

    /**
     * 用户冲突事件（自动踢下线）
     */
    public static final int IMSDK_EVENT_ON_USER_CONFLICT = 1003;

    /**
     * 消息收到事件
     */
    public static final int IMSDK_EVENT_ON_MESSAGE_RECEIVE = 1002;

    /**
     * 消息已被发送
     */
    public static final int IMSDK_EVENT_ON_MESSAGE_SENT = 1001;
    /**
     * 消息正在发送中
     */
    public static final int IMSDK_EVENT_ON_MESSAGE_UPLOAD_PROGRESS = 1008;

    /**
     * 通知收到事件
     */
    public static final int IMSDK_EVENT_ON_NOTICE_RECEIVE = 1006;

    /**
     * 会话列表更新
     */
    public static final int IMSDK_EVENT_ON_SESSION_UPDATE = 1007;
}
