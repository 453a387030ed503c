package org.velreren.android.pingback;

/**
 * 是否支持Batch
 */
public enum PbBatchSupport
{
    /**
     * Pingback可以被批量发送
     */
    BATCH,

    /**
     * Pingback被单独发送
     */
    NO_BATCH,
}
