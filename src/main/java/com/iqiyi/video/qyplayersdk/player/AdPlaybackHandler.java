/*
 * Declares the advertising operations a player exposes. It wires in an AdsController callback and
 * a QYAdDataSource, pushes AdModel updates and cupid ad state changes, answers whether an ad is
 * showing, its index and its remaining time, and hands out a MainThreadScheduler.
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.cupid.AdsController;
import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.model.AdModel;

/**
 * 广告播放处理器接口
 * 定义广告相关的操作
 */
public interface AdPlaybackHandler {
    void setAdCallback(AdsController adController);

    void setAdDataSource(QYAdDataSource config);

    void updateAdInfo(AdModel adInfo);

    boolean checkAdAllowed(boolean isFromSdk, boolean isInterruptMidAd);

    void onIVGAdVideoChanged(String config);


    boolean isAdShowing();

    // 获取当前广告位置
    int getCurrentAdIndex();

    int getAdRemainingTime();

    boolean isNeedRequestPauseAds();

    MainThreadScheduler getScheduler();

    void onAdMayBeBlocked(int index);

    void onPlayerCupidAdStateChange(AdModel model);
}
