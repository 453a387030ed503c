package org.velreren.video.module.event.qimo;

/**
 * 描述：Qimo event
 */

public final class IQimoEvent {
    /**
     * 设备状态更新
     */
    public static final int EVENT_UPDATE_DEVICES = 1101;

    /**
     * 视频切换事件
     */
    public static final int EVENT_UPDATE_VIDEO = 1102;
    /**
     * 网络切换事件
     */
    public static final int EVENT_NETWORK_STATUS_CHANGED = 1103;
}
