/*
 * Patch ad controller that drives CupidPlayerEvents; the load call passes the CupidAD with pause
 * and impression flags, and visibility is set separately.
 */
package com.iqiyi.video.qyplayersdk.cupid;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidPatchAdInfo;

public interface CupidPatchAdController extends CupidAdController<CupidPlayerEvents> {
    void onPatchAdLoaded(boolean hasPause, boolean hasImpression, CupidAD<CupidPatchAdInfo> patchAd);

    void setPatchAdVisible(boolean visible);
}
