/*
 * Builds and drives the top bar shown over a portrait video player. It inflates a layout into the
 * parent RelativeLayout and adds a shadow strip behind it if none exists. On screens without a
 * notch it pushes the bar below the status bar. It then fills the bar with a user's avatar, name,
 * relative post time and a follow button. initComponent must run first: it checks the config bits,
 * inflates the views and applies the margin, and later show, hide and setData calls act on those
 * views. User data and follow state are cached in fields so show() can apply them again, and taps
 * are forwarded to the MessageCallback given to setIViewerVideoTopComponent.
 */
package com.iqiyi.acg.videoview.viewcomponent.portrait;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.TitleUserAvatarView;
import com.iqiyi.acg.util.PlayerUtils;
import com.iqiyi.acg.util.ResourceUtils;
import com.iqiyi.acg.publicresources.R;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.videocomponent.listenerAux.MessageCallback;
import com.iqiyi.acg.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.acg.videoview.viewconfig.ComponentSpec;
import com.iqiyi.acg.videoview.viewconfig.ComponentsHelper;
import com.iqiyi.acg.videoview.viewconfig.PortraitTopConfigBuilder;
import com.iqiyi.commonwidget.feed.FeedItemModes;
import com.iqiyi.commonwidget.feed.TimeFormatter;
import com.iqiyi.dataloader.beans.community.FeedUserBean;

import org.teldetix.video.common.PlayerResourceIds;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.pluginlibrary.utils.ContextUtils;

