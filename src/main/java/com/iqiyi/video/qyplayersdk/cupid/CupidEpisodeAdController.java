/*
 * Episode ad controller that drives CupidPlayerEvents; it receives extra Bundle data, a loaded
 * CupidAD of AdOverlayInfo, and the screen mode with current position and total time.
 */
package com.iqiyi.video.qyplayersdk.cupid;

import android.os.Bundle;

import com.iqiyi.video.qyplayersdk.cupid.data.model.AdOverlayInfo;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;

public interface CupidEpisodeAdController extends CupidAdController<CupidPlayerEvents> {
    void onEpisodeExtra(Bundle bundle);

    void onEpisodeAdLoaded(CupidAD<AdOverlayInfo> adItem);

    void updateEpisodeAd(boolean isFullScreen, int currentPosition, int totalTime);
}
