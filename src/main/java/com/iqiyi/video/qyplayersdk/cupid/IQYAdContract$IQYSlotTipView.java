/*
 * Slot tip view under a plain CupidPresenter; its ad data arrives only as a URL string.
 */
package com.iqiyi.video.qyplayersdk.cupid;

public interface IQYAdContract$IQYSlotTipView extends ICupidView<CupidPresenter> {
    void updateAdModel(String url);

    //使广告显示到小窗
    void switchToPip(boolean isNeedSmallWindow);

    //是否需要拦截重力感应横竖屏切换
    void setInterceptor(boolean intercept);
}
