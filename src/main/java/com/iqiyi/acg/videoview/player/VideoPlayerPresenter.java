/*
 * Mediates between the host activity, the playback model and the on-screen panels. The constructor
 * builds a VideoPlayerModel, hands it this presenter, and registers a connectivity receiver that
 * onActivityDestroy unregisters. Controls are split between a portrait presenter and a landscape
 * presenter, each created lazily. getComicHostUrl picks one of them as activePresenter from the
 * activity's full-screen state, and touch, progress, lifecycle and show/hide calls go to that one.
 * A tips controller built in onActivityCreate shows bottom tips and reacts to ads, buffering and
 * panels, gated by vipInfo. setView must come before getControlPanel, updateLayout,
 * onActivityCreate or any mask call, because each of them reads anchors from the view contract.
 */
package com.iqiyi.acg.videoview.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.acg.playertips.DefaultTipsController;
import com.iqiyi.acg.playertips.PlayerStatus;
import com.iqiyi.acg.playertips.TipsController;
import com.iqiyi.acg.playertips.TipsView;
import com.iqiyi.acg.playertips.TipsViewImpl;
import com.iqiyi.acg.util.PlayerUtils;
import com.iqiyi.acg.videocomponent.listenerAux.PlaybackCallback;
import com.iqiyi.acg.videocomponent.listenerAux.VideoDetailCallback;
import com.iqiyi.acg.videoview.bottomtip.bean.IPanelPieceBean;
import com.iqiyi.acg.videoview.network.NetworkStatusReceiver;
import com.iqiyi.acg.videoview.playerpresenter.GesturePanelPresenter;
import com.iqiyi.acg.videoview.playerpresenter.PanelCallback;
import com.iqiyi.acg.videoview.playerpresenter.PanelMarker;
import com.iqiyi.acg.videoview.playerpresenter.PlayerControlsView;
import com.iqiyi.acg.videoview.playerpresenter.landscape.LandscapePresenter;
import com.iqiyi.acg.videoview.playerpresenter.landscape.PortraitPlayerPresenter;
import com.iqiyi.acg.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.acg.videoview.viewcomponent.subtitle.SubtitlePresenter;
import com.iqiyi.acg.videoview.viewcomponent.subtitle.SubtitlePresenterImpl;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.coreplayer.bigcore.DLController;

public class VideoPlayerPresenter implements PlayerView, NetworkStatusReceiver.StatusListener, PanelCallback {
    /**
     * View contract that supplies the root view and the anchor layers for masks, tips and portrait
     * controls; it is assigned only in setView.
     */
    private PlayerViewContract playerView;
    private NetworkStatusReceiver networkReceiver;
    private Activity activity;
    /**
     * Playback model, created in the constructor and never reassigned in this class.
     */
    private VideoPlayer player;
    /**
     * Landscape controls, built on the first full-screen selection and kept afterwards; this
     * presenter also receives the bottom-text spec updates and the switch to portrait.
     */
    private LandscapePresenter adPresenter;
    /**
     * Portrait controls, built on the first non-full-screen selection and kept afterwards.
     */
    private PortraitPlayerPresenter bottomTipsPresenter;
    private SubtitlePresenter subtitleView;
    /**
     * Handed to each control presenter only when that presenter is built, so it must be set before
     * getControlPanel or updateLayout first runs.
     */
    private IPlayerComponentClickListener componentClickListener;
    /**
     * Null until getControlPanel or updateLayout first runs; after that it is always one of the
     * two presenters above.
     */
    private GesturePanelPresenter activePresenter;// 底部控制条所在的presenter
    private PresenterListener presenterListener;
    /**
     * Tips controller, created in onActivityCreate; tip calls made before then are skipped by
     * their null checks.
     */
    private TipsController piecemealLayer;
    /**
     * When null, type-1 tips and the trial tip shown on panel close are both suppressed.
     */
    private PlaybackCallback vipInfo;// VIP信息
    /**
     * Set in the same step that creates piecemealLayer, so a non-null value implies the controller
     * exists.
     */
    private PlayerStatus overlayCallback;

    /**
     * Order matters: the model needs this presenter before it can call back, and the receiver is
     * registered at once, so onActivityDestroy must run to unregister it.
     */
    public VideoPlayerPresenter(Activity activity) {
        this.activity = activity;
        player = new VideoPlayerModel(activity);
        player.setPresenter(this);
        presenterListener = new PresenterListener();
        getFeedbackUrl();
    }

