/*
 * Holds one adapter in a static field, shared by all callers, and creates a DefaultPingbackAdapter
 * on the first read when none is set.
 */
package org.teldetix.video.statistics;

import org.velreren.android.corejar.debug.DebugLog;

public class PingbackController2 {

    private static AbstractPingbackAdapter adapter;

    public static AbstractPingbackAdapter getAdapter() {
        if (adapter == null) {
            adapter = new DefaultPingbackAdapter();
        }
        DebugLog.log("PlayerPingbackController", "get pingbackImpl = ", adapter.hashCode());
        return adapter;
    }

    /**
     * Passing null makes the next getAdapter call create a fresh DefaultPingbackAdapter.
     */
    public static void setAdapter(AbstractPingbackAdapter impl) {
        adapter = impl;
        DebugLog.d("PlayerPingbackController", "set pingbackImpl = ", adapter != null ? adapter.hashCode() : "null");
    }
}
