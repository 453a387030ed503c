/*
 * Viewpoint ad view under a plain CupidPresenter. updateAdModel receives the ads grouped in a map
 * from an Integer key to lists of CupidAD<ViewPointAD>, plus a type. showView selects which
 * ViewPointType to display, while offset, seek handling and the AdStatManager are set separately.
 */
package com.iqiyi.video.qyplayersdk.cupid;

import com.iqiyi.video.qyplayersdk.cupid.stat.AdStatManager;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.ViewPointAD;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 观点广告
 */
public interface IQYAdContract$IQYViewPointAdView extends ICupidView<CupidPresenter> {
    void updateAdModel(HashMap<Integer, ArrayList<CupidAD<ViewPointAD>>> adMap, int type);

    /**
     * 使广告显示到小窗
     *
     * @param isNeedSmallWindow 是否显示在小窗
     */
    void switchToPip(boolean isNeedSmallWindow);

    void showView(ViewPointType viewPointType);

    void updateViewLocation(int verticalOffset);

    void handleSeek();

    void setAdStatManager(AdStatManager adStatManager);
}
