/*
 * Holds the state shared by the preload strategies: the next-video source, the player to feed, and
 * the last preload result in playerInfo and preloadTvId. Subclasses run doPreload when the
 * scheduler triggers it and keep requesting set while a request is in flight. cancel raises the
 * cancelled flag so that late responses are dropped. The scheduler or the manager clears that flag
 * before each new run.
 */
package com.iqiyi.video.qyplayersdk.preload;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.DownloadHelper;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.interfaces.LinkInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.player.NextVideoProvider;
import com.iqiyi.video.qyplayersdk.player.PlaybackInfoProvider;
import com.iqiyi.video.qyplayersdk.player.info.PlayerInfoHelper;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;

import org.teldetix.video.mode.PlayData;

abstract class BasePreloader
{
    /**
     * Starts as DEFAULT and is replaced by each preload, so getConfig has a value before the first
     * run.
     */
    protected QYPlayerConfig config = QYPlayerConfig.DEFAULT;
    protected PlaybackInfoProvider player;
    /**
     * True while a request is in flight; doPreload returns at once while it is set.
     */
    protected boolean requesting;
    protected final IPassportAdapter passportAdapter;
    protected NextVideoProvider nextVideoProvider;
    protected PlayerInfo playerInfo;
    protected String preloadTvId;
    protected boolean cancelled;
    protected LinkInfo playerListener;

    BasePreloader(@NonNull PlaybackInfoProvider player, IPassportAdapter passportAdapter,
                  LinkInfo playerListener)
    {
        this.player = player;
        this.passportAdapter = passportAdapter;
        this.playerListener = playerListener;
    }

    @WorkerThread
    abstract void doPreload();

    /**
     * Does nothing here; a subclass that supports a caller-supplied preload overrides it.
     */
    public void preload(PlayData playData, IVPlay.IVPlayCallback callback)
    {
        // DO NOTHING
    }


    /**
     * Returns whether DownloadHelper reports this album and episode as downloaded.
     */
    protected boolean isSameVideo(String albumId, String tvId)
    {
        return DownloadHelper.isDownloaded(albumId, tvId);

    }

    public void clearPlayerInfo()
    {
        playerInfo = null;
    }

    public void clearPreloadTvId()
    {
        preloadTvId = null;
    }

    public String getPreloadTvId()
    {
        return preloadTvId;
    }

    public String getNextTvId()
    {
        if (nextVideoProvider != null)
        {
            return nextVideoProvider.fetchNextTvId();
        }
        return "";
    }

    public QYPlayerConfig getConfig()
    {
        return config;
    }

    public PlayerInfo getPlayerInfo()
    {
        return playerInfo;
    }

    /**
     * Drops the player, provider and stored result, but keeps config and the listener.
     */
    public void release()
    {
        player = null;
        nextVideoProvider = null;
        playerInfo = null;
        preloadTvId = null;
    }

    public void setNextVideoProvider(NextVideoProvider nextVideoProvider) {
        this.nextVideoProvider = nextVideoProvider;
    }

    /**
     * Compares against the video id of the stored preload result, not the one being played. An
     * empty tvId never counts as current.
     */
    protected boolean isCurrentTvId(String tvId)
    {
        if (TextUtils.isEmpty(tvId))
        {
            return false;
        } else
        {
            String currentTvId = PlayerInfoHelper.getVideoId(playerInfo);
            return TextUtils.equals(tvId, currentTvId);
        }
    }

    public void cancel() {
        cancelled = true;
    }

    public void setPlayerListener(LinkInfo playerListener)
    {
        this.playerListener = playerListener;
    }
}
