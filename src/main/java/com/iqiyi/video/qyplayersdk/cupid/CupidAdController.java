/*
 * Common contract for ad controllers, typed by the player T they drive, which must be an
 * AdsPlaybackListener. Besides the inherited start and finish callbacks, it takes ad events,
 * config, enabling, layout updates, activity pause and resume, and release.
 */
package com.iqiyi.video.qyplayersdk.cupid;

import android.os.Bundle;

import com.iqiyi.video.qyplayersdk.cupid.controller.AdLifecycleCallback;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;

public interface CupidAdController<T extends AdsPlaybackListener> extends AdLifecycleCallback {
    void startAd();

    void onAdEvent(int event, int resultCode, Bundle adInfo);

    void setAdPlayer(T adPlayer);

    void setAdConfig(QYPlayerADConfig adConfig);

    void setAdEnabled(boolean enableAd);

    void updateAdLayout(boolean isFullScreen, boolean isAdShowing, int surfaceWidth, int surfaceHeight);

    void onActivityPause();

    void onActivityResume();

    void release();
}
