/*
 * An overlay above the player in the vertical feed that shows one state at a time: a loading
 * animation, an error text, a mobile-data warning, a network-off retry layer or one of two
 * membership prompts. setMaskStatu switches states: each numeric status hides the other layers and
 * shows its own, while -1 or an unknown value hides the whole mask. The network-off and both
 * membership layers live in ViewStubs that are inflated on first use, so their fields stay null
 * until then and other code null-checks them. Clicks go either to the PlayMaskListener (back,
 * continue, retry) or to the host Context as a VideoDetailCallback (login, open membership).
 * onTouchEvent consumes every touch that reaches the mask.
 */
package com.iqiyi.acg.videocomponent.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.FileSizeUtils;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils2;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.listenerAux.PlayMaskListener;
import com.iqiyi.acg.videocomponent.listenerAux.PlayMaskView;
import com.iqiyi.acg.videocomponent.listenerAux.VideoDetailCallback;

public class VerticalVideoMaskView extends FrameLayout implements View.OnClickListener, PlayMaskView {
    private Context context;
    private View rootView;
    private ViewStub netOffStub, funVipStub,tweStub;
    private View lottieLoading;
    private AnimationDrawable loadingAnim;
    private View loadingLay;
    private View backBtn;
    private View topLay;
    private View bgView;
    private View funVipLay;
    private View netOffLay;
    private View tweLay;
    private TextView flowText;
    private View refreshBtn;
    private View openVipBtn,loginBtn,tweOpenVipBtn,tweLoginBtn;
    private TextView errorText;
    /**
     * -1 means hidden; 0 is error, 1 is data warning, 2 is network off, 3 is loading, 4 is the
     * first membership prompt and 5 is the second. setErrorMask writes 0 directly.
     */
    private int maskStatus = -1;
    private PlayMaskListener playMaskView;

    public VerticalVideoMaskView(@NonNull Context context) {
        this(context, null);
    }

