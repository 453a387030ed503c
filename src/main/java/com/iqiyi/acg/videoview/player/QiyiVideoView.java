/*
 * A player widget that inflates its layout into itself and looks up the containers for portrait
 * controls, landscape controls, piecemeal views above and below the controls, barrage and mask. It
 * then creates a VideoPlayerPresenter attached to the video container and hands it this view
 * through setView. The contract getters give the presenter the containers that findViews found.
 * Most public methods forward to that presenter, typed as PlayerView, or to the QYVideoView it
 * holds, and do nothing when either is missing. On each configuration change the layout is
 * recomputed: full screen in landscape and 16:9 in portrait.
 */
package com.iqiyi.acg.videoview.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.acg.videoview.viewcomponent.landscape.ILandscapeComponentContract;
import com.iqiyi.acg.videoview.viewcomponent.portrait.IPortraitComponentContract;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.player.state.IState;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.velreren.baselib.utils.display.ScreenUtils2;

import org.teldetix.video.common.PlayerResourceIds;
import org.teldetix.video.mode.PlayData;

public class QiyiVideoView extends RelativeLayout implements PlayerViewContract, ActivityLifecycleListener {
    private View rootView;
    private Context context;
    private PlayerView presenter;
    private RelativeLayout videoViewContainer,
            portraitControllerLayer,
            landscapeControllerLayer,
            belowControllerLayer,
            aboveControllerLayer;
    /**
     * Local copy built up across configureVideoView calls. getVideoViewConfig returns this merged
     * copy, not the last argument passed.
     */
    private VideoViewConfig videoViewConfig = new VideoViewConfig();
    /**
     * Kept so a presenter created later in initPresenter can also receive it.
     */
    private IPlayerComponentClickListener clickListener;
    private ViewGroup barrageLayer;
    private ViewGroup maskContainer;
    private ViewStub firstFrameStub;
    private SimpleDraweeView firstFrameView;

