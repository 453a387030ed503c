/*
 * Callbacks from the player into the playback UI layer. They cover config and PlayerInfo changes,
 * reset, errors, warnings, loading visibility, play start, and trial-watching end or countdown.
 * The interface also answers queries back (play state, core type, debug status, scheduler) and
 * accepts control-config listeners.
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.debuginfo.DebugStatistics;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.player.callback.IControlConfigListener;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorV2;

/**
 * 播放UI程序回调接口
 */
public interface PlayerUiCallback {

    void onConfigChanged(QYPlayerConfig config);

    void onPlayerInfoUpdated(PlayerInfo playerInfo);

    /**
     * Gives the state as an int, whereas getCurrentState returns the state object itself.
     */
    int getPlayState();

    void onReset();

    BaseState getCurrentState();

    /** The player core in use (1 the big core, 4 the system core). */
    int getCoreType();

    /**
     * Three error paths coexist: a raw code with a message, a PlayerError object and a
     * PlayerErrorV2 object.
     */
    void onErrorMessage(int what, String msg);

    void onErrorV2(PlayerErrorV2 error);

    void onError(PlayerError error);

    void showOrHideLoading(boolean visible);

    void onWarning(int warning, String url);

    void onPlayerInfoReady(PlayerInfo playerInfo);

    DebugStatistics getPlayStatus();

    void onPlayerInfoChanged(PlayerInfo playerInfo);

    /** The core listens to the player's control config changes. */
    void addControlConfigListener(IControlConfigListener listener);

    void onPlayStarted();

    void onTrialWatchingEnd();

    void showLiveTrialWatchingCountdown();

    MainThreadScheduler getScheduler();
}
