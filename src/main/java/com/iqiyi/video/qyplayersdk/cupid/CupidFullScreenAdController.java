/*
 * Full-screen ad controller that drives CupidPlayerEvents: it loads a CupidAD of AdGroup, shows,
 * hides or toggles it, and reports whether it is showing.
 */
package com.iqiyi.video.qyplayersdk.cupid;

import com.iqiyi.video.qyplayersdk.cupid.data.model.AdGroup;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;

public interface CupidFullScreenAdController extends CupidAdController<CupidPlayerEvents> {
    void onFullScreenAdLoaded(CupidAD<AdGroup> adInfo);

    void setFullScreenVisible(boolean visible);

    void hideFullScreenAd();

    void showFullScreenAd();

    boolean isFullScreenShowing();
}
