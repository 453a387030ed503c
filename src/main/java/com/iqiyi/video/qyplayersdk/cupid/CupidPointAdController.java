/*
 * Point ad controller over an AdsPlaybackListener. Loaded ads arrive as a map from an Integer key
 * to a list of CupidAD of AdGoodsInfo; it also takes a view point type, an AdFlagState,
 * visibility, a selected position and refresh requests.
 */
package com.iqiyi.video.qyplayersdk.cupid;

import com.iqiyi.video.qyplayersdk.cupid.data.model.AdGoodsInfo;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.playback.AdFlagState;

import java.util.ArrayList;
import java.util.HashMap;

public interface CupidPointAdController extends CupidAdController<AdsPlaybackListener> {
    void setViewPointType(ViewPointType pointType);

    void setPointState(AdFlagState pointState);

    void onPointAdsLoaded(HashMap<Integer, ArrayList<CupidAD<AdGoodsInfo>>> pointList);

    void setPointVisible(boolean visible);

    void onPointSelected(int position);

    void refreshPointAds();
}
