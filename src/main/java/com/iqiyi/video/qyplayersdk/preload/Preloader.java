/*
 * Interface through which the player drives preloading of the next video. The player feeds in
 * progress, params, control config, the provider and listeners, and reads back the preload result
 * and config. clear drops the result; release ends preloading.
 */
package com.iqiyi.video.qyplayersdk.preload;

import com.iqiyi.video.qyplayersdk.interfaces.LinkInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.NextVideoProvider;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;

import org.teldetix.video.mode.PlayData;

public interface Preloader
{
    void setNextVideoProvider(NextVideoProvider provider);

    void setPlayerListener(LinkInfo playerListener);

    void updatePlayerListener(LinkInfo playerListener);

    /**
     * Called on play progress so that the preload timing is checked again.
     */
    void onPlayProgress();

    QYPlayerConfig getConfig();

    String getPreloadTvId();

    String  getNextTvId();

    PlayerInfo getPlayerInfo();

    void setPreloadParams(PreloadParams preloadParams);

    void preload(PlayData playData, IVPlay.IVPlayCallback callback);

    void setControlConfig(QYPlayerControlConfig controlConfig);

    void clear();

    void release();
}
