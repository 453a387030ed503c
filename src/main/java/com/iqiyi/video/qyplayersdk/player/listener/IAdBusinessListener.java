package com.iqiyi.video.qyplayersdk.player.listener;

import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidConstants$OutsideAdPingbackType;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;

/**
 * The host's part in the player's ads: it handles ad UI events, is told of parsed ads and of ads
 * that may be blocked, and decides whether pause ads are requested; it also answers a pre-roll
 * ad's download state, hears the pause ad's audio start and end, and the ads' outside pingbacks.
 */
public interface IAdBusinessListener {
    /** Returns true when the host handled the event. */
    boolean onAdUIEvent(int uiEventType, PlayerCupidAdParams playerCupidAdParams);

    void onAdMayBeBlocked(int adOrigin);

    void onAdDataSourceReady(QYAdDataSource qyAdDataSource);

    boolean isNeedRequestPauseAds();

    void queryDownloadStatus(CupidAD<PreAD> ad);

    void onPauseAdAudioPlayStart();

    void onPauseAdAudioPlayEnd(boolean success);

    void onOutsiteAdPingbackEvent(CupidConstants$OutsideAdPingbackType pingbackType, int adEvent);
}
