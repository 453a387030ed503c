/*
 * Gives preload code access to the player. The getters read position, duration, video info and
 * player info straight from QYMediaPlayer, setPlayerInfo pushes new info through
 * notifyPlayerInfoChange, and setPlayData starts the given data through playInternal. The
 * scheduler is created from the player on first use and then reused.
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;

import org.teldetix.video.mode.PlayData;
import org.velreren.android.corejar.debug.DebugLog;

/**
 * Player preload invoker implementation.
 * <p>
 * Lets outside users access the player for movie preloading.
 * </p>
 */
class PreloadInvokerImpl implements PlaybackInfoProvider {

    /**
     * Like the other callback classes here, this keeps its own instance from
     * createPlayDataCallback rather than sharing one.
     */
    private MainThreadScheduler controlCache;
    private QYMediaPlayer player;

    public PreloadInvokerImpl(QYMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void setPlayerInfo(PlayerInfo info) {
        if (DebugLog.isDebug()) {
            DebugLog.d("PLAY_SDK_PRELOAD", "PreloadInvokerImpl, request next video info success.");
        }
        player.notifyPlayerInfoChange(info);
    }

    @Override
    public QYVideoInfo getVideoInfo() {
        return player.getVideoInfo();
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public PlayerInfo getPlayerInfo() {
        return player.getPlayerInfo();
    }

    @Override
    public void setPlayData(PlayData info) {
        // The three ids are read and the message is built only when debug logging is on.
        if (DebugLog.isDebug()) {
            DebugLog.d("PLAY_SDK_PRELOAD", "PreloadInvokerImpl, setNextMovie; aid = " + info.getAlbumId()
                    + ", tvId = " + info.getTvId() + ", ctype = " + info.getCtype());
        }
        player.playInternal(info);
    }

    @Override
    public MainThreadScheduler getScheduler() {
        if (controlCache == null) {
            controlCache = player.createPlayDataCallback();
        }
        return controlCache;
    }
}
