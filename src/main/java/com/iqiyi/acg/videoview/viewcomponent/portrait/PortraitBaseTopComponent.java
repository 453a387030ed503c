/*
 * Builds and drives the portrait top bar of the video player inside a parent RelativeLayout: a
 * gradient background, the inflated bar with back, title, collection, more and share views, and a
 * carrier badge for free-flow data. initComponent must come first; it stores the verified config,
 * then runs initBaseComponent, which adds the background, inflates the bar, wires clicks, applies
 * visibility, sets up the badge and starts the network listener. After that it runs the
 * initCustomComponent hook and reLayoutComponent for the status-bar margin. Clicks go to the
 * presenter and to an optional IPlayerComponentClickListener as portrait component specs. A host
 * that is a VideoDetailCallback pushes collection state and titles through the ControlListener
 * registered in the constructor, and show() reads them back.
 */
package com.iqiyi.acg.videoview.viewcomponent.portrait;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.util.PlayerUtils;
import com.iqiyi.acg.util.ResourceUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.NetworkMonitor2;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.dataflow.FreeFlowManager;
import com.iqiyi.acg.runtime.pingback.Pingback2;
import com.iqiyi.acg.videocomponent.activity.CommunityHalfVideoActivity;
import com.iqiyi.acg.videocomponent.listenerAux.ControlListener;
import com.iqiyi.acg.videocomponent.listenerAux.VideoDetailCallback;
import com.iqiyi.acg.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.acg.videoview.viewcomponent.portrait.IPortraitComponentContract.IPortraitTopComponent;
import com.iqiyi.acg.videoview.viewcomponent.portrait.IPortraitComponentContract.IPortraitTopPresenter;
import com.iqiyi.acg.videoview.viewconfig.ComponentSpec;
import com.iqiyi.acg.videoview.viewconfig.ComponentsHelper;
import com.iqiyi.acg.videoview.viewconfig.PortraitTopConfigBuilder;
import com.velreren.baselib.net.NetworkStatus;

import org.teldetix.video.common.PlayerResourceIds;
import org.teldetix.video.network.FlowDataChecker;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.pluginlibrary.utils.ContextUtils;

public class PortraitBaseTopComponent implements IPortraitTopComponent<IPortraitTopPresenter>, View.OnClickListener {
    private static final String TAG = "{PortraitBaseTopComponent}";

    protected Context mContext;

    protected RelativeLayout mComponentLayout;
    protected TextView mTitleTxt;
    private ImageView mBackImg;
    protected ImageView mOptionMoreImg;
    private ImageView collection;
    private ImageView share;//分享
    private ImageView view_icon_operator;//运营商

    private IPlayerComponentClickListener mPlayerComponentClickListener;

    private IPortraitTopPresenter mTopPresenter;

    /**
     * Verified component config that decides which views are visible; set by initComponent and
     * modifyConfig and reset to 0 by release.
     */
    private long mComponentConfig;

    /**
     * Last known collection state. It is applied to the collection view on init, on show and on
     * control updates, and it is sent as extra data when that view is clicked.
     */
    boolean isCollection;

    //是否横屏
    private boolean mIsLandscape;

    //最外层装载组件的父RelativeLayout
    private RelativeLayout mParent;
    protected View mBackground;

    /**
     * Field initializers run before this body, so mIControlPanelChannel already exists when it is
     * registered with the host below.
     */
    public PortraitBaseTopComponent(Activity activity, @NonNull RelativeLayout parent){
        mContext = activity;
        mParent = parent;
        mIsLandscape = PlayerUtils.isFullScreen(activity);
        if (activity != null && activity instanceof VideoDetailCallback){
            ((VideoDetailCallback)activity).addControlListener(mIControlPanelChannel);
        }
    }

    /**
     * Reset on every inflation, because a newly inflated bar starts without the status-bar margin.
     */
    boolean hasSetTopMargin;
    /**
     * Resolves a resource name through PlayerResourceIds and searches only inside mParent; the
     * caller's target type is an unchecked cast.
     */
    private <T extends View> T  findViewById(String id){
        return mParent.findViewById(PlayerResourceIds.getId(id));
    }

