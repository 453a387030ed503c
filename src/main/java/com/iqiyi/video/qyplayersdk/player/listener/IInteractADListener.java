package com.iqiyi.video.qyplayersdk.player.listener;

import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;

/** The host's part in interactive (IVG) ads: their UI events, display, progress and video. */
public interface IInteractADListener {
    boolean onAdUIEvent(int uiEventType, PlayerCupidAdParams playerCupidAdParams);

    void onIVGAdShow(String vvId);

    void onIVGAdPlayEnd();

    int onIVGSeekTo(int offset);

    void onIVGAdProgressChanged(String tvId, long offsetTime);

    void onIVGAdVideoChanged(String vvId);

    void onIVGAdVisibilityChanged(boolean isVisible);
}
