/*
 * Contract for a paid-content helper that fetches and caches buy info, shows purchase tips after
 * trial watching or unlock errors, and can be cleared or released.
 */
package com.iqiyi.video.qyplayersdk.contentbuy;

import android.support.annotation.Nullable;

import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.velreren.android.corejar.model.BuyInfo;

public interface ContentBuy {

    void onTrialWatchingEnd();

    void release();

    void onUnlockError();

    BuyInfo getBuyInfo();

    void requestBuyInfo(@Nullable IPlayerRequestCallBack<BuyInfo> callback);

    void requestBuyInfoByVideoId(String url);

    void clearBuyInfo();
}
