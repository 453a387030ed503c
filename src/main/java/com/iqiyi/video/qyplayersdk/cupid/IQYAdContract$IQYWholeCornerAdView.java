/*
 * Whole-corner ad view under a CupidAdPresenter, fed WholeCornerAD data through updateAdModel.
 * switchToPip is overloaded: the second form also passes the video's width and height. Layout
 * reacts to the visibility and position of the tab bar and the danmu layout.
 */
package com.iqiyi.video.qyplayersdk.cupid;

import android.os.Bundle;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.WholeCornerAD;

public interface IQYAdContract$IQYWholeCornerAdView extends ICupidView<CupidAdPresenter> {
    void updateAdContainerSize(int width, int height);

    //使广告显示到小窗
    void switchToPip(boolean isNeedSmallWindow);

    void switchToPip(boolean isNeedSmallWindow, int videoWidth, int videoHeight);

    void showOrHidenWithOtherView(int tabBarVisible, int tabBarHeight, int danmuLayoutVisible, int danmuTop, int videoHeight);

    void updateAdModel(CupidAD<WholeCornerAD> cupidAD);

    void handleCooperate(Bundle bundle);
}