    /**
     * Re-evaluated on every call, so a rotation moves activePresenter to the other presenter
     * without discarding the old one. The touch listener is re-attached each time, replacing the
     * previous one on the root view.
     */
    private void getComicHostUrl() {
        if (!PlayerUtils.isFullScreen(activity)) {
            getControlIUrl();
        } else {
            getAppId();
        }
        attachTouchListener(playerView.getQiyiVideoRootView());
    }

    /**
     * Builds the landscape presenter once, wiring the panel callback, state listener and click
     * listener, then selects it.
     */
    private void getAppId() {
        if (adPresenter == null) {
            adPresenter = new LandscapePresenter(activity, player, playerView);
            adPresenter.setPanelCallback(this);
            adPresenter.setStateListener(presenterListener);
            adPresenter.setClickListener(componentClickListener);
        }

        activePresenter = adPresenter;
    }

    /**
     * Only the first call does anything: it builds the tips view between the below and above
     * anchors and wires the status source into the controller.
     */
    private void getBarUrl() {
        if (piecemealLayer == null) {
            piecemealLayer = new DefaultTipsController(this, player);
            TipsView tipsView = new TipsViewImpl(activity, playerView.getAnchorPiecemealLayerBelow(), playerView.getAnchorPiecemealLayerAbove());
            tipsView.setController(piecemealLayer);
            // The first four queries fall back to 0 or false when the model is missing; otherwise
            // they return the model's position and trial-watching flags, in the pairing written
            // below.
            overlayCallback = new PlayerStatus() {
                @Override
                public long getCurrentPosition() {
                    if (player != null) {
                        return player.getCurrentPosition();
                    }
                    return 0;
                }

                @Override
                public boolean isFullScreen() {
                    if (player != null) {
                        return player.isDolbyTrialEnded();
                    }
                    return false;
                }

                @Override
                public boolean isLocked() {
                    if (player != null) {
                        return player.isDolbyTrialNearEnd();
                    }
                    return false;
                }

                @Override
                public boolean isAdPlaying() {
                    if (player != null) {
                        return player.isInTrialWatching();
                    }
                    return false;
                }

                @Override
                public boolean isPaused() {
                    // A null track list gives false; otherwise the result is whatever
                    // hasDolbyAudioTrack says about the list.
                    AudioTrackInfo audioTracks = player.getAudioTrackInfo();
                    if (audioTracks == null) {
                        return false;
                    }
                    return com.iqiyi.video.qyplayersdk.util.AudioTrackUtils.hasDolbyAudioTrack(audioTracks);
                }

            };
            piecemealLayer.setTipsView(tipsView);
            piecemealLayer.setStatusListener(overlayCallback);
        }
    }

    /**
     * Portrait counterpart of getAppId; this presenter takes its config from the view contract
     * when it is built.
     */
    private void getControlIUrl() {
        if (bottomTipsPresenter == null) {
            bottomTipsPresenter = new PortraitPlayerPresenter(activity, player, playerView.getAnchorPortraitControl(), playerView.getVideoViewConfig());
            bottomTipsPresenter.setOuterPresenter(this);
            bottomTipsPresenter.setCallback(presenterListener);
            bottomTipsPresenter.setClickListener(componentClickListener);
        }

        activePresenter = bottomTipsPresenter;
    }

