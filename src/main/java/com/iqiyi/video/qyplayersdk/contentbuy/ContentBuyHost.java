/*
 * Services the buy controller needs from its owner: blocking and cancelling requests, the current
 * player info, and showing tips.
 */
package com.iqiyi.video.qyplayersdk.contentbuy;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

import org.velreren.android.corejar.model.BuyInfo;

public interface ContentBuyHost {

    boolean isBuyRequestBlocked();

    void cancelRequest();

    PlayerInfo getPlayerInfo();

    void showLivingTip(int livingType);

    void showVipTip(BuyInfo buyInfo);
}
