/*
 * Pause ad view under a CupidAdPresenter. updateAdModel delivers CommonPauseAD data, as built by
 * CommonPauseADParser, with a screen mode. The host then reports visibility changes and
 * small-window switches, and queries isShow.
 */
package com.iqiyi.video.qyplayersdk.cupid;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CommonPauseAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;

public interface IQYAdContract$IQYPauseAdView extends ICupidView<CupidAdPresenter> {
    void updateAdModel( CupidAD<CommonPauseAD> cupidAD, @QYAdPlayScreenMode$AdPlayScreenMode int screenMode);

    void notifyPauseAdViewInvisible();

    void notifyPauseAdViewVisible();

    /**
     * 播放广告的小窗效果
     *
     * @param isNeedSmallWindow 是否是小窗
     */
    void switchToPip(boolean isNeedSmallWindow);

    /**
     * 判断当前暂停广告是否显示
     *
     * @return 显示 true 不显示 false
     */
    boolean isShow();
}