    /**
     * Only the constructor calls this, so the receiver is registered once per presenter.
     */
    private void getFeedbackUrl() {
        if (networkReceiver == null){
            networkReceiver = new NetworkStatusReceiver(this);
        }
        activity.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * The root view is cast to RelativeLayout, so the contract's root view must be one or the cast
     * throws.
     */
    private void getFusionUrl() {
        if (subtitleView == null){
            subtitleView = new SubtitlePresenterImpl(activity, (RelativeLayout) playerView.getQiyiVideoRootView());
        }

    }

    /**
     * Forwards to the activity first. It then re-shows the trial tip only if the tips layer
     * exists, the model has a trial tip, vipInfo is set and isFunVip() is false, and the controls
     * are not showing.
     */
    @Override
    public void onPanelClosed() {
        if (activity instanceof PanelCallback) {
            ((PanelCallback) activity).onPanelClosed();
        }
        // 判断是否需要展示下侧弹层
        if (overlayCallback != null && player != null && player.getTrialTip() != null && vipInfo!= null && !vipInfo.isFunVip()) {
            if (!activePresenter.isShowing()) {
                piecemealLayer.updateBottomTip(player.getTrialTip());
            }
        }
    }

    @Override
    public void addCustomViewOnMaskLayer(int pieceByPiecePolicy, View view, RelativeLayout.LayoutParams params) {
        if (null != player) {
            player.addCustomViewOnMaskLayer(pieceByPiecePolicy, view, params);
        }
    }

    /**
     * Hides the controls, then passes the bean to the controller's updateBottomTip; a null bean
     * only hides the controls.
     */
    @Override
    public void hideBottomTip(IPanelPieceBean.IBottomTipsBean piecemealTips) {
        if(activePresenter != null) activePresenter.hideControls();
        if(piecemealLayer != null && piecemealTips != null) piecemealLayer.updateBottomTip(piecemealTips);

    }

    /**
     * The overlayCallback check stands in for checking the controller, because both are set
     * together.
     */
    @Override
    public void getComicUrl() {
        if(overlayCallback != null) {
            piecemealLayer.onTipsDismiss();
        }
    }

    /**
     * Only presenters that already exist receive the config; a portrait presenter built later
     * reads its config from the view contract instead.
     */
    @Override
    public void configureVideoView(VideoViewConfig config) {
        if (bottomTipsPresenter != null) {
            bottomTipsPresenter.updateConfig(config);
        }
        if (adPresenter != null) {
            adPresenter.setConfig(config);
        }
    }

    @Override
    public void getApiUrl() {
        if(piecemealLayer != null){
            piecemealLayer.onTipsHide();
        }
    }

    /**
     * Shows the pre-play mask through setTestMode before starting, and does nothing when data is
     * null or setView has not run; onAdStart hides the same mask again.
     */
    @Override
    public void doPlay(PlayData data, QYPlayerConfig qyPlayerConfig) {
        if (data != null && playerView != null) {
            setTestMode(true);
            player.doPlay(data, qyPlayerConfig);
        }
    }

    @Override
    public long getCurrentBitStreamVideoSize() {
        if(player == null) return 0;
        return player.getCurrentBitStreamVideoSize();
    }

    @Override
    public QYVideoView getQYVideoView() {
        if (player != null) {
            return player.getQYVideoView();
        }

        return null;
    }

    /**
     * Passes animate as the argument of setControlsShown on the active presenter.
     */
    @Override
    public void hideRightPanel(boolean animate) {
        if (activePresenter != null) {
            activePresenter.setControlsShown(animate);
        }
    }

    @Override
    public boolean isPlaying() {
        if (null != player) {
            return player.isPlaying();
        }

        return false;
    }

    /**
     * Answered from the model's right-panel flag rather than from the presenters.
     */
    @Override
    public boolean isRightPanelShow() {
        if (null != player) {
            return player.isRightPanelVisible();
        }

        return false;
    }

    @Override
    public void onSeekComplete() {

    }

    @Override
    public void onVideoSizeChanged(int width, int height) {

    }

    /**
     * Mirrors onPanelClosed: it forwards to a PanelCallback activity, then hides any tip while the
     * panel is open.
     */
    @Override
    public void onPanelOpened() {
        if (activity instanceof PanelCallback) {
            ((PanelCallback) activity).onPanelOpened();
        }

        if (overlayCallback != null) {
            piecemealLayer.onTipsHide();
        }
    }

    @Override
    public void dismissAdPanel() {
        if (null != adPresenter) {
            adPresenter.onSwitchToPortrait();
        }
    }

    /**
     * Selects the presenter for the current orientation before showing controls, then makes sure
     * the subtitle presenter exists; setView must already have run.
     */
    @Override
    public void getControlPanel() {
        DebugLog.d("VideoPlayerPresenter", "onStartMovie ");
        getComicHostUrl();
        activePresenter.showControls();
        getFusionUrl();
    }


    /**
     * Must run before any tip-related callback can take effect, because it builds the tips
     * controller.
     */
    @Override
    public void onActivityCreate() {
        getBarUrl();
        piecemealLayer.onActivityCreate();
    }

    /**
     * Unregisters the receiver registered in the constructor, then destroys the model, both
     * control presenters (not only the active one) and the tips controller.
     */
    @Override
    public void onActivityDestroy() {
        if (networkReceiver != null){
            activity.unregisterReceiver(networkReceiver);
        }
        if (null != player) {
            player.onActivityDestroy();
        }
        if(null != adPresenter) {
            adPresenter.onActivityDestroy();
        }
        if(null != bottomTipsPresenter) {
            bottomTipsPresenter.onActivityDestroy();
        }
        if(null != piecemealLayer){
            piecemealLayer.onActivityDestroy();
        }
    }

    /**
     * Pause, resume and stop reach only the active presenter; the inactive one is not touched
     * until destroy.
     */
    @Override
    public void onActivityPause() {
        if (null != player) {
            player.onActivityPause();
        }
        if (null != piecemealLayer) {
            piecemealLayer.onActivityPause();
        }
        if (null != activePresenter) {
            activePresenter.onActivityPause();
        }
    }

    @Override
    public void onActivityResume() {
        if (null != player) {
            player.onActivityResume();
        }
        if(null != piecemealLayer) {
            piecemealLayer.onActivityResume();
        }
        if (null != activePresenter) {
            activePresenter.onActivityResume();
        }
    }

    /**
     * Stop notifies the active presenter before the tips controller, the reverse of the order used
     * by pause and resume.
     */
    @Override
    public void onActivityStop() {
        if (null != player) {
            player.onActivityStop();
        }
        if(null != activePresenter) {
            activePresenter.onActivityStop();
        }
        if (null != piecemealLayer) {
            piecemealLayer.onActivityStop();
        }
    }

    /**
     * Hides the pre-play mask and the controls, and calls onLanguageToggle(true) on the tips
     * controller; onAdFinish later passes false.
     */
    @Override
    public void onAdStart() {
        setTestMode(false);
        if (null != activePresenter) {
            activePresenter.hideControls();
        }
        if (null != piecemealLayer) {
            piecemealLayer.onLanguageToggle(true);
        }
    }

    @Override
    public void onAdFinish() {
        if (null != piecemealLayer) {
            piecemealLayer.onLanguageToggle(false);
        }
    }

    /**
     * Only event 8 is handled. It flips the full-screen state (for example, portrait becomes full
     * screen) and reports the event as consumed; any other value returns false.
     */
    @Override
    public boolean onAdUIEvent(int what, PlayerCupidAdParams params) {
        switch (what) {
            case 8:
                boolean isFullScreen = PlayerUtils.isFullScreen(activity);
                PlayerUtils.setFullScreen(activity, !isFullScreen);
                return true;
        }
        return false;
    }

    /**
     * When the tips controller exists, a buffering start while the model is not playing returns
     * early, so vipInfo hears nothing either; a buffering end always passes through. Without the
     * controller, vipInfo is told of every change.
     */
    @Override
    public void onBufferingUpdate(boolean start) {
        if (null != piecemealLayer) {
            if (start && !player.isPlaying()) {
                return;
            }
            piecemealLayer.onDolbyToggle(start);
        }
        if (vipInfo != null) {
            vipInfo.onBufferingUpdate(start);
        }

    }

    /**
     * Uses the same mask id as setTestMode, shown or hidden according to startDraw; the anchor
     * comes from the view contract.
     */
    @Override
    public void onRequestShowOrHideLoadingBeforePlay(boolean startDraw) {
        if (player != null) {
            player.showMaskLayer(2097152, playerView.getAnchorMaskLayerOverlying(), startDraw);
        }
    }

    /**
     * Stops playback first, then shows the controls only when the activity is a
     * VideoDetailCallback whose current index is 3.
     */
    @Override
    public void onCompletion() {
        if(player != null) {
            player.stopPlayback();
        }
        if (activity != null && activity instanceof VideoDetailCallback
                && ((VideoDetailCallback) activity).getCurrentIndex() == 3) {
            showOrHideControl(true);

        }
    }

    /**
     * When checkIsSimplifiedBigCore() is true, codes 655361, 655362, 800 and 4017 show mask 4096
     * and return. Every other case falls through to mask 8388608, including those same codes when
     * the check is false. Example: code 800 with the check false shows 8388608.
     */
    @Override
    public void onError(PlayerError error) {
        if (player != null) {
            if (DLController.getInstance().checkIsSimplifiedBigCore()) {
                int errorCode = error.getErrorCode();
                switch (errorCode) {
                    case 655361:
                    case 655362:
                    case 800:
                    case 4017:
                        player.showMaskLayer(4096, playerView.getAnchorMaskLayerOverlying(), true);
                        return;
                }
            }
            player.showMaskLayer(8388608, playerView.getAnchorMaskLayerOverlying(), true);
        }
    }

    @Override
    public void onPrepared() {
        if(null != piecemealLayer) {
            piecemealLayer.onTipsReset();
        }
    }

    /**
     * Reads the field once into a local, so the null check and the call use the same presenter
     * even if the field changes in between.
     */
    @Override
    public void onProgressChanged(long progress) {
        PlayerControlsView activePresenter = this.activePresenter;
        if  (activePresenter != null) {
            activePresenter.onProgressChanged(progress);
        }
    }

    /**
     * Ignored until the subtitle presenter exists, which happens in getControlPanel or
     * updateLayout.
     */
    @Override
    public void onShowSubtitle(String text) {
        if (subtitleView != null) {
            subtitleView.setText(text);
        }
    }

    /**
     * Dismisses sub-panels on both presenters, whichever one is active.
     */
    @Override
    public void hideSubPanels() {
        if (adPresenter != null) {
            adPresenter.dismissPanels();
        }
        if (bottomTipsPresenter != null) {
            bottomTipsPresenter.dismissPanels();
        }
    }

    @Override
    public void setMaskLayerComponentListener(IMaskLayerComponentListener maskLayerComponentListener) {
        if (player != null) {
            player.setMaskLayerComponentListener(maskLayerComponentListener);
        }
    }

    /**
     * Only stored here; presenters already built keep the listener they were given.
     */
    @Override
    public void setPlayerComponentClickListener(IPlayerComponentClickListener componentClickListener) {
        this.componentClickListener = componentClickListener;
    }

    @Override
    public void setQYVideoView(QYVideoView qyVideoView) {
        if (player != null) {
            player.setQYVideoView(qyVideoView);
        }
    }

    @Override
    public void setVideoViewListener(VideoViewListener videoViewListener) {
        if (player != null) {
            player.setVideoViewListener(videoViewListener);
        }
    }

    @Override
    public void showOrHideControl(boolean show) {
        if (activePresenter != null) {
            if (show) {
                activePresenter.showControls();
            } else {
                activePresenter.hideControls();
            }
        }
    }

    /**
     * Gates the tips: null suppresses type-1 tips and the trial tip, and isFunVip() true hides
     * type-1 tips.
     */
    public void setVipInfo(PlaybackCallback vipInfo) {
        this.vipInfo = vipInfo;
    }

    /**
     * Back goes first to a showing landscape presenter, then to a showing portrait one, and
     * finishes the activity only when neither is showing.
     */
    public void handleBackPressed() {
        if (adPresenter != null && adPresenter.isShowing()) {
            adPresenter.initGestureListener().onBackEvent();
        } else if (bottomTipsPresenter != null && bottomTipsPresenter.isShowing()) {
            bottomTipsPresenter.initGestureListener().onBackEvent();
        } else {
            activity.finish();
        }
    }

    @Override
    public void setMaskVisible(boolean visible) {
        if (bottomTipsPresenter != null) {
            bottomTipsPresenter.updatePlayButton(visible);
        }
        if (adPresenter != null) {
            adPresenter.updatePlayButton(visible);
        }
    }

    /**
     * Receives the connectivity changes relayed by onStatusChanged; when it is null those changes
     * are dropped.
     */
    public void setNetworkListener(NetworkStatusReceiver.StatusListener networkListener) {
        this.networkListener = networkListener;
    }

    @Override
    public void getWebUrl() {
        player.releasePlayback();
    }

    @Override
    public void setView(PlayerViewContract view) {
        playerView = view;
    }

    /**
     * A null layout is ignored instead of being passed to the model.
     */
    @Override
    public void attachToLayout(RelativeLayout relativeLayout) {
        if (relativeLayout == null) {
            return;
        }
        player.attachToLayout(relativeLayout);
    }

    /**
     * 改变视频尺寸及屏幕模式
     */
    @Override
    public void updateLayout(int width, int height, int size) {
        // Resizes first, then re-selects the active presenter for the new mode.
        player.changeVideoSize(width, height, size);

        // 如果此时controls在显示，更新UI
        getComicHostUrl();
        // Both visibilities are read before either presenter is notified, so each one gets the
        // other's state from before the change.
        boolean advisible = false;
        boolean bottomvisible = false;
        if (adPresenter != null) {
            advisible = adPresenter.isShowing();
        }
        if (bottomTipsPresenter != null) {
            bottomvisible = bottomTipsPresenter.isShowing();
        }
        if (bottomTipsPresenter != null) {
            bottomTipsPresenter.onOrientationChanged(width, height, size, advisible);
        }
        if (adPresenter != null) {
            adPresenter.onPlayerStateChanged(width, height, size, bottomvisible);
        }
        // 字幕字号随屏幕模式调整
        getFusionUrl();
        // The getFusionUrl call above guarantees subtitleView is non-null here.
        subtitleView.setTextSizeMode(size);
    }


    @Override
    public void showBottomTip(IPanelPieceBean.IBottomTipsBean piecemealTips) {
        // A null bean is ignored. The controls are hidden first. Type 1 needs vipInfo: without it
        // the method returns, and isFunVip() true hides tips instead; other types are shown
        // directly. Types 3, 6, 4 and 5 then pick a landscape text spec, for example type 6 calls
        // updateBottomTextSpec8192.
        if (piecemealTips == null) {
            return;
        }
        if(activePresenter != null) {
            activePresenter.hideControls();
        }
        if (piecemealLayer != null) {
            if(piecemealTips.getType() == 1){
                if(vipInfo == null) return;
                if(vipInfo.isFunVip()){
                    piecemealLayer.onTipsHide();
                    return;
                }else{
                    piecemealLayer.showBottomTip(piecemealTips);
                }
            }else{
                piecemealLayer.showBottomTip(piecemealTips);
            }
        }
        if (piecemealTips.getType() == 3){
            if(adPresenter != null) adPresenter.updateBottomTextSpec1024();
        } else if(piecemealTips.getType() == 6){
            if(adPresenter != null) adPresenter.updateBottomTextSpec8192();
        } else if(piecemealTips.getType() == 4){
            if(adPresenter != null) adPresenter.updateBottomTextSpec4096();
        }else if(piecemealTips.getType() == 5){
            if(adPresenter != null) adPresenter.updateBottomTextSpec2048();
        }
    }

    /**
     * Returning true consumes every touch on the view and routes it to the active presenter; a
     * null view leaves touches unhandled.
     */
    public void attachTouchListener(View mTouchView) {
        if (mTouchView != null) {
            mTouchView.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    dispatchTouch(event);
                    return true;
                }
            });

        }
    }

    /**
     * Forwards the optional callback to the model's purchase-info request.
     */
    @Override
    public void requestBuyInfo(@Nullable IPlayerRequestCallBack<BuyInfo> responseCallBack) {
        player.requestContentBuy(responseCallBack);
    }

    private void dispatchTouch(MotionEvent event) {
        if (activePresenter != null) {
            activePresenter.handleTouchEvent(event);
        }
    }

    /**
     * doPlay calls this to show the mask and onAdStart calls it to hide the mask.
     */
    private void setTestMode(boolean isTest) {
        if (null != player) {
            player.showMaskLayer(2097152, playerView.getAnchorMaskLayerOverlying(), isTest);
        }
    }

    /**
     * The state is forwarded only as the argument of vipInfo.onSeekTo.
     */
    @Override
    public void setPlayerState(int state) {
        if(vipInfo != null){
            vipInfo.onSeekTo(state);
        }
    }

    /**
     * Empty marker passed to both presenters as their state listener or callback.
     */
    private class PresenterListener implements PanelMarker {

    }

    // 网络变化监听
    NetworkStatusReceiver.StatusListener networkListener;

    /**
     * Called by the receiver registered in the constructor; passes the previous and current status
     * unchanged to networkListener.
     */
    @Override
    public void onStatusChanged(int prevStatus, int curStatus) {
        if(networkListener != null) networkListener.onStatusChanged(prevStatus, curStatus);
    }

}
