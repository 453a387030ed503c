/*
 * Default business event observer. Movie start, seek begin, seek complete, caton and ad state
 * changes each write one PLAY_SDK info line tagged with the subclass's name when debug logging is
 * on, and surface size changes are ignored. onEventIntercepted is left abstract, so a concrete
 * subclass must decide it along with getObserverName().
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.cupid.data.model.AdModel;

import org.velreren.android.corejar.debug.DebugLog;

public abstract class BasePlayerBusinessEventObserver
        implements IPlayerBusinessEventObserver {

    @Override
    public void onSurfaceChanged(int width, int height) {

    }

    @Override
    public void onMovieStart() {
        if (DebugLog.isDebug()) {
            DebugLog.i("PLAY_SDK", getObserverName() + " has been notified Player Business Event : MovieStart.");
        }
    }

    @Override
    public void onSeekBegin() {
        if (DebugLog.isDebug()) {
            DebugLog.i("PLAY_SDK", getObserverName() + " has been notified Player Business Event : SeekBegin.");
        }
    }

    @Override
    public void onSeekComplete() {
        if (DebugLog.isDebug()) {
            DebugLog.i("PLAY_SDK", getObserverName() + " has been notified Player Business Event : SeekComplete.");
        }
    }

    @Override
    public void onCaton(long when) {
        if (DebugLog.isDebug()) {
            // The when value is appended to the log text as given, with no conversion.
            DebugLog.i("PLAY_SDK", getObserverName() + " has been notified Player Business Event : onCaton. when = " + when);
        }
    }

    @Override
    public void onAdStateChange(AdModel adState) {
        if (DebugLog.isDebug()) {
            DebugLog.i("PLAY_SDK", getObserverName() + " has been notified Player Business Event : AdStateChange. adState = " + adState);
        }
    }

    protected abstract String getObserverName();

}
