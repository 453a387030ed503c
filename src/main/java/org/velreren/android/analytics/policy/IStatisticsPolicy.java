package org.velreren.android.analytics.policy;

import android.support.annotation.Nullable;

import org.velreren.android.analytics.pingback.PingbackAttachInfo;

/**
 * 用于控制某个事件是否统计
 */
public interface IStatisticsPolicy {
    /**
     * Check if a certain statictics is allowed to send with given info.
     *
     * @param object The attach info which records whether the statistics was sent.
     * @param tag    The tag that represents the pingback scene.
     * @param event  which event.
     * @param flags  which flags
     * @return true - allow the stastics to send; false - nor allow the statictics to send.
     */
    boolean allowed(@Nullable PingbackAttachInfo object, String tag, int event, int flags);

    /**
     * When a stastics completed success, will ignore the attach object?
     *
     * @param tag   The tag that represents the pingback scene.
     * @param event which event.
     */
    boolean ignoreCurrentAttach(String tag, int event);

    /**
     * Whether the statistics needs an attach object to record its state.
     *
     * @param tag   The tag that represents the pingback scene.
     * @param event which event.
     */
    boolean needAttach(String tag, int event);
}
