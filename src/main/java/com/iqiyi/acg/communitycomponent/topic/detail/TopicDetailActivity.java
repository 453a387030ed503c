/*
 * Shows one community topic, picked by the "topic_id" intent extra: a collapsing header with
 * title, counts, background image, brief, tags and notices, above a two-tab pager of feed
 * fragments. TopicDetailPresenter loads the data and answers through the TopicDetailView callbacks
 * (showTopicDetail, showError and the follow and unfollow results), which fill the views and keep
 * topicBean's follow count in step. The follow button's click listener is rebound on each state
 * change, and a rotating spinner covers each pending follow or unfollow request. Login changes, a
 * matching event-bus message and the retry button all call loadTopicDetail again. onCreate must
 * set context and actionBarHeight before findViews, which reads both.
 */
package com.iqiyi.acg.communitycomponent.topic.detail;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.SharedElementCallback;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.flexbox.FlexboxLayout;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.MessageDialog;
import com.iqiyi.acg.basewidget.MultiTouchViewPager;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.adapter.TopicNoticesAdapter;
import com.iqiyi.acg.communitycomponent.base.BaseFeedListFragment;
import com.iqiyi.acg.communitycomponent.widget.OnCardClickListener;
import com.iqiyi.acg.componentmodel.userinfo.UserInfoCallback;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.baseutils.NumberFormatter;
import com.iqiyi.acg.runtime.baseutils.FontManager;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.baseutils.http.ApiException;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.acg.runtime.router2.AcgRouterUtils;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.commonwidget.brief.BriefIntroductionView;
import com.iqiyi.commonwidget.model.TimestampHolder;
import com.iqiyi.commonwidget.model.TopicItem;
import com.iqiyi.commonwidget.expandabletv.ExpandableTextView;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.dataloader.beans.community.TopicDetailData;
import com.iqiyi.dataloader.beans.community.TopicNoticeBean;
import com.iqiyi.dataloader.beans.share.CommonShareBean;
import com.iqiyi.dataloader.comic.ShareUtils;
import org.velreren.basecore.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;

