package com.iqiyi.video.qyplayersdk.player;

import org.velreren.android.corejar.model.BuyInfo;

/**
 * The host's part when content must be bought: show the VIP tip for the buy info, or the live
 * program's tip for the given state.
 */
public interface IContentBuyListener {
    void showVipTip(BuyInfo buyInfo);

    void showLivingTip(int livingType);
}
