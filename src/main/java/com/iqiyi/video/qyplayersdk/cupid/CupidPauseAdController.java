/*
 * Pause ad controller over an AdsPlaybackListener, fed a CupidAD of CupidPauseAdInfo once loaded.
 */
package com.iqiyi.video.qyplayersdk.cupid;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidPauseAdInfo;

public interface CupidPauseAdController extends CupidAdController<AdsPlaybackListener> {
    void onPauseAdLoaded(CupidAD<CupidPauseAdInfo> adItem);
}