    //初始化
    private void initBaseComponent(){
        initTopComponentBackground();
        //顶部模块
        mComponentLayout = findViewById("topLayout");
        // Removing the previous bar keeps repeated initComponent calls from stacking two bars, and
        // lets the lookup after inflation find the new one.
        if (mComponentLayout != null)
            //先将已有的topLayout移除，再重新加载
            mParent.removeView(mComponentLayout);
        // Attaches to mParent directly, after the background view, so the bar is drawn above the
        // gradient.
        LayoutInflater.from(ContextUtils.getOriginalContext(mContext)).inflate(PlayerResourceIds.getLayout("player_portrait_top_view"), mParent, true);
        hasSetTopMargin = false;
        mComponentLayout = findViewById("topLayout");
        mTitleTxt = findViewById("video_title");

        // With no topLayout in the inflated layout, nothing below is looked up or wired.
        if(mComponentLayout == null){
            return;
        }

        mOptionMoreImg = findViewById("video_option_more");
        mOptionMoreImg.setOnClickListener(this);

        mBackImg = findViewById("btn_back");
        mBackImg.setOnClickListener(this);

        collection = findViewById("collection");
        // Applies a collection state that may have arrived through the control listener before the
        // bar existed.
        collection.setSelected(isCollection);
        collection.setOnClickListener(this);
        //分享
        share = findViewById("share");
        share.setOnClickListener(this);
        //子类可以初始化自己的组件
        onInitBaseComponent();
        layoutBaseComponent();
        initViewForFlowData();
        //监听网络变化
        netStateChangeListener();
    }

    protected void onInitBaseComponent(){

    }

    /**
     * 粗暴添加标题栏背景图
     */
    private void initTopComponentBackground() {
        // Reusing an existing background keeps re-initialization from adding another gradient
        // view.
        mBackground = findViewById("player_top_backgroud");
        if (mBackground != null) {
            return;
        }

        // New full-width view pinned to the parent's top, with its height taken from a dimension
        // resource.
        mBackground = new View(mContext);
        int landBackgourdHeight = ResourceUtils.getDimensionPixelSize("player_landcape_backgroud_gradient_height");
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, landBackgourdHeight);


        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mParent.addView(mBackground, lp);

