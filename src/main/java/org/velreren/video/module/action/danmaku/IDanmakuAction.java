/*
 * Action codes for danmaku queries and controllers at 101 to 110, plus message and long-connection
 * events at 701 to 707, kept by @Keep from removal or renaming.
 */
package org.velreren.video.module.action.danmaku;

import android.support.annotation.Keep;

@Keep
public final class IDanmakuAction {

    /**
     * Values 101 to 110 run without gaps and reuse numbers also found in IDlanAction, such as 101
     * for ACTINO_ON_TOUCHEVENT.
     */
    public static final int ACTION_DANMAKU_GET_ISENABLE = 101;

    public static final int ACTION_DANMAKU_GET_ISENABLE_OFFLINE_DOWNLOAD = 102;

    public static final int ACTION_DANMAKU_GET_ISOPEN = 103;

    public static final int ACTION_DANMAKU_FEED_ISOPEN = 104;

    public static final int ACTION_DANMAKU_FEED_OPEN = 105;

    public static final int ACTION_DANMAKU_FEED_CLOSE = 106;

    public static final int ACTION_DANMAKU_IS_CONTAIN_EMOTION = 107;

    public static final int ACTION_DANMAKU_INPUT_HINT = 108;

    public static final int ACTION_DANMAKU_CREATE_CONTROLLER = 109;

    /**
     * The event block that follows starts at 701 and skips 703, so 702 is followed directly by
     * 704.
     */
    public static final int ACTION_DANMAKU_CREATE_SIMPLE_CONTROLLER = 110;

    // --------------------------------弹幕精准投送-----------------------------
    /**
     * 收到弹幕回调
     */
    public static final int ACTION_ON_MESSAGE_RECEIVE = 701;

    /**
     * 发送弹幕消息回执
     */
    public static final int ACTION_ON_MESSAGE_SENT = 702;

    /**
     * 建立长连接
     */
    public static final int ACTION_ON_SERVER_CONNECTED = 704;

    /**
     * 断开长连接
     */
    public static final int ACTION_ON_SERVER_DISCONNECTED = 705;

    /**
     * 当会话变更（不支持手动登出，故当且仅当重新登录时触发）
     */
    public static final int ACTION_ON_SESSION_UPDATE = 706;

    /**
     * 当用户名冲突时（当前不支持重连，故忽略），异常退出长连接
     */
    public static final int ACTION_USER_CONFLICT = 707;

}
