/*
 * Controller for PreAD ads that drives CupidPlayerEvents. A load passes the CupidAD of PreAD with
 * pause and full-screen flags; after that it takes progress, views and layout info, messages, a
 * click url with its click-through type, visibility, skip and replay requests, pause, and surface
 * size changes.
 */
package com.iqiyi.video.qyplayersdk.cupid;

import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.cupid.data.AdLayoutHolder;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;

public interface CupidPreAdController extends CupidAdController<CupidPlayerEvents> {
    void onPreAdProgress(int progress);

    void addPreAdView(View view, RelativeLayout.LayoutParams params);

    void setPreAdPlayInfo(AdLayoutHolder playInfo);

    void onPreAdLoaded(CupidAD<PreAD> adItem, boolean hasPause, boolean hasFullScreen);

    void onPreAdMessage(String messageType, String message);

    void onPreAdUrl(String url, String clickThroughType);

    void setPreAdVisible(boolean showAd);

    void hidePreAd();

    void showPreAd();

    void skipPreAd();

    void replayPreAd();

    void onPause();

    void onSurfaceChanged(int width, int height);
}
