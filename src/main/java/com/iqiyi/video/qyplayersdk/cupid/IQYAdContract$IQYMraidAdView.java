/*
 * View for Mraid creatives under a CupidAdPresenter. initView fixes its size, showMraidView loads
 * a creative URL with view and button types, and custom or embedded views can be added. The host
 * then drives the close button, the countdown, the ad end, small-window switching and
 * member-status changes.
 */
package com.iqiyi.video.qyplayersdk.cupid;

import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.cupid.data.CustomAdView;

public interface IQYAdContract$IQYMraidAdView extends ICupidView<CupidAdPresenter> {
    //显示自定义View广告
    void showMraidView(int viewType, String creativeUrl, int buttonType);

    void addCustomView(CustomAdView customAdView);

    //添加嵌入式广告
    void addEmbeddedView(View embeddedView, RelativeLayout.LayoutParams layoutParams);

    void showCloseAdButton();

    void initView(int width, int height);

    void updateAdCountDownTime();

    void onMraidAdEnd();

    void switchToPip(boolean isNeedSmallWindow);

    /**
     * 用户会员状态变更后调用
     */
    void memberStatusChange();
}
