/*
 * View that plays PreAD roll ads under a CupidAdPresenter. updateAdModel hands over the ad with
 * fullscreen and Dolby flags, while surface size, screen mode, video resource mode, mute and
 * layout offsets are pushed in as they change. IVG branch playback is reported through begin/end
 * callbacks and branch clicks, and the videos can be preloaded by tvId. Custom or embedded views,
 * the countdown, pause, the ad end and member-status changes complete the flow.
 */
package com.iqiyi.video.qyplayersdk.cupid;

import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.cupid.data.CustomAdView;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;

import java.util.List;

public interface IQYAdContract$IQYRollAdView extends ICupidView<CupidAdPresenter> {
    /**
     * 预加载IVG视频
     *
     * @param tvIds 待下载视频列表
     */
    void preloadIVGVideo(List<String> tvIds);

    void onSurfaceChanged(int width, int height);

    void onVideoChanged();

    /**
     * The mode is a plain int; its annotation is source-only and does no runtime checking.
     */
    void setPlayScreenMode(@QYAdPlayScreenMode$AdPlayScreenMode int mode);

    void updateAdModel(CupidAD<PreAD> cupidAD, boolean isFullScreen, boolean isDolby);

    void onPreAdEnd();

    /**
     * 使广告显示到小窗
     *
     * @param isNeedSmallWindow 是否显示在小窗
     */
    void switchToPip(boolean isNeedSmallWindow);

    /**
     * Both flags are passed together, so a caller must supply mute even when useUserSetting is
     * set.
     */
    void setAdMute(boolean useUserSetting, boolean mute);

    /**
     * 是否需要实现横竖屏两个布局
     */
    void isMultiProportionVideo(boolean isMultiProportion);

    void onAdCallbackShowPreAdGuide(int state);

    /**
     * 是否需要拦截重力感应横竖屏切换
     *
     * @return true 需要拦截，false 不拦截
     */
    boolean needInterceptGravity(boolean isFullScreen);

    void updateAdCountDownTime();

    void updateAdContainerData(AdContainerData adContainerData);

    void addCustomView(CustomAdView customAdView);

    void addEmbeddedView(View embeddedView, RelativeLayout.LayoutParams layoutParams);

    /**
     * Each IVG branch callback receives the branch tvId plus the tvId of the ad now playing;
     * getCurrentAdTvId exposes the latter.
     */
    void onAdCallbackIVGBranchBegin(String tvId, String currentAdTvId);

    void onAdCallbackIVGBranchEnd(String tvId, String currentAdTvId);

    void onClickIVGBranch(String tvId, boolean needResume);

    /**
     * 更新顶部边缘离预测视频的距离
     */
    void updateTopMarginPercentage(float topDistance, int videoViewWidth, int currentVideoHeight);

    /**
     * 用户会员状态变更后调用
     */
    void memberStatusChange();

    String getCurrentAdTvId();

    /**
     * IVG是否展示中
     */
    void onIVGShow(boolean isOnIVG);

    /**
     * 前贴广告暂停
     */
    void onPause();

    void setDetailTopMargin(float detailMargin);

    /**
     * The arguments are ordered height then width, the reverse of onSurfaceChanged(width, height),
     * so calls must not be swapped.
     */
    void updateSurfaceHeightAndWidth(int surfaceHeight, int surfaceWidth);

    void setVideoResourceMode(@QYVideoResourceMode$VideoResourceMode int mode);
}
