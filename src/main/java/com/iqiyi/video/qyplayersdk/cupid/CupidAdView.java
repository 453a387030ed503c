/*
 * View-side contract for one ad. It receives start, pause, seek, stop and release calls, events as
 * an int code plus a Bundle, child views with RelativeLayout parameters, messages, flags, play
 * data and ad config. It also holds a container ViewGroup, position, duration, progress and size,
 * and reports an int state and its CupidAdHolder.
 */
package com.iqiyi.video.qyplayersdk.cupid;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.cupid.data.CupidPlayData;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;

public interface CupidAdView {
    void start();

    void onEvent(int event, int code, Bundle info);

    void addView(int type, View view, RelativeLayout.LayoutParams layoutParams);

    void showMessage(int messageType, String message);

    void setFlag(int flag, boolean state);

    void attachView(View view, RelativeLayout.LayoutParams params);

    void setContainer(ViewGroup container);

    void setPlayData(CupidPlayData playData);

    void setAdConfig(QYPlayerADConfig adConfig);

    void setVisible(boolean visible);

    void setProgress(boolean show, int value, int max);

    void setPlaying(boolean playing, boolean isComplete);

    void pause();

    void onSeek(int position);

    void updateSize(boolean isFullScreen, int adWidth, int adHeight);

    void stop();

    void setPosition(int position);

    ViewGroup getContainer();

    void setDuration(int duration);

    int getState();

    CupidAdHolder getAdHolder();

    void onSurfaceChanged(int width, int height);

    void release();
}
