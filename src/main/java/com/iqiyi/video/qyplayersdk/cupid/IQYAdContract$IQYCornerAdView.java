/*
 * Corner ad view under a plain CupidPresenter; updateAdModel is its only data input, carrying
 * CornerAD.
 */
package com.iqiyi.video.qyplayersdk.cupid;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CornerAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;

public interface IQYAdContract$IQYCornerAdView extends ICupidView<CupidPresenter> {
    void updateAdModel(CupidAD<CornerAD> cupidAD);
}
