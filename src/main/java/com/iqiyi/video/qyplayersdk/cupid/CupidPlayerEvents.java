/*
 * Player-side callbacks that an ad controller drives, extending AdsPlaybackListener. They cover
 * starting, pausing, seeking, stopping and releasing the ad; progress, url, mute, size and
 * position updates; child view and text placement; flags, a container ViewGroup and player config.
 * Activity pause and resume, possible ad blocking, movie start, seek completion and surface size
 * changes are also reported through them.
 */
package com.iqiyi.video.qyplayersdk.cupid;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;

public interface CupidPlayerEvents extends AdsPlaybackListener {
    void onAdStart();

    void setAdProgress(int position);

    void onAdAction(int event, int code, Bundle info);

    void addAdView(int category, View view, RelativeLayout.LayoutParams params);

    void showAdText(int category, String text);

    void setAdFlag(int flag, boolean show);

    void layoutAdView(View view, RelativeLayout.LayoutParams params);

    void setAdContainer(ViewGroup container);

    void setAdPlayConfig(QYPlayerADConfig config);

    void setAdUrl(String url);

    void setAdMuted(boolean mute);

    void setAdProgressState(boolean show, int duration, int position);

    void pauseAd();

    void updateAdSize(boolean isFullScreen, int adWidth, int adHeight);

    void seekAd(int position);

    void stopAd();

    void setAdPosition(int position);

    ViewGroup getAdContainer();

    void onActivityPause();

    void onActivityResume();

    void onAdMayBeBlocked(int flag);

    void onMovieStart();

    void onSeekComplete();

    void onSurfaceChanged(int width, int height);

    void release();
}
