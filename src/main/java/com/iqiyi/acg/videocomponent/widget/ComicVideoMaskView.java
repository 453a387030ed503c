/*
 * A full-screen overlay for the video player that shows one of several masks over the video: error
 * text, a mobile-data warning, an offline panel with refresh, a loading animation, or one of two
 * membership prompts. setMaskStatu is the central state switch, and it runs only when the status
 * code actually changes. Each branch inflates its ViewStub on first use, hides the other panels,
 * and starts or stops the loading animation. Button clicks and each status change go out to the
 * PlayMaskListener set through setIPlayMaskView. The hosting Context is expected to implement
 * VideoDetailCallback, which supplies login state and playback control.
 */
package com.iqiyi.acg.videocomponent.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.FileSizeUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils2;
import com.iqiyi.acg.runtime.dataflow.FreeFlowManager;
import com.iqiyi.acg.runtime.pingback.Pingback2;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.listenerAux.PlayMaskListener;
import com.iqiyi.acg.videocomponent.listenerAux.PlayMaskView;
import com.iqiyi.acg.videocomponent.listenerAux.VideoDetailCallback;

public class ComicVideoMaskView extends FrameLayout implements View.OnClickListener, PlayMaskView {
    // 0 error, 1 net change, 2 offline, 3 buffering, 4 fun vip, 5 twe, otherwise hidden
    private int maskStatus = 3;
    /**
     * Receives onBuffering after every status change made through setMaskStatu, plus onPrepared2,
     * onDestroy2 and onCompleted from the buttons; every call is skipped while it is null.
     */
    private PlayMaskListener playMaskListener;

    private View rootView;
    private View funVipLayout;
    private ViewStub netChangeStub;
    private View maskView;
    private View netChangeLayout;
    private TextView errorText;
    private View goToShopView;
    private View loginView;
    private View openVipView;
    private TextView dataUseText;
    private TextView continueText;
    private ImageView noLandscapeImage;
    private View backButton;
    private View topLayout;
    /**
     * Tracks the current configuration orientation; it starts from the vertical flag and is
     * replaced in onConfigurationChanged, and the margin, height and layout helpers read it.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;

    private View loadingLayout;
    private View lottieView;
    private View refreshView;
    private View netOffLayout;
    private ViewStub netOffStub;
    private ViewStub funVipStub;
    private ViewStub tweStub;
    private View tweLayout;
    private View tweOpenVipView;
    private View tweLoginView;

    private Context context;
    private AnimationDrawable loadingAnimation;
    /**
     * Read from the vertical styleable attribute when attrs are given; a true value makes the
     * initial orientation landscape.
     */
    boolean vertical = false;

    /**
     * Delegates through the three-argument constructor to the four-argument one with no
     * attributes, so the passed vertical flag is used as is.
     */
    public ComicVideoMaskView(@NonNull Context context, boolean vertical) {
        this(context, null, vertical);
    }