    public VerticalVideoMaskView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalVideoMaskView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, 0);
        this.context = context;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.player_vertical_video_mask_view, this);
        // findViews must run first because both following steps read views it looks up.
        findViews();
        adjustStatusBarMargin();
        initLoadingAnim();

    }

    /**
     * Sends the fixed event values shown through the host's sendStatistics when the host is a
     * VideoDetailCallback; nothing is sent otherwise.
     */
    void reportEvent(String module,String eventId,String subEv){
        if(context != null){
            if(context instanceof VideoDetailCallback){
                ((VideoDetailCallback)context).sendStatistics("player","3400202", "loading");
            }
        }
    }

    private void initLoadingAnim() {
        // The cast requires lottie_loading's background to be an AnimationDrawable; setMaskStatu
        // starts or stops it.
        loadingAnim = (AnimationDrawable) lottieLoading.getBackground();
    }

    private void findViews() {
        netOffStub = rootView.findViewById(R.id.viewstub_netoff);
        funVipStub = rootView.findViewById(R.id.viewstub_funvip);
        tweStub = rootView.findViewById(R.id.viewstub_twe);
        View vertical_lay = rootView.findViewById(R.id.mask_view);
        bgView = rootView.findViewById(R.id.mask_bg_view);
        flowText = rootView.findViewById(R.id.mask_flow_lay);
        errorText = rootView.findViewById(R.id.mask_error_lay);
        backBtn = rootView.findViewById(R.id.mask_btn_back);
        topLay = rootView.findViewById(R.id.mask_top_lay);
        loadingLay = rootView.findViewById(R.id.mask_loading_lay);
        lottieLoading = rootView.findViewById(R.id.lottie_loading);
        backBtn.setOnClickListener(this);
        flowText.setOnClickListener(this);
        // The mask starts hidden, which matches the initial status of -1.
        setVisibility(GONE);
    }

    private void adjustStatusBarMargin() {
        // Looks up the platform dimen status_bar_height by name; an id of 0 means it was not found
        // and the height counts as 0.
        int statusHeightId =  context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusHeight = statusHeightId > 0 ? context.getResources().getDimensionPixelSize(statusHeightId) : 0;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) topLay.getLayoutParams();
        // The status bar height is added to the existing top margin; for example, 10px plus 72px
        // gives 82px. The layout is only set again when the margin actually changed.
        int realTopMargin = layoutParams.topMargin + statusHeight;
        if (realTopMargin != layoutParams.topMargin) {
            layoutParams.setMargins(layoutParams.leftMargin, realTopMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
            topLay.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void setMaskVisible(boolean isLoggedOn) {
        if (loginBtn != null) {
            loginBtn.setVisibility(isLoggedOn ? View.GONE : View.VISIBLE);
        }
        if (tweLoginBtn != null) {
            tweLoginBtn.setVisibility(isLoggedOn ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public int getMaskStatu() {
        return this.maskStatus;
    }

    @Override
    public void setIPlayMaskView(PlayMaskListener listener) {
        this.playMaskView = listener;
    }

    public void setMaskBgResource(int resID) {
        if (bgView != null) {
            bgView.setBackgroundResource(resID);
        }
    }

    public View getMask_top_lay() {
        return topLay;
    }

    @Override
    public void onClick(View v) {
        if(v == backBtn){
            if(playMaskView != null){
                playMaskView.onDestroy2();
            }
        }else if(v == flowText){
            // 点击继续播放
            setMaskStatu(-1);
            if(playMaskView != null){
                playMaskView.onPrepared2();
            }
        }else if(v == loginBtn || v == tweLoginBtn){
            if(context != null){
                if(context instanceof VideoDetailCallback){
                    ((VideoDetailCallback)context).hideControls();
                    // 上报登录事件
                    reportEvent("player","3400202", "loading");
                }
            }
        }else if(v == openVipBtn || v == tweOpenVipBtn){
            // 开通会员
            if(context != null){
                if(context instanceof VideoDetailCallback){
                    ((VideoDetailCallback)context).resumePlayback();
                }
            }
        }else if(v == refreshBtn){
            // 点击重试
            if(playMaskView != null){
                // The retry button is handled by calling the listener's onCompleted.
                playMaskView.onCompleted();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every touch that reaches the visible mask, so the views below do
        // not receive it.
        return true;
    }

    @Override
    public void setCurrentEpisodeVideoLength(long currentEpisodeVideoLength) {
        // A length of 0 shows the generic mobile-data warning; any other length shows the
        // formatted size followed by "流量".
        flowText.setText(currentEpisodeVideoLength == 0 ?  "当前为非Wi-Fi网络，继续播放将产生流量" :
                FileSizeUtils.formatFileSize(currentEpisodeVideoLength, "#") + "流量");
    }

    private String buildErrorMessage(int errorType, String errorMsg){
        String errString = "播放出错了，看看其他视频吧";
        AcgLog.logNetMessage("Play video error : " + errorType + " serverCode : " + errorMsg);
        LogUtils2.printLog(5,"VIDEO","Play video error : " + errorType + " serverCode : " + errorMsg);
        switch (errorType){
            case 104:
                String code = errorMsg;
                String[] split = code.split("-");
                // A message without a dash splits into one part and gets the default text.
                if(split.length < 2){
                    return errString;
                }
                String codeCat = split[0];
                String codeValue = split[1]; // 具体错误码
                if("A00000".equals(codeCat)){
                    int error = -1;
                    switch (codeValue){
                        case "502":
                            error = 0;
                            break;
                        case "501":
                            error = 1;
                            break;
                        case "405":
                            error = 2;
                            break;
                    }
                    if(error == 0){
                        return "由于版权限制，您所在的地区暂时无法观看该视频";
                    }else if(error == 1){
                        return "由于版权限制，该视频暂时无法观看";
                    }else if(error == 2){
                        return "该视频已下线，看看其他视频吧";
                    }else{
                        return errString;
                    }
                }
                return errString;
        }
        return errString;
    }

    @Override
    public void setErrorMask(int errorType, String errorMsg) {
        // The status is set directly instead of through setMaskStatu, so its same-status check
        // does not apply and a repeated error still updates the text. A later setMaskStatu(0) then
        // returns early because the status is already 0.
        maskStatus = 0;
        loadingLay.setVisibility(GONE);
        if (loadingAnim != null) {
            loadingAnim.stop();
        }
        if (funVipLay != null) {
            funVipLay.setVisibility(GONE);
        }
        setVisibility(VISIBLE);
        errorText.setVisibility(VISIBLE);
        flowText.setVisibility(GONE);
        if (netOffLay != null) {
            netOffLay.setVisibility(GONE);

        }
        if (tweLay != null) {
            tweLay.setVisibility(GONE);
        }
        if (loadingAnim != null) {
            loadingAnim.stop();
        }
        String errString = buildErrorMessage(errorType,errorMsg);
        errorText.setText(errString);
    }

    @Override
    public void setMaskStatu(int statu) {
        // 避免重复设置
        if (this.maskStatus == statu) {
            // Setting the same status twice does nothing, so showing a state again needs a
            // different status in between, such as -1.
            return;
        }
        this.maskStatus = statu;
        switch (statu) {
            case 0: // 显示错误
                loadingLay.setVisibility(GONE);
                if (loadingAnim != null) {
                    loadingAnim.stop();
                }
                if (funVipLay != null) {
                    funVipLay.setVisibility(GONE);
                }
                setVisibility(VISIBLE);
                errorText.setVisibility(VISIBLE);
                flowText.setVisibility(GONE);
                if (netOffLay != null) {
                    netOffLay.setVisibility(GONE);

                }
                if (tweLay != null) {
                    tweLay.setVisibility(GONE);
                }
                if (loadingAnim != null) {
                    loadingAnim.stop();
                }
                break;
            case 1: // 显示流量提示
                loadingLay.setVisibility(GONE);
                if (loadingAnim != null) {
                    loadingAnim.stop();
                }
                if (playMaskView != null) {
                    // The size comes from the listener; without one, the text keeps whatever it
                    // showed before.
                    setCurrentEpisodeVideoLength(playMaskView.getVideoSize());
                }
                if (funVipLay != null) {
                    funVipLay.setVisibility(GONE);
                }
                setVisibility(VISIBLE);
                errorText.setVisibility(GONE);
                flowText.setVisibility(VISIBLE);
                if (netOffLay != null) {
                    netOffLay.setVisibility(GONE);

                }
                if (tweLay != null) {
                    tweLay.setVisibility(GONE);
                }
                if (loadingAnim != null) {
                    loadingAnim.stop();
                }
                break;
            // Loading is the only state that starts the animation; every other state stops it.
            case 3: // 显示loading
                if (funVipLay != null) {
                    funVipLay.setVisibility(GONE);
                }
                setVisibility(VISIBLE);
                errorText.setVisibility(GONE);
                flowText.setVisibility(GONE);
                if (netOffLay != null) {
                    netOffLay.setVisibility(GONE);

                }
                if (tweLay != null) {
                    tweLay.setVisibility(GONE);
                }
                loadingLay.setVisibility(VISIBLE);
                if (loadingAnim != null) {
                    loadingAnim.start();
                }
                break;
            case 2: // 显示断网重试
                loadingLay.setVisibility(GONE);
                if (loadingAnim != null) {
                    loadingAnim.stop();
                }
                // The stub must be inflated before netOffLay is used below, because the field is
                // null until then.
                inflateNetOff();
                if (funVipLay != null) {
                    funVipLay.setVisibility(GONE);
                }
                if (tweLay != null) {
                    tweLay.setVisibility(GONE);
                }
                setVisibility(VISIBLE);
                errorText.setVisibility(GONE);
                flowText.setVisibility(GONE);
                netOffLay.setVisibility(VISIBLE);
                if (loadingAnim != null) {
                    loadingAnim.stop();
                }
                break;
            case 4: // 显示开通会员提示
                loadingLay.setVisibility(GONE);
                if (loadingAnim != null) {
                    loadingAnim.stop();
                }
                inflateFunVip();
                // The login buttons are refreshed on each entry because the login state can
                // change; a host that is not a VideoDetailCallback counts as logged out, so the
                // buttons show.
                setMaskVisible(context instanceof VideoDetailCallback ? ((VideoDetailCallback) context).isLogin() : false);
                funVipLay.setVisibility(View.VISIBLE);
                setVisibility(VISIBLE);
                errorText.setVisibility(GONE);
                flowText.setVisibility(GONE);
                if (netOffLay != null) {
                    netOffLay.setVisibility(GONE);

                }
                if (tweLay != null) {
                    tweLay.setVisibility(GONE);
                }
                if (loadingAnim != null) {
                    loadingAnim.stop();
                }
                break;
            case 5: // 显示另一种开通会员提示
                loadingLay.setVisibility(GONE);
                if (loadingAnim != null) {
                    loadingAnim.stop();
                }
                inflateTwe();
                setMaskVisible(context instanceof VideoDetailCallback ? ((VideoDetailCallback) context).isLogin() : false);
                tweLay.setVisibility(View.VISIBLE);
                setVisibility(VISIBLE);
                errorText.setVisibility(GONE);
                flowText.setVisibility(GONE);
                if (netOffLay != null) {
                    netOffLay.setVisibility(GONE);
                }
                if (funVipLay != null) {
                    funVipLay.setVisibility(GONE);
                }
                if (loadingAnim != null) {
                    loadingAnim.stop();
                }
                break;

            // -1 and any other unlisted value hide the whole mask.
            default:
                setVisibility(GONE);
                if (loadingAnim != null) {
                    loadingAnim.stop();
                }
        }
    }

    private void inflateTwe() {
        // ViewStub.inflate removes the stub from its parent, so a null parent means it was already
        // inflated and this block runs once.
        if (tweStub.getParent() != null) {
            View inflate = tweStub.inflate();
            tweLay = inflate.findViewById(R.id.mask_twe_lay);
            tweOpenVipBtn = inflate.findViewById(R.id.mask_twe_open_vip);
            tweLoginBtn = inflate.findViewById(R.id.mask_twe_login);
            tweOpenVipBtn.setOnClickListener(this);
            tweLoginBtn.setOnClickListener(this);
            // The initial login button state comes from the host's isLogin, so this cast requires
            // the host to be a VideoDetailCallback.
            tweLoginBtn.setVisibility(((VideoDetailCallback)context).isLogin() ? View.GONE : View.VISIBLE);
        }
    }

    private void inflateFunVip() {
        if (funVipStub.getParent() != null) {
            View inflate = funVipStub.inflate();
            funVipLay = inflate.findViewById(R.id.mask_funvip_lay);
            openVipBtn = inflate.findViewById(R.id.mask_open_vip);
            loginBtn = inflate.findViewById(R.id.mask_login);
            openVipBtn.setOnClickListener(this);
            loginBtn.setOnClickListener(this);
            // Same rule as the second membership layer: the login button shows only while the host
            // reports not logged in.
            loginBtn.setVisibility(((VideoDetailCallback)context).isLogin() ? View.GONE : View.VISIBLE);
        }
    }

    private void inflateNetOff() {
        if (netOffStub.getParent() != null) {
            View inflate = netOffStub.inflate();
            netOffLay = inflate.findViewById(R.id.mask_net_off_lay);
            refreshBtn = inflate.findViewById(R.id.mask_refresh);
            refreshBtn.setOnClickListener(this);
        }
    }
}
