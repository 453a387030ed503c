/*
 * Picks the next video and prepares it for the player, either directly from its play data or after
 * requesting full video info. doPreload, run by the scheduler, takes the next video from the
 * provider, online or from downloads, and filters it. It then sends usable data to
 * preloadAndNotify and everything else to startPreload. Both paths store the outcome in playerInfo
 * and preloadTvId and push it into the PlaybackInfoProvider. preload applies the same routing to a
 * video the caller supplies.
 */
package com.iqiyi.video.qyplayersdk.preload;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.interfaces.LinkInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.player.NextVideoProvider;
import com.iqiyi.video.qyplayersdk.player.PlaybackInfoProvider;
import com.iqiyi.video.qyplayersdk.player.info.PlayDataUtils;
import com.iqiyi.video.qyplayersdk.player.info.PlayerInfoHelper;
import com.iqiyi.video.qyplayersdk.util.PlayerTimeUtils;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;
import com.iqiyi.video.qyplayersdk.vplay.VPlayHelper;
import com.iqiyi.video.qyplayersdk.vplay.VPlayParam;
import com.iqiyi.video.qyplayersdk.vplay.VPlayResponse;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.net.NetworkUtils2;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerSettings;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;

final class BigCorePreloader extends BasePreloader
{

    BigCorePreloader(@NonNull PlaybackInfoProvider player, IPassportAdapter passportAdapter, LinkInfo playerListener)
    {
        super(player, passportAdapter, playerListener);
    }

    /**
     * Marks a request in flight. playerInfo, preloadTvId and the player are filled only after a
     * successful response. A failed request just clears requesting and leaves the previous result
     * in place.
     */
    private void startPreload(PlayData playData, QYPlayerConfig config)
    {
        requesting = true;
        this.config = config == null ? QYPlayerConfig.DEFAULT : config;
        requestVPlay(playData, new IVPlay.IVPlayCallback()
        {
            @Override
            public void onSuccess(VPlayResponse response)
            {
                // requesting is cleared before the cancel check, so a cancelled response does not
                // block the next doPreload.
                requesting = false;
                if (cancelled)
                {
                    return;
                }
                if (response == null || player == null)
                {
                    return;
                }
                DebugLog.i("PLAY_SDK_PRELOAD",
                           new Object[] { "BigCorePreLoad", ", sync Preload; request vPlay all info success." });
                playerInfo = PlayerInfoHelper.fromVPlayResponse(response, playData);
                preloadTvId = PlayerTimeUtils.buildSessionTag();
                player.setPlayerInfo(playerInfo);
                // The play data is rebuilt from the response only when both album and video info
                // came back; otherwise setPlayData is not called.
                if (response.getPlayerAlbumInfo() != null && response.getPlayerVideoInfo() != null)
                {
                    PlayData preloadPlayData = PlayDataUtils.updateFromVPlayResponse(response, playData);
                    player.setPlayData(preloadPlayData);
                }
            }

            @Override
            public void onFail(int errorCode, Object object)
            {
                requesting = false;
                DebugLog.i("PLAY_SDK_PRELOAD",
                           new Object[] { "BigCorePreLoad", ", request vPlay all info fail." });
            }
        });
    }

    /**
     * Creates a new VPlayHelper for each request and builds its parameters from the given play
     * data. The result goes to the callback, and playerListener is passed along with the request.
     */
    private void requestVPlay(PlayData playData, IVPlay.IVPlayCallback callback)
    {
        IVPlay vPlay = new VPlayHelper(1);
        VPlayParam param = PlayDataUtils.buildVPlayParam(playData, "1,2,3",
                                                         PlayerPassportUtils.getPassportAdapter());
        vPlay.requestVPlay(PlayerSettings.appContext, param, callback, playerListener);

    }

    @WorkerThread
    void doPreload()
    {
        // Allows one request at a time: a run that arrives while a response is pending does
        // nothing.
        if (requesting)
        {
            return;
        }

        // Works on local copies, so a release that nulls the fields during this run cannot cause a
        // null dereference partway through.
        NextVideoProvider nextVideoProvider = this.nextVideoProvider;
        if (nextVideoProvider == null)
        {
            return;
        }

        PlaybackInfoProvider player = this.player;
        if (player == null)
        {
            return;
        }
        QYPlayerConfig nextConfig = nextVideoProvider.fetchNextVideoConfig();
        boolean networkAvailable =
                NetworkUtils2.getNormalizedNetworkStatus(PlayerSettings.appContext) != NetworkStatus.OFF;
        PlayerInfo playerInfo = player.getPlayerInfo();
        // Without album info the video counts as available (1), so only the network state decides
        // whether the online path is taken.
        int availableStatus = 1;
        if (playerInfo != null && playerInfo.getAlbumInfo() != null)
        {
            availableStatus = playerInfo.getAlbumInfo().getAvailableStatus();
        }
        PlayData nextPlayData;
        // Example: with the network on and status 1, the provider is asked for the next online
        // video. With the network off and a known playerInfo, it is asked for the next downloaded
        // episode after the current album and video. With no playerInfo, nothing is preloaded.
        if (networkAvailable && availableStatus == 1)
        {
            nextPlayData = nextVideoProvider.getNextVideoInfo(13);
        } else if (playerInfo != null)
        {
            // offline or not watchable online: fall back to the next downloaded episode
            nextPlayData = nextVideoProvider.retrieveNextLocalEpisodeVideo(PlayerInfoHelper.getAlbumId(playerInfo),
                                                                           PlayerInfoHelper.getVideoId(playerInfo));
        } else
        {
            nextPlayData = null;
        }
        DebugLog.i("PLAY_SDK_PRELOAD", new Object[] { "BigCorePreLoad", ", doPreload; fetch next video info is :" + nextPlayData });
        if (nextPlayData == null || nextPlayData.getPlayMode() == 2 ||
            nextPlayData.isInteractVideo())
        {
            return;
        }
        String albumId = nextPlayData.getAlbumId();
        String tvId = nextPlayData.getTvId();
        // Returns if the stored result already holds this video, which stops repeated runs from
        // preloading it again.
        if (isCurrentTvId(tvId))
        {
            return;
        }

        // albumId, tvId and ctype are read before downloaded data replaces nextPlayData.
        // canPreload therefore checks the original values, while the address type comes from the
        // resolved data.
        int ctype = nextPlayData.getCtype();
        boolean sameVideo = isSameVideo(albumId, tvId);
        if (sameVideo)
        {
            nextPlayData = PlayDataUtils.resolveDownloadPlayData(nextPlayData);
        }
        int address = nextPlayData.getPlayAddressType();

        // Example: an albumId of "0" with another address type and no download fails canPreload,
        // so startPreload fetches full info. A downloaded video, or address type 4 or 6, is used
        // as it is.
        if (address == 6 ||
            address == 4 ||
            sameVideo || canPreload(albumId, tvId, ctype))
            preloadAndNotify(nextPlayData, nextConfig, true, null);
        else
            startPreload(nextPlayData, nextConfig);
    }