    public QiyiVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflating with this as root attaches the layout and returns this view, so rootView is
        // the widget itself.
        rootView =  LayoutInflater.from(context).inflate(R.layout.player_video_view,this);
        findViews();
        initPresenter();
    }

    /**
     * Copies only the non-null values of vvc into videoViewConfig, so entries vvc leaves unset
     * keep their earlier values. Order matters: each mask setter calls the two-argument form with
     * a null view, which clears the stored component, so each component is copied after its mask.
     * Example: a vvc with a portrait top mask and view first copies the mask, which clears the
     * view, then restores the view. The lock flags are always copied, since booleans have no unset
     * state.
     */
    private void applyConfig(VideoViewConfig vvc) {
        Long portraitTopConfig = vvc.getPortraitTopConfig();
        if (portraitTopConfig != null) {
            videoViewConfig.portraitTopConfig(portraitTopConfig.longValue());
        }

        IPortraitComponentContract.IPortraitComponentView portraitTopComponent = vvc.getPortraitTopComponent();
        if (portraitTopComponent != null) {
            videoViewConfig.portraitTopConfig(portraitTopComponent);
        }

        Long portraitBottomConfig = vvc.getPortraitBottomConfig();
        if (portraitBottomConfig != null) {
            videoViewConfig.portraitBottomConfig(portraitBottomConfig.longValue());
        }

        IPortraitComponentContract.IPortraitComponentView portraitBottomComponent = vvc.getPortraitBottomComponent();
        if (portraitBottomComponent != null) {
            videoViewConfig.portraitBottomConfig(portraitBottomComponent);
        }

        Long landscapeTopConfig = vvc.getLandscapeTopConfig();
        if (landscapeTopConfig != null) {
            videoViewConfig.landscapeTopConfig(landscapeTopConfig.longValue());
        }

        ILandscapeComponentContract.ILandscapeComponentView landscapeTopComponent = vvc.getLandscapeTopComponent();
        if (landscapeTopComponent != null) {
            videoViewConfig.landscapeTopConfig(landscapeTopComponent);
        }

        Long landscapeBottomConfig = vvc.getLandscapeBottomConfig();
        if (landscapeBottomConfig != null) {
            videoViewConfig.landscapeBottomConfig(landscapeBottomConfig.longValue());
        }

        ILandscapeComponentContract.ILandscapeComponentView landscapeBottomComponent = vvc.getLandscapeBottomComponent();
        if (landscapeBottomComponent != null) {
            videoViewConfig.landscapeBottomConfig(landscapeBottomComponent);
        }

        Long landscapeGestureConfig = vvc.getLandscapeGestureConfig();
        if (landscapeGestureConfig != null) {
            videoViewConfig.landscapeGestureConfig(landscapeGestureConfig);
        }

        Long portraitGestureConfig = vvc.getPortraitGestureConfig();
        if (portraitGestureConfig != null) {
            videoViewConfig.portraitGestureConfig(portraitGestureConfig);
        }

        videoViewConfig.lockScreenConfig(vvc.isLockPortraitEnable(), vvc.isLockLandscapeEnable());
    }

    /**
     * Builds the presenter only while none exists. getContext() must be an Activity, or the cast
     * throws ClassCastException. The steps run in order: attach to the video container, set the
     * view, then pass the click listener if one was stored.
     */
    private void initPresenter() {
        if (presenter == null) {
            presenter = new VideoPlayerPresenter((Activity) getContext());
            presenter.attachToLayout(videoViewContainer);
            presenter.setView(this);
            if(clickListener != null) {
                presenter.setPlayerComponentClickListener(clickListener);
            }
        }
    }

    public PlayerView getPlayerView() {
        return presenter;
    }

    public PlayerView getPresenter() {
        return getPlayerView();
    }

    /**
     * Replaces the presenter outright. initPresenter will not build another while this one is
     * non-null, and topBackEvent expects a VideoPlayerPresenter.
     */
    @Override
    public void setPresenter(PlayerView presenter) {
        this.presenter = presenter;
    }

    public void addCustomViewOnMaskLayer(int level, View v, RelativeLayout.LayoutParams lp) {

        if (presenter != null) {
            presenter.addCustomViewOnMaskLayer(level, v, lp);
        }
    }

    /**
     * The local merged copy is updated, but the presenter receives vvc exactly as passed.
     */
    public void configureVideoView(VideoViewConfig vvc) {
        applyConfig(vvc);
        if (presenter != null) {
            presenter.configureVideoView(vvc);
        }
    }

    /**
     * The video container is found through R and the other containers through PlayerResourceIds.
     * Any id missing from the layout leaves its field null.
     */
    private void findViews() {
        videoViewContainer = (RelativeLayout) rootView.findViewById(R.id.video_view);
        portraitControllerLayer = (RelativeLayout) findViewById(PlayerResourceIds.getViewId("portrait_video_controller"));
        landscapeControllerLayer = (RelativeLayout) findViewById(PlayerResourceIds.getViewId("land_video_controller"));
        belowControllerLayer = (RelativeLayout) findViewById(PlayerResourceIds.getViewId("piecemeal_container_below_controller"));
        aboveControllerLayer = (RelativeLayout) findViewById(PlayerResourceIds.getViewId("piecemeal_container_above_controller"));
        barrageLayer = (ViewGroup) findViewById(PlayerResourceIds.getViewId("barrage_ly"));
        maskContainer = (ViewGroup) findViewById(PlayerResourceIds.getViewId("mask_container"));
    }

    @Override
    public ViewGroup getAnchorPortraitControl() {
        return portraitControllerLayer;
    }

    @Override
    public ViewGroup getAnchorLandscapeControl() {
        return landscapeControllerLayer;
    }

    @Override
    public ViewGroup getAnchorPiecemealLayerAbove() {
        return aboveControllerLayer;
    }

    @Override
    public ViewGroup getAnchorPiecemealLayerBelow() {
        return belowControllerLayer;
    }


    @Override
    public ViewGroup getAnchorMaskLayerOverlying() {
        return null;
    }

    @Override
    public VideoViewConfig getVideoViewConfig() {
        return videoViewConfig;
    }

    public void doPlay(PlayData data) {
        doPlay(data, QYPlayerConfig.DEFAULT);
    }

    /**
     * Null data is ignored. The presenter is not checked here, so this call relies on the
     * presenter created in the constructor.
     */
    public void doPlay(PlayData data, QYPlayerConfig config) {
        if (data == null) {
            return;
        }
        presenter.doPlay( data, config);
    }

    public QYVideoView getQYVideoView() {
        if (presenter != null) {
           return presenter.getQYVideoView();
        }
        return null;
    }

    public void setQYVideoView(QYVideoView view) {
        if (presenter != null) {
            presenter.setQYVideoView(view);
        }
    }

    @Override
    public View getQiyiVideoRootView() {
        return this;
    }

    /**
     * Any orientation other than portrait uses the full cached screen size and passes 2. Portrait
     * keeps the width, uses a 16:9 height and passes 1. Example: a width of 1080 gives 1080 * 9 /
     * 16 = 607.5, which rounds to 608.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int screenWidth = ScreenUtils2.getCachedScreenWidth(context);
        int screenHeight = ScreenUtils2.getCachedScreenHeight(context);
        if (newConfig.orientation != Configuration.ORIENTATION_PORTRAIT) {
            presenter.updateLayout(screenWidth, screenHeight, 2);
        } else {
            // 16:9 player height in portrait
            int height = Math.round(screenWidth * 9.0f / 16);
            presenter.updateLayout(screenWidth, height, 1);
        }
    }

    @Override
    public void onActivityCreate() {

        if (presenter != null) {
            presenter.onActivityCreate();
        }
    }

    @Override
    public void onActivityResume() {

        if (presenter != null) {
            presenter.onActivityResume();
        }
    }

    public void onActivityStart() {
        if (presenter != null) {
            presenter.onActivityCreate();
        }
    }

    @Override
    public void onActivityPause() {

        if (presenter != null) {
            presenter.onActivityPause();
        }
    }

    @Override
    public void onActivityStop() {
        if (presenter != null) {
            presenter.onActivityStop();
        }
    }

    @Override
    public void onActivityDestroy() {
        if (presenter != null) {
            presenter.onActivityDestroy();
        }
    }

    public ViewGroup getMask_container() {
        return maskContainer;
    }

    public void setMaskLayerComponentListener(IMaskLayerComponentListener listener) {
        if (presenter != null) {
            presenter.setMaskLayerComponentListener(listener);
        }
    }

    public void setVideoViewListener(VideoViewListener eventListener) {
        if (presenter != null) {
            presenter.setVideoViewListener(eventListener);
        }
    }


    public void setPlayerComponentClickListener(IPlayerComponentClickListener clickListener) {
        this.clickListener = clickListener;
        if (presenter != null) {
            presenter.setPlayerComponentClickListener(this.clickListener);
        }
    }

    /**
     * Returns false when there is no presenter.
     */
    public boolean isRightPanelShow() {
        if (getPlayerView() != null) {
            return getPlayerView().isRightPanelShow();
        }
        return false;
    }

    public void hideRightPanel(boolean bAnimator) {
        if (getPlayerView() != null) {
            getPlayerView().hideRightPanel(bAnimator);
        }
    }


    public void showOrHideControl(boolean bShow) {
        if (getPlayerView() != null) {
            getPlayerView().showOrHideControl(bShow);
        }
    }


    /**
     * The cast needs the presenter to be a VideoPlayerPresenter. A different type set through
     * setPresenter throws ClassCastException here.
     */
    public void topBackEvent() {
        if (getPlayerView() != null) {
            ((VideoPlayerPresenter) getPlayerView()).handleBackPressed();
        }
    }


    /**
     * Returns 0 when there is no presenter.
     */
    public long getCurrentBitStreamVideoSize(){
        return presenter == null ? 0 : presenter.getCurrentBitStreamVideoSize();
    }

    /**
     * Like start and isPlaying, this works on the presenter's QYVideoView and silently does
     * nothing when there is none.
     */
    public void  pause(){
        if (this.getQYVideoView() != null) {
            this.getQYVideoView().pause();
        }
    }

    public void  start(){
        if (this.getQYVideoView() != null) {
            this.getQYVideoView().start();
        }
    }

    public boolean isPlaying(){
        return this.getQYVideoView() == null ? false : this.getQYVideoView().isPlaying();
    }


    /**
     * Never returns null. With no QYVideoView, or no state from it, a fallback IState whose
     * getStateType is 0 is returned.
     */
    public IState getCurrentState(){
        IState state = this.getQYVideoView() == null ? null : this.getQYVideoView().getCurrentState();
        return state == null ? new IState() {
            @Override
            public int getStateType() {
                return 0;
            }
        } : state;
    }


    public ViewGroup getBarrageView(){
        return barrageLayer;
    }


    /**
     * Returns null when the video container was not found. Otherwise it inflates the first-frame
     * ViewStub only once. After inflate the stub leaves its parent, so later calls skip inflation
     * and return the cached view.
     */
    public SimpleDraweeView getFirstFrameView() {

        if(videoViewContainer == null) {
            return null;
        }
        if(firstFrameStub == null){
           View view =  this.rootView.findViewById(R.id.vb_first_frame);
           firstFrameStub = (ViewStub) view;
        }

        if(firstFrameStub.getParent() != null) {
            View view = firstFrameStub.inflate();
            firstFrameView = view.findViewById(R.id.first_frame);
        }

        return firstFrameView;
    }
}
