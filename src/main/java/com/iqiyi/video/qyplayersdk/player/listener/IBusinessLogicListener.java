package com.iqiyi.video.qyplayersdk.player.listener;

import org.teldetix.video.constants.PlayerStyle;

/**
 * The host's part in the player's business: business events and pingbacks, the concurrent-play
 * tip, the loading view, the player's style and whether mobile-data checks are skipped.
 */
public interface IBusinessLogicListener {
    void onBusinessEvent(int code, String msg);

    void onSendPingback(int videoPlayedDuration, int reason);

    void onConcurrentTip(boolean isShow, String text);

    void showOrHideLoading(boolean show);

    PlayerStyle getPlayerStyle();

    boolean isForceIgnoreFlow();
}