    /**
     * Publishes the play data at once: playerInfo is built from it, preloadTvId gets a new session
     * tag and the player receives the data before any request is made. When hasCallback is set,
     * full info is then requested and replaces playerInfo on success.
     */
    private void preloadAndNotify(final PlayData playData, QYPlayerConfig config,
                                  boolean hasCallback, final IVPlay.IVPlayCallback callback)
    {
        final PlaybackInfoProvider currentPlayer = (this.player);
        if (currentPlayer == null)
        {
            return;
        }
        final PlayData currentPlayData = playData;
        this.config = config == null ? QYPlayerConfig.DEFAULT : config;
        requesting = true;
        playerInfo = PlayerInfoHelper.fromPlayData(currentPlayData);
        preloadTvId = PlayerTimeUtils.buildSessionTag();

        currentPlayer.setPlayData(currentPlayData);
        if (hasCallback)
        {
            requestVPlay(currentPlayData, new IVPlay.IVPlayCallback()
            {

                @Override
                public void onSuccess(VPlayResponse response)
                {
                    requesting = false;
                    // After a cancel the player is not updated. The response goes only to a
                    // supplied callback, with playerInfo also rebuilt from it.
                    if (cancelled)
                    {
                        if (callback != null)
                        {
                            playerInfo = PlayerInfoHelper.fromVPlayResponse(response, playData);
                            callback.onSuccess(response);
                        }
                        return;
                    }
                    if (response == null || currentPlayer == null)
                    {
                        return;
                    }
                    DebugLog.i("PLAY_SDK_PRELOAD",
                               new Object[] { "BigCorePreLoad", ", async Preload; request vPlay all info success." });
                    playerInfo = PlayerInfoHelper.fromVPlayResponse(response, playData);
                    currentPlayer.setPlayerInfo(playerInfo);

                }

                @Override
                public void onFail(int errorCode, Object object)
                {
                    requesting = false;
                    DebugLog.i("PLAY_SDK_PRELOAD",
                               new Object[] { "BigCorePreLoad", ", request vPlay all info fail." });
                }
            });
        }
    }

    /**
     * Entry point for a caller-chosen video. It skips doPreload's network, current-video and
     * play-mode checks, and when the data is not usable as it is, it does nothing instead of
     * fetching info. Without a provider the config stays null, and preloadAndNotify then falls
     * back to DEFAULT.
     */
    @Override
    public void preload(PlayData playData, IVPlay.IVPlayCallback callback)
    {
        DebugLog.i("PLAY_SDK_PRELOAD", new Object[] { "BigCorePreLoad", ", doPreload; fetch next video info is :" + playData });
        if (playData == null)
        {
            return;
        }
        QYPlayerConfig nextConfig = null;
        NextVideoProvider nextVideoProvider = this.nextVideoProvider;
        if (nextVideoProvider != null)
        {
            nextConfig = nextVideoProvider.fetchNextVideoConfig();
        }
        String albumId = playData.getAlbumId();
        String tvId = playData.getTvId();

        int ctype = playData.getCtype();
        boolean sameVideo = isSameVideo(albumId, tvId);
        if (sameVideo)
        {
            playData = PlayDataUtils.resolveDownloadPlayData(playData);
        }
        int address = playData.getPlayAddressType();

        if (address == 6 ||
            address == 4 ||
            sameVideo || canPreload(albumId, tvId, ctype))
        {
            preloadAndNotify(playData, nextConfig, callback != null, callback);
        }
    }

    /**
     * A ctype of -1 is never preloadable. Otherwise both ids must be non-empty and not "0"; for
     * example, albumId "123" with tvId "0" gives false.
     */
    private boolean canPreload(String albumId, String tvId, int cType)
    {
        if (cType == -1)
        {
            return false;
        }
        return !TextUtils.isEmpty(albumId) && !"0".equals(albumId)
               && !TextUtils.isEmpty(tvId) && !"0".equals(tvId);
    }

}
