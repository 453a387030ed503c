package com.video.qiyi.sdk.v2.player;

/**
 * The simple player's callbacks for callers with special needs: pingbacks to send, the bit rate
 * switched, the album fetched or not, the loading view before play.
 */
public interface ILogicListener {
    void OnSendPingback(int action, int source);

    void onCodeRateChangeSuccess();

    void onGetAlbumSuccess();

    void onGetAlbumFailure();

    void onRequestShowOrHideLoadingBeforePlay(boolean isNeedShow);
}