    /**
     * Unlike the other constructors, this one leaves vertical false when attrs is null, and it is
     * the only one that preloads FreeFlowManager.
     */
    public ComicVideoMaskView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ComicVideoMaskView);
            vertical = typedArray.getBoolean(R.styleable.ComicVideoMaskView_vertical, false);
            typedArray.recycle();
        }

        orientation = vertical ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;

        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(this.context);
        // Inflating with this as root attaches the layout directly, so rootView is this view and
        // every findViewById below searches it.
        rootView = inflater.inflate(R.layout.player_mask_view, this);

        // The order matters: bindViews must fill topLayout and maskView before
        // applyStatusBarMargin reads their layout params.
        bindViews();
        applyStatusBarMargin();
        init();
        FreeFlowManager.getInstance().preload();
    }

    public ComicVideoMaskView(@NonNull Context context, @Nullable AttributeSet attrs, boolean vertical) {
        this(context, attrs, 0, vertical);
    }

    public ComicVideoMaskView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, boolean vertical) {
        super(context, attrs, defStyleAttr);

        // When attrs are present, the XML attribute overrides the vertical argument passed in.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ComicVideoMaskView);
            vertical = typedArray.getBoolean(R.styleable.ComicVideoMaskView_vertical, false);
            typedArray.recycle();
        }
        this.vertical = vertical;

        orientation = vertical ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;

        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(this.context);
        rootView = inflater.inflate(R.layout.player_mask_view, this);

        bindViews();
        applyStatusBarMargin();
        init();
    }

    private void init() {

    }

    /**
     * Hides the data-plan shop entry when a free-data plan is active; goToShopView must already be
     * inflated, so this is only called after the net-change stub inflates.
     */
    private void updateShopVisibility() {
        if(FreeFlowManager.getInstance().isFreeFlowActive()){
            goToShopView.setVisibility(View.GONE);
        }else{
            goToShopView.setVisibility(View.VISIBLE);
        }
    }

    private void applyRefreshLayout(int orientation) {
        if (refreshView == null) {
            return;
        }
    }

    /**
     * Portrait sizes the mask to a 16:9 box across the screen width; for example, a 1080 px wide
     * screen gives round(1080 * 9 / 16) = round(607.5) = 608 px. Landscape uses the full screen
     * height.
     */
    private void updateLayoutHeight(int orientation) {
        ViewGroup.LayoutParams layoutParams = maskView.getLayoutParams();
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams.height = Math.round(ScreenUtils2.getScreenWidth(context) * 9f / 16f);
        } else {
            layoutParams.height = ScreenUtils2.getScreenHeight(context);
        }
    }

    /**
     * A ViewStub has a parent only until it is inflated, so this guard inflates once and later
     * calls reuse the cached fields. The cast requires the hosting Context to implement
     * VideoDetailCallback.
     */
    private void inflateFunVipLayout() {
        if (funVipStub.getParent() != null) {
            View inflate = funVipStub.inflate();
            funVipLayout = inflate.findViewById(R.id.mask_funvip_lay);
            openVipView = inflate.findViewById(R.id.mask_open_vip);
            loginView = inflate.findViewById(R.id.mask_login);
            openVipView.setOnClickListener(this);
            loginView.setOnClickListener(this);
            // The login button is shown only to users the host reports as logged out.
            loginView.setVisibility(((VideoDetailCallback)context).isLogin() ? View.GONE : View.VISIBLE);
        }
    }

    private void inflateNetOffLayout() {
        if (netOffStub.getParent() != null) {
            View inflate = netOffStub.inflate();
            netOffLayout = inflate.findViewById(R.id.mask_net_off_lay);

            refreshView = inflate.findViewById(R.id.mask_refresh);
            refreshView.setOnClickListener(this);
            applyRefreshLayout(orientation);
        }
    }

    /**
     * dismissForVip runs on every call, before the inflation guard, so an active free-data plan
     * hides the mask and resumes playback even when the layout already exists.
     */
    private void inflateNetChangeLayout() {
        dismissForVip();
        if (netChangeStub.getParent() != null) {
            View inflate = netChangeStub.inflate();
            netChangeLayout = inflate.findViewById(R.id.mask_net_change_lay);
            dataUseText = inflate.findViewById(R.id.tv_data_use);
            continueText = inflate.findViewById(R.id.tv_mask_continue);
            goToShopView = inflate.findViewById(R.id.view_goto_shop);
            continueText.setOnClickListener(this);
            goToShopView.setOnClickListener(this);
            updateShopVisibility();
        }
    }

    /**
     * Same one-time inflation pattern as the fun-vip panel, with its own open-vip and login
     * buttons and the same login-based visibility rule.
     */
    private void inflateTweLayout() {
        if (tweStub.getParent() != null) {
            View inflate = tweStub.inflate();
            tweLayout = inflate.findViewById(R.id.mask_twe_lay);
            tweOpenVipView = inflate.findViewById(R.id.mask_twe_open_vip);
            tweLoginView = inflate.findViewById(R.id.mask_twe_login);
            tweOpenVipView.setOnClickListener(this);
            tweLoginView.setOnClickListener(this);
            tweLoginView.setVisibility(((VideoDetailCallback)context).isLogin() ? View.GONE : View.VISIBLE);
        }
    }

    private void bindViews() {
        netOffStub = (ViewStub) rootView.findViewById(R.id.viewstub_netoff);
        netChangeStub = (ViewStub) rootView.findViewById(R.id.viewstub_net_change);
        funVipStub = (ViewStub) rootView.findViewById(R.id.viewstub_funvip);
        tweStub = (ViewStub) rootView.findViewById(R.id.viewstub_twe);
        maskView = rootView.findViewById(R.id.mask_view);
        // The lookup result is not kept; the background view is not referenced anywhere else in
        // this class.
        rootView.findViewById(R.id.mask_bg_view);
        errorText = rootView.findViewById(R.id.mask_error_lay);
        backButton = rootView.findViewById(R.id.mask_btn_back);
        topLayout = rootView.findViewById(R.id.mask_top_lay);

        lottieView = rootView.findViewById(R.id.lottie_loading);
        loadingLayout = rootView.findViewById(R.id.mask_loading_lay);

        backButton.setOnClickListener(this);

        noLandscapeImage = (ImageView)rootView.findViewById(R.id.img_no_landscape);
        noLandscapeImage.setOnClickListener(this);

        // The animation starts during construction because the initial maskStatus is 3, the
        // loading state, and a later setMaskStatu(3) returns early without starting it.
        startLoadingAnimation();
    }

    private void applyStatusBarMargin() {
        int statusBarHeight = 0;
        // Reads the platform's status bar height dimen by name; if the resource is missing, the id
        // is 0 and the height stays 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(id);
        }

        FrameLayout.LayoutParams topLayoutParams = (FrameLayout.LayoutParams) topLayout.getLayoutParams();
        int topMargin = topLayoutParams.topMargin;

        // On a cutout device, only landscape gets the extra dimen margin and portrait keeps the
        // XML margin; otherwise the status bar height is added. For example, a 0 px margin with a
        // 63 px status bar becomes 63 px.
        if (ScreenUtils.hasCutout(topLayout)) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

                topMargin = topLayoutParams.topMargin + (int)context.getResources().getDimension(R.dimen.comic_video_landscape_top_component_top_margin);
            }
        } else {
            topMargin = topLayoutParams.topMargin + statusBarHeight;
        }

        // Layout params are reassigned only when the margin actually changed.
        if (topMargin != topLayoutParams.topMargin) {
            topLayoutParams.setMargins(topLayoutParams.leftMargin, topMargin, topLayoutParams.rightMargin, topLayoutParams.bottomMargin);
            topLayout.setLayoutParams(topLayoutParams);
        }

        updateLayoutHeight(orientation);
        applyOrientation(orientation);
    }

    private void reportContinueClick() {
        Pingback2.PingbackBuilder pingbackBuilder = Pingback2.create().builder();
        pingbackBuilder.setRpage("dynamic_comic_page");
        pingbackBuilder.setBlock("");
        pingbackBuilder.setTitle("20");
        pingbackBuilder.setRseat("continue");
        pingbackBuilder.sendClick();
    }

    private void reportDataFreeStop() {
        Pingback2.PingbackBuilder pingbackBuilder = Pingback2.create().builder();
        pingbackBuilder.setRpage("dynamic_comic_page");
        pingbackBuilder.setBlock("");
        pingbackBuilder.setTitle("20");
        pingbackBuilder.setRseat("data_free_stop");
        pingbackBuilder.sendClick();
    }


    /**
     * Sends two click pingbacks together, continue and data_free_stop, only when no free-data plan
     * is active and the device is not on Wi-Fi.
     */
    private void reportDataFreeStats() {
        if(!FreeFlowManager.getInstance().isFreeFlowActive()){
            if(!NetUtils.isWifiConnected(context)){
                Pingback2.PingbackBuilder pingbackBuilder = Pingback2.create().builder();
                pingbackBuilder.setRpage("dynamic_comic_page");
                pingbackBuilder.setBlock("");
                pingbackBuilder.setTitle("36");
                pingbackBuilder.setRseat("continue");
                pingbackBuilder.sendClick();

                Pingback2.PingbackBuilder pingbackBuilder2 = Pingback2.create().builder();
                pingbackBuilder2.setRpage("dynamic_comic_page");
                pingbackBuilder2.setBlock("");
                pingbackBuilder2.setTitle("36");
                pingbackBuilder2.setRseat("data_free_stop");
                pingbackBuilder2.sendClick();
            }
        }
    }

    /**
     * When a free-data plan is active, the data warning is skipped: the mask is hidden with status
     * -1 (which also notifies onBuffering), then playback is prepared.
     */
    private void dismissForVip(){
        if(FreeFlowManager.getInstance().isFreeFlowActive()){//已开通
            setMaskStatu(-1);
            if(playMaskListener!=null){
                playMaskListener.onPrepared2();
            }
        }
    }

    private void stopLoadingAnimation() {
        if (loadingAnimation != null) {
            loadingAnimation.stop();
            // Clearing the callback detaches the drawable from the view once the view leaves the
            // window.
            loadingAnimation.setCallback(null);
        }
    }

    void startLoadingAnimation() {
        // The loading view's background must be an AnimationDrawable, or this cast throws; a null
        // background leaves loadingAnimation null, and every later start or stop checks for that.
        loadingAnimation = (AnimationDrawable)lottieView.getBackground();
        if (loadingAnimation != null) {
            loadingAnimation.start();
        }
    }

    @Override
    public int getMaskStatu() {
        return maskStatus;
    }

    @Override
    public void onClick(View v) {
        if(v == backButton || v == noLandscapeImage){//返回
            if(playMaskListener!=null){
                playMaskListener.onDestroy2();
            }
        } else if(v == continueText){//继续播放
            setMaskStatu(-1);
            if(playMaskListener!=null){
                playMaskListener.onPrepared2();
            }

            reportContinueClick();
        } else if(v == loginView || v == tweLoginView){//登录
            if (context != null && context instanceof VideoDetailCallback) {
                ((VideoDetailCallback) context).hideControls();
            }

        } else if(v == openVipView || v == tweOpenVipView) {//开通会员
            if(context != null && context instanceof VideoDetailCallback){
                if (UserInfoHelper.isLogin()) {
                    // 当前已登录
                    ((VideoDetailCallback) context).resumePlayback();
                } else {
                    // 当前未登录
                    UserInfoHelper.login(context);
                }
            }
        } else if (v == refreshView) {//刷新
            if(playMaskListener!=null){
                playMaskListener.onCompleted();
            }
        } else if (v == goToShopView) {//流量包
            openShopPage();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        orientation = newConfig.orientation;

        // setMaskVisible takes the login flag, so logged-in users get the login buttons hidden
        // after rotation.
        if (context != null && context instanceof VideoDetailCallback) {
            setMaskVisible(((VideoDetailCallback)context).isLogin());
        }

        updateLayoutHeight(newConfig.orientation);
        applyOrientation(newConfig.orientation);

        // The no-landscape image, which also acts as a back button, is shown only outside
        // portrait.
        updateNoLandscapeVisibility(newConfig.orientation);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopLoadingAnimation();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public void setCurrentEpisodeVideoLength(long filesize) {
        // Does nothing until the net-change layout is inflated; a size of zero skips formatting
        // and leaves the size text blank.
        if (dataUseText != null) {
            String sFileSize = "";
            if(filesize!=0){
                sFileSize = "";
                String contentSize = FileSizeUtils.formatFileSize(filesize, "#");
                sFileSize+=contentSize;
                sFileSize+="";
            }
            dataUseText.setText(sFileSize);
        }
    }

    @Override
    public void setErrorMask(int errorCode, String serverCode) {
        maskStatus = 0;
        if(funVipLayout!=null){
            funVipLayout.setVisibility(View.GONE);
        }
        maskView.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.VISIBLE);
        if(netChangeLayout!=null){
            netChangeLayout.setVisibility(View.GONE);
        }
        loadingLayout.setVisibility(View.GONE);
        if(netOffLayout!=null){
            netOffLayout.setVisibility(View.GONE);
        }
        if(tweLayout!=null){
            tweLayout.setVisibility(View.GONE);
        }
        if(loadingAnimation!=null){
            loadingAnimation.stop();
        }

        errorText.setText(getErrorMessage(errorCode, serverCode));

    }

    @Override
    public void setIPlayMaskView(PlayMaskListener playMaskListener) {
        this.playMaskListener = playMaskListener;
    }

    @Override
    public void setMaskStatu(int maskStatus) {
        // Repeating the current status is a no-op, so onBuffering fires only on real transitions.
        if(this.maskStatus==maskStatus){
            return;
        }
        this.maskStatus = maskStatus;
        // Status 0 shows only the error text. The other branches follow the same pattern: show one
        // panel, hide the rest, and stop the animation except in loading.
        if (maskStatus == 0) {
            if(funVipLayout!=null){
                funVipLayout.setVisibility(View.GONE);
            }
            setVisibility(View.VISIBLE);
            errorText.setVisibility(View.VISIBLE);
            if(netChangeLayout!=null){
                netChangeLayout.setVisibility(View.GONE);
            }
            loadingLayout.setVisibility(View.GONE);
            if(netOffLayout!=null){
                netOffLayout.setVisibility(View.GONE);
            }
            if(tweLayout!=null){
                tweLayout.setVisibility(View.GONE);
            }
            if(loadingAnimation!=null){
                loadingAnimation.stop();
            }
        } else if (maskStatus == 1){
            // Inflating may, through dismissForVip, re-enter this method with -1 and change
            // this.maskStatus.
            inflateNetChangeLayout();
            // On a free-data plan dismissForVip has already hidden the mask and resumed playback.
            if(this.maskStatus != maskStatus){
                // This early return also skips the onBuffering call at the end, because the nested
                // call already reported -1.
                return;
            }
            if(playMaskListener != null){
                // Asks the listener for the episode size so the data warning shows the expected
                // usage.
                setCurrentEpisodeVideoLength(playMaskListener.getVideoSize());
            }
            if(funVipLayout!= null){
                funVipLayout.setVisibility(View.GONE);
            }
            setVisibility(VISIBLE);
            errorText.setVisibility(GONE);
            netChangeLayout.setVisibility(VISIBLE);
            loadingLayout.setVisibility(GONE);
            if(netOffLayout!=null){
                netOffLayout.setVisibility(View.GONE);
            }
            if(tweLayout!=null){
                tweLayout.setVisibility(View.GONE);
            }
            if(loadingAnimation!=null){
                loadingAnimation.stop();
            }

            // Reported only once the data warning is actually shown.
            reportDataFreeStats();
        } else if (maskStatus == 3){
            if(funVipLayout!=null){
                funVipLayout.setVisibility(View.GONE);
            }
            setVisibility(View.VISIBLE);
            errorText.setVisibility(View.GONE);
            if(netChangeLayout!=null){
                netChangeLayout.setVisibility(View.GONE);
            }
            if(netOffLayout!=null){
                netOffLayout.setVisibility(View.GONE);
            }
            if(tweLayout!=null){
                tweLayout.setVisibility(View.GONE);
            }
            loadingLayout.setVisibility(View.VISIBLE);
            if(loadingAnimation!=null){
                loadingAnimation.start();
            }
        } else if (maskStatus == 2){
            // The offline panel is inflated before netOffLayout is read, so the later
            // setVisibility call cannot see null.
            inflateNetOffLayout();
            if(funVipLayout!=null){
                funVipLayout.setVisibility(View.GONE);
            }
            if(tweLayout!=null){
                tweLayout.setVisibility(View.GONE);
            }
            setVisibility(View.VISIBLE);
            errorText.setVisibility(View.GONE);
            if(netChangeLayout!=null){
                netChangeLayout.setVisibility(View.GONE);
            }
            netOffLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            if(loadingAnimation!=null){
                loadingAnimation.stop();
            }
        } else if(maskStatus == 4){
            // The inflate helper guarantees funVipLayout is set before it is made visible.
            inflateFunVipLayout();
            funVipLayout.setVisibility(View.VISIBLE);
            setVisibility(View.VISIBLE);
            errorText.setVisibility(View.GONE);
            if(netChangeLayout!=null){
                netChangeLayout.setVisibility(View.GONE);
            }
            if(netOffLayout!=null){
                netOffLayout.setVisibility(View.GONE);
            }
            if(tweLayout!=null){
                tweLayout.setVisibility(View.GONE);
            }
            loadingLayout.setVisibility(View.GONE);
            if(loadingAnimation!=null){
                loadingAnimation.stop();
            }
        } else if (maskStatus == 5){
            // As with status 4, inflation must come before tweLayout is used.
            inflateTweLayout();
            tweLayout.setVisibility(View.VISIBLE);
            setVisibility(View.VISIBLE);
            errorText.setVisibility(View.GONE);
            if(netChangeLayout!=null){
                netChangeLayout.setVisibility(View.GONE);
            }
            if(netOffLayout!=null){
                netOffLayout.setVisibility(View.GONE);
            }
            if(funVipLayout!=null){
                funVipLayout.setVisibility(View.GONE);
            }
            loadingLayout.setVisibility(View.GONE);
            if(loadingAnimation!=null){
                loadingAnimation.stop();
            }
        } else{
            // Any status outside 0 to 5, such as -1, hides the whole overlay.
            setVisibility(View.GONE);
            if(loadingAnimation!=null){
                loadingAnimation.stop();
            }
        }
        if(playMaskListener!=null){
            playMaskListener.onBuffering(maskStatus);
        }
    }

    /**
     * Every error is logged to both the network log and the general log before the message is
     * chosen.
     */
    private String getErrorMessage(int errorCode, String serverCode) {
        AcgLog.logNetMessage("Play video error : " + errorCode + " serverCode : " + serverCode);
        LogUtils2.printLog(Log.WARN, "VIDEO", "Play video error : " + errorCode + " serverCode : " + serverCode);
        String message = "播放出错了，看看其他视频吧";
        // only server-code errors carry a more specific reason
        if (errorCode != 104) {
            return message;
        }
        // The server code is split on dashes and needs at least two parts; for example, a code
        // with no dash gives one part and the generic message.
        String[] serverStrs = serverCode.split("-");

        if (serverStrs.length < 2) {
            return message;
        }

        String firstCode = serverStrs[0];
        String secondCode = serverStrs[1];

        // Only when the first part passes this check does the second part choose the message.
        boolean isDefived = "".equals(firstCode);

        if (isDefived) {
            String output;
            switch (secondCode) {
                case "502":
                    output = "由于版权限制，您所在的地区暂时无法观看该视频";   //地区屏蔽
                    break;
                case "501":
                    output = "由于版权限制，该视频暂时无法观看";
                    break;
                case "405":
                    output = "该视频已下线，看看其他视频吧";   //下线
                    break;
                default:
                    output = "";
            }
            message = output;
        }
        return message;
    }

    private void updateNoLandscapeVisibility(int orientation) {
        if(orientation == Configuration.ORIENTATION_PORTRAIT){
            noLandscapeImage.setVisibility(View.GONE);
        }else{
            noLandscapeImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Orientation handling is currently routed only through applyRefreshLayout, which the net-off
     * stub inflation also calls.
     */
    private void applyOrientation(int orientation) {
        applyRefreshLayout(orientation);
    }


    @Override
    public void setMaskVisible(boolean visible) {
        if(loginView!=null){
            loginView.setVisibility(visible?GONE:VISIBLE);
        }

        if (tweLoginView != null) {
            tweLoginView.setVisibility(visible?GONE:VISIBLE);
        }
    }

    /**
     * Logs the data_free_stop click, then opens the launcher target with the free-flow click
     * parameter in the bundle.
     */
    private void openShopPage(){
        reportDataFreeStop();
        Bundle _bundle = new Bundle();
        String clickparam = FreeFlowManager.getInstance().getFlowInfoWithPrefix();
        _bundle.putString("clickParam",clickparam);
        ActivityLauncher.launch(context, "", _bundle);
    }
}
