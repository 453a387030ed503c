/*
 * Drives a user's profile screen, showing either the signed-in user's own page or another user's
 * page depending on whether the stored id matches the logged-in id. onCreate finds and wires the
 * views, builds the two community tabs, then starts the works-list load and the presenter's page
 * load; profile data comes back through loadUserInfo into bindUserInfo, and the works list through
 * bindComicList. Follow, unfollow, publish and like events come back as EventBus messages and
 * patch the follow button, fan count and tab subtitles in place, so the page stays current without
 * a full reload. The app bar scroll flags, the brief text's folded state and the first tab chosen
 * are all kept in instance flags shared by these paths.
 */
package com.iqiyi.acg.communitycomponent.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.SharedElementCallback;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.MessageDialog;
import com.iqiyi.acg.basewidget.MultiTouchViewPager;
import com.iqiyi.acg.basewidget.swiprefresh.SwipeRefreshOverScrollLayout;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.personalcenter.adapter.PCSnsViewPagerAdapter;
import com.iqiyi.acg.communitycomponent.personalcenter.fragment.AbsPersonCenterFragment;
import com.iqiyi.acg.communitycomponent.personalcenter.fragment.PersonCenterCommentFragment;
import com.iqiyi.acg.communitycomponent.personalcenter.fragment.PersonCenterFeedFragment;
import com.iqiyi.acg.communitycomponent.personalcenter.fragment.PersonCenterLikeFragment;
import com.iqiyi.acg.componentmodel.state.ItemState;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.componentmodel.userinfo.UserInfoErrorCallback;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.base.PresenterHost;
import com.iqiyi.acg.runtime.basemodel.CloudConfigBean;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NumberFormatter;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.basewidget.EpisodeTabLayout;
import com.iqiyi.acg.runtime.basewidget.SubTitleTabAdapter;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.acg.runtime.router2.AcgRouterUtils;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.commonwidget.model.LabelHolder;
import com.iqiyi.commonwidget.model.PublishItem;
import com.iqiyi.commonwidget.community.FeedPublishButton;
import com.iqiyi.dataloader.beans.ComicList;
import com.iqiyi.dataloader.beans.CommunityServerBean;
import com.iqiyi.dataloader.config.CloudConfigManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PersonalCenterActivity extends AcgBaseCompatActivity
        implements PresenterHost<PersonalCenterPresenter>,
        View.OnClickListener, SwipeRefreshOverScrollLayout.OnRefreshListener,
        PersonalCenterSwipeRefreshLayout.RefreshDisabledSwipeListener, CloudConfigManager.CloudConfigCallback {

    private static final String TAG = PersonalCenterActivity.class.getSimpleName();

    // 自己作品开始
    private View moreWorksView;
    /**
     * Hidden in onCreate and only made visible by bindComicList when at least one work arrives.
     */
    private ViewGroup compositionsRegion;
    private TextView titleCompositionsCount;
    private RecyclerView compositionsRecycler;
    private AuthorCompositionsAdapter compositionsAdapter;
    /**
     * Pixel width of one works card, computed once in onCreate and handed to the adapter.
     */
    private int compositionsItemWidth;

    // 社区开始
    private EpisodeTabLayout snsTabLayout;
    /**
     * Holds the feed tab at index 0 and the like tab at index 1, in the order initFragments adds
     * them; package-private.
     */
    List<AbsPersonCenterFragment> fragments;
    private MultiTouchViewPager snsViewPager;
    private PCSnsViewPagerAdapter snsPagerAdapter;
    private SubTitleTabAdapter subTitleTabAdapter;

    /**
     * Latest config from onConfigLoaded; null until then, which makes isInputBoxEnabled return
     * false.
     */
    private CloudConfigBean cloudConfig;

    /**
     * Mirrors the scroll flags last applied to the collapsing layout; starts false, matching the
     * flags being unset.
     */
    private boolean scrollFlagsCollapsed = false;
    /**
     * Set by the publish click so that the next onResume shows the refresh spinner; cleared once
     * used.
     */
    private boolean refreshOnResume = false;
    /**
     * Set by the publish click so that the next onResume re-expands the app bar; cleared once
     * used.
     */
    private boolean expandAppBarOnResume = false;

    /**
     * Candidates for the exit shared-element transition, indexed by sharedElementPosition.
     */
    private List<View> sharedViews = new ArrayList<>();

    private TextView nameHoldText = null;
    private SimpleDraweeView userAvatarView;
    private AppBarLayout appBarLayout = null;
    private CollapsingToolbarLayout collapsingLayout = null;
    /**
     * Read from the "show_animation" extra; -1 when absent, and a value of 1 keeps onCreate from
     * setting the loading view's load type.
     */
    private int showAnimationType = (-1);
    /**
     * Top spacer whose height onCreate grows by the status bar height.
     */
    View statusHolderTop = null;

    private View identificationIcon;
    private FeedPublishButton publishButton;

    /**
     * Requests profile data for userId; bLoadUnCare is true from onRefresh, so a failed
     * pull-to-refresh always reports, and false from onResume, so a background refresh with a
     * cached profile fails silently.
     */
    private void loadUserInfo(boolean bLoadUnCare) {
        UserInfoHelper.requestUserInfo(userId, new UserInfoErrorCallback() {
            @Override
            public void onResult(boolean isSuccess, AcgUserInfo oldInfo, AcgUserInfo acgUserInfo) {
                // The callback can arrive after the activity starts finishing, so it must not
                // touch the views then.
                if (isFinishing()) {
                    return;
                }
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }

                // Caches the result so later error callbacks know a profile is already shown, and
                // so adjustFeedNum and adjustLikedNum have something to patch.
                userInfo = acgUserInfo;

                bindUserInfo(acgUserInfo);

                hideLoading();
            }

            @Override
            public void onError(Throwable throwable) {
                if (isFinishing()) {
                    return;
                }
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                // 若本地缓存了，则只有主动刷新时才报错。若本地没有缓存则直接报错
                if (userInfo == null || bLoadUnCare) {
                    // Binding null changes no views, because bindUserInfo ignores a null profile;
                    // only the error view appears.
                    bindUserInfo(null);
                    showLoadError();
                }
            }
        });
    }

    /**
     * A true argument shows the shadow layer and caps the text at 1 line; false hides it and
     * allows 4 lines; bindUserInfo passes the measured overflow and toggleBriefExpanded flips the
     * stored state.
     */
    private void setBriefExpanded(boolean expand) {
        if (expand) {
            briefShadowLayer.setVisibility(View.VISIBLE);
            briefText.setMaxLines(1);
        } else {
            briefShadowLayer.setVisibility(View.GONE);
            briefText.setMaxLines(4);
        }
        briefExpanded = expand;
    }

    /**
     * Switches the collapsing layout between scrolling away with content and staying fixed; a call
     * whose value matches scrollFlagsCollapsed returns at once, so repeated calls cost nothing.
     */
    private synchronized void updateScrollFlags(boolean collapsed) {
        if (collapsed == scrollFlagsCollapsed) {
            return;
        }
        final CollapsingToolbarLayout collapsingLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_content);
        AppBarLayout.LayoutParams collapsingLp = (AppBarLayout.LayoutParams) collapsingLayout.getLayoutParams();
        // SCROLL with EXIT_UNTIL_COLLAPSED lets the header scroll up until it reaches the minimum
        // height set in onCreate (action bar plus status bar); flags of 0 keep the header fixed.
        if (collapsed) {
            collapsingLp.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
        } else {
            collapsingLp.setScrollFlags(0);
        }
        // The flags only take effect once the changed params are set back on the view.
        collapsingLayout.setLayoutParams(collapsingLp);

        scrollFlagsCollapsed = collapsed;
    }

    /**
     * Dispatches every click listener set in onCreate by comparing the view against the stored
     * fields, and sends a tracking event to the presenter before most navigations.
     */
    @Override
    public void onClick(View v) {
        if (v == followersRegion) {
            trackClick("2100101", "fanscount");
            PersonalCenterRouter.openFollowList(this, userId, true);
        } else if (v == followingsRegion) {
            trackClick("2100101", "followcount");
            PersonalCenterRouter.openFollowList(this, userId, false);
        } else if (v == funcButton) {
            // The button's mode, set by onCreate, bindUserInfo and updateFollowState, selects the
            // action: 1 edits one's own account, 2 follows, 3 asks to unfollow; mode 0 does
            // nothing.
            if (funcButton.getMode() == 1) {
                trackClick("2100101", "user_edit");
                PersonalCenterRouter.openAccount(this);
            } else if (funcButton.getMode() == 2) {
                trackClick("2100101", "user_addfollow");
                // Following needs a logged-in user; otherwise the login flow starts and no follow
                // request is sent.
                if (UserInfoHelper.isLogin()) {
                    followUser();
                } else {
                    UserInfoHelper.login(this);
                }
            } else if (funcButton.getMode() == 3) {
                trackClick("2100101", "user_unfollow");
                confirmUnfollow();
            }
        } else if (v == followButton) {
            // The separate follow button acts on funcButton's mode, because updateFollowState
            // changes both together.
            if (funcButton.getMode() == 2) {
                if (UserInfoHelper.isLogin())
                    followUser();
                else
                    UserInfoHelper.login(this);
            } else if (funcButton.getMode() == 3) {
                confirmUnfollow();
            }
        } else if (v == backButton) {
            onBackPressed();
        } else if (v == briefShadowLayer || v == briefContainer) {
            // Toggling has no effect unless bindUserInfo found the brief text overflowing.
            trackClick("2100101", "userinfo");
            toggleBriefExpanded();
        } else if (v == moreWorksView) {
            trackClick("2100102", "moreworks");
            PersonalCenterRouter.openAuthorCompositions(this, userId);
        } else if (v == funIcon) {
            if (UserInfoHelper.isLogin()) {
                ActivityLauncher.launch(this, "my_fun", null);
            } else {
                UserInfoHelper.login(this);
            }
        } else if (v == levelIcon) {
            trackClick("2100101", "user_level");
            PersonalCenterRouter.openDegreePrivilege(this);
        } else if (v == identificationIcon) {
            trackClick("2100101", "user_ainfo");
            // userComicType comes from bindUserInfo; types 1 to 3 each show their own toast, and
            // any other value shows nothing, matching bindUserInfo hiding the icon then.
            switch (userComicType) {
                case 1:
                    ToastUtils2.showToast(this, R.string.identification_author);
                    break;
                case 2:
                    ToastUtils2.showToast(this, R.string.identification_talent);
                    break;
                case 3:
                    ToastUtils2.showToast(this, R.string.identification_operator);
                    break;
            }
        }
    }

    /**
     * Everything below runs in order: the views are found and wired first, then the tabs and
     * presenter are built, and loading starts only after the presenter exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The transparent status bar is set before super.onCreate so the layout can draw under it;
        // the stub heights below make room for it.
        ScreenUtils.setStatusBarColor2(this, Color.TRANSPARENT, true, 0);
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        // The "user_id" extra is preferred; "clickParam" is used only when it is null or empty.
        userId = intent.getStringExtra("user_id");
        showAnimationType = intent.getIntExtra("show_animation", -1);
        if (TextUtils.isEmpty(userId)) {
            userId = intent.getStringExtra("clickParam");
        }
        setContentView(R.layout.activity_personal_center);

        // The status stub is sized to exactly the status bar height, while the top holder keeps
        // its layout height and gains the status bar height on top of it.
        int statusBarHeight = ScreenUtils2.getStatusBarHeight(this);
        View viewStatus = findViewById(R.id.status_stub);
        LinearLayout.LayoutParams paramStatus = (LinearLayout.LayoutParams) viewStatus.getLayoutParams();
        paramStatus.height = statusBarHeight;
        viewStatus.setLayoutParams(paramStatus);
        statusHolderTop = findViewById(R.id.personal_info_panel_top_holder);
        paramStatus = (LinearLayout.LayoutParams) statusHolderTop.getLayoutParams();
        paramStatus.height += statusBarHeight;
        statusHolderTop.setLayoutParams(paramStatus);

        // Makes the first bindUserInfo choose the starting tab from the profile's counts.
        needsInitialTab = true;


        collapsingLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_content);
        // This minimum height is where the header stops once the collapsed scroll flags are
        // applied.
        collapsingLayout.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.personal_center_action_bar_height) + ScreenUtils2.getStatusBarHeight(this));

        loadingView = (LoadingView) findViewById(R.id.loadingView);
        loadingView.setWeakLoading(true);
        loadingView.setBackButtonTopMargin(ScreenUtils.getCachedStatusBarHeight(this));
        // The loading view carries its own back button, offset below the status bar, so the page
        // can be left while loading or on error.
        loadingView.setBtnBackOnClickListener(v -> {
            onBackPressed();
        });
        // This first retry handler reruns the full refresh; showLoadError later replaces it with
        // one that reloads only the works list.
        loadingView.setErrorListener(view -> {
            if (NetUtils.isNetworkConnected(getApplicationContext())) {
                retryLoad();
            } else {
                ToastUtils2.showToast(getApplicationContext(), R.string.loadingview_network_failed_try_later);
            }
        });
        refreshLayout = (PersonalCenterSwipeRefreshLayout) findViewById(R.id.swipe_layout);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        // The refresh layout is given the app bar, and the activity registers as its refresh
        // listener.
        refreshLayout.setReferer(appBarLayout);
        refreshLayout.setOnRefreshListener(this);
        // The spinner's start and end offsets in pixels.
        int targetOffsetTop = 20;
        refreshLayout.setProgressViewOffset(false, targetOffsetTop, 200);
        refreshLayout.setColorSchemeColors(Color.parseColor("#1cdd74"));
        refreshLayout.setEnabled(true);

        avatarView = (SimpleDraweeView) findViewById(R.id.avatar);
        userAvatarView = (SimpleDraweeView) findViewById(R.id.user_avatar);
        avatarFrameView = (SimpleDraweeView) findViewById(R.id.personal_center_avatar_icon_frame);
        topBackground = (SimpleDraweeView) findViewById(R.id.personal_center_top_bg);
        ViewGroup.LayoutParams lp = topBackground.getLayoutParams();
        // The blurred background is 288dp tall plus the status bar height, so it also fills the
        // area under the status bar.
        lp.height = ScreenUtils2.dp2px(288) + statusBarHeight;
        topBackground.setLayoutParams(lp);

        findViewById(R.id.user_fun_view);
        vipIcon = (ImageView) findViewById(R.id.user_fun_vip);

        nameText = (TextView) findViewById(R.id.name);
        // Both name fields are capped at the screen width minus their layout margins, floored at 0
        // on very narrow screens.
        nameText.setMaxWidth(Math.max(ScreenUtils2.getScreenWidth(this) - getResources().getDimensionPixelSize(R.dimen.personal_center_actionbar_title_margins_total), 0));
        nameHoldText = (TextView) findViewById(R.id.name_hold);
        nameHoldText.setMaxWidth(Math.max(ScreenUtils2.getScreenWidth(this) - getResources().getDimensionPixelSize(R.dimen.personal_center_app_bar_title_margin_total), 0));

        genderIcon = (ImageView) findViewById(R.id.icon_user_gender);
        levelIcon = (ImageView) findViewById(R.id.icon_user_level);
        levelIcon.setOnClickListener(this);
        funIcon = (ImageView) findViewById(R.id.icon_user_fun);
        funIcon.setOnClickListener(this);

        followingsText = (TextView) findViewById(R.id.followings);
        followersText = (TextView) findViewById(R.id.followers);

        followingsRegion = (ViewGroup) findViewById(R.id.followings_region);
        followingsRegion.setOnClickListener(this);

        followersRegion = (ViewGroup) findViewById(R.id.followers_region);
        followersRegion.setOnClickListener(this);

        briefText = (TextView) findViewById(R.id.brief);
        briefContainer = (ViewGroup) findViewById(R.id.brief_container);
        briefContainer.setOnClickListener(this);

        funcButton = (PersonalCenterFuncButtom) findViewById(R.id.func_btn);
        funcButton.setOnClickListener(this);

        followButton = (ImageView) findViewById(R.id.btn_follow);
        followButton.setOnClickListener(this);

        publishButton = (FeedPublishButton) findViewById(R.id.publish_btn);

        // On another user's page the function button starts in mode 0 until bindUserInfo learns
        // the follow state, and the publish button is hidden.
        if (isOtherUserPage()) {
            funcButton.setMode(0);
            followButton.setVisibility(View.VISIBLE);
            publishButton.setVisibility(View.GONE);
        } else {
            funcButton.setMode(1);
            followButton.setVisibility(View.GONE);

            // Publishing is refused while 3 or more feeds are still unsent; otherwise the page is
            // flagged to refresh and re-expand on return, the click is reported, and the publish
            // screen opens.
            publishButton.setOnFeedPublishClickListener(() -> {
                logFeedCacheCount();
                if (getUnsentFeedCount() >= 3) {
                    ToastUtils2.showToast(this, "还有动态在等待处理哦");
                    return;
                }
                expandAppBarOnResume = true;
                refreshOnResume = true;

                String rseat = "2100103";
                // The report uses the current tab's page id, falling back to the fixed block id
                // when no tabs exist.
                if (!CollectionUtils.isEmpty(fragments) && snsViewPager != null) {
                    rseat = fragments.get(snsViewPager.getCurrentItem()).statisticsPageId;
                }
                presenter.reportSixParams("click", "usercenter", rseat, "user_addfeed", null, getRPageSource());
                PersonalCenterRouter.openLongFeedPublish(this);
            });
            initPublishTips();
        }

        backButton = (ImageButton) findViewById(R.id.image_back);
        backButton.setOnClickListener(this);
        briefShadowLayer = findViewById(R.id.brief_shadow_layer);
        briefShadowLayer.setOnClickListener(this);
        moreWorksView = findViewById(R.id.composition_more);
        moreWorksView.setOnClickListener(this);

        // The item width and margin come from the adapter's static helpers, so cards and
        // decoration agree on one 3-column grid.
        compositionsItemWidth = AuthorCompositionsAdapter.computeItemWidth(this);
        compositionsRegion = (ViewGroup) findViewById(R.id.composition_region);
        titleCompositionsCount = (TextView) findViewById(R.id.title_compositions_count);
        compositionsRecycler = (RecyclerView) findViewById(R.id.recycler_compositions);
        // The reporting lambda reads the presenter only when it fires, so it works even though the
        // presenter is assigned further down.
        compositionsAdapter = new AuthorCompositionsAdapter(compositionsItemWidth, (arg1, arg2, arg3, arg4, arg5, arg6) -> {
            presenter.reportSixParams(arg1, arg2, arg3, arg4, arg5, arg6);
        });
        compositionsRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        compositionsRecycler.setAdapter(compositionsAdapter);
        FixedMarginItemOffsetDecoration decoration = new FixedMarginItemOffsetDecoration(3,
                AuthorCompositionsAdapter.getItemMargin(this), ScreenUtils2.dp2px(this, 0));
        compositionsRecycler.addItemDecoration(decoration);

        // Stays hidden until bindComicList has at least one work.
        compositionsRegion.setVisibility(View.GONE);

        snsTabLayout = (EpisodeTabLayout) findViewById(R.id.sns_tab_holder);
        snsViewPager = (MultiTouchViewPager) findViewById(R.id.sns_view_pager);
        // With an offscreen limit of 1, the page next to the current one stays created.
        snsViewPager.setOffscreenPageLimit(1);
        snsPagerAdapter = new PCSnsViewPagerAdapter(getSupportFragmentManager());
        // initFragments needs both userId and snsPagerAdapter already set, so it must follow the
        // adapter's creation and precede setAdapter.
        initFragments();
        snsViewPager.setAdapter(snsPagerAdapter);
        subTitleTabAdapter = new SubTitleTabAdapter(snsViewPager);
        snsTabLayout.setUpAdapterWithDefaultAttr(subTitleTabAdapter);

        identificationIcon = findViewById(R.id.identification_icon);
        identificationIcon.setOnClickListener(this);
        // The presenter is bound to this activity's lifecycle and view before any load or report
        // call uses it.
        presenter = new PersonalCenterPresenter(this);
        presenter.setLifecycleOwner(this);
        getLifecycle().addObserver(presenter);
        presenter.attachView(this);

        // Reports the page view once per creation.
        presenter.reportSixParams("rpagev", "usercenter", null, null, null, getRPageSource());

        refreshLayout.setOnSwipWhenRefreshDisabledListener(this);
        findViewById(R.id.personal_info_panel);

        // Without a network, the works list is not requested and the error view is shown directly.
        if (NetUtils.isNetworkAvailable(this)) {
            if (showAnimationType != 1) {
                loadingView.setLoadType(0);
            }
            loadPageData();
        } else {
            showLoadError();
        }

        // Only on API 21 and above in debug mode, this callback redirects the exit shared element
        // to the view at sharedElementPosition.
        if (Build.VERSION.SDK_INT >= 21
                                    && AppState.debugMode) {
            setExitSharedElementCallback(new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    super.onMapSharedElements(names, sharedElements);
                    // Nothing is remapped while the position is negative or no shared views exist,
                    // so the default mapping stays.
                    if (sharedElementPosition >= 0 && !CollectionUtils.isEmpty(sharedViews)) {
                        names.clear();
                        sharedElements.clear();
                        // The position is clamped to the last view; for example, position 5 with 3
                        // shared views uses index 2.
                        View view = sharedViews.get(sharedElementPosition < sharedViews.size() ? sharedElementPosition : sharedViews.size() - 1);
                        sharedElements.put(getResources().getString(R.string.share_elements_photo_browser_item_pic), view);
                    }
                }
            });
        }

        // Starts the presenter's own page load, separate from the works-list request in
        // loadPageData.
        presenter.loadPageData(this);
    }

    /**
     * Drops the follow callback, releases the presenter, and frees trigger tasks registered under
     * this class's simple name, the same key followUser uses.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        followCallback = null;
        presenter.release();
        AcgRouterUtils.INSTANCE.releaseTriggerTaskDisposable(PersonalCenterActivity.class.getSimpleName());
    }

    /**
     * Handles app-wide events by integer code; the follow and unfollow codes are the ones posted
     * by followUser and confirmUnfollow.
     */
    @Override
    public void onMessageEvent(EventMessage event) {
        switch (event.what) {
            // Code 21, posted after an unfollow succeeds, only updates this page when the label
            // holds this page's user id and it is another user's page; the fan count drops by one.
            case 21: {
                LabelHolder labelHolder = (LabelHolder) event.obj;
                if (labelHolder != null) {
                    if (!TextUtils.isEmpty(labelHolder.getText()) && labelHolder.getText().equals(userId) && isOtherUserPage()) {
                        updateFollowState(false, true);
                    }
                }
                break;
            }
            // Code 20, posted after a follow succeeds, is the mirror of code 21 and raises the fan
            // count by one.
            case 20: {
                LabelHolder labelHolder = (LabelHolder) event.obj;
                if (labelHolder != null) {
                    if (!TextUtils.isEmpty(labelHolder.getText()) && labelHolder.getText().equals(userId) && isOtherUserPage()) {
                        updateFollowState(true, true);
                    }
                }
                break;
            }
            // Code 15 lowers the own feed count by one, never below zero.
            case 15:
                adjustFeedNum(false);
                break;
            // Code 9 carries a PublishItem whose position picks the change: 0 counts a new feed
            // and, on one's own page, switches to the feed tab; 3 removes one; other values do
            // nothing.
            case 9:
                PublishItem item = (PublishItem)event.obj;
                if (item == null || item.bean == null) {
                    break;
                }
                if (item.position == 0) {
                    if (snsViewPager != null && !CollectionUtils.isEmpty(fragments) && !isOtherUserPage()) {
                        snsViewPager.setCurrentItem(0);
                    }
                    adjustFeedNum(true);
                } else if (item.position == 3) {
                    adjustFeedNum(false);
                }
                break;
            // Code 16 records which item the shared-element exit should target, skipping hidden
            // items and devices below API 21.
            case 16:
                ItemState state = (ItemState) event.obj;
                if (state == null || !state.isVisible()) {
                    return;
                }
                if (Build.VERSION.SDK_INT < 21) {
                    return;
                }
                sharedElementPosition = state.getPosition();
                break;
            // Codes 22 and 23 raise or lower the own liked count by one.
            case 22:
                adjustLikedNum(true);
                break;
            case 23:
                adjustLikedNum(false);
                break;
        }
    }

    /**
     * Each resume-to-pause stretch is reported separately as time spent on the page.
     */
    @Override
    protected void onPause() {
        super.onPause();

        // pageStartTime is set in onResume, so each pause measures back to the most recent resume.
        pageDuration = System.currentTimeMillis() - pageStartTime;
        reportDuration(pageDuration);
    }

    /**
     * Start of the current visible stretch, in epoch milliseconds.
     */
    private long pageStartTime;
    private long pageDuration;

    /**
     * Pull-to-refresh handler, also run by retryLoad; without a network it only stops the spinner
     * and shows a toast.
     */
    @Override
    public void onRefresh() {
        if (!NetUtils.isNetworkAvailable(this)) {
            ToastUtils2.showToast(this, R.string.loadingview_network_failed_try_later);
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            return;
        }
        // Reloads the profile so that errors are reported, pushes userId into every tab, and
        // reloads the works list.
        loadUserInfo(true);
        refreshFragmentsUserId();
        loadPageData();

        // Lets the next bound profile choose the starting tab again.
        needsInitialTab = true;
        presenter.loadPageData(this);
    }

    /**
     * Refreshes the profile on every return to the page, as long as a network is available.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Set before the network check, so onPause can measure the stretch even when offline.
        pageStartTime = System.currentTimeMillis();

        if (!NetUtils.isNetworkAvailable(this)) {
            return;
        }

        // Shows the spinner after returning from the publish screen; the flag is consumed so this
        // happens once.
        if (refreshOnResume) {
            refreshLayout.setRefreshing(true);
            refreshOnResume = false;
        }

        loadUserInfo(false);
        // The publish click set this flag so the header is re-expanded after returning.
        if (expandAppBarOnResume) {
            ((AppBarLayout) findViewById(R.id.app_bar)).setExpanded(true);
            expandAppBarOnResume = false;
        }

        // Re-enables pull-to-refresh on one's own page only.
        if (userId.equals(UserInfoHelper.getUserId())) {
            refreshLayout.setEnabled(true);
        }
    }

    /**
     * Passes 3 to the base class's instance-limit setter.
     */
    @Override
    protected void setMaxNumOfInstance() {
        setMaxNumOfInstance(3);
    }

    private PersonalCenterPresenter presenter;

    @Override
    public PersonalCenterPresenter getPresenter() {
        return presenter;
    }

    /**
     * Sets both follow controls to one state: followed gives mode 3 and the unfollow image,
     * otherwise mode 2 and the follow image.
     */
    private void updateFollowState(boolean followed, boolean updateNum) {
        if (followed) {
            funcButton.setMode(3);
            followButton.setImageResource(R.drawable.btn_user_follow_no);
        } else {
            funcButton.setMode(2);
            followButton.setImageResource(R.drawable.btn_user_follow);
        }
        if (updateNum) {
            // The count is changed before formatting, so 99 fans with followed true displays
            // "100"; bindUserInfo passes false, so a freshly loaded count is not adjusted.
            followersText.setText(formatCount(followed ? ++fansCount : --fansCount));
        }
    }

    /**
     * Pushes a loaded profile into every header view; null changes nothing, so a failed load
     * leaves the last values showing.
     */
    private void bindUserInfo(AcgUserInfo info) {
        if (isFinishing()) {
            return;
        }

        if (info != null) {
            updateFragmentSwitches(info);

            avatarView.setImageURI(info.icon);
            userAvatarView.setImageURI(info.icon);
            avatarFrameView.setVisibility(View.GONE);

            // The top background reuses the avatar URL, blurred by a 2-pass box blur; passing the
            // old controller lets Fresco reuse it instead of building a new one.
            PipelineDraweeControllerBuilder draweeControllerBuilder = Fresco.newDraweeControllerBuilder().setTapToRetryEnabled(false);
            ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(info.icon))
                    .setPostprocessor(new IterativeBoxBlurPostProcessor(2));
            AbstractDraweeController controller = draweeControllerBuilder.setImageRequest(imageRequestBuilder.build())
                    .setOldController(topBackground.getController())
                    .build();
            topBackground.setController(controller);
            // The frame stays hidden, as set above, unless the profile has a frame URL.
            if (TextUtils.isEmpty(info.iconFrameUrl) == false) {
                avatarFrameView.setImageURI(info.iconFrameUrl);
                avatarFrameView.setVisibility(View.VISIBLE);
            }

            nameText.setText(info.name);
            followingsText.setText(formatCount(info.followCount));
            // The fan count is cached so that later follow events can adjust it without a reload.
            followersText.setText(formatCount(this.fansCount = info.fansCount));

            nameHoldText.setText(info.name);
            // Hidden first so that a profile without a monthly membership does not keep an icon
            // left by an earlier bind.
            funIcon.setVisibility(View.GONE);
            if (info.monthlyMember) {
                funIcon.setImageResource(R.drawable.mine_home_fun_logo);
                funIcon.setVisibility(View.VISIBLE);
                vipIcon.setVisibility(View.VISIBLE);
            }

            // Only levels 0 to 15 set the icon's drawable level; other values leave the icon as it
            // was.
            if (info.userLevel >= 0 && info.userLevel< 16) {
                levelIcon.setImageLevel(info.userLevel);
                levelIcon.setVisibility(View.VISIBLE);
            }

            // Types 1 to 3 show the identification icon; onClick uses the same values for its
            // toast.
            this.userComicType = info.userComicType;
            if(this.userComicType==1 || this.userComicType==2 || this.userComicType==3){
                identificationIcon.setVisibility(View.VISIBLE);
            }else {
                identificationIcon.setVisibility(View.GONE);
            }

            // An empty self description falls back to one of two default strings, picked by
            // whether this is another user's page.
            briefText.setText(TextUtils.isEmpty(info.selfDesc) ? getResources().getString(isOtherUserPage() ? R.string.follow_user_default_desc : R.string.myself_default_desc) : info.selfDesc);
            // Gender 0 gets the girl icon; any other value gets the boy icon.
            if (info.gender == 0) {
                genderIcon.setImageResource(R.drawable.ic_user_gender_girl);
            } else {
                genderIcon.setImageResource(R.drawable.ic_user_gender_boy);
            }

            // Measured on the text just set; if the view has not yet been laid out,
            // isTextOverflowing returns false and the brief stays at 4 lines.
            briefOverflow = isTextOverflowing(briefText);
            setBriefExpanded(briefOverflow);

            // Another user's page shows the follow state without changing the fan count; one's own
            // page goes back to edit mode.
            if (isOtherUserPage()) {
                updateFollowState(info.isFollowed, false);
            } else {
                funcButton.setMode(1);
            }
        }
    }

    /**
     * Applies the profile's visibility switches to each matching tab, then, only once per
     * needsInitialTab, picks the starting tab and sets the tab subtitles.
     */
    private void updateFragmentSwitches(AcgUserInfo info) {
        if (info == null) {
            return;
        }

        // Comment and like tabs each receive their own switch; other tab types are left unchanged.
        if (fragments != null) {
            for (AbsPersonCenterFragment fragment : fragments) {
                if (fragment instanceof PersonCenterCommentFragment) {
                    fragment.setFilterState(info.viewCommentSwitch);
                } else if (fragment instanceof PersonCenterLikeFragment) {
                    fragment.setFilterState(info.viewLikeSwitch);
                }
            }
        }

        // The subtitles are refreshed only inside this one-time branch; later changes go through
        // adjustFeedNum and adjustLikedNum.
        if (needsInitialTab && snsViewPager != null) {
            int tab = 0;
            // Tab 0 wins whenever there are feeds; otherwise comments, then likes, are picked if
            // they exist and their switch is 0. For example, feedNum 0, commentNum 5 and
            // viewCommentSwitch 0 give tab 1.
            if (info.feedNum <= 0) {
                if (info.commentNum > 0 && info.viewCommentSwitch == 0) {
                    tab = 1;
                } else if (info.likeNum > 0 && info.viewLikeSwitch == 0) {
                    tab = 2;
                }
            }
            snsViewPager.setCurrentItem(tab);

            // Cleared so that resume-time reloads keep the tab the user is on; onRefresh and
            // onCreate set it again.
            needsInitialTab = false;

            updateTabCounts(info);
        }
    }

    /**
     * Builds one subtitle per tab, in tab order: the feed count, then the like count.
     */
    private void updateTabCounts(AcgUserInfo info) {
        if (subTitleTabAdapter != null && info != null) {
            List<String> titles = new ArrayList<>();
            titles.add(NumberFormatter.formatCountOneDecimal(info.feedNum));
            // A visitor sees 0 likes when the owner's like switch is non-zero; for example,
            // likeNum 40 with viewLikeSwitch 1 shows "0" on another user's page but "40" on one's
            // own.
            long likesNum = (info.viewLikeSwitch != 0 && isOtherUserPage()) ? 0 : info.likeNum;
            titles.add(NumberFormatter.formatCountOneDecimal(likesNum));
            subTitleTabAdapter.setSubTitles(titles);
        }
    }

    /**
     * Shortens counts to units of ten thousand or a hundred million with at most one truncated
     * decimal; values under 10000, negatives included, print as they are.
     */
    private String formatCount(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }

        // Between 10000 and 99999999 the unit is ten thousand: 12345 leaves remainder 2345, so it
        // gives "1.2万", while 10500 leaves remainder 500, under 1000, so it gives "1万".
        if (count < 100000000) {
            long rem = count % 10000;
            if (rem < 1000) {
                return (count / 10000) + "万";
            }
            return (count / 10000) + "." + (rem / 1000) + "万";
        }

        // From 100000000 up, the unit is a hundred million: 150000000 leaves remainder 50000000,
        // so it gives "1.5亿".
        long rem = count % 100000000;
        if (rem < 10000000) {
            return (count / 100000000) + "亿";
        }
        return (count / 100000000) + "." + (rem / 10000000) + "亿";
    }

    /**
     * Sends a click report with the page name and the page source fixed.
     */
    private void trackClick(String block, String rseat) {
        presenter.reportSixParams("click", "usercenter", block, rseat, null, getRPageSource());
    }

    /**
     * Shows at most 3 works in the grid, with the more-works entry visible when there are more;
     * for example, 5 works show 3 cards and the title "(5)".
     */
    public void bindComicList(ComicList list) {
        if (isFinishing()) {
            return;
        }
        if (list != null) {
            // An empty list leaves the region hidden but still sets the title to "(0)".
            if (list.comics.size() > 0) {
                List<ComicList.Comic> items = null;
                // subList is a view over the first 3 items, not a copy.
                if (list.comics.size() > 3) {
                    items = list.comics.subList(0, 3);
                    moreWorksView.setVisibility(View.VISIBLE);
                } else {
                    items = list.comics;
                }
                compositionsAdapter.replaceItems(items);

                compositionsRegion.setVisibility(View.VISIBLE);
            }
            titleCompositionsCount.setText("(" + list.comics.size() + ")");
        }
        // Runs even when the list is null, so the header's scroll behaviour is settled after every
        // works load.
        updateCollapseState();
    }

    /**
     * Reports whether the laid-out text needs more lines than its current maximum; a null view or
     * one without a layout counts as not overflowing.
     */
    private boolean isTextOverflowing(TextView textView) {

        if (textView == null) {
            return false;
        }

        Layout layout = textView.getLayout();
        if (layout == null) {
            return false;
        }

        // For example, text laid out on 6 lines in a view capped at 4 returns true.
        return layout.getLineCount() > textView.getMaxLines();
    }

    /**
     * Builds a two-button message dialog; the positive button dismisses first and then runs
     * okListener, and the negative button only dismisses.
     */
    private void showConfirmDialog(Activity activity,
                                   @StringRes int messageResId,
                                   @StringRes int okResId,
                                   @StringRes int cancelResId,
                                   View.OnClickListener okListener) {
        final MessageDialog dialog = new MessageDialog(activity);
        dialog.setMessageSize(17);
        dialog.setMessage(messageResId);
        dialog.setPositiveButton(okResId, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                okListener.onClick(view);
            }
        });

        dialog.setNegativeButton(cancelResId, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Reports the time on the page in whole seconds, truncated: 65432 ms is reported as "65".
     */
    public void reportDuration(long duration) {
        Map<String, String> t = new HashMap<>();
        t.put("zdy", "communitytm");
        t.put("mtm", String.valueOf(duration / 1000));
        t.put("rpage", "usercenter");

        presenter.reportMap(t);
    }

    /**
     * Passes the config to every tab and shows the publish button only on one's own page when the
     * config enables the input box.
     */
    @Override
    public void onConfigLoaded(CloudConfigBean cloudConfigBean) {
        cloudConfig = cloudConfigBean;
        if (!CollectionUtils.isEmpty(fragments)) {
            for (AbsPersonCenterFragment f : this.fragments) {
                f.setCloudConfig(cloudConfigBean);
            }
        }

        if (publishButton != null) {
            if (!isOtherUserPage() && isInputBoxEnabled()) {
                publishButton.setVisibility(View.VISIBLE);
            } else {
                publishButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * False until a config has loaded.
     */
    private boolean isInputBoxEnabled() {
        return cloudConfig != null && cloudConfig.isInputBoxEnable();
    }

    /**
     * Once the header has been made collapsible it stays that way; before then the works count
     * decides.
     */
    private synchronized void updateCollapseState() {
        // 已设置为可折叠，不再更改
        if (scrollFlagsCollapsed) {
            return;
        }

        // 数据大于0时，折叠；未设置数据时，不折叠
        if (compositionsAdapter != null && compositionsAdapter.getDataCount() > 0) {
            updateScrollFlags(true);
        } else {
            updateScrollFlags(false);
        }
    }

    @Override
    public void onSwipe(float x, int direction) {

    }

    /**
     * Pushes the current userId into every tab before a refresh.
     */
    private void refreshFragmentsUserId() {
        if (fragments != null) {
            for (AbsPersonCenterFragment f : fragments) {
                f.setUserId(userId);
            }
        }
    }

    /**
     * Creates the feed and like tabs for userId and hands them to the pager adapter with the
     * own-page flag.
     */
    private void initFragments() {
        fragments = new ArrayList<>();
        PersonCenterFeedFragment feedFragment = PersonCenterFeedFragment.newInstance(userId, false);
        fragments.add(feedFragment);

        fragments.add(PersonCenterLikeFragment.newInstance(userId));

        snsPagerAdapter.setFragments(fragments, isOtherUserPage());
    }

    /**
     * The loading view's first error handler uses this to rerun a full refresh.
     */
    private void retryLoad() {
        onRefresh();
    }

    /**
     * Requests the works list for userId with arguments 100 and 0; the result comes back through
     * bindComicList.
     */
    private void loadPageData() {
        presenter.loadComicList(userId, 100, 0);
    }

    /**
     * Called only after the profile arrives, so the loading view stays up until then.
     */
    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Shows the error state and replaces the retry handler with one that reloads only the works
     * list; the profile is reloaded on the next resume or refresh.
     */
    private void showLoadError() {
        loadingView.setLoadType(2);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setErrorListener(v -> {
            if (NetUtils.isNetworkConnected(getApplicationContext())) {
                loadingView.setLoadType(0);
                loadPageData();
            } else {
                ToastUtils2.showToast(getApplicationContext(), R.string.loadingview_network_failed_try_later);
            }
        });
    }

    /**
     * A brief that fits never toggles, so clicks on it only send their report.
     */
    private void toggleBriefExpanded() {
        if (!briefOverflow) {
            return;
        }

        setBriefExpanded(!briefExpanded);
    }

    /**
     * Asks for confirmation before unfollowing; the request runs only from the dialog's positive
     * button.
     */
    private void confirmUnfollow() {
        showConfirmDialog(this, R.string.community_unfollow_user_confirm, R.string.dialog_un_follow_sure,
                R.string.dialog_un_follow_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On success it broadcasts event 21, which updates this and other pages.
                        presenter.queryCommunityServer(userId, new PersonalCenterPresenter.ResultCallback<CommunityServerBean>() {
                            @Override
                            public void onSuccess(CommunityServerBean data) {
                                // The event is also handled by this page's onMessageEvent, which
                                // updates the follow button and fan count.
                                EventBus.getDefault().post(new EventMessage(21,
                                        new LabelHolder(userId)));
                                presenter.reportFiveParams("usercenter", "", "", "", "unfollowdone");
                            }

                            @Override
                            public void onError(String message) {
                                AcgLog.logNetMessage(message);
                            }
                        });
                    }
                });
    }

    /**
     * Identification type from the last bound profile; 0 until a profile is bound.
     */
    private int userComicType = 0;
    /**
     * Last profile received, or null before the first success; the counters on it are changed in
     * place by the event handlers.
     */
    private AcgUserInfo userInfo;

    private String userId;
    private PersonalCenterSwipeRefreshLayout refreshLayout;
    private SimpleDraweeView avatarView;
    private SimpleDraweeView avatarFrameView;
    private SimpleDraweeView topBackground;
    private TextView nameText;
    private ImageView genderIcon;
    private ImageView levelIcon;
    private ImageView funIcon;
    private ImageView vipIcon;

    private ViewGroup followingsRegion;
    private ViewGroup followersRegion;

    private TextView followingsText;
    private TextView followersText;

    private TextView briefText;
    private ViewGroup briefContainer;
    private PersonalCenterFuncButtom funcButton;
    private ImageView followButton;

    private ImageButton backButton;
    private View briefShadowLayer;

    private LoadingView loadingView;

    /**
     * Whether the brief text overflowed when last bound; toggling is allowed only when true.
     */
    private boolean briefOverflow;
    /**
     * Current argument of setBriefExpanded, flipped by toggleBriefExpanded.
     */
    private boolean briefExpanded;
    /**
     * Local fan count, set from each bound profile and moved by one on follow and unfollow events.
     */
    private long fansCount = 0;

    /**
     * True when the next bound profile should choose the starting tab.
     */
    private boolean needsInitialTab;

    /**
     * Kept in a field while the follow request is in flight; onDestroy clears it.
     */
    private PersonalCenterPresenter.ResultCallback<CommunityServerBean> followCallback;

    /**
     * Sends a follow request for userId; on success it posts event 20, which updates this page,
     * and starts the follow-behaviour trigger.
     */
    private void followUser() {
        AcgLog.log(TAG, "follow");
        // The success and error branches skip UI work once the activity is finishing, though the
        // success report is always sent.
        followCallback = new PersonalCenterPresenter.ResultCallback<CommunityServerBean>() {
            @Override
            public void onSuccess(CommunityServerBean data) {
                presenter.reportFiveParams("usercenter", "", "", "", "followdone");
                if (!isFinishing()) {
                    EventBus.getDefault().post(new EventMessage(20,
                            new LabelHolder(userId)));
                    // Registered under this class's simple name, which onDestroy uses to release
                    // the trigger's disposable.
                    AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(
                            PersonalCenterActivity.class.getSimpleName(),
                            "BEHAVIOR_FOLLOW_USER", new AcgRouterUtils.TriggerCallback() {
                                @Override
                                public void onTriggerResult(String s, String s1, boolean b, boolean b1) {
                                    // The follow-success toast shows only when both flags are
                                    // false and the behaviour echoed back is the follow behaviour,
                                    // compared without case.
                                    if (!b && !b1 && "BEHAVIOR_FOLLOW_USER".equalsIgnoreCase(s1)) {
                                        ToastUtils2.showToast(PersonalCenterActivity.this, R.string.community_feed_follow_success);
                                    }
                                }
                            });
                }
            }

            @Override
            public void onError(String message) {
                if (!isFinishing()) {
                    ToastUtils2.showToast(PersonalCenterActivity.this, message);
                }
            }
        };
        // The result arrives through followCallback above.
        presenter.queryCommunityStatus(userId, followCallback);
    }

    /**
     * Volatile because it is written by the event handler and read in the shared-element callback;
     * defaults to 0.
     */
    private volatile int sharedElementPosition;

    /**
     * Asks the feed publish component for its count of unsent cached feeds; the result is unboxed
     * from Integer.
     */
    private int getUnsentFeedCount() {
        return (Integer) MarchManager.createRequest("FeedPublishComponent", this, "ACTION_GET_CACHE_UNSCUUESS_COUNT").build().executeAndGet();
    }

    /**
     * True when this is the first time the publish entry has been set up.
     */
    private boolean firstPublish;
    /**
     * Records the first publish visit and clears the two one-time flags in shared preferences, so
     * each is true only once.
     */
    private void initPublishTips() {
        firstPublish = getSP("COMMUNITY_IS_FIRST_IN_PUBLISH", true);
        if (firstPublish) {
            setSP("COMMUNITY_IS_FIRST_IN_PUBLISH", false);
        }
        if (getSP("COMMUNITY_IS_SHOW_PUBLISH_TIP", true)) {
            setSP("COMMUNITY_IS_SHOW_PUBLISH_TIP", false);
        }
    }

    /**
     * Compares the logged-in id with the page's userId; any difference, including being logged out
     * with a different id, means another user's page.
     */
    private boolean isOtherUserPage() {
        return !UserInfoHelper.getUserId().equals(userId);
    }

    /**
     * Changes the own feed count by one and refreshes the tab subtitles; on another user's page,
     * or before a profile is loaded, nothing happens.
     */
    private void adjustFeedNum(boolean plus) {
        if (!isOtherUserPage() && userInfo != null) {
            if (plus) {
                ++userInfo.feedNum;
            } else if (userInfo.feedNum > 0) {
                // The count never drops below zero.
                --userInfo.feedNum;
            }
            updateTabCounts(userInfo);
        }
    }

    /**
     * Same as adjustFeedNum but for likedNum, likewise floored at zero, followed by a refresh of
     * the tab subtitles from userInfo.
     */
    private void adjustLikedNum(boolean plus) {
        if (!isOtherUserPage() && userInfo != null) {
            if (plus) {
                ++userInfo.likedNum;
            } else if (userInfo.likedNum > 0) {
                --userInfo.likedNum;
            }
            updateTabCounts(userInfo);
        }
    }


    /**
     * Logs the feed cache state when the publish button is clicked, at error level, including a
     * note when there is no network.
     */
    void logFeedCacheCount() {
        if (!NetUtils.isNetworkConnected(this)) {
            AcgLog.error("FeedCacheManager",PersonalCenterActivity.class.getName() + " click public feed\n" + "网络未连接");
        } else {
            // The component's returned list is read at index 1 as the uploading count and index 2
            // as the failed count.
            List counts = (List) MarchManager.createRequest("FeedPublishComponent", this, "ACTION_GET_ALL_CACHE_COUNT").build().executeAndGet();
            AcgLog.error("FeedCacheManager", PersonalCenterActivity.class.getName() + " click public feed"
                    + " uploadingCount: " + counts.get(1) + ", failCount: " + counts.get(2));
        }

    }
}
