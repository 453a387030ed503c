/*
 * Adapts a QYMediaPlayer to the AdPlaybackHandler contract that the ad module calls. Queries read
 * player state and info, and notifications are forwarded to the matching notify or handle methods
 * on the player. Most calls do nothing, or return false or 0, when the player is null. Ad UI
 * events pass through handleAdUiEvent, which refuses them once the player state has reached core
 * releasing. The scheduler is created from the player on first request and then kept.
 */
package com.iqiyi.video.qyplayersdk.player;

import android.support.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.cupid.AdsController;
import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.model.AdModel;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.util.PlayerSpUtils;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;

public class PlayerAdInvoker implements AdPlaybackHandler {
    private QYMediaPlayer player;
    private TaskScheduler playerHandler;

    public PlayerAdInvoker(QYMediaPlayer player) {
        this.player = player;
    }

    public boolean handleAdUiEvent(int id, PlayerCupidAdParams params) {
        // Once the state is on or after core releasing, the event is not forwarded and false is
        // returned.
        if (player != null && !player.getPlayerState().isOnOrAfterCoreReleaseing()) {
            return player.handleAdUiEvent(id, params);
        }
        return false;

    }


    @Override
    public boolean isAdShowing() {
        boolean isAdShowing = false;
        if (player != null && player.getPlayerInfo() != null && player.getPlayerInfo().getAlbumInfo() != null) {
            // Returns the album's full mark flag. The result is false when the player, its info or
            // its album info is missing.
            isAdShowing = player.getPlayerInfo().getAlbumInfo().getFullMarkFlag();
        }
        return isAdShowing;
    }

    @Override
    public int getCurrentAdIndex() {
        return player != null ? player.getPlayMode() : 0;
    }

    public boolean isMuted() {
        QYPlayerConfig config = player.getPlayerConfig();
        QYPlayerControlConfig controlConfig = config != null ? config.getControlConfig() : null;
        // Counts as muted only when the control config's mute type equals 1. A missing config
        // counts as not muted.
        return controlConfig != null && controlConfig.getMuteType() == 1;
    }

    @Override
    public int getAdRemainingTime() {
        return player != null ? player.getDecodeMode() : 0;
    }

    @Override
    public boolean isNeedRequestPauseAds() {
        return player != null ? player.needRequestPauseAds() : false;
    }

    @Override
    public void onAdMayBeBlocked(int i) {
        if (player != null) {
            player.notifyVolume(i);
        }
    }

    @Override
    public void onIVGAdVideoChanged(String vvId) {
        // Logs the given id before forwarding, even when the player is null.
        DebugLog.i("PLAY_SDK_AD_IVG", "{AdInvokerImpl}", " onIVGAdVideoChanged. tvId: ", vvId, "");
        if (player != null) {
            player.notifyIvgAdChanged(vvId);
        }
    }

    @Override
    public void onPlayerCupidAdStateChange(@NonNull AdModel cupidAdState) {
        DebugLog.d("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}, onPlayerCupidAdStateChange; cupidAdState = " + cupidAdState);
        if (player != null) {
            player.notifyCupidData(cupidAdState);
        }
    }

    @Override
    public boolean checkAdAllowed(boolean isEnable, boolean isSave) {
        boolean allowed;
        // the event codes differ depending on the configured mute type
        if (isMuted()) {
            // For example, enabling with mute type 1 sends event 13, while enabling with any other
            // mute type sends event 4.
            allowed = handleAdUiEvent(isEnable ? 13 : 14, null);
        } else {
            allowed = handleAdUiEvent(isEnable ? 4 : 5, null);
        }
        // The value saved is isEnable itself, and it is written whether or not the event was
        // accepted.
        if (isSave) {
            PlayerSpUtils.saveAdMuted(QyContext.getAppContext(), isEnable);
        }
        return allowed;
    }

    @Override
    public void updateAdInfo(@NonNull AdModel cupidAdState) {
        DebugLog.d("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}, onAdStateChange; cupidAdState = " + cupidAdState);
        if (player != null) {
            player.handleCupidEvent(cupidAdState);
        }
    }

    @Override
    public void setAdDataSource(QYAdDataSource dataSource) {
        DebugLog.d("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}, updateCupidAd; updateCupidAd = " + dataSource);
        if (player != null) {
            player.notifyAdDataSource(dataSource);
        }
    }

    @Override
    public void setAdCallback(AdsController adsController) {

    }

    @Override
    public TaskScheduler getScheduler() {
        // Created from the player on the first call, with the same instance returned afterwards.
        if (playerHandler == null) {
            playerHandler = player.createPlayDataCallback();
        }
        return playerHandler;
    }
}
