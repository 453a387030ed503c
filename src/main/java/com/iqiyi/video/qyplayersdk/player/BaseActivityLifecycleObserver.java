/*
 * Gives lifecycle observers a default for each activity callback. Start, pause, resume and stop
 * log the subclass's getObserverName() under the PLAY_SDK tag when debug logging is on, while
 * create and destroy do nothing. Subclasses must supply the name and onActivityKeyEvent, which
 * stays abstract here.
 */
package com.iqiyi.video.qyplayersdk.player;

import org.velreren.android.corejar.debug.DebugLog;

public abstract class BaseActivityLifecycleObserver implements
        IActivityLifecycleObserver {

    @Override
    public void onActivityCreate() {
    }

    @Override
    public void onActivityStart() {
        if (DebugLog.isDebug()) {
            DebugLog.i("PLAY_SDK", getObserverName() + " has been notified Activity Lifecycle: Start.");
        }
    }

    @Override
    public void onActivityPause() {
        if (DebugLog.isDebug()) {
            DebugLog.d("PLAY_SDK", getObserverName() + " has been notified Activity Lifecycle: Pause.");
        }
    }

    @Override
    public void onActivityResume() {
        if (DebugLog.isDebug()) {
            DebugLog.d("PLAY_SDK", getObserverName() + " has been notified Activity Lifecycle: Resume.");
        }
    }

    @Override
    public void onActivityStop() {
        if (DebugLog.isDebug()) {
            DebugLog.i("PLAY_SDK", getObserverName() + " has been notified Activity Lifecycle: Stop.");
        }
    }

    @Override
    public void onActivityDestroy() {
    }

    /**
     * Used only to label the debug log lines, and called only inside the isDebug checks above.
     */
    protected abstract String getObserverName();

}
