/*
 * Builds and drives the landscape top bar of the video player inside the given RelativeLayout. It
 * inflates the bar and wires its back, title, more, collection and share views, and shows or hides
 * each view from bits of a config mask. initComponent must run before show, hide or isShowing,
 * because those methods use views it creates. Clicks go to the presenter and to an optional
 * IPlayerComponentClickListener as landscape component specs. When the context is a
 * VideoDetailCallback, the host can push collection state and titles through a ControlListener,
 * and show reads the downloaded flag and, for some content, the host's title. Free-flow indicators
 * follow the current network type and are refreshed on each network change.
 */
package com.iqiyi.acg.videoview.viewcomponent.landscape;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.util.ResourceUtils;
import com.iqiyi.acg.util.ViewHelper;
import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.NetworkMonitor2;
import com.iqiyi.acg.runtime.dataflow.FreeFlowManager;
import com.iqiyi.acg.runtime.pingback.Pingback2;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.listenerAux.ControlListener;
import com.iqiyi.acg.videocomponent.listenerAux.VideoDetailCallback;
import com.iqiyi.acg.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.acg.videoview.viewconfig.ComponentSpec;
import com.iqiyi.acg.videoview.viewconfig.ComponentsHelper;
import com.iqiyi.acg.videoview.viewconfig.LandscapeTopConfigBuilder;
import com.velreren.baselib.net.NetworkStatus;

import org.teldetix.video.common.PlayerResourceIds;
import org.teldetix.video.network.FlowDataChecker;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.pluginlibrary.utils.ContextUtils;

/**
 * 横屏 top panel 模块
 * Package : com.iqiyi.acg.videoview.viewcomponent.landscape
 */

public class LandscapeBaseTopComponent implements ILandscapeComponentContract.ILandscapeTopComponent<ILandscapeComponentContract.ILandscapeTopPresenter>,View.OnClickListener{
    /**
     * Log tag, used only when debug logging is on in verifyConfig.
     */
    private static final String TAG = "{LandscapeBaseTopComponent}";
    protected Context mContext;
    private RelativeLayout mParent;

    //---------start--------- 组件
    protected View mBackground;
    protected RelativeLayout mComponentLayout;
    protected ImageView mBackImg;
    protected TextView mTitleTxt;
    protected ImageView mOptionMoreImg;
    //---------end---------

    private ILandscapeComponentContract.ILandscapeTopPresenter mTopPresenter;
    /**
     * Component bitmask left by verifyConfig; layoutBaseComponent tests single bits of it, and
     * release resets it to 0.
     */
    private long mComponentConfig;
    private IPlayerComponentClickListener mPlayerComponentClickListener;
    /**
     * Layout instance that already got the extra top margin, so reLayoutComponent adds it once per
     * inflated layout instead of on every config change.
     */
    private View mMarginAppliedLayout;
    
    private ImageView view_icon_operator;// 运营商
    protected ImageView collection;// 缓存
    protected ImageView share;
    /**
     * Collection button state, set from the control listener or from isDownloaded in show, and
     * sent as the payload of collection clicks.
     */
    boolean isCollection;
    /**
     * Last title pushed through the control listener or read in show; starts empty so setText
     * never gets null from here.
     */
    String ugcTitle ="";

    /**
     * Only stores the context and parent; views are built later in initComponent. The control
     * listener is registered now, so updates may arrive before any view exists, which is why the
     * listener null-checks its views.
     */
    public LandscapeBaseTopComponent(Context context, RelativeLayout parent) {
        mContext = context;
        mParent = parent;
        if(mContext!=null && mContext instanceof VideoDetailCallback){
            ((VideoDetailCallback) mContext).addControlListener(mIControlPanelChannel);
        }
    }

    /**
     * Removes any existing "topLayout" first, so a second init replaces the bar instead of
     * stacking another. It looks the layout up again after inflation because inflate with attach
     * set to true returns the parent, not the new child.
     */
    private void initBaseComponent() {
        if (mContext == null) {
            return;
        }
        initTopComponentBackground();

        mComponentLayout = (RelativeLayout)ViewHelper.findViewByName(mParent, "topLayout");
        if (mComponentLayout != null) {
            mParent.removeView(mComponentLayout);
        }

        LayoutInflater.from(ContextUtils.getOriginalContext(mContext)).inflate(PlayerResourceIds.getLayoutId("player_landscape_top_view"), mParent, true);
        mComponentLayout = (RelativeLayout)ViewHelper.findViewByName(mParent, "topLayout");
        if (mComponentLayout == null) {
            return;
        }

        // The inflated layout must contain btn_back, video_option_more, collection and share,
        // because listeners are set on them without null checks.
        mBackImg = (ImageView)ViewHelper.findViewByName(mParent,"btn_back");
        mBackImg.setOnClickListener(this);
        mTitleTxt = (TextView)ViewHelper.findViewByName(mParent,"video_title");

        mOptionMoreImg = (ImageView)ViewHelper.findViewByName(mParent,"video_option_more");
        collection = (ImageView)ViewHelper.findViewByName(mParent,"collection");
        share = (ImageView)ViewHelper.findViewByName(mParent,"share");
        share.setOnClickListener(this);
        // Applies any collection state that arrived through the control listener before the views
        // existed.
        collection.setSelected(isCollection);
        collection.setOnClickListener(this);
        mOptionMoreImg.setOnClickListener(this);

        // The subclass hook runs before layoutBaseComponent, so the config-driven visibility below
        // overrides whatever the hook sets on the base views.
        onInitBaseComponent();
        layoutBaseComponent();
    }