public class TopicDetailActivity extends AcgBaseCompatMvpActivity<TopicDetailPresenter>
        implements View.OnClickListener, TopicDetailView, BriefIntroductionView.OnBriefClickListener {

    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private TextView actionBarTitle;
    private TabLayout tabLayout;
    private View tabLine;
    private MultiTouchViewPager viewPager;
    private TextView topicBgTitle;
    private TextView topicBgFeedCount;
    private TextView topicBgFollowCount;
    private TextView followButton;
    private ImageView followProgress;
    private ImageView backButton;
    private ImageView shareButton;
    private LinearLayout contentLayout;
    private ExpandableTextView briefView;
    private View actionBarContainerBg;
    private LinearLayout actionBarLayout;
    private SimpleDraweeView backgroundView;
    private LoadingView loadingView;
    private FlexboxLayout tagsLayout;
    private Animation rotateAnimation;

    /**
     * True while the white icon set is shown, so icon images are swapped only when the scroll
     * crosses the fade threshold, not on every offset change.
     */
    private boolean isActionBarDefault = true;
    private MessageDialog unfollowDialog;
    /**
     * Stays null until a detail response carries a topic entry; share() and the follow count code
     * read it.
     */
    private TopicBean topicBean;
    /**
     * Status bar height plus 44dp, set in onCreate before findViews so adjustActionBarHeight can
     * read it.
     */
    private int actionBarHeight;

    private Context context;
    /**
     * Stays 0 when the intent has no "topic_id" extra; every load, follow and unfollow request
     * uses this id.
     */
    private long topicId = 0;
    private TopicNoticesAdapter noticesAdapter;

    private RecyclerView noticesRecyclerView;
    private View noticesLine;

    /**
     * Wall-clock time of the last onResume, used by onPause to work out how long the page was on
     * screen.
     */
    private long resumeTime;
    private TopicPagerAdapter pagerAdapter;

    // Reload when the login state or the logged-in account changes
    private UserInfoCallback userInfoListener = (loggedChanged, bOld, bNew) -> {
        // Changes that leave the logged-in state unchanged are ignored.
        if (!loggedChanged) {
            return;
        }
        boolean isLogin = bOld.isLogin;
        // Since ^ binds tighter than && and && tighter than ||, this reloads when the login state
        // flips, or when the user was logged in before and the user id changed. For example,
        // logged out to logged in gives true ^ false, so it reloads. An account switch while
        // logged in reloads through the userId check.
        if (bNew.isLogin ^ isLogin || isLogin && !bOld.userId.equals(bNew.userId)) {
            loadTopicDetail(topicId);
        }
    };

    private CommonShareBean.OnShareItemClickListener shareItemClickListener = new CommonShareBean.OnShareItemClickListener() {
        @Override
        public void onSharePlatformClick(String platform) {
            // The chosen platform is turned into a channel key and reported with the share
            // tracking event.
            mPresenter.trackEvent("hd0301", ShareUtils.getShareChannelKey(platform));
        }

        @Override
        public void onDeleteClick() {
        }

        @Override
        public void onReportClick() {
        }
    };

    private CommonShareBean.OnShareResultListener shareResultListener = new CommonShareBean.OnShareResultListener() {
        @Override
        public void onShareSuccess(@NonNull String platform) {
            // Only a successful share triggers the task component, keyed by this class's simple
            // name with the share behavior.
            AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(TopicDetailActivity.class.getSimpleName(), "BEHAVIOR_SHARE", null);
        }

        @Override
        public void onShareCancel(String platform) {

        }

        @Override
        public void onShareFailed(String platform) {

        }
    };

    @Override
    public void onClick(View v) {
        // Back and share are told apart by identity against the stored views, so both buttons must
        // already be found before clicks can arrive.
        if (v == backButton) {
            mPresenter.trackEvent("2800201", "topicdetail_back");
            finish();
        } else if (v == shareButton) {
            mPresenter.trackEvent("2800201", "topicdetail_share");
            share();
        }
    }

    private void setBrief(String brief) {
        briefView.setContent(brief);
    }

    private void findViews() {
        // Order matters: adjustActionBarHeight needs collapsingToolbarLayout and
        // actionBarContainerBg, and updateNoticesVisibility needs the adapter made by
        // initNoticesRecycler.
        appBarLayout = (AppBarLayout) findViewById(R.id.topicDetailAppBarLayout);
        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.topicDetailCollapsingToolBarLayout);
        actionBarContainerBg = findViewById(R.id.action_bar_container_bg);
        actionBarTitle = (TextView) findViewById(R.id.actionBar_title);
        adjustActionBarHeight();
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (MultiTouchViewPager) findViewById(R.id.fragmentPager);
        topicBgTitle = (TextView) findViewById(R.id.topic_bg_title);

        topicBgFeedCount = (TextView) findViewById(R.id.topic_bg_feed_count);
        topicBgFollowCount = (TextView) findViewById(R.id.topic_bg_follow_count);
        followButton = (TextView) findViewById(R.id.tv_topic_follow);
        followProgress = (ImageView) findViewById(R.id.send_progress);
        backButton = (ImageView) findViewById(R.id.topic_detail_actionBar_back);
        shareButton = (ImageView) findViewById(R.id.topic_detail_actionBar_share);
        briefView = (ExpandableTextView) findViewById(R.id.topic_detail_brief);

        loadingView = findViewById(R.id.topic_detail_loading_view);
        backgroundView = findViewById(R.id.topic_detail_bg_view);

        tabLine = findViewById(R.id.tab_line);

        noticesRecyclerView = findViewById(R.id.notices_recycler_view);
        noticesLine = findViewById(R.id.notices_line);
        initNoticesRecycler();
        updateNoticesVisibility();

        contentLayout = (LinearLayout) findViewById(R.id.topic_detail_content_layout);
        adjustContentTopMargin();

        tagsLayout = (FlexboxLayout) findViewById(R.id.flexbox_layout);
        actionBarLayout = (LinearLayout) findViewById(R.id.action_bar);
        actionBarLayout.setOnClickListener(this);
    }

    /**
     * Used just before an unfollow request: the pressed background plus a spinning progress icon.
     * The spinner stays until updateFollowButton hides it on the result.
     */
    private void showFollowedState() {
        followButton.setBackgroundResource(R.drawable.follow_pressed_public);
        followProgress.setImageResource(R.drawable.comu_following_3);
        followProgress.setVisibility(View.VISIBLE);
        initRotateAnimation();
        followProgress.setAnimation(rotateAnimation);
        followProgress.startAnimation(rotateAnimation);
    }

    /**
     * Used just before a follow request: the normal background plus the spinning progress icon,
     * cleared later by updateFollowButton.
     */
    private void showUnfollowingState() {
        followButton.setBackgroundResource(R.drawable.follow_normal_public);
        followProgress.setImageResource(R.drawable.comu_following_1);
        followProgress.setVisibility(View.VISIBLE);
        initRotateAnimation();
        followProgress.setAnimation(rotateAnimation);
        followProgress.startAnimation(rotateAnimation);
    }

    private int getCurrentPagerPosition() {
        // Falls back to page 0 when the pager has not been found yet.
        return viewPager != null ? viewPager.getCurrentItem() : 0;
    }

    private void adjustActionBarHeight() {
        // Both the collapse floor of the toolbar and the fading background behind the action bar
        // take actionBarHeight, so the collapsed header lines up with that bar.
        collapsingToolbarLayout.setMinimumHeight(actionBarHeight);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) actionBarContainerBg.getLayoutParams();
        params.height = actionBarHeight;
        actionBarContainerBg.setLayoutParams(params);
    }

    private void adjustContentTopMargin() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        // Pushes the content below the status bar plus 74dp. For example, a 72px status bar at
        // density 3 gives 72 + 222 = 294px.
        params.topMargin = ScreenUtils.getCachedStatusBarHeight(this) + ScreenUtils2.dp2px(this, 74);
        contentLayout.setLayoutParams(params);
    }

    private void initLoadingView() {
        loadingView.setBackground(R.color.white);
        loadingView.setWeakLoading(true);
        loadingView.setLoadType(0);
        // The back button is moved below the status bar so it is not drawn under it. Backing out
        // here tracks the same event as the header back button.
        loadingView.setBackButtonTopMargin(ScreenUtils.getCachedStatusBarHeight(this));
        loadingView.setBtnBackOnClickListener(v -> {
            mPresenter.trackEvent("2800201", "topicdetail_back");
            finish();
        });
    }

    private void initNoticesRecycler() {
        // Uses the context field, so onCreate must set context before findViews runs this.
        noticesRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        noticesAdapter = new TopicNoticesAdapter(context);
        noticesAdapter.setOnItemClickListener(new OnCardClickListener() {
            @Override
            public void onCardClick(@Nullable ClickEventBean clickEventBean, int position) {
                // The tracked label carries the card's position, for example "bulletin0" for the
                // first notice, before the card's router action runs.
                mPresenter.trackEvent("hdtd0101", "bulletin" + position);
                ActionManager.getInstance().execRouter(context, clickEventBean);
            }
        });
        noticesRecyclerView.setAdapter(noticesAdapter);
    }

    private void initRotateAnimation() {
        // Loaded once and reused by both spinner states. The linear interpolator keeps the
        // rotation at an even speed.
        if (rotateAnimation != null) {
            return;
        }
        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
        LinearInterpolator interpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(interpolator);
    }

    private void updateNoticesVisibility() {
        // The divider under the notices is hidden while the adapter has no items.
        if (noticesAdapter.getItemCount() <= 0) {
            noticesLine.setVisibility(View.GONE);
        } else {
            noticesLine.setVisibility(View.VISIBLE);
        }
    }

    private void updateFollowCount() {
        long followCount = topicBean.followCount;
        // Zero and negative counts both show "0", so a count that drops below zero after an
        // unfollow never shows a minus sign.
        if (followCount <= 0) {
            topicBgFollowCount.setText("0");
        } else {
            topicBgFollowCount.setText(NumberFormatter.formatCountOneDecimal(followCount));
        }
    }

    private void showUnfollowConfirmDialog() {
        // A new dialog is built on each call. The confirm path shows the spinner and sends the
        // unfollow; the result comes back through onUnfollowSuccess or onUnfollowError.
        unfollowDialog = new MessageDialog(this);
        unfollowDialog.setMessage(R.string.un_follow_confirm_dialog_tip);
        unfollowDialog.setPositiveButton(R.string.dialog_un_follow_sure, v -> {
            mPresenter.trackEvent("2800201", "topicdetail_unfoyes");
            unfollowDialog.dismiss();
            showFollowedState();
            mPresenter.unfollow(topicId);
        });
        unfollowDialog.setNegativeButton(R.string.dialog_un_follow_cancel, v -> {
            mPresenter.trackEvent("2800201", "topicdetail_unfoquit");
            unfollowDialog.dismiss();
        });
    }

    private void setLoadingErrorListener() {
        // Switches the loading view to type 2. Its error click switches back to type 0, reloads
        // the topic and makes every feed fragment in the pager show its loading view and refresh.
        loadingView.setLoadType(2);
        loadingView.setErrorListener(v -> {
            loadingView.setLoadType(0);
            loadTopicDetail(topicId);
            if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    Fragment fragment = pagerAdapter.getItem(i);
                    if (fragment instanceof BaseFeedListFragment) {
                        BaseFeedListFragment baseFeedListFragment = (BaseFeedListFragment) fragment;
                        baseFeedListFragment.showLoadingView();
                        baseFeedListFragment.refreshData();
                    }
                }
            }
        });
    }

    private void showLoadingEmpty() {
        // Type 3 with the no-result image and hint, used for a topic that does not exist.
        loadingView.setLoadType(3);
        loadingView.setEmptyImg(R.drawable.search_no_result);
        loadingView.setEmptyTextHint(getString(R.string.loadingView_not_exit));
    }

    private void initView() {
        // Fade in the action bar and switch to dark icons as the header collapses
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // scale is 1 when fully expanded (offset 0) and 0 when fully collapsed (offset
                // equals minus the scroll range). Below 0.85 the bar fades in: with a range of 400
                // and an offset of -340, scale is 0.15 and alpha is 1 - 0.15/0.85, about 0.82.
                float offset = verticalOffset;
                float scale = offset / appBarLayout.getTotalScrollRange() + 1;
                if (scale < 0.85f) {
                    float alpha = 1 - scale / 0.85f;
                    actionBarTitle.setAlpha(alpha);
                    actionBarContainerBg.setAlpha(alpha);
                    // The tab divider shows only at alpha exactly 1, that is, when the header is
                    // fully collapsed.
                    if (alpha == 1) {
                        tabLine.setVisibility(View.VISIBLE);
                    } else {
                        tabLine.setVisibility(View.GONE);
                    }
                    if (isActionBarDefault) {
                        isActionBarDefault = false;
                        backButton.setImageResource(R.drawable.nav_ic_back_public);
                        shareButton.setImageResource(R.drawable.nav_ic_more);
                    }
                } else {
                    // Above the threshold the title and bar background are fully transparent and
                    // the white icons return.
                    actionBarTitle.setAlpha(0f);
                    actionBarContainerBg.setAlpha(0f);
                    tabLine.setVisibility(View.GONE);
                    if (!isActionBarDefault) {
                        isActionBarDefault = true;
                        backButton.setImageResource(R.drawable.nav_ic_back_white_public);
                        shareButton.setImageResource(R.drawable.nav_ic_more_white_public);
                    }
                }

            }
        });

        pagerAdapter = new TopicPagerAdapter(getSupportFragmentManager());
        // The order here sets the page indexes that setupTabs titles and the shared-element
        // callback read: hottest is page 0 and newest is page 1.
        List<BaseFeedListFragment> fragments = new ArrayList<>();
        fragments.add(TopicHottestFeedFragment.newInstance(topicId));
        fragments.add(TopicNewestFeedFragment.newInstance(topicId));
        pagerAdapter.setFragments(fragments);

        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Must run after setupWithViewPager, because the tabs that setupTabs styles by index only
        // exist once the pager is attached.
        setupTabs(tabLayout);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each tab's custom view comes from setupTabs; the selected tab gets the selected
                // style, a medium typeface and a visible indicator.
                updateTabStyle(tab.getCustomView().findViewById(R.id.tv_tab_title)
                        , tab.getCustomView().findViewById(R.id.img_indicator)
                        , true
                        , TopicDetailActivity.this
                        , R.style.TabLayoutSelected,
                        View.VISIBLE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabStyle(tab.getCustomView().findViewById(R.id.tv_tab_title)
                        , tab.getCustomView().findViewById(R.id.img_indicator)
                        , false
                        , TopicDetailActivity.this
                        , R.style.TabLayoutUnSelected,
                        View.GONE);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    private void showNotices(@Nullable List<TopicNoticeBean> notices) {
        // Called only with a non-null list from showTopicDetail; the divider visibility is then
        // recomputed from the new item count.
        noticesAdapter.setNotices(notices);
        updateNoticesVisibility();
    }

    private void showTags(List<FeedTagBean> tags) {
        if (tags != null && tags.size() > 0) {
            tagsLayout.setVisibility(View.VISIBLE);
            // One LayoutParams object is shared by all labels: an 8dp right margin, and a flex
            // shrink of 0 so labels keep their full width instead of being squeezed.
            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 0, ScreenUtils2.dp2px(context, 8), 0);
            layoutParams.setFlexShrink(0.0F);
            // Earlier labels are removed first, so repeated loads do not stack duplicate tags.
            tagsLayout.removeAllViews();
            for (int i = 0; i < tags.size(); i++) {
                View childView = LayoutInflater.from(context).inflate(R.layout.topic_item_tag_label, null, false);
                TextView tv_tag_name = (TextView) childView.findViewById(R.id.tv_content);
                // Tags with an empty title are skipped, but the row stays visible as long as the
                // list itself is non-empty.
                if (!TextUtils.isEmpty(tags.get(i).getTitle())) {
                    tv_tag_name.setText(tags.get(i).getTitle());
                    tv_tag_name.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    tagsLayout.addView(childView, layoutParams);
                }
            }
        } else {
            tagsLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Changes the local count by one without reloading, then redraws the count text.
     */
    private void changeFollowCount(boolean isFollow) {
        if (isFollow) {
            topicBean.followCount++;
        } else {
            topicBean.followCount--;
        }
        updateFollowCount();
    }

    private void updateFollowButton(boolean isFollow) {
        // Each result path comes through here, so the spinner is always stopped and hidden before
        // the button is redrawn.
        followProgress.setVisibility(View.INVISIBLE);
        followProgress.clearAnimation();
        if (isFollow) {
            followButton.setBackgroundResource(R.drawable.follow_pressed_white_public);
            followButton.setText("已关注");
            // The click listener is replaced along with the style, so a tap always acts on the
            // state now shown: followed opens the unfollow confirmation.
            followButton.setOnClickListener(v -> {
                mPresenter.trackEvent("2800201", "topicdetail_unfollow");
                showUnfollowConfirmDialog();
            });
        } else {
            followButton.setBackgroundResource(R.drawable.follow_normal_public);
            followButton.setText("关注");
            followButton.setOnClickListener(v -> {
                mPresenter.trackEvent("2800201", "topicdetail_follow");
                // A follow request is sent only when the presenter reports a logged-in user; the
                // spinner starts first.
                if (mPresenter.isLogin()) {
                    showUnfollowingState();
                    mPresenter.follow(topicId);
                } else {
                    mPresenter.share();
                }
            });
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate.
        ScreenUtils.setStatusBarColor2(this, 1, true, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail);
        context = this;
        // The id must be read before findViews and initView, because initView builds the feed
        // fragments with it.
        topicId = IntentUtils.getLongExtra(getIntent(), "topic_id", 0);
        actionBarHeight = ScreenUtils.getCachedStatusBarHeight(this) + ScreenUtils2.dp2px(this, 44);
        findViews();
        initLoadingView();
        initView();
        // Loading starts only after initLoadingView has set the loading view up.
        loadTopicDetail(topicId);

        // The exit shared-element mapping is set only on Lollipop and later, and only when
        // AppState.debugMode is on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && AppState.debugMode) {
            setExitSharedElementCallback(new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    super.onMapSharedElements(names, sharedElements);
                    // Any default mapping is dropped, so only the current page's fragment supplies
                    // shared elements; an out-of-range page leaves none.
                    names.clear();
                    sharedElements.clear();

                    int position = getCurrentPagerPosition();
                    if (pagerAdapter == null || pagerAdapter.getCount() <= position || position < 0) {
                        return;
                    }

                    sharedElements.putAll(((BaseFeedListFragment) pagerAdapter.getItem(position)).getSharedElementMap());
                }
            });
        }

        // Registered under the class's simple name; onDestroy unregisters with the same key.
        UserInfoHelper.registerUserInfoListener(TopicDetailActivity.class.getSimpleName(), userInfoListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserInfoHelper.unregisterUserInfoListener(TopicDetailActivity.class.getSimpleName());
        shareResultListener = null;
        shareItemClickListener = null;
    }

    @Override
    public void onMessageEvent(EventMessage event) {
        // Only events with what 10 are handled. The topic reloads when the attached
        // TimestampHolder's timestamp field equals this page's topicId.
        if (event.what == 10) {
            TimestampHolder timestampHolder = (TimestampHolder) event.obj;
            if (timestampHolder != null && timestampHolder.timestamp == topicId) {
                loadTopicDetail(topicId);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Time on screen since onResume, clamped at 0 if the clock went backwards. Resuming at
        // 1000 and pausing at 4500 reports 3500 ms.
        long stayTime = System.currentTimeMillis() - resumeTime;
        if (stayTime < 0) {
            stayTime = 0;
        }
        mPresenter.onTopicChanged(stayTime);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
        mPresenter.onStop();
    }

    @Override
    public TopicDetailPresenter getPresenter() {
        // Each call returns a new presenter bound to this activity as its view.
        return new TopicDetailPresenter(this);
    }

    @Override
    public void showTopicDetail(List<TopicDetailData> topicDetailDataList) {
        // The loading view is hidden even when the list is null or empty, which then leaves every
        // field as it was.
        loadingView.hideLoading();
        if (topicDetailDataList == null || topicDetailDataList.size() <= 0) {
            return;
        }
        TopicBean bean = null;
        List<TopicNoticeBean> notices = null;
        // Entries are matched by type: type 22 holds the topic and type 11 the notices. If a type
        // appears twice, the later entry wins.
        for (int i = 0; i < topicDetailDataList.size(); i++) {
            TopicDetailData topicDetailData = topicDetailDataList.get(i);
            if (topicDetailData != null && topicDetailData.getType() == 22) {
                bean = topicDetailData.getTopicBean();
            }
            if (topicDetailData != null && topicDetailData.getType() == 11) {
                notices = topicDetailData.getTopicNoticeBeanList();
            }
        }
        // When there is no topic entry, the previous topicBean and header views are kept.
        if (bean != null) {
            topicBean = bean;
            String title = topicBean.title;
            // An empty title keeps whatever text the views already show.
            if (!TextUtils.isEmpty(title)) {
                topicBgTitle.setText(title);
                actionBarTitle.setText(title);
            }

            long feedCount = topicBean.onlineFeedCount;
            if (feedCount <= 0) {
                topicBgFeedCount.setText("0");
            } else {
                topicBgFeedCount.setText(NumberFormatter.formatCountOneDecimal(feedCount));
            }
            updateFollowCount();

            // Only a status of exactly 1 counts as followed; any other value shows the follow
            // button.
            boolean isFollow = topicBean.userFollowStatus == 1;

            updateFollowButton(isFollow);

            String bgUrl = topicBean.largePic;
            if (!TextUtils.isEmpty(bgUrl)) {
                backgroundView.setImageURI(bgUrl);
            }

            String brief = topicBean.brief;
            if (!TextUtils.isEmpty(brief)) {
                setBrief(brief);
            }
            showTags(topicBean.tagList);
        }
        if (notices != null) {
            showNotices(notices);
        }
    }

    @Override
    public void onBriefClick(boolean isExpand) {
        if (isExpand) {
            mPresenter.trackEvent("2800201", "topicdetail_brief");
        } else {
            mPresenter.trackEvent("2800201", "topicdetail_brief");
        }
    }

    private void setupTabs(TabLayout tabLayout) {
        String[] tabs = {"最热", "最新"};
        // Titles are set by index to match the fragment order from initView. Tab 0 starts in the
        // selected style because the pager opens on page 0.
        for (int i = 0; i < tabs.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.item_tab_layout);
            TextView title = tab.getCustomView().findViewById(R.id.tv_tab_title);
            ImageView indicator = tab.getCustomView().findViewById(R.id.img_indicator);

            if (i == 0) {
                title.setSelected(true);
                indicator.setVisibility(View.VISIBLE);
                title.setTextAppearance(this, R.style.TabLayoutSelected);
                title.setTypeface(FontManager.getInstance().getMediumTypeface());
            } else {
                title.setSelected(false);
                title.setTextAppearance(this, R.style.TabLayoutUnSelected);
                title.setTypeface(FontManager.getInstance().getRegularTypeface());
                indicator.setVisibility(View.GONE);
            }
            title.setText(tabs[i]);
        }
    }

    private void loadTopicDetail(long topicId) {
        mPresenter.loadTopicDetail(topicId);
    }

    @Override
    public void showError(String message, String errorCode) {
        // The server's "E00027" (no such topic) shows the not-found empty page instead of the
        // retry page.
        if ("E00027".equals(errorCode)) {
            showLoadingEmpty();
        } else {
            setLoadingErrorListener();
        }
    }

    @Override
    public void onFollowSuccess() {
        // The event carries the current topicBean before the local count is raised.
        EventBus.getDefault().post(new EventMessage(25, new TopicItem(topicBean)));

        updateFollowButton(true);
        changeFollowCount(true);
        ToastUtils2.showToast(context, R.string.follow_success);
    }

    @Override
    public void onUnfollowSuccess() {
        // As in onFollowSuccess, the event is posted before the local count is lowered.
        EventBus.getDefault().post(new EventMessage(26, new TopicItem(topicBean)));

        updateFollowButton(false);
        changeFollowCount(false);
    }

    @Override
    public void onUnfollowError(Throwable throwable) {
        // For an "E00017" API error, the button is set to the followed state and the server
        // message is shown. Any other error also leaves it followed, with a network toast shown
        // only when offline.
        if (throwable instanceof ApiException && "E00017".equals(((ApiException) throwable).getErrorCode())) {
            updateFollowButton(true);
            ToastUtils2.showToast(context, ((ApiException) throwable).getMessage());
            return;
        } else if (!NetUtils.isNetworkAvailable(context)) {
            ToastUtils2.showToast(context, R.string.network_error_tip);
        }
        updateFollowButton(true);
    }

    @Override
    public void onFollowError(Throwable throwable) {
        // For an "E00017" API error, the button is set to the unfollowed state and the server
        // message is shown. Any other error also leaves it unfollowed, with a network toast shown
        // only when offline.
        if (throwable instanceof ApiException && "E00017".equals(((ApiException) throwable).getErrorCode())) {
            updateFollowButton(false);
            ToastUtils2.showToast(context, ((ApiException) throwable).getMessage());
            return;
        } else if (!NetUtils.isNetworkAvailable(context)) {
            ToastUtils2.showToast(context, R.string.network_error_tip);
        }
        updateFollowButton(false);
    }

    private void updateTabStyle(TextView title, ImageView indicator, boolean isSelect, Context context, int style, int indicatorVisibility) {
        title.setSelected(isSelect);
        title.setTextAppearance(context, style);
        // The typeface is set after the text appearance, medium for selected and regular
        // otherwise, as in setupTabs.
        title.setTypeface(isSelect ? FontManager.getInstance().getMediumTypeface() : FontManager.getInstance().getRegularTypeface());
        indicator.setVisibility(indicatorVisibility);
    }

    public void share() {
        // Does nothing until a topic has loaded, because the share bean is built from topicBean.
        if (topicBean == null) {
            return;
        }
        // The bean is passed to the share component as a serializable extra with both listeners,
        // and the request is run right away.
        CommonShareBean shareBean = new CommonShareBean(topicBean, shareResultListener, shareItemClickListener);
        MarchManager.RequestBuilder builder = MarchManager.createRequest("ShareComponent", this,
                "ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN");
        builder.putSerializable("EXTRA_COMMON_SHARE_BEAN", shareBean);
        builder.build().execute();
    }
}
