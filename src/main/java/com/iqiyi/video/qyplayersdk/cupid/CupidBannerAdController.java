/*
 * Ad controller over an AdsPlaybackListener that adds banner text, visibility and enabling.
 */
package com.iqiyi.video.qyplayersdk.cupid;

public interface CupidBannerAdController extends CupidAdController<AdsPlaybackListener> {
    void setBannerText(String description);

    void setBannerVisible(boolean isVisible);

    void setBannerEnabled(boolean enableAd);
}
