package org.velreren.android.pingback;

/**
 * {@link Pingback}的发送策略.
 */
public enum PbSendPolicy
{
    /**
     * 延时上发，在特定时间点批量上传.
     */
    DELAY,

    /**
     * 只要有消息，立即上发.
     */
    IMMEDIATELY,

    /**
     * 累计上发.
     */
    ACCUMULATE
}