        Drawable dra = ResourceUtils.getDrawable2("player_top_gradient_bg");
        mBackground.setBackgroundDrawable(dra);
        // The id lets the lookup at the top of this method find this view on later inits.
        mBackground.setId(PlayerResourceIds.getId("player_top_backgroud"));
    }

    //如果是支持的运营商之一，并且已开通免流量，则显示运营商图标
    private void initViewForFlowData() {
        //支持的运营商之一
        boolean isValidCarrier = FlowDataChecker.isFreeFlowPlayback(mContext);
        // The badge view is looked up here even when free flow is inactive, so network changes
        // can show it later.
        view_icon_operator = findViewById("view_icon_operator");
        // The badge is shown only when both checks pass; otherwise it keeps the visibility set by
        // the layout.
        if (isValidCarrier && FreeFlowManager.getInstance().isFreeFlowActive()) {
            view_icon_operator.setVisibility(View.VISIBLE);
            int operatorIconRes = FreeFlowManager.getInstance().getOperatorIconRes();
            view_icon_operator.setBackgroundResource(operatorIconRes);
        }
    }

    private void isWifiState(boolean isWifi) {
        // Without a badge view in the layout, network changes have nothing to toggle.
        if (view_icon_operator == null) return;

        if (isWifi) {
            //切换为wifi，隐藏运营商
            view_icon_operator.setVisibility(View.GONE);
        } else {
            // On mobile data the badge follows the current free-flow state, and one pingback is
            // sent each time it is shown this way.
            if (FreeFlowManager.getInstance().isFreeFlowActive()) {
                //显示运营商
                view_icon_operator.setBackgroundResource(FreeFlowManager.getInstance().getOperatorIconRes());
                view_icon_operator.setVisibility(View.VISIBLE);
                pingBackShowFreeData();
            } else {
                view_icon_operator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called at init and after every config change; each flag value passed to
     * ComponentsHelper.isEnable controls one view.
     */
    private void layoutBaseComponent(){
        //根据component配置设置返回按钮、视频标题、收藏、更多操作按钮和分享是否显示
        boolean hasBack = ComponentsHelper.isEnable(mComponentConfig, 1L);
        mBackImg.setVisibility(hasBack ? View.VISIBLE : View.GONE);

        boolean hasTitle = ComponentsHelper.isEnable(mComponentConfig, 4L);
        mTitleTxt.setVisibility(hasTitle ? View.VISIBLE : View.GONE);

        boolean hasCollection = ComponentsHelper.isEnable(mComponentConfig, 512L);
        collection.setVisibility(hasCollection ? View.VISIBLE : View.GONE);

        boolean hasMore = ComponentsHelper.isEnable(mComponentConfig, 8192L);
        mOptionMoreImg.setVisibility(hasMore ? View.VISIBLE : View.GONE);
        //分享
        boolean hasShare = ComponentsHelper.isEnable(mComponentConfig, 32768L);
        share.setVisibility(hasShare ? View.VISIBLE : View.GONE);
    }

    //子类实现具体布局
    protected void initCustomComponent(){

    }

    //监听网络变化
    private void netStateChangeListener() {
        // Sends one pingback at setup when free flow is active and Wi-Fi is not connected, before
        // any network change arrives.
        if (FreeFlowManager.getInstance().isFreeFlowActive() && !NetUtils.isWifiConnected(mContext)) {
            pingBackShowFreeData();
        }
        // Each callback first updates the badge, then asks FreeFlowManager to reload data: preload
        // on mobile, refresh on Wi-Fi.
        NetworkMonitor2.getInstance().addListener("NormalVideoActivity", new NetworkMonitor2.NetworkChangeListener() {
            @Override
            public void onChangeToMobile2GAnd3GAnd4G(NetworkStatus status) {
                //如果有免流量包，则显示运营商logo
                isWifiState(false);
                //重新请求运营商相关数据
                FreeFlowManager.getInstance().preload();
            }

            @Override
            public void onChangeToWIFI(NetworkStatus status) {
                //网络切换为wifi
                isWifiState(true);
                //更新免流量组件相关数据
                FreeFlowManager.getInstance().refresh();
            }
        });
    }

    @Override
    public void setPresenter(@NonNull IPortraitTopPresenter presenter) {
        this.mTopPresenter = presenter;
    }

    public IPortraitTopPresenter getPresenter() {
        return mTopPresenter;
    }

    @Override
    public void initComponent(long componentSpec) {
        // The order matters: the config must be stored before initBaseComponent applies
        // visibility, and the subclass hook runs before the margin is set.
        mComponentConfig = verifyConfig(componentSpec);
        initBaseComponent();
        initCustomComponent();
        reLayoutComponent();
    }

    private long verifyConfig(long componentSpec) {
        if(DebugLog.isDebug()){
            DebugLog.i("PLAY_UI", TAG, ComponentsHelper.debug(componentSpec));
        }
        // A spec whose type part is non-zero is replaced by PortraitTopConfigBuilder.DEFAULT, and
        // only the component part of the result is kept.
        return ComponentSpec.getComponent(ComponentSpec.getType(componentSpec) != 0 ?
                PortraitTopConfigBuilder.DEFAULT: componentSpec);
    }

    @Override
    public void show() {
        // Collection state is read again from the host's isDownloaded on every show.
        if (mContext != null && mContext instanceof VideoDetailCallback) {
            isCollection = ((VideoDetailCallback) mContext).isDownloaded();
            collection.setSelected(isCollection);
        }
        mComponentLayout.setVisibility(View.VISIBLE);
        //如果是竖屏福利页，应该不要在通过顶部管理中去获取视频标题
        if(isUgcFeedVideo() && mContext instanceof VideoDetailCallback) {
            ugcTitle = ((VideoDetailCallback) mContext).getVideoTitle();
            mTitleTxt.setText(ugcTitle);
        } else {
            mTitleTxt.setText(mTopPresenter.getTitle());
        }
    }

    @Override
    public void hide() {
        mComponentLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean isShowing() {
        return mComponentLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void modifyConfig(long config) {
        long cfg = verifyConfig(config);
        // An unchanged config skips the relayout; after a change, reLayoutComponent adds no second
        // margin because hasSetTopMargin is already true.
        if (mComponentConfig == cfg) {
            return;
        }
        mComponentConfig = cfg;
        layoutBaseComponent();
        reLayoutComponent();
    }

    @Override
    public void onClick(View v) {
        if (v == mBackImg) {

            // In vertical full screen the presenter's back handling, which finishes the host
            // Activity in the base presenter, is skipped; the listener is still told.
            if (!isNowVerticalFullScreen()) {
                mTopPresenter.onBackEvent();
            }

            if (mPlayerComponentClickListener != null) {
                mPlayerComponentClickListener.onPlayerComponentClicked(ComponentSpec
                        .makePortraitComponentSpec(1L), null);
            }
        } else if (v == collection) {
            if (mPlayerComponentClickListener != null) {
                long spec = ComponentSpec.makePortraitComponentSpec(512L);
                // Passes the state from before the click, so the listener decides the new state
                // and can report it back through updateControl.
                mPlayerComponentClickListener.onPlayerComponentClicked(spec, isCollection);
            }
        } else if (v == mOptionMoreImg) {
            if (mPlayerComponentClickListener != null) {
                long spec = ComponentSpec.makePortraitComponentSpec(8192L);
                mPlayerComponentClickListener.onPlayerComponentClicked(spec, null);
            }
        } else if (v == share) {
            if (mPlayerComponentClickListener != null) {
                long spec = ComponentSpec.makePortraitComponentSpec(32768L);
                mPlayerComponentClickListener.onPlayerComponentClicked(spec, null);
            }
            // Runs even without a click listener; the base presenter's showRightPanel does
            // nothing.
            mTopPresenter.showRightPanel(9);
        }
    }

    //当前是福利竖屏 全屏状态
    public boolean isNowVerticalFullScreen() {
        if (mContext != null && mContext instanceof CommunityHalfVideoActivity) {
            return ((CommunityHalfVideoActivity) mContext).isFullScreenVertical();
        }
        return false;
    }

    //被动接收收藏状态和标题的更新
    ControlListener mIControlPanelChannel = new ControlListener() {
        @Override
        public void updateControl(long type, Object extraData) {
            // Type 65536 carries a Boolean; the unboxing cast throws NullPointerException if
            // extraData is null.
            if(type == 65536L) {
                isCollection = (boolean)extraData;
                if(collection != null) {
                    collection.setSelected(isCollection);
                }
            } else if(type == 4L) {
                // Type 4 carries the title; null becomes an empty string, which also clears the
                // text shown.
                ugcTitle = extraData != null ? (String)extraData : "";
                if(mTitleTxt != null) {
                    mTitleTxt.setText(ugcTitle);
                }
            }
        }
    };
    String ugcTitle = "";
    //判断是否是福利feed页
    boolean isUgcFeedVideo() {
        // True only for a VideoDetailCallback host whose current index is 2 or 3; false once
        // release has cleared mContext.
        return mContext != null && mContext instanceof VideoDetailCallback&&
                (((VideoDetailCallback) mContext).getCurrentIndex() == 3 ||
                        ((VideoDetailCallback) mContext).getCurrentIndex() == 2);
    }

    @Override
    public void onConfigurationChanged(boolean isLandscape) {
        mIsLandscape = isLandscape;
        // The bar is hidden in landscape and shown in portrait, whatever show or hide set before.
        mComponentLayout.setVisibility(isLandscape ? View.GONE : View.VISIBLE);
    }

    //确保适配全面屏后的UI布局
    protected void reLayoutComponent() {
        // The status-bar margin is added once per inflated layout; hasSetTopMargin stops it
        // growing on later relayouts. It is skipped on notch screens. The cast requires mContext to be an Activity.
        if (!hasSetTopMargin && !ScreenUtils.isNotchScreen((Activity) mContext)) {
            hasSetTopMargin = true;


            int statusBarHeight = 0;
            // Looks up the platform's status_bar_height dimension; if it is missing the height
            // stays 0 and the margin is unchanged.
            int resourceHeight = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceHeight > 0) {
                statusBarHeight = mContext.getResources().getDimensionPixelSize(resourceHeight);
            }
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mComponentLayout.getLayoutParams();

            // True exactly when statusBarHeight is non-zero; for example, a top margin of 10 and a
            // height of 72 give a new top margin of 82.
            if (param.topMargin != param.topMargin + statusBarHeight) {
                param.setMargins(param.leftMargin, param.topMargin + statusBarHeight, param.rightMargin, param.bottomMargin);
            }

            mComponentLayout.setLayoutParams(param);
        }
    }

    @Override
    public void setPlayerComponentClickListener(IPlayerComponentClickListener listener) {
        mPlayerComponentClickListener = listener;
    }

    @Override
    public void release() {
        // Views and the registered listeners are kept; any later call that needs mContext sees
        // null.
        mContext = null;
        mTopPresenter = null;
        mComponentConfig = 0;
    }


    /**
     * 免流量角标显示行为埋点
     */
    private void pingBackShowFreeData() {

        // Records that the carrier badge was shown, using fixed page, block, title and seat
        // values.
        Pingback2.PingbackBuilder builder = Pingback2.create().builder();
        builder.setRpage("dynamic_comic_page");
        builder.setBlock("bt_dcp_data");
        builder.setTitle("36");
        builder.setRseat("carrier_logo");
        builder.sendClick();
    }
}
