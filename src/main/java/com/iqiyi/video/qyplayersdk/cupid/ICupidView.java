/*
 * Contract shared by every ad view type. Each view is bound to a presenter of type T. The host
 * then pushes Activity resume/pause, video size and fullscreen changes, ad config changes,
 * visibility and events into it, and release ends its use.
 */
package com.iqiyi.video.qyplayersdk.cupid;

import android.os.Bundle;

import com.iqiyi.video.qyplayersdk.cupid.view.CupidBaseView;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;

/**
 * 广告的基类
 * 每一种类型的广告view不能只有view，也需要有自己的presenter
 */

public interface ICupidView<T extends CupidPresenter> extends CupidBaseView {

    void setPresenter(T presenter);

    void release();

    void changeVideoSize(boolean isPlaying, boolean isFullScreen, int videoWidth, int videoHeight);

    /**
     * An event carries an event type, a cupid ad type and a Bundle of extra data.
     */
    void postEvent(int eventType, int cupidType, Bundle e);

    void onActivityResume();

    void onActivityPause();

    void onQYPlayerConfigChanged(QYPlayerADConfig mQYPlayerADConfig);

    void hideAdView();

    /**
     * 显示或者隐藏广告视图
     *
     * @param show 是否显示
     */
    void showOrHidenAdView(boolean show);
}
