package org.velreren.android.analytics.pingback;

import android.support.annotation.Nullable;

/**
 * 实现该接口的类，可以做到Pingback只发送一次
 */
public interface IPingbackable {
    /**
     * Binds the attach info that records which pingbacks were already sent for this object.
     */
    void attach(PingbackAttachInfo object);

    @Nullable
    PingbackAttachInfo getAttach();

    /**
     * Get the pingback batch index
     *
     * @return The pingback batch index
     */
    int getPingbackBatchIndex();
}
