/*
 * Screen for one feed tag: a collapsing header with the tag's title, feed count and background
 * image over two pages of feeds (hottest and newest) with a publish button. `onCreate` reads the
 * tag id from the intent, builds the views in a fixed order and asks `FeedTagDetailPresenter` for
 * the tag detail. The presenter answers through `showTagDetail` or `showLoadError`. Event-bus
 * messages can switch to the newest page or reload the detail. The fetched `FeedTagBean` is kept
 * and later passed to the publish flow.
 */
package com.iqiyi.acg.communitycomponent.tag;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.SharedElementCallback;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.MultiTouchViewPager;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.base.BaseFeedListFragment;
import com.iqiyi.acg.communitycomponent.topic.detail.TopicPagerAdapter;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.baseutils.NumberFormatter;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.baseutils.http.ApiException;
import com.iqiyi.acg.runtime.basewidget.EpisodeTabLayout;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.commonwidget.model.PublishItem;
import com.iqiyi.commonwidget.model.TitleHolder;
import com.iqiyi.commonwidget.community.FeedPublishButton;
import com.iqiyi.commonwidget.feed.FeedImageLoader;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import org.velreren.basecore.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FeedTagDetailActivity extends AcgBaseCompatMvpActivity<FeedTagDetailPresenter> implements FeedTagDetailView {

    private AppBarLayout appBarLayout;
    private RelativeLayout bgLayout;
    private TextView actionBarTitle;
    private View tabLine, actionBarBg;
    private TextView bgTitleText, bgFeedCountText;
    private EpisodeTabLayout tabLayout;
    private MultiTouchViewPager viewPager;
    private ImageView backButton, shareButton;
    private LoadingView loadingView;
    private FeedPublishButton publishButton;

    /**
     * Tracks which back icon is shown, so the icon is only swapped when the header crosses the
     * threshold, not on every scroll offset.
     */
    private boolean isTitleDark = true;
    private String feedTagId;
    private Context context;
    /**
     * Status-bar height plus 44dp. It must be set before `findViews`, because `findViews` calls
     * `adjustHeaderHeight`, which reads it.
     */
    private int headerHeight;
    private FeedTagBean feedTagBean;
    private TopicPagerAdapter pagerAdapter;
    private CollapsingToolbarLayout collapsingToolbar;
    private SimpleDraweeView bgView;

    private void findViews() {
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.feed_tag_detail_collapsing);
        actionBarBg = findViewById(R.id.action_bar_container_bg);
        appBarLayout = (AppBarLayout) findViewById(R.id.feed_tag_detail_app_bar_layout);
        actionBarTitle = (TextView) findViewById(R.id.actionBar_title);
        // Called as soon as `collapsingToolbar` and `actionBarBg` are found, since it uses both.
        adjustHeaderHeight();
        tabLayout = (EpisodeTabLayout) findViewById(R.id.feed_tag_tab_layout);
        viewPager = (MultiTouchViewPager) findViewById(R.id.feed_tag_view_pager);
        bgTitleText = (TextView) findViewById(R.id.feed_tag_bg_title);
        bgFeedCountText = (TextView) findViewById(R.id.feed_tag_bg_feed_count);
        backButton = (ImageView) findViewById(R.id.topic_detail_actionBar_back);
        shareButton = (ImageView) findViewById(R.id.topic_detail_actionBar_share);
        loadingView = (LoadingView) findViewById(R.id.feed_tag_detail_loading_view);
        bgView = (SimpleDraweeView) findViewById(R.id.feed_tag_detail_bg_view);
        publishButton = (FeedPublishButton) findViewById(R.id.feed_tag_publish_btn);
        tabLine = findViewById(R.id.feed_tag_tab_line);
        bgLayout = (RelativeLayout) findViewById(R.id.feed_tag_bg_layout);
    }

    private int getCurrentPage() {
        return viewPager != null ? viewPager.getCurrentItem() : 0;
    }

    private void adjustHeaderHeight() {
        // Matches the collapsed toolbar and the action-bar background to `headerHeight`, so the
        // collapsed header stays below the status bar plus a 44dp bar.
        collapsingToolbar.setMinimumHeight(headerHeight);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) actionBarBg.getLayoutParams();
        layoutParams.height = headerHeight;
        actionBarBg.setLayoutParams(layoutParams);
    }

    private void setupLoadingView() {
        loadingView.setBackground(R.color.white);
        loadingView.setWeakLoading(true);
        loadingView.setBackButtonTopMargin(ScreenUtils.getCachedStatusBarHeight(this));
        loadingView.setLoadType(0);
        loadingView.setBtnBackOnClickListener(view -> finish());
    }

    private void setupPublish() {
        // Logs the cache count first, then does nothing further until the tag detail has loaded.
        // Logged-out users go to `syncFeedCache` instead of publishing.
        publishButton.setOnFeedPublishClickListener(() -> {
            mPresenter.logPublishCacheCount();
            if (feedTagBean == null) {
                return;
            }
            if (mPresenter.isLogin()) {
                int unSuccessFeeds = mPresenter.getUnsuccessCacheCount();
                // With 3 or more unfinished cached feeds, for example 3, the user gets a toast and
                // no new publish starts.
                if (unSuccessFeeds >= 3) {
                    ToastUtils2.showToast(context, "还有动态在等待处理哦");
                    return;
                }
                mPresenter.publishLongFeed(feedTagBean);
            } else {
                mPresenter.syncFeedCache();
            }
        });
        // Both preference flags are cleared on entry, so any prompt keyed on their default `true`
        // value no longer applies after this screen opens.
        if (getSP("COMMUNITY_IS_FIRST_IN_PUBLISH", true)) {
            setSP("COMMUNITY_IS_FIRST_IN_PUBLISH", false);
        }
        if (getSP("COMMUNITY_IS_SHOW_PUBLISH_TIP", true)) {
            setSP("COMMUNITY_IS_SHOW_PUBLISH_TIP", false);
        }
    }

    private void adjustBgLayoutHeight() {
        if (bgLayout == null) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bgLayout.getLayoutParams();
        // Half the screen width, for example 540 px on a 1080 px wide screen. A non-positive width
        // falls back to 150dp.
        int height = (int) (ScreenUtils2.getScreenWidth(context) * 0.5);
        layoutParams.height = height > 0 ? height : ScreenUtils2.dp2px(context, 150f);
        bgLayout.setLayoutParams(layoutParams);
    }

    private void showEmptyState() {
        loadingView.setLoadType(3);
        loadingView.setEmptyImg(R.drawable.search_no_result);
        loadingView.setEmptyTextHint(getString(R.string.loadingView_not_exit));
    }

    private void showErrorState() {
        loadingView.setLoadType(2);
        // Retry switches back to the loading state, reloads the tag detail and refreshes every
        // page that is a `BaseFeedListFragment`.
        loadingView.setErrorListener(view -> {
            loadingView.setLoadType(0);
            mPresenter.loadTagDetail(feedTagId);
            if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    Fragment fragment = pagerAdapter.getItem(i);
                    if (!(fragment instanceof BaseFeedListFragment)) {
                        continue;
                    }
                    BaseFeedListFragment feedFragment = (BaseFeedListFragment) fragment;
                    feedFragment.showLoadingView();
                    feedFragment.refreshData();
                }
            }
        });
    }

    private void initView() {
        shareButton.setVisibility(View.INVISIBLE);
        appBarLayout.addOnOffsetChangedListener((appBarLayout, offset) -> {
            // expandedFraction is 1 when fully expanded and 0 when fully collapsed, since offset
            // runs from 0 to -totalScrollRange.
            float expandedFraction = (float) offset / appBarLayout.getTotalScrollRange() + 1f;
            // Below 0.85 the collapsed title and background fade in and the back icon takes its
            // collapsed form. Above it they are hidden and the expanded icon returns.
            if (expandedFraction < 0.85f) {
                // Alpha goes from 0 at expandedFraction=0.85 to 1 at expandedFraction=0, e.g.
                // expandedFraction=0.425 gives 0.5.
                float alpha = 1 - (expandedFraction / 0.85f);
                actionBarTitle.setAlpha(alpha);
                actionBarBg.setAlpha(alpha);

                // Only at alpha exactly 1, which needs an offset equal to `-totalScrollRange`,
                // does the divider under the tabs show.
                if (alpha == 1f) {
                    tabLine.setVisibility(View.VISIBLE);
                } else {
                    tabLine.setVisibility(View.GONE);
                }
                if (isTitleDark) {
                    isTitleDark = false;
                    backButton.setImageResource(R.drawable.nav_ic_back_public);
                }
            } else {
                actionBarTitle.setAlpha(0f);
                actionBarBg.setAlpha(0f);
                tabLine.setVisibility(View.GONE);
                if (!isTitleDark) {
                    isTitleDark = true;
                    backButton.setImageResource(R.drawable.nav_ic_back_white_public);
                }
            }
        });
        pagerAdapter = new TopicPagerAdapter(getSupportFragmentManager());
        List<BaseFeedListFragment> fragmentList = new ArrayList<>();
        // Page 0 holds the hottest feeds and page 1 the newest, which is the order `onTabClick`
        // and `showNewestTab` rely on.
        fragmentList.add(FeedTagHottestFeedFragment.isCurrentUser(feedTagId));
        fragmentList.add(FeedTagNewestFeedFragment.isCurrentUser(feedTagId));
        pagerAdapter.setFragments(fragmentList);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setUpWithViewPager(viewPager);
        tabLayout.setOnTabItemClickListener(new EpisodeTabLayout.OnTabItemClickListener() {
            @Override
            public void onTabClick(int position) {
                // Both tabs report the same page value with a different action value.
                if (position == 0) {
                    //热门tab
                    mPresenter.onTagChanged("hdla0102", "labeldetail_hot");
                } else {
                    //最新tab
                    mPresenter.onTagChanged("hdla0102", "labeldetail_new");
                }
            }
        });

        backButton.setOnClickListener(this);
    }

    public void showNewestTab() {
        // Needs both pages in place, since it jumps to index 1 without animation.
        if (tabLayout == null || pagerAdapter == null || pagerAdapter.getCount() < 2) {
            return;
        }
        tabLayout.setCurrentItem(1, false);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            mPresenter.onTagChanged("hdla0101", "labeldetail_back");
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        ScreenUtils.setStatusBarColor2(this, 1, true, 0);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feed_tag_detail);
        context = this;

        // A missing extra becomes an empty string, so later `equals` and `isEmpty` checks never
        // see null.
        feedTagId = IntentUtils.getStringExtra(getIntent(), "feed_tag_id");
        feedTagId = feedTagId == null ? "" : feedTagId;
        headerHeight = ScreenUtils.getCachedStatusBarHeight(this) + ScreenUtils2.dp2px(this, 44f);

        // The order matters: `findViews` needs `headerHeight`, and `initView` builds the pager
        // with `feedTagId` before the detail request goes out.
        findViews();
        initView();
        setupPublish();
        adjustBgLayoutHeight();
        setupLoadingView();

        mPresenter.loadTagDetail(feedTagId);

        // The exit shared-element mapping is only installed on Lollipop or later, and only when
        // `AppState.debugMode` is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (AppState.debugMode) {
                setExitSharedElementCallback(new SharedElementCallback() {
                    @Override
                    public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                        super.onMapSharedElements(names, sharedElements);

                        // Both collections are cleared first, so only the current page's own map
                        // is used, or nothing when the index is out of range.
                        names.clear();
                        sharedElements.clear();

                        int currentPos = getCurrentPage();
                        if (pagerAdapter != null && pagerAdapter.getCount() > currentPos
                                && currentPos >= 0) {
                            BaseFeedListFragment feedListFragment =
                                    (BaseFeedListFragment) pagerAdapter.getItem(currentPos);
                            sharedElements.putAll(feedListFragment.getSharedElementMap());
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onMessageEvent(EventMessage event) {
        int what = event.what;
        switch (what) {
            case 9:
                Object publishData = event.obj;
                // Only a `PublishItem` with position 0 switches to the newest page.
                if (publishData instanceof PublishItem && ((PublishItem) publishData).position == 0) {
                    showNewestTab();
                }
                break;
            case 24:
                Object titleData = event.obj;
                if (!(titleData instanceof TitleHolder)) {
                    return;
                }
                TitleHolder titleHolder = (TitleHolder) titleData;
                // The title holder carries a tag id here. The detail is reloaded only when it
                // equals this screen's non-empty `feedTagId`.
                if (TextUtils.isEmpty(titleHolder.getTitle()) || TextUtils.isEmpty(feedTagId)) {
                    return;
                }
                if (feedTagId.equals(titleHolder.getTitle())) {
                    mPresenter.loadTagDetail(feedTagId);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.onDetailReset();
    }

    @Override
    public void showLoadError(Throwable e) {
        // This one API error code shows the empty, not-found state. Every other failure shows the
        // retry state.
        if (e instanceof ApiException && "E00027".equals(((ApiException) e).getErrorCode())) {
            showEmptyState();
        } else {
            showErrorState();
        }
    }

    @Override
    public FeedTagDetailPresenter getPresenter() {
        // Each call builds a new presenter bound to this activity.
        return new FeedTagDetailPresenter(this);
    }

    @Override
    public void showTagDetail(@NonNull FeedTagBean feedTagBean) {
        // The loading cover is hidden before the fields are filled. An empty title leaves the
        // existing title texts unchanged.
        loadingView.hideLoading();

        this.feedTagBean = feedTagBean;

        String title;
        if (!TextUtils.isEmpty((title = feedTagBean.getTitle()))) {
            bgTitleText.setText(title);
            actionBarTitle.setText(title);
        }

        long feedCount = feedTagBean.getFeedCount();
        // A zero or negative count shows "0". Larger counts go through `formatCountOneDecimal`.
        if (feedCount <= 0) {
            bgFeedCountText.setText("0");
        } else {
            bgFeedCountText.setText(NumberFormatter.formatCountOneDecimal(feedCount));
        }

        String largePic = this.feedTagBean.getLargePic();
        if (!TextUtils.isEmpty(largePic)) {
            // The target size matches the header size from `adjustBgLayoutHeight`: full screen
            // width by half of it, with the same 150dp fallback.
            int targetHeight = (int) (ScreenUtils2.getScreenWidth(context) * 0.5);
            targetHeight = targetHeight > 0 ? targetHeight : ScreenUtils2.dp2px(context, 150f);
            FeedImageLoader.loadImage(ScreenUtils2.getScreenWidth(context), targetHeight, largePic, null, bgView);
        }
    }
}