    /**
     * Reuses a view already carrying the background id, so only one gradient is added to the
     * parent. Otherwise it creates a full-width view at the configured gradient height, pinned to
     * the parent's top, and gives it that id so the next lookup finds it.
     */
    private void initTopComponentBackground(){
        if (mContext == null) {
            return;
        }

        mBackground = (View)ViewHelper.findViewByName(mParent, "player_top_backgroud");
        if (mBackground != null) {
            return;
        }

        mBackground = new View(mContext);
        int backgroudHeight = ResourceUtils.getDimensionPixelSize("player_landcape_backgroud_gradient_height");
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, backgroudHeight);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mParent.addView(mBackground, layoutParams);

        mBackground.setBackgroundDrawable(ResourceUtils.getDrawable2("player_top_gradient_bg"));
        mBackground.setId(PlayerResourceIds.getViewId("player_top_backgroud"));
    }

    protected void onInitBaseComponent() {
        // do nothing
    }

    /**
     * Subclass hook, called after the base views are built and before the top margin is applied.
     */
    protected void initCustomComponent() {
        //  do nothing
    }

    /**
     * Each base view is visible only when its bit is set in mComponentConfig. For example, a mask
     * with only 1L and 4L set shows back and title and hides more and share.
     */
    private void layoutBaseComponent() {
        boolean showBack = ComponentsHelper.isEnable(mComponentConfig, 1L);
        mBackImg.setVisibility(showBack ? View.VISIBLE : View.GONE);
        
        boolean showTitle = ComponentsHelper.isEnable(mComponentConfig, 4L);
        mTitleTxt.setVisibility(showTitle? View.VISIBLE : View.GONE);

        boolean showOption = ComponentsHelper.isEnable(mComponentConfig, 32768L);
        mOptionMoreImg.setVisibility(showOption? View.VISIBLE : View.GONE);

        // the collection button stays hidden whatever the config says
        ComponentsHelper.isEnable(mComponentConfig, 65536L);
        collection.setVisibility(View.GONE);
        boolean showShare = ComponentsHelper.isEnable(mComponentConfig, 16777216L);
        share.setVisibility(showShare ? View.VISIBLE : View.GONE);
    }

    /**
     * Adds the dimension-based margin on top of the existing top margin. The identity check keeps
     * repeated calls from modifyConfig from adding it again: a base of 0 plus a 24px margin stays
     * at 24 instead of growing to 48.
     */
    protected void reLayoutComponent() {
        if (mComponentLayout == null || mContext == null || mMarginAppliedLayout == mComponentLayout) {
            return;
        }
        mMarginAppliedLayout = mComponentLayout;

        int topMargin = (int) mContext.getResources().getDimension(R.dimen.comic_video_landscape_top_component_top_margin);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) (mComponentLayout.getLayoutParams());
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin + topMargin,
                            layoutParams.rightMargin, layoutParams.bottomMargin);
        mComponentLayout.setLayoutParams(layoutParams);
    }


    /**
     * Order matters. The config must be stored before initBaseComponent reads it in
     * layoutBaseComponent, and the views must exist before the margin, free-flow and network steps
     * touch them.
     */
    @Override
    public void initComponent(long componentConfig) {
        mComponentConfig = verifyConfig(componentConfig);
        initBaseComponent();
        initCustomComponent();
        reLayoutComponent();
        initViewForFlowData();
        netStateChangeListener();
    }

    /**
     * When ComponentSpec.getType returns anything other than Long.MIN_VALUE, the input is replaced
     * by LandscapeTopConfigBuilder.DEFAULT. The component bits are then extracted in either case,
     * so only a config of type Long.MIN_VALUE keeps its own bits.
     */
    private long verifyConfig(long componentConfig) {
        if (DebugLog.isDebug()) {
            DebugLog.i("PLAY_UI", TAG, ComponentsHelper.debug(componentConfig));
        }
        long type = ComponentSpec.getType(componentConfig);
        componentConfig = type != Long.MIN_VALUE ? LandscapeTopConfigBuilder.DEFAULT : componentConfig;
        componentConfig  = ComponentSpec.getComponent(componentConfig);
        return componentConfig;
    }


    /**
     * Compares the verified values, so a new raw config that reduces to the current mask skips the
     * relayout.
     */
    @Override
    public void modifyConfig(long componentConfig) {
        long verifiedConfig = verifyConfig(componentConfig);
        if (mComponentConfig == verifiedConfig) {
            return;
        }
        mComponentConfig = verifiedConfig;
        layoutBaseComponent();
        reLayoutComponent();
    }

    /**
     * Reloads the collection state from the host's isDownloaded each time the bar is shown. The
     * title comes from the host when isUgcFeedVideo is true; otherwise it comes from the
     * presenter, which must already be set.
     */
    @Override
    public void show() {
        if(mContext!=null && mContext instanceof VideoDetailCallback){
            isCollection = ((VideoDetailCallback) mContext).isDownloaded();
            collection.setSelected(isCollection);
        }
        mComponentLayout.setVisibility(View.VISIBLE);
        if (mBackground != null) {
            mBackground.setVisibility(View.VISIBLE);
        }
        if(isUgcFeedVideo()){
            if(mContext instanceof VideoDetailCallback){
                ugcTitle  = ((VideoDetailCallback) mContext).getVideoTitle();
            }
            mTitleTxt.setText(ugcTitle);// ugc 视频特殊处理
        }else{
            mTitleTxt.setText(mTopPresenter.getTitle());
        }

    }

    /**
     * True only when the context is a VideoDetailCallback whose current index is 2 or 3.
     */
    boolean isUgcFeedVideo(){
        return (mContext!=null && mContext instanceof VideoDetailCallback) && (((VideoDetailCallback) mContext).getCurrentIndex()==3 || ((VideoDetailCallback) mContext).getCurrentIndex()==2 );
    }

    public ILandscapeComponentContract.ILandscapeTopPresenter getPresenter() {
        return mTopPresenter;
    }

    @Override
    public void hide() {
        mComponentLayout.setVisibility(View.GONE);
        if (mBackground != null) {
            mBackground.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isShowing() {
        return mComponentLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Clears the context, presenter and config only. Views and the listeners registered in the
     * constructor and in netStateChangeListener are left as they are.
     */
    @Override
    public void release() {
        mContext = null;
        mTopPresenter = null;
        mComponentConfig = 0L;
    }

    @Override
    public void setPresenter(@NonNull ILandscapeComponentContract.ILandscapeTopPresenter presenter) {
        mTopPresenter = presenter;
    }

    @Override
    public void setPlayerComponentClickListener(IPlayerComponentClickListener listener) {
        mPlayerComponentClickListener = listener;
    }



    /**
     * Condition 65536L, the same value as the collection bit, carries a Boolean selection state,
     * and the cast needs a Boolean there. Condition 4L carries a title string, with null shown as
     * empty. Other conditions are ignored.
     */
    ControlListener mIControlPanelChannel = new ControlListener() {
        @Override
        public void updateControl(long condition,Object data) {
            if(condition == 65536L){
                isCollection = (boolean) data;
                if(collection!=null){
                    collection.setSelected(isCollection);
                }
            }else  if(condition == 4L){// 更新标题
                ugcTitle = (data == null ? "":(String)data);
                if(mTitleTxt!=null){
                    mTitleTxt.setText(ugcTitle);
                }
            }
        }
    };

    /**
     * Each branch reports a landscape component spec built from the same bit that controls that
     * view's visibility. Back also runs the presenter's back handling, and share also opens right
     * panel 9 even when no listener is set. Collection sends the current isCollection as its
     * payload.
     */
    @Override
    public void onClick(View v) {
        if(v == mBackImg){
            mTopPresenter.onBackEvent();
            if (mPlayerComponentClickListener != null) {
                long componentSpec = ComponentSpec.makeLandscapeComponentSpec(1L);
                mPlayerComponentClickListener.onPlayerComponentClicked(componentSpec, null);
            }
            return;
        }

        if(v == mOptionMoreImg){
            if (mPlayerComponentClickListener != null) {
                long componentSpec = ComponentSpec.makeLandscapeComponentSpec(32768L);
                mPlayerComponentClickListener.onPlayerComponentClicked(componentSpec, null);
            }
            return;
        }

        if(v == collection){
            if (mPlayerComponentClickListener != null) {
                long componentSpec = ComponentSpec.makeLandscapeComponentSpec(65536L);
                mPlayerComponentClickListener.onPlayerComponentClicked(componentSpec, isCollection);
            }
            return;
        }

        if(v == share){
            if (mPlayerComponentClickListener != null) {
                long componentSpec = ComponentSpec.makeLandscapeComponentSpec(16777216L);
                mPlayerComponentClickListener.onPlayerComponentClicked(componentSpec, null);
            }
            mTopPresenter.showRightPanel(9);
            return;
        }

    }

    // free flow data >>>>>>>>>>>
    private RelativeLayout layoutFreeIcon;// 去漫画超市布局
    private RelativeLayout viewFreeData;//免流量布局
    /**
     * The operator icon and free-data badge are turned on only when the device is online and free
     * flow is active; otherwise they keep their layout visibility. netStateChangeListener runs
     * right after this and sets them again from the wifi state.
     */
    private void initViewForFlowData() {// 免流量
        layoutFreeIcon = (RelativeLayout) ViewHelper.findViewByName(mParent,"layoutFreeIcon");
        layoutFreeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               gotoSupermarket();
            }
        });

        view_icon_operator = (ImageView) ViewHelper.findViewByName(mParent,"view_icon_operator");
        viewFreeData = (RelativeLayout)  ViewHelper.findViewByName(mParent,"viewFreeData");
        if (!FlowDataChecker.isOffNetwork(mContext)
                && FreeFlowManager.getInstance().isFreeFlowActive()) {
            view_icon_operator.setVisibility(View.VISIBLE);
            viewFreeData.setVisibility(View.VISIBLE);
            view_icon_operator.setBackgroundResource(FreeFlowManager.getInstance().getOperatorIconRes());
        }

    }

    /**
     * There are three outcomes. On wifi, the badge and the market entry are both hidden. On mobile
     * with free flow active, the badge and operator icon are shown and a pingback is sent. On
     * mobile without free flow, the market entry is shown and its own pingback is sent.
     */
    private void isWifiState(boolean isWifi) {
        if (isWifi) {
            viewFreeData.setVisibility(View.GONE);
            layoutFreeIcon.setVisibility(View.GONE);
        } else {// 非wifi
            if (FreeFlowManager.getInstance().isFreeFlowActive()) {
                pingBackShowFreeData();
                viewFreeData.setVisibility(View.VISIBLE);
                layoutFreeIcon.setVisibility(View.GONE);
                view_icon_operator.setBackgroundResource(FreeFlowManager.getInstance().getOperatorIconRes());
                view_icon_operator.setVisibility(View.VISIBLE);
            } else {
                viewFreeData.setVisibility(View.GONE);
                layoutFreeIcon.setVisibility(View.VISIBLE);
                pingBackShowGoMarket();
            }
        }
    }


    /**
     * Applies the current wifi state at once, then registers under the fixed key
     * "NormalVideoActivity". A switch to mobile also preloads free-flow data, and a switch to wifi
     * refreshes it.
     */
    private void netStateChangeListener() {
        isWifiState(NetUtils.isWifiConnected(mContext));
        NetworkMonitor2.getInstance().addListener("NormalVideoActivity", new NetworkMonitor2.NetworkChangeListener() {
            @Override
            public void onChangeToMobile2GAnd3GAnd4G(NetworkStatus mNetWorkType) {
                isWifiState(false);
                FreeFlowManager.getInstance().preload();
            }

            @Override
            public void onChangeToWIFI(NetworkStatus mNetWorkType) {
                isWifiState(true);
                FreeFlowManager.getInstance().refresh();
            }
        });
    }
    
    /**
     * The three pingback builders share rpage and an empty block and differ only in title and
     * rseat; each is sent through sendClick, including the display events.
     */
    private void pingBackShowGoMarket() {
        Pingback2.PingbackBuilder builder = Pingback2.create().builder();
        builder.setRpage("dynamic_comic_page");
        builder.setBlock("");
        builder.setTitle("36");
        builder.setRseat("data_free_inside");
        builder.sendClick();
    }

    private void pingBackShowFreeData() {
        Pingback2.PingbackBuilder builder = Pingback2.create().builder();
        builder.setRpage("dynamic_comic_page");
        builder.setBlock("");
        builder.setTitle("36");
        builder.setRseat("carrier_logo");
        builder.sendClick();
    }

    private void pingBackClickGoMarket() {
        Pingback2.PingbackBuilder builder = Pingback2.create().builder();
        builder.setRpage("dynamic_comic_page");
        builder.setBlock("");
        builder.setTitle("20");
        builder.setRseat("data_free_inside");
        builder.sendClick();
    }


    /**
     * Sends the click pingback first, then launches with an empty target string and a bundle
     * holding the prefixed free-flow info under "clickParam".
     */
    private void gotoSupermarket() {
        pingBackClickGoMarket();
        Bundle bundle = new Bundle();
        bundle.putString("clickParam", FreeFlowManager.getInstance().getFlowInfoWithPrefix());
        ActivityLauncher.launch(mContext, "", bundle);
    }
    // free flow<<<<<<<<<<<<<<<
}
