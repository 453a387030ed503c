/*
 * Prefetches playback data for the next video and hands it to the player ahead of time. doPreload
 * runs on a worker thread and asks the next-video provider for the upcoming PlayData. It stops
 * early when a request is already in flight, when the tvId was already requested, or when the
 * video matches what is playing; otherwise it calls requestVPlayData. That method raises the
 * shared requesting flag, which both callback outcomes lower again. On success, unless the preload
 * was cancelled, it converts the response into player info, stores it and passes it to the player.
 */
package com.iqiyi.video.qyplayersdk.preload;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.iqiyi.video.qyplayersdk.interfaces.LinkInfo;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.player.NextVideoProvider;
import com.iqiyi.video.qyplayersdk.player.PlaybackInfoProvider;
import com.iqiyi.video.qyplayersdk.player.info.PlayerInfoHelper;
import com.iqiyi.video.qyplayersdk.util.PlayerTimeUtils;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;
import com.iqiyi.video.qyplayersdk.vplay.VPlayHelper;
import com.iqiyi.video.qyplayersdk.vplay.VPlayParam;
import com.iqiyi.video.qyplayersdk.vplay.VPlayResponse;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerSettings;
import org.velreren.android.corejar.debug.DebugLog;

final class NextVideoPreloader extends BasePreloader
{
    NextVideoPreloader(@NonNull PlaybackInfoProvider playbackInfoProvider, IPassportAdapter passportAdapter, LinkInfo linkInfo)
    {
        super(playbackInfoProvider, passportAdapter, linkInfo);
    }

    @WorkerThread
    @Override
    void doPreload()
    {
        // The flag stays true from requestVPlayData until one of its callbacks runs, so calls in
        // that window start no second request.
        if (requesting)
        {
            return;
        }
        // Copied to a local so that the null check and the call below use the same reference even
        // if the field is reassigned meanwhile.
        final NextVideoProvider nextVideoProvider = this.nextVideoProvider;
        if (nextVideoProvider == null)
        {
            return;
        }
        final PlayData playData = nextVideoProvider.getNextVideoInfo(13);
        if (DebugLog.isDebug())
        {
            DebugLog.i("PLAY_SDK_PRELOAD", "SysCorePreLoad, doPreload; " + "fetch next video info is :" + playData);
        }
        // With no next-video info there is nothing to request.
        if (playData == null)
        {
            return;
        }
        String albumId = playData.getAlbumId();
        String tvId = playData.getTvId();
        String h5Url = playData.getH5Url();
        //已经请求过该tvId
        if (isCurrentTvId(tvId))
        {
            return;
        }
        //如果是正在播放的tvId，则不需要预加载
        if (isSameVideo(albumId, tvId) == true)
        {
            return;
        }
        requestVPlayData(albumId, tvId, h5Url, playData);
    }

    private void requestVPlayData(String albumId, String tvId, String h5Url, final PlayData playData)
    {
        // Set before the request goes out so that a doPreload call arriving while it is pending
        // returns at the first check.
        requesting = true;
        VPlayHelper vPlayServer = new VPlayHelper(4);

        // request all info with common param.
        VPlayParam param = new VPlayParam.Builder()
                .albumId(albumId)
                .tvId(tvId)
                .h5Url(h5Url)
                .contentType("1,2,3")
                .needCommonParam(true)
                .passportAdapter(passportAdapter)
                .build();

        // Both outcomes clear requesting; onSuccess does so before the cancelled check, so a
        // cancelled preload does not block later ones.
        IVPlay.IVPlayCallback callback = new IVPlay.IVPlayCallback()
        {
            @Override
            public void onFail(int code, Object extraInfo)
            {
                DebugLog.i("PLAY_SDK_PRELOAD", "SysCorePreLoad, " + "request vPlay all info fail.");
                requesting = false;
            }

            @Override
            public void onSuccess(VPlayResponse vPlayResponse)
            {
                requesting = false;
                if (cancelled)
                {
                    return;
                }
                // The result is kept only when there is both a response and a player to receive
                // it; otherwise the stored playerInfo is left as it was.
                if (vPlayResponse != null && player != null)
                {
                    DebugLog.i("PLAY_SDK_PRELOAD", "SysCorePreLoad, " + "request vPlay all info success.");
                    playerInfo = PlayerInfoHelper.fromVPlayResponse(vPlayResponse, playData);
                    // preloadTvId receives a new session tag from PlayerTimeUtils, not the tvId of
                    // the video just fetched.
                    preloadTvId = PlayerTimeUtils.buildSessionTag();
                    player.setPlayerInfo(playerInfo);
                }
            }
        };
        vPlayServer.requestVPlay(PlayerSettings.appContext, param, callback, playerListener);
    }
}
