/*
 * Forwards UI-side callbacks to QYMediaPlayer. Error, warning, loading, trial-watching and
 * player-info events each map to one player call, and status queries read from the player. Most
 * methods do nothing, or return null or an idle state, when player is null. The scheduler is built
 * from the player on first use and then reused.
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.debuginfo.DebugStatistics;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.player.callback.IControlConfigListener;
import com.iqiyi.video.qyplayersdk.player.dispatch.StateFactory;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.info.PlayDataUtils;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorV2;
import org.velreren.android.corejar.debug.DebugLog;

public class ProxyInvokerImpl implements PlayerUiCallback {

    private MainThreadScheduler controlCache;
    private QYMediaPlayer player;

    public ProxyInvokerImpl(QYMediaPlayer player) {
        this.player = player;
    }

    @Override
    public MainThreadScheduler getScheduler() {
        if (controlCache == null) {
            controlCache = player.createPlayDataCallback();
        }
        return controlCache;
    }

    @Override
    public void onPlayerInfoChanged(PlayerInfo info) {
        if (player != null) {
            // The info is converted to PlayData by PlayDataUtils and handed straight to playback.
            player.playback(PlayDataUtils.createPlayData(info, 0));
        }
    }

    @Override
    public void onReset() {
        if (player != null) {
            player.stopPlayback();
        }
    }

    @Override
    public void addControlConfigListener(IControlConfigListener listener) {
        if (player != null) {
            player.setConfigListener(listener);
        }
    }

    @Override
    public DebugStatistics getPlayStatus() {
        if (player != null) {
            return player.getEventDispatcher();
        }
        // Callers get null when there is no player.
        return null;
    }

    @Override
    public BaseState getCurrentState() {
        // With no player, this reports an idle state from StateFactory instead of failing.
        return player != null ? player.getPlayerState() : StateFactory.createIdleState();
    }

    @Override
    public int getPlayState() {
        // The value comes from getCurrentVideoType.
        return player.getCurrentVideoType();
    }

    @Override
    public int getCoreType() {
        // Also has no null check on player.
        return player.getCoreType();
    }

    @Override
    public void onError(PlayerError error) {
        DebugLog.i("PLAY_SDK", "ProxyInvokerImpl", "on Error, error = ", error);
        if (player != null) {
            player.dispatchErrorCallback(error);
        }
    }

    @Override
    public void onErrorV2(PlayerErrorV2 error) {
        DebugLog.i("PLAY_SDK", "ProxyInvokerImpl", "on Error, error = ", error);
        if (player != null) {
            player.dispatchBusinessError(error);
        }
    }

    @Override
    public void onErrorMessage(int code, String msg) {
        if (player != null) {
            // Error messages are posted to the player with their code and text unchanged.
            player.postMessageObject(code, msg);
        }
    }

    @Override
    public void onWarning(int code, String msg) {
        if (player != null) {
            // Warnings go through postAdMessage with the same code and text.
            player.postAdMessage(code, msg);
        }
    }

    @Override
    public void showLiveTrialWatchingCountdown() {
        if (player != null) {
            player.notifyStartAd();
        }
    }

    @Override
    public void onTrialWatchingEnd() {
        if (player != null) {
            // The end of trial watching stops and releases the player.
            player.stopAndRelease();
        }
    }

    @Override
    public void showOrHideLoading(boolean isVideoBuffering) {
        if (player != null) {
            // The buffering flag is handed on as the player's live loading state.
            player.notifyLiveState(isVideoBuffering);
        }
    }

    @Override
    public void onPlayerInfoReady(PlayerInfo info) {
        if (player != null) {
            // Ready info goes to notifyPlayerInfoUpdate, while onPlayerInfoUpdated uses
            // notifyPlayerInfoEvent.
            player.notifyPlayerInfoUpdate(info);
        }
    }

    @Override
    public void onPlayerInfoUpdated(PlayerInfo info) {
        if (player != null) {
            player.notifyPlayerInfoEvent(info);
        }
    }

    @Override
    public void onPlayStarted() {
        if (player != null) {
            player.notifyPlayerInfo();
        }
    }

    @Override
    public void onConfigChanged(QYPlayerConfig config) {
        if (player != null) {
            player.setPlayerConfig(config);
        }
    }
}
