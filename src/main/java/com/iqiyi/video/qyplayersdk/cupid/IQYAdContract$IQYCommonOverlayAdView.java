/*
 * Overlay ad view driven by a CupidAdPresenter. updateAdModel supplies CommonOverlayAD data, as
 * built by CommonOverlayParser, together with the playing and fullscreen state and a screen mode.
 * Later calls move the ad into the small window, rescale its container, close a given outside ad
 * type, or ask whether gravity-driven rotation must be intercepted for the current orientation.
 */
package com.iqiyi.video.qyplayersdk.cupid;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CommonOverlayAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidConstants$OutsideAdType;

public interface IQYAdContract$IQYCommonOverlayAdView extends ICupidView<CupidAdPresenter> {
    /**
     * The screen mode is a plain int; its annotation has source retention only, so nothing checks
     * the value at runtime.
     */
    void updateAdModel(boolean isPlaying, boolean isFullScreen,
                       CupidAD<CommonOverlayAD> cupidAD, @QYAdPlayScreenMode$AdPlayScreenMode int playScreenMode);

    /**
     * 使浮层广告显示到小窗
     *
     * @param isNeedSmallWindow 是否显示在小窗
     */
    void switchToPip(boolean isNeedSmallWindow);

    /**
     * 更新Container高度
     *
     * @param xScale x轴缩放
     * @param yScale y轴缩放
     */
    void updateAdContainerSize(int xScale, int yScale);

    void closeOutsideAd(CupidConstants$OutsideAdType outsideAdType);

    boolean needInterceptGravity(boolean portrait);
}
