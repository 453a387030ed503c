/*
 * Supplies a default for each player state callback that only logs, so a subclass overrides just
 * the states it reacts to. When debug logging is on, each callback writes one PLAY_SDK info line
 * naming the observer. The playing, paused and buffer callbacks add the state object's own string
 * form, and the others add a fixed label.
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.player.state.Buffer;
import com.iqiyi.video.qyplayersdk.player.state.Pause;
import com.iqiyi.video.qyplayersdk.player.state.Playing;
import com.iqiyi.video.qyplayersdk.player.state.Stopped;

import org.velreren.android.corejar.debug.DebugLog;

public abstract class BasePlayStateObserver implements PlayerStateListener {
    /**
     * Default label for log lines. Subclasses may reassign it, since getObserverName() returns
     * this field unchanged.
     */
    protected String observerName = "BasePlayStateObserver";

    @Override
    public void onPlaying(Playing playing) {
        if (DebugLog.isDebug()) {
            // The %s in String.format calls toString on the state, so the state class decides what
            // text the log shows.
            DebugLog.i("PLAY_SDK", String.format("%s has been notified PlayState : %s.", getObserverName(), playing));
        }
    }

    public String getObserverName() {
        return observerName;
    }

    @Override
    public void onPrepared() {
        if (DebugLog.isDebug()) {
            DebugLog.i("PLAY_SDK", getObserverName() + " has been notified PlayState : Prepared.");
        }
    }

    @Override
    public void onPaused(Pause pause) {
        if (DebugLog.isDebug()) {
            DebugLog.i("PLAY_SDK", String.format("%s has been notified PlayState : %s.", getObserverName(), pause));
        }
    }

    @Override
    public void onBuffer(Buffer buffer) {
        if (DebugLog.isDebug()) {
            DebugLog.i("PLAY_SDK", String.format("%s has been notified PlayState : %s.", getObserverName(), buffer));
        }
    }

    @Override
    public void onReleased() {
        if (DebugLog.isDebug()) {
            DebugLog.i("PLAY_SDK", getObserverName() + " has been notified PlayState : PreloadSuccess.");
        }
    }


    @Override
    public void onStopped(Stopped stopped) {
        if (DebugLog.isDebug()) {
            DebugLog.i("PLAY_SDK", getObserverName() + " has been notified PlayState : Stop.");
        }
    }
}