public class ViewerPortraitTopComponent implements IPortraitComponentContract.IPortraitTopComponent<IPortraitComponentContract.IPortraitTopPresenter>
        , View.OnClickListener {
    private static final String TAG = "{ViewerPortraitTopComponent}";
    protected Activity mContext;
    protected ViewGroup mComponentLayout;
    protected View mBackground;

    /**
     * Holds only the component bits of the last verified config, because verifyConfig strips the
     * type bits, so it is compared and tested as a plain bit set.
     */
    private long mComponentConfig;
    private RelativeLayout mParent;

    private IPortraitComponentContract.IPortraitTopPresenter mTopPresenter;

    private boolean mIsLandscape;
    private IPlayerComponentClickListener mPlayerComponentClickListener;
    private FeedUserBean mFeedUserBean;
    private MessageCallback mIViewerVideoTopComponent;
    /**
     * Cached follow state; setData and setAttentionState write it, and show() applies it to the
     * views again.
     */
    int attentionState = FeedItemModes.MODE_DEFAULT;
    /**
     * Creation time of the shown item, cached by setData so show() can recompute the relative time
     * text against the current clock.
     */
    private long createTime;
    /**
     * Rotation for send_progress, loaded lazily by initAnim and reused for every in-progress
     * state.
     */
    private Animation operatingAnim;

    // msg show
    private TextView title_name;
    private TextView action_txt;
    private View action_fllow;
    private View title_user_lay;
    private View actionbar_back;
    private View actionbar_more;
    TextView title_time;
    /**
     * Reset to false on each inflate so that reLayoutComponent adds the status bar margin once to
     * the fresh layout.
     */
    boolean hasSetTopMargin;
    private ImageView send_progress;
    private TitleUserAvatarView mTitleUserAvatarView;
    public ViewerPortraitTopComponent(@NonNull Activity context, @NonNull RelativeLayout parent) {
        mContext = context;
        mParent = parent;

        mIsLandscape = PlayerUtils.isFullScreen(context);
    }

    /**
     * Looks a view up by its resource name inside mParent, resolving the id through
     * PlayerResourceIds. The cast is unchecked, so a wrong target type fails with
     * ClassCastException at the caller's assignment, and a name with no matching view gives null.
     */
    private <T> T findViewById(String idIdentifier) {
        return (T) mParent.findViewById(PlayerResourceIds.getId(idIdentifier));
    }

    @Override
    public void setPresenter(@NonNull IPortraitComponentContract.IPortraitTopPresenter presenter) {
        mTopPresenter = presenter;
    }

    /**
     * The early return keeps one shared Animation instance; the linear interpolator makes the
     * rotation spin at constant speed instead of easing.
     */
    private void initAnim(){
        if (operatingAnim != null){
            return;
        }
        operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.rotate_anim);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
    }

    /**
     * The order matters: the shadow background is ensured first, then the old top layout is
     * removed. Removing it means the lookup after inflation finds the new layout, and repeated
     * calls do not stack copies in mParent.
     */
    private void initBaseComponent() {
        initTopComponentBackground();

        mComponentLayout = findViewById("topLayout");
        if (mComponentLayout != null) {
            mParent.removeView(mComponentLayout);
        }

        //mComponentLayout后继会被初始化
        LayoutInflater.from(ContextUtils.getOriginalContext(mContext))
                .inflate(PlayerResourceIds.getLayout("player_viewer_portrait_top_view"), mParent, true);
        // A freshly inflated layout has never received the status bar margin, so the flag is
        // cleared for reLayoutComponent.
        hasSetTopMargin = false;
        mComponentLayout = findViewById("topLayout");

        //直接返回防止空指针
        if (mComponentLayout == null) {
            // When the layout is missing, the child view fields keep their earlier values (null on
            // the first call); setUserData and setAttentionState check them for null.
            return;
        }
        title_name = findViewById("title_name");
        action_txt = findViewById("action_txt");
        send_progress = findViewById("send_progress");
        mTitleUserAvatarView = findViewById("avatar_icon_view");
        action_fllow = findViewById("action_fllow");
        title_user_lay = findViewById("title_user_lay");
        actionbar_back = findViewById("actionbar_back");
        title_time = findViewById("title_time");

        // The back and more buttons only forward to the MessageCallback if one is set; without it
        // their taps do nothing.
        actionbar_back.setOnClickListener(view -> {
            if(mIViewerVideoTopComponent != null){
                mIViewerVideoTopComponent.onLoadEnd();
            }
        });

        actionbar_more = findViewById("actionbar_more");
        actionbar_more.setOnClickListener(view -> {
            if(mIViewerVideoTopComponent != null){
                mIViewerVideoTopComponent.onLoadStart();
            }
        });

        title_user_lay.setOnClickListener(view -> {
            // Taps count only when the user row is fully opaque (alpha exactly 1), so a row faded
            // to any lower alpha ignores them. The user id is passed as a decimal string.
            if (title_user_lay.getAlpha() == 1) {
                if (mFeedUserBean != null) {
                    if(mIViewerVideoTopComponent != null){
                        mIViewerVideoTopComponent.showToastMessage(""+mFeedUserBean.getUid());
                    }
                }
            }
        });

        // Hidden until setAttentionState picks a visibility from the follow state.
        action_fllow.setVisibility(View.GONE);

        action_fllow.setOnClickListener(view -> {
            if (mFeedUserBean != null) {
                if(mIViewerVideoTopComponent != null){
                    mIViewerVideoTopComponent.showErrorMessage(""+mFeedUserBean.getUid());
                }
            }
        });

        onInitBaseComponent();
        layoutBaseComponent();
    }

    /**
     * Reuses a background already found by id in mParent. Otherwise it creates a full-width strip
     * 70dp tall, pinned to the parent's top, with the top shadow drawable. It then sets the id so
     * the next call finds and reuses the strip instead of adding another.
     */
    private void initTopComponentBackground() {
        mBackground = findViewById("player_top_backgroud");
        if (mBackground != null) {
            return;
        }

        mBackground = new View(mContext);
        final int statusHeight = ScreenUtils2.dp2px(mContext,70);
        mParent.addView(mBackground, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, statusHeight));
        ((RelativeLayout.LayoutParams) mBackground.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mBackground.setBackgroundDrawable(ResourceUtils.getDrawable2("buds_player_shadows_top"));
        mBackground.setId(PlayerResourceIds.getId("player_top_backgroud"));
    }

    @Override
    public void initComponent(long componentConfig) {
        // Verification comes first so the inflate and layout steps read the checked bits.
        mComponentConfig = verifyConfig(componentConfig);
        initBaseComponent();
        initCustomComponent();

        // Runs after both init hooks so the margin lands on the layout that was just inflated.
        reLayoutComponent();
    }

    public IPortraitComponentContract.IPortraitTopPresenter getPresenter() {
        return mTopPresenter;
    }

    @Override
    public void onConfigurationChanged(boolean isLandscape) {
        mIsLandscape = isLandscape;
        // Landscape always hides the bar; going back to portrait shows it again, even after an
        // earlier hide().
        mComponentLayout.setVisibility(isLandscape ? View.GONE : View.VISIBLE);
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
    public void show() {
        // Applies the cached user and follow state again so the views show data that was set while
        // hidden. With no cached user, setUserData returns early and leaves the views as they are.
        setUserData(mFeedUserBean,createTime);
        setAttentionState(attentionState);
        mComponentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void modifyConfig(long componentConfig) {
        final long preConfig = mComponentConfig;
        mComponentConfig = verifyConfig(componentConfig);
        // When the verified bits are unchanged, relayout is skipped, so repeated calls with
        // configs that verify to the same bits do no layout work.
        if (preConfig == mComponentConfig) {
            return;
        }

        layoutBaseComponent();
        reLayoutComponent();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Hook for subclasses, called by initComponent after the base views are set up; empty here.
     */
    protected void initCustomComponent() {
    }

    /**
     * Hook for subclasses, called at the end of initBaseComponent before layoutBaseComponent, and
     * only when the layout was found.
     */
    protected void onInitBaseComponent() {
    }

    private void layoutBaseComponent() {
        // the results are not used
        ComponentsHelper.isEnable(mComponentConfig, 1L);
        ComponentsHelper.isEnable(mComponentConfig, 4L);
        ComponentsHelper.isEnable(mComponentConfig, 512L);
    }


    /**
     * Applied at most once per inflated layout, because each pass adds the status bar height to the current top margin
     * again. On notch screens it is skipped and hasSetTopMargin stays false, so every call checks
     * the notch again.
     */
    protected void reLayoutComponent() {
        if (hasSetTopMargin) return;
        if (ScreenUtils.isNotchScreen(mContext)){
            return;
        }

        hasSetTopMargin = true;
        // If the platform has no status_bar_height dimen, getIdentifier returns 0, the offset
        // stays 0 and the flag is still set, so no later call retries. Example: a top margin of 8
        // px and a 72 px status bar give 80 px.
        int offset = 0 ;
        int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if(resourceId > 0){
            offset = mContext.getResources().getDimensionPixelSize(resourceId);
        }
        final RelativeLayout.LayoutParams marginLayoutParams = (RelativeLayout.LayoutParams) mComponentLayout.getLayoutParams();
        marginLayoutParams.setMargins(marginLayoutParams.leftMargin, marginLayoutParams.topMargin + offset, marginLayoutParams.rightMargin, marginLayoutParams.bottomMargin);
        mComponentLayout.setLayoutParams(marginLayoutParams);
    }

    /**
     * Logs the decoded config in debug builds, then keeps only the component bits. A portrait spec
     * (type 0) keeps its own bits; any other type, landscape included, is replaced by the bits of
     * PortraitTopConfigBuilder.DEFAULT.
     */
    private long verifyConfig(long config) {
        if (DebugLog.isDebug()) {
            DebugLog.i("PLAY_UI", TAG, ComponentsHelper.debug(config));
        }
        final boolean isPortrait = ComponentSpec.getType(config) == 0L;
        if (!isPortrait) {
            return ComponentSpec.getComponent(PortraitTopConfigBuilder.DEFAULT);
        }

        return ComponentSpec.getComponent(config);
    }

    @Override
    public void release() {
        // Clears the context and presenter this component was given and resets the config to no
        // components.
        mContext = null;
        mTopPresenter = null;
        mComponentConfig = 0;
    }

    @Override
    public void setPlayerComponentClickListener(IPlayerComponentClickListener listener) {
        mPlayerComponentClickListener = listener;
    }

    /**
     * Stores the state before the view check so that a call made before inflation is still applied
     * by show() later. MODE_DEFAULT shows the follow button with its label and no spinner.
     * MODE_ONE keeps the button, spins send_progress and blanks the label. MODE_TWO hides the
     * button. Any other value is stored but changes no view.
     */
    public void setAttentionState(int attentionState){
        this.attentionState = attentionState;
        if (action_fllow == null || send_progress == null || action_txt == null){
            return;
        }
        if (attentionState == FeedItemModes.MODE_DEFAULT) {
            action_fllow.setVisibility(View.VISIBLE);
            send_progress.setVisibility(View.GONE);
            send_progress.clearAnimation();
            action_txt.setText("关注");
        } else if (attentionState == FeedItemModes.MODE_ONE) {//正在请求
            action_fllow.setVisibility(View.VISIBLE);
            send_progress.setVisibility(View.VISIBLE);
            initAnim();
            send_progress.setAnimation(operatingAnim);
            send_progress.startAnimation(operatingAnim);
            action_txt.setText("");
        } else if (attentionState == FeedItemModes.MODE_TWO) {//已经关注过
            action_fllow.setVisibility(View.GONE);
            send_progress.setVisibility(View.GONE);
            send_progress.clearAnimation();
            action_txt.setText("关注");
        }
    }

    /**
     * Caches all three values first so a later show() can apply them again, then updates the
     * views.
     */
    public void setData(FeedUserBean bean,long time,int attentionState){
        mFeedUserBean = bean;
        this.attentionState = attentionState;
        createTime = time;
        setUserData(bean,time);
        setAttentionState(attentionState);
    }

    public void setIViewerVideoTopComponent(MessageCallback mIViewerVideoTopComponent){
        this.mIViewerVideoTopComponent= mIViewerVideoTopComponent;
    }

    /**
     * A null bean clears the cached user and returns before touching any view, so the previous
     * name and avatar stay on screen.
     */
    public void setUserData(FeedUserBean bean, long time) {
        mFeedUserBean = bean;
        if (mFeedUserBean == null) {
            return;
        }

        if (title_time != null) {
            // The relative time is computed against the current clock on each call, which is why
            // show() recomputes it from the cached createTime.
            title_time.setText(TimeFormatter.formatRelativeTime(time, System.currentTimeMillis()));
        }

        if (mTitleUserAvatarView != null) {
            // The avatar, talent badge and frame change only when an icon URL is present. The
            // badge follows bit 2 of the user type: type 3 gives 3 & 2 = 2, so it shows; type 1
            // gives 0, so it does not.
            if (!TextUtils.isEmpty(mFeedUserBean.getIcon())) {
                mTitleUserAvatarView.setImageURI(mFeedUserBean.getIcon());
                mTitleUserAvatarView.setTalentIcon((mFeedUserBean.getType() & 2) > 0);
                //用户头像加框
                mTitleUserAvatarView.setIconFrame(mFeedUserBean.getIconFrameUrl());
            }
        }
        if (title_name != null) {
            // An empty nickname leaves the previous name text in place, but the color below is
            // still set from the VIP flag.
            if (!TextUtils.isEmpty(mFeedUserBean.getNickName())) {
                title_name.setText(mFeedUserBean.getNickName());
            }
        }

        if (title_name != null) {
            if (mFeedUserBean.isVip()) {
                title_name.setTextColor(mContext.getResources().getColor(com.iqiyi.acg.videocomponent.R.color.community_item_user_vip_name));
            } else {
                title_name.setTextColor(mContext.getResources().getColor(com.iqiyi.acg.videocomponent.R.color.white));
            }
        }
    }

}
