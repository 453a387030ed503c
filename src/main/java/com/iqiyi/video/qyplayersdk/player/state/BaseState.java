/*
 * Each state's type is checked by comparing the number its subclass reports, so the order of the
 * type constants is also the order of a playback's life, and the range checks below depend on it.
 * A request that a subclass does not override is refused: a warning is logged and false returned.
 * Position and duration are read from the proxy.
 */
package com.iqiyi.video.qyplayersdk.player.state;

import com.iqiyi.video.qyplayersdk.player.QYMediaPlayerProxy;

import org.teldetix.video.mode.PlayData;
import org.velreren.android.corejar.debug.DebugLog;

/**
 * A state of the player's state machine. Its type orders the life of a playback: idle, initing,
 * preloaded, preparing, prepared, playing, buffering, paused, error, stopped, core releasing and
 * end (released). What the player asks (play, start, pause, stop, release) goes to the current
 * state, which does it on the player and moves the machine on, or refuses it (false) where the
 * request makes no sense in that state.
 */
public abstract class BaseState implements IState {
    /**
     * The range checks compare these values as numbers, so a new state type must get a value that
     * fits its place in the playback's order; 3 and 11 are unused.
     */
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_IDLE = 1;
    public static final int TYPE_INITING = 2;
    public static final int TYPE_PRELOAD_SUCCESS = 4;
    public static final int TYPE_PREPARING = 5;
    public static final int TYPE_PREPARED = 6;
    public static final int TYPE_PLAYING = 7;
    public static final int TYPE_BUFFER = 8;
    public static final int TYPE_PAUSE = 9;
    public static final int TYPE_ERROR = 10;
    public static final int TYPE_STOPPED = 12;
    public static final int TYPE_CORE_RELEASING = 13;
    public static final int TYPE_END = 14;

    public abstract int getStateType();

    public boolean isOnIdle() {
        return getStateType() == TYPE_IDLE;
    }

    public boolean isOnIniting() {
        return getStateType() == TYPE_INITING;
    }

    public boolean isOnPreloadSuccess() {
        return getStateType() == TYPE_PRELOAD_SUCCESS;
    }

    public boolean isOnPreparing() {
        return getStateType() == TYPE_PREPARING;
    }

    public boolean isOnPrepared() {
        return getStateType() == TYPE_PREPARED;
    }

    public boolean isOnPlaying() {
        return getStateType() == TYPE_PLAYING;
    }

    public boolean isOnBuffer() {
        return getStateType() == TYPE_BUFFER;
    }

    public boolean isOnPaused() {
        return getStateType() == TYPE_PAUSE;
    }

    public boolean isOnError() {
        return getStateType() == TYPE_ERROR;
    }

    public boolean isOnStopped() {
        return getStateType() == TYPE_STOPPED;
    }

    public boolean isOnEnd() {
        return getStateType() == TYPE_END;
    }

    /**
     * True from preparing on, which also covers error, stopped, core releasing and end; for
     * example, error gives 10 >= 5.
     */
    public boolean isOnOrAfterPreparing() {
        return getStateType() >= TYPE_PREPARING;
    }

    public boolean isOnOrAfterPlaying() {
        return getStateType() >= TYPE_PLAYING;
    }

    /**
     * Stopped is 12, so idle through error (1 to 10) count as before stopped, and so does the
     * unknown type 0.
     */
    public boolean isBeforeStopped() {
        return getStateType() < TYPE_STOPPED;
    }

    public boolean isOnOrAfterStopped() {
        return getStateType() >= TYPE_STOPPED;
    }

    /**
     * Matches core releasing (13) and end (14). StateManager uses it to stop reading subtitle,
     * audio track and video info from the proxy.
     */
    public boolean isOnOrAfterCoreReleaseing() {
        return getStateType() >= TYPE_CORE_RELEASING;
    }

    public boolean isOnCoreReleaseingOrReleased() {
        return getStateType() == TYPE_CORE_RELEASING || getStateType() == TYPE_END;
    }

    /**
     * Each request refuses by default. A state that allows the request overrides it, acts on the
     * proxy and asks its state machine to move on.
     */
    protected boolean playback(QYMediaPlayerProxy player, PlayData playData) {
        return refuse("playback");
    }

    protected boolean start(QYMediaPlayerProxy player) {
        return refuse("start");
    }

    protected boolean pause(QYMediaPlayerProxy player) {
        return refuse("pause");
    }

    protected boolean stopPlayback(QYMediaPlayerProxy player) {
        return refuse("stopPlayback");
    }

    protected boolean release(QYMediaPlayerProxy player) {
        return refuse("release");
    }

    protected boolean releasePlayerCore(QYMediaPlayerProxy player) {
        return refuse("releasePlayerCore");
    }

    protected boolean onError() {
        return refuse("onError");
    }

    /**
     * A null proxy reads 0. End overrides both reads to return 0 whatever the proxy is.
     */
    protected long getCurrentPosition(QYMediaPlayerProxy player) {
        return player != null ? player.getCurrentPosition() : 0;
    }

    protected long getDuration(QYMediaPlayerProxy player) {
        return player != null ? player.getDuration() : 0;
    }

    /**
     * The warning includes the state's toString. For example, pausing while paused logs "shouldn't
     * call pause method in Pause{videoType=3} state." and returns false.
     */
    private boolean refuse(String action) {
        DebugLog.w("PLAY_SDK", "shouldn't call " + action + " method in " + this + " state.");
        return false;
    }
}
