/*
 * Contract the player presenter fulfils: the host drives layout, playback, listeners and panels
 * through it, and the playback side reports ad, buffering, progress, completion, error and
 * subtitle events back. It extends BaseView with PlayerViewContract, so setView supplies the view
 * contract, and it adds activity lifecycle callbacks. In the shown code VideoPlayerPresenter
 * implements it, and the VideoPlayer model receives it through setPresenter.
 */
package com.iqiyi.acg.videoview.player;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.acg.mvp.BaseView;
import com.iqiyi.acg.videoview.bottomtip.bean.IPanelPieceBean;
import com.iqiyi.acg.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.velreren.android.corejar.model.BuyInfo;

public interface PlayerView extends BaseView<PlayerViewContract>, ActivityLifecycleListener {

    /**
     * 改变视频尺寸及屏幕模式
     */
    void updateLayout(int width, int height, int size);

    /**
     * 设置播放器
     */
    void setQYVideoView(QYVideoView qyVideoView);

    /**
     * 绑定布局
     */
    void attachToLayout(RelativeLayout relativeLayout);

    /**
     * 显示下侧弹框
     */
    void showBottomTip(IPanelPieceBean.IBottomTipsBean piecemealTips);

    /**
     * 更新下侧弹框
     */
    void hideBottomTip(IPanelPieceBean.IBottomTipsBean piecemealTips);

    /**
     * 回调播放状态
     */
    void setPlayerState(int state);

    /**
     * VideoPlayerPresenter passes the listener straight through to the playback model.
     */
    void setVideoViewListener(VideoViewListener videoViewListener);

    /**
     * 向蒙层添加自定义View
     */
    void addCustomViewOnMaskLayer(int pieceByPiecePolicy, View view, RelativeLayout.LayoutParams params);

    /**
     * 请求购买信息
     *
     * @param responseCallBack 请求结果回调
     */
    void requestBuyInfo(@Nullable IPlayerRequestCallBack<BuyInfo> responseCallBack);

    /**
     * In VideoPlayerPresenter this dismisses the current bottom tip once the tips controller
     * exists.
     */
    void getComicUrl();

    /**
     * In VideoPlayerPresenter this hides the current bottom tip if the tips controller exists.
     */
    void getApiUrl();

    /**
     * In VideoPlayerPresenter this releases playback on the model.
     */
    void getWebUrl();

    /**
     * 开始播放
     */
    void doPlay(PlayData recommendStart, QYPlayerConfig playerConfig);

    /**
     * 获取当前码率大小
     */
    long getCurrentBitStreamVideoSize();

    /**
     * VideoPlayerPresenter returns null when it has no model.
     */
    QYVideoView getQYVideoView();

    /**
     * 设置MaskLayer监听
     */
    void setMaskLayerComponentListener(IMaskLayerComponentListener maskLayerComponentListener);

    /**
     * 设置播放器的工具监听器
     */
    void setPlayerComponentClickListener(IPlayerComponentClickListener componentClickListener);

    /**
     * 显示或隐藏播控面板
     */
    void showOrHideControl(boolean show);

    /**
     * 隐藏子面板
     */
    void hideSubPanels();

    /**
     * 将配置信息应用到video界面
     */
    void configureVideoView(VideoViewConfig config);

    /**
     * 隐藏右侧面板
     */
    void hideRightPanel(boolean animate);

    /**
     * 是否正在视频播放
     */
    boolean isPlaying();

    /**
     * 右侧Panel是否已显示
     */
    boolean isRightPanelShow();

    /**
     * In VideoPlayerPresenter this tells the landscape presenter, if one was built, to switch to
     * portrait.
     */
    void dismissAdPanel();

    /**
     * 显示播控面板
     */
    void getControlPanel();

    /**
     * 视频广告开始
     */
    void onAdStart();

    /**
     * 广告播放完毕
     */
    void onAdFinish();

    /**
     * 广告UI事件发生
     */
    boolean onAdUIEvent(int what, PlayerCupidAdParams params);

    /**
     * 通知Loading状态
     *
     * @param start true -> 开始Loading ，  false -> 结束Loading
     */
    void onBufferingUpdate(boolean start);

    /**
     * MaskLayer层动画
     */
    void onRequestShowOrHideLoadingBeforePlay(boolean startDraw);

    /**
     * 播放结束，执行操作
     */
    void onCompletion();

    /**
     * 播放错误分发
     */
    void onError(PlayerError playerError);

    /**
     * 展示字幕
     */
    void onShowSubtitle(String text);

    /**
     * VideoPlayerPresenter updates the play button on both orientation presenters so either mode
     * matches.
     */
    void setMaskVisible(boolean maskVisible);

    /**
     * VideoPlayerPresenter resets the bottom tips here.
     */
    void onPrepared();

    /**
     * VideoPlayerPresenter forwards the position to whichever controls presenter is active.
     */
    void onProgressChanged(long position);

    void onSeekComplete();

    void onVideoSizeChanged(int width, int height);
}
