/*
 * Shows a comic preview as a sheet that slides up from the bottom of the screen, with the preview
 * content in a RecyclerView under a collapsing app bar. The sheet slides back down to dismiss on
 * back, close, an app-bar tap or a downward drag. onCreate builds the views, starts the entry
 * slide, puts the adapter in state 3 and asks the presenter for read history and collection state.
 * showReadHistory then requests the preview, and showPreview stores it, requests the neighbouring
 * episodes and switches the adapter to state 0. The shared `loading` flag, set only in
 * updateAdapterState, decides whether the app bar scrolls, whether any drag may dismiss and how
 * the entry animation sizes the list.
 */
package com.iqiyi.acg.comic.cpreview;

import android.animation.ValueAnimator;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.iqiyi.acg.api.BaseObserver;
import com.iqiyi.acg.comic.ComicStatisticsUtils;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.cpreview.presenter.ComicPreviewPresenter;
import com.iqiyi.acg.comic.creader.AcgCReaderPresenter;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.purecomic.PureComicDataBaseHolder;
import com.iqiyi.acg.purecomic.db.ComicDao;
import com.iqiyi.acg.purecomic.bean.StarComicBean;
import com.iqiyi.acg.purecomic.bean.UserPraiseComicDBean;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.NetworkUtils2;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.acg.runtime.pingback.Pingback2;
import com.iqiyi.acg.runtime.router2.AcgRouterUtils;
import com.iqiyi.acg.runtime.router2.ComicRouter;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.dataloader.apis.DataLoaderApi;
import com.iqiyi.dataloader.beans.ComicModel;
import com.iqiyi.dataloader.beans.comicpreview.PreviewBookBaseBean;
import com.iqiyi.dataloader.beans.comicpreview.PreviewDataBean;
import com.iqiyi.dataloader.beans.comicpreview.PreviewEpisodeBaseBean;
import com.iqiyi.dataloader.beans.share.CommonShareBean;
import com.iqiyi.dataloader.comic.ComicConverter;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

public class ComicPreviewActivity extends AcgBaseCompatMvpActivity<ComicPreviewPresenter> implements View.OnClickListener, ComicPreviewView, ComicPreviewImageAdapter.PreviewActionListener, AppBarLayout.OnOffsetChangedListener, View.OnTouchListener {
    /**
     * Duration in milliseconds shared by the entry slide, the exit slide and the drag spring-back.
     */
    private static final long ANIMATION_TIME = 400L;

    /**
     * Used until setupRecycler reads the real screen height. exitWithAnimation also falls back to
     * whatever screenHeight holds when its computed distance is zero.
     */
    private static final int DEFAULT_SCREEN_HEIGHT = 1200;

    /**
     * Tags set on the clickable views so onClick can dispatch on the tag rather than on view ids.
     */
    private enum ViewTag {
        APP_BAR,
        ACTION_CLOSE,
        ACTION_DETAIL
    }

    /**
     * Read from the intent. showPreview fills title, brief and tags from the preview only when the
     * intent left them empty.
     */
    private String comicId;
    private String comicTitle;
    private String comicTagList;
    private String comicBrief;

    /**
     * These two sizes set the collapse threshold (appBarHeight - statusBarHeight) that
     * onOffsetChanged uses to show or hide the action bar.
     */
    private int appBarHeight;
    private int statusBarHeight;
    private int screenHeight = DEFAULT_SCREEN_HEIGHT;

    /**
     * Page-order extra from the intent, 1 when absent. Sent with every statistics event.
     */
    private int entrySource;
    /**
     * "-1" when the read history gives no usable episode. It is replaced by the preview's episode
     * id once showPreview runs.
     */
    private String episodeId;
    /**
     * Filled by showNextEpisode and read by onLastEpisodeClick.
     */
    private String prevEpisodeId;
    /**
     * Filled by showPrevEpisode and read by onNextEpisodeClick.
     */
    private String nextEpisodeId;
    /**
     * Zero until the first onResume. That call uses the zero to send the entry events exactly
     * once.
     */
    private long resumeTime = 0L;
    /**
     * Accumulated resumed time in milliseconds across every pause, reported on each onStop.
     */
    private long readDuration = 0L;
    String trackingId = "";

    private CoordinatorLayout previewContainer;
    private AppBarLayout appBarLayout;

    private RelativeLayout actionBar;
    private LinearLayout closeButton;
    private TextView titleView;
    private TextView detailView;
    private RecyclerView recyclerView;
    private ComicPreviewImageAdapter imageAdapter;
    /**
     * Null until showPreview receives data. Pause persistence, sharing and following all check for
     * it.
     */
    private PreviewDataBean previewData;

    private boolean collected;
    private boolean liked;

    /**
     * True whenever the adapter was last given a state other than 0 (loading, error or no
     * network).
     */
    private volatile boolean loading;
    /**
     * Page index from the read history, later updated by showPageIndex. It is saved on pause and
     * reused as the screen order when reopening the reader.
     */
    private volatile int pageIndex;

    /**
     * Drag bookkeeping in raw screen coordinates. touchStartY is set on ACTION_DOWN only when a
     * drag is allowed to begin.
     */
    private float touchY;
    private boolean touchDragging;
    private float touchStartY;

    /**
     * Runs at the end of every ACTION_UP, so a MOVE without a fresh allowed DOWN cannot move the
     * sheet.
     */
    private void resetTouchState() {
        touchDragging = false;
        touchStartY = 0f;
        touchY = 0f;
    }

    /**
     * Slides the sheet down from its current screen position to the screen bottom by growing its
     * top margin, then finishes. For example, with a 2000 px screen and the container top at 300,
     * the distance is 1700: the margin runs from base to base + 1700, and finish fires on the
     * frame whose value is 1700.
     */
    private void exitWithAnimation() {
        if (previewContainer != null) {
            int[] position = new int[2];
            previewContainer.getLocationOnScreen(position);
            int deltaHeight = Math.abs(ScreenUtils.getScreenHeight() - position[1]);
            // When the container is already at the screen bottom, a zero target would make the
            // first frame equal the end and finish at once. Falling back to screenHeight keeps a
            // visible slide.
            if (deltaHeight == 0) {
                deltaHeight = screenHeight;
            }

            final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams
                    ) previewContainer.getLayoutParams();
            final int baseMargin = layoutParams.topMargin;
            final ValueAnimator valueAnimator = new ValueAnimator();
            // With a single value the animator runs from 0 up to that value.
            valueAnimator.setIntValues(deltaHeight);
            valueAnimator.setDuration(ANIMATION_TIME);
            final int finalDeltaHeight = deltaHeight;
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int currentHeight = (Integer) animation.getAnimatedValue();
                    // Only the final frame reaches the end value. The window transition is
                    // suppressed because the slide already moved the sheet off screen.
                    if (currentHeight == finalDeltaHeight) {
                        finish();
                        overridePendingTransition(0, 0);
                    } else {
                        layoutParams.topMargin = baseMargin + currentHeight;
                        previewContainer.setLayoutParams(layoutParams);
                    }
                }
            });

            valueAnimator.start();
        } else {
            // Without a container there is nothing to animate, so the activity closes immediately
            // with no window transition.
            finish();
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Hides the action bar and returns the status bar to transparent with light icons, as set up
     * in initView.
     */
    private void hideActionBar() {
        actionBar.setVisibility(View.GONE);
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor(R.color.transparent);
        immersionBar.statusBarDarkFont(false);
        immersionBar.init();
    }

    /**
     * Slides the sheet in by mapping the animated value 0→screenHeight to a top margin of
     * screenHeight→0. For example, with screenHeight 2000, a value of 500 gives margin 1500.
     * onCreate sets loading through updateAdapterState before the first frame can run, so the
     * end-of-animation branch sees the loading state.
     */
    private void showEntryAnimation() {
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams
                ) previewContainer.getLayoutParams();
        final ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setIntValues(screenHeight);
        valueAnimator.setDuration(ANIMATION_TIME);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentHeight = (Integer) animation.getAnimatedValue();
                if (currentHeight <= screenHeight) {
                    layoutParams.topMargin = screenHeight - currentHeight;
                    previewContainer.setLayoutParams(layoutParams);

                }
                // On the last frame, if content has not arrived yet, the list gets a fixed height
                // of screen minus app bar plus 47dp, and the container becomes MATCH_PARENT.
                // updateAdapterState restores MATCH_PARENT on the list when content arrives.
                if (currentHeight == screenHeight && loading) {
                    int appBarHeight = appBarLayout.getMeasuredHeight();
                    int recyclerHeight = screenHeight - appBarHeight + ScreenUtils2.dp2px(ComicPreviewActivity.this, 47f);
                    final CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams
                            ) recyclerView.getLayoutParams();
                    params.height = recyclerHeight;
                    recyclerView.setLayoutParams(params);

                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    previewContainer.setLayoutParams(layoutParams);
                }
            }
        });
        valueAnimator.start();
    }

    private void readIntentExtras() {
        comicId = getIntent().getStringExtra("comicId");
        comicTitle = getIntent().getStringExtra("comicTitle");
        comicTagList = getIntent().getStringExtra("comicTagList");
        comicBrief = getIntent().getStringExtra("comicBrief");
        // Defaults to 1 when the extra is missing.
        entrySource = getIntent().getIntExtra(AcgCReaderPresenter.EXTRA_PAGE_ORDER, 1);
    }

    /**
     * Reads the real screen height here. initView has already run, so its starting margin used the
     * field's earlier value, the 1200 default on first creation.
     */
    private void setupRecycler() {
        appBarHeight = getResources().getDimensionPixelSize(R.dimen.preview_appbar_height);
        statusBarHeight = ScreenUtils.getStatusBarHeight(this);
        screenHeight = ScreenUtils.getScreenHeight();
        imageAdapter = new ComicPreviewImageAdapter(this);
        // The adapter reports both header actions and paging or touch callbacks back to this
        // activity.
        imageAdapter.setListener(this);
        imageAdapter.setPageListener(this);
        imageAdapter.setHeaderInfo(comicTitle, comicTagList, comicBrief);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // With no item animator, the full data resets from setData and setDataWithState redraw
        // without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setClipToPadding(false);
        recyclerView.setAdapter(imageAdapter);
    }

    /**
     * Asks the comic component to open the detail screen for comicId. The preview then finishes
     * without the slide-out.
     */
    private void openDetail() {

        final MarchManager.RequestBuilder builder = MarchManager.createRequest("Acg_Comic_Component", ComicPreviewActivity.this, "ACTION_START_DETAIL");
        builder.putString("EXTRA_COMIC_ID", comicId);
        builder.build().run();
        finish();
    }

    private void refreshCollectState() {
        if (imageAdapter != null) {
            imageAdapter.setFollowing(collected);
        }
    }

    private void updateTitle() {
        // A null or empty title shows as blank text.
        titleView.setText(TextUtils.isEmpty(comicTitle) ? "" : comicTitle);
    }

    /**
     * Shows the action bar, pads it below the status bar via titleBar and switches the status-bar
     * icons to dark.
     */
    private void showActionBar() {
        actionBar.setVisibility(View.VISIBLE);
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.titleBar(actionBar);
        immersionBar.statusBarDarkFont(true);
        immersionBar.init();
    }

    /**
     * Called only after a praise or cancel request succeeds, so liked already holds the new state.
     * For example, 10 likes with liked now true becomes 11, and the whole data set is pushed to
     * the adapter again.
     */
    private void updateLikeCount() {
        if (imageAdapter != null) {

            previewData.episode.setLikes(previewData.episode.getLikes() + (liked ? 1 : -1));

            imageAdapter.setData(previewData);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait, so the screen height captured in setupRecycler stays valid for the
        // animations.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_comic_preview);
        // The built-in swipe-back gesture is off, so only the drag handling in onTouch reacts to
        // swipes.
        getSwipeBackLayout().setEnableGesture(false);

        // initView must precede setupRecycler, which configures the recyclerView found there.
        // State 3 puts the adapter and app bar in the loading mode before any request is made.
        readIntentExtras();
        initView();
        setupRecycler();
        updateTitle();
        showEntryAnimation();
        updateAdapterState(null, 3);
        loadData();
    }

    @Override
    protected void onDestroy() {
        // Releases trigger tasks registered under this class's simple name, the same key used by
        // the share and collect triggers.
        AcgRouterUtils.INSTANCE.releaseTriggerTaskDisposable(ComicPreviewActivity.class.getSimpleName());
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Adds the time since the last resume. For example, a resume at 1000 ms and a pause at
        // 6000 ms adds 5000.
        readDuration += System.currentTimeMillis() - resumeTime;
        // Progress is persisted only while content is shown, passing the current data and page
        // index.
        if (mPresenter != null && previewData != null && !loading) {
            mPresenter.handlePreviewData(this, previewData, pageIndex);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume only, creates the tracking id reused by the onStop events and sends
        // the entry events.
        if (resumeTime == 0) {
            trackingId = ComicStatisticsUtils.generateUniqueId(this, comicId);
            ComicStatisticsUtils.sendEvent(ComicStatisticsUtils.buildParams("47", comicId, episodeId, "" + entrySource, trackingId, null));
            ComicStatisticsUtils.sendSimplePageEvent("22", "comic_preview", comicId, episodeId, "" + entrySource, null, null, null, "", null);
        }
        // Reset on every resume, so onPause measures only the latest visible stretch.
        resumeTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Sent on every stop, with the duration accumulated so far across all pauses.
        ComicStatisticsUtils.sendEvent(ComicStatisticsUtils.buildParams("48", comicId, episodeId, "" + entrySource, trackingId, null));
        ComicStatisticsUtils.sendEvent(ComicStatisticsUtils.buildParams("49", comicId, episodeId, "" + entrySource, trackingId, String.valueOf(readDuration)));
        ComicStatisticsUtils.sendSimplePageEvent("30", "comic_preview", comicId, episodeId, "" + entrySource, null, null, null, "", Long.toString(readDuration));
    }

    /**
     * Finds the views and wires one touch listener (onTouch) to the container, the action bar and
     * the list, so a drag on any of them can move the sheet.
     */
    private void initView() {
        previewContainer = (CoordinatorLayout) findViewById(R.id.comic_preview_container);
        previewContainer.setOnTouchListener(this);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams
                ) previewContainer.getLayoutParams();
        // Starts the sheet pushed below the screen so showEntryAnimation can slide it up.
        layoutParams.topMargin = screenHeight;
        previewContainer.setLayoutParams(layoutParams);
        appBarLayout = (AppBarLayout) findViewById(R.id.comic_preview_app_bar);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams
                ) appBarLayout.getLayoutParams();
        // Replaces the app bar's coordinator behavior with FixAppBarLayoutBehavior.
        params.setBehavior(new FixAppBarLayoutBehavior());
        appBarLayout.addOnOffsetChangedListener(this);
        appBarLayout.setOnClickListener(this);
        appBarLayout.setTag(ViewTag.APP_BAR);

        actionBar = (RelativeLayout) findViewById(R.id.comic_preview_action_bar);
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.titleBar(actionBar);
        immersionBar.statusBarColor(R.color.transparent);
        immersionBar.statusBarDarkFont(false);
        immersionBar.navigationBarColor(R.color.white);
        immersionBar.navigationBarDarkIcon(true);
        immersionBar.init();
        actionBar.setOnTouchListener(this);
        closeButton = (LinearLayout) findViewById(R.id.comic_preview_action_close);
        closeButton.setOnClickListener(this);
        closeButton.setTag(ViewTag.ACTION_CLOSE);
        titleView = (TextView) findViewById(R.id.comic_preview_action_title_txt);
        detailView = (TextView) findViewById(R.id.comic_preview_action_detail);
        detailView.setOnClickListener(this);
        detailView.setTag(ViewTag.ACTION_DETAIL);
        recyclerView = (RecyclerView) findViewById(R.id.comic_preview_recycler);
        recyclerView.setOnTouchListener(this);
        // With no overscroll glow, a pull at the list top is left to the drag-to-dismiss handling.
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * Both requests need a comic id. With an empty id the adapter stays in the loading state set
     * by the caller.
     */
    private void loadData() {
        if (!TextUtils.isEmpty(comicId)) {
            mPresenter.loadHistory(comicId);
            mPresenter.loadCollectionState(comicId);
        }
    }

    private void reportFollow(boolean isFollow) {
        Pingback2.PingbackBuilder builder = Pingback2.create().builder();
        builder.setRpage("comic_preview");
        builder.setTitle("20");
        builder.setReferrer(comicId);
        builder.setAction(isFollow ? "follow" : "unfollow");
        builder.sendClick();
    }

    @Override
    public void onHeaderClose() {
        exitWithAnimation();
    }

    @Override
    public void onDetailClick() {
        openDetail();
    }

    /**
     * Returns to the loading state and repeats the history, collection and preview chain.
     */
    @Override
    public void onRetryClick() {
        updateAdapterState(null, 3);
        loadData();
    }

    private void reportShare() {
        Pingback2.PingbackBuilder builder = Pingback2.create().builder();
        builder.setRpage("comic_preview");
        builder.setTitle("20");
        builder.setReferrer(comicId);
        builder.setAction("share");
        builder.sendClick();
    }

    /**
     * Shares only once the preview comic is known, building a ComicModel from it. A
     * comma-separated tag string such as "a,b" becomes ["a","b"], and an empty one becomes null. A
     * successful share fires the share behavior trigger; cancel and failure do nothing.
     */
    @Override
    public void onShareClick() {
        if (previewData != null && previewData.comic != null) {
            reportShare();
            PreviewBookBaseBean previewComicBean = previewData.comic;
            ComicModel comicModel = new ComicModel(previewComicBean.comicId,
                    previewComicBean.title,
                    previewComicBean.pic,
                    previewComicBean.brief,
                    previewComicBean.authorsName,
                    0L,
                    previewComicBean.comicMark,
                    TextUtils.isEmpty(previewComicBean.comicTag) ? null : Arrays.asList(previewData.comic.comicTag.split(",")));
            final CommonShareBean shareBean = new CommonShareBean(comicModel, new CommonShareBean.OnShareResultListener() {
                @Override
                public void onShareSuccess(@NonNull String platform) {
                    AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(ComicPreviewActivity.class.getSimpleName(), "BEHAVIOR_SHARE", null);
                }

                @Override
                public void onShareCancel(String platform) {

                }

                @Override
                public void onShareFailed(String platform) {

                }
            }, null);

            // The share dialog is opened through the share component with the bean passed as a
            // serializable extra.
            final MarchManager.RequestBuilder request = MarchManager.createRequest("ShareComponent", this, "ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN");
            request.putSerializable("EXTRA_COMMON_SHARE_BEAN", shareBean);
            request.build().run();
        }
    }

    /**
     * Logs the failure and switches the adapter to state 1, which keeps loading true and the app
     * bar pinned.
     */
    @Override
    public void showError(Throwable e) {
        AcgLog.logException(e);
        updateAdapterState(null, 1);
    }

    @Override
    public void onBackPressed() {
        exitWithAnimation();
    }

    /**
     * Dispatches on the ViewTag. Both the app bar and the close button slide the sheet out.
     */
    @Override
    public void onClick(View v) {
        if (v != null) {
            final Object tag = v.getTag();
            if (tag instanceof ViewTag) {
                switch ((ViewTag) tag) {
                    case APP_BAR:
                        exitWithAnimation();
                        break;
                    case ACTION_CLOSE:
                        exitWithAnimation();
                        break;
                    case ACTION_DETAIL:
                        openDetail();
                        break;
                }
            }
        }
    }

    // Dragging the page down past its start point dismisses the preview; otherwise it springs back.
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every branch returns false, so the touched view still handles the event itself, for
        // example RecyclerView scrolling.
        if (v != null && event != null && previewContainer != null && appBarLayout != null) {
            final int action = event.getAction();
            // The app bar's top is 0 when unscrolled and negative as it collapses.
            final int appBarOffset = appBarLayout.getTop();
            // A drag may dismiss regardless of the app bar when it lands on the container itself
            // or while content is not shown. Nested scrolling is then switched off during the
            // gesture and back on at ACTION_UP.
            final boolean needsTouchTriggerExit = (v instanceof CoordinatorLayout) || loading;
            if (needsTouchTriggerExit) {
                ViewCompat.setNestedScrollingEnabled(previewContainer, false);
            }
            // ACTION_DOWN starts a drag, ACTION_MOVE follows it, ACTION_UP settles it, and every
            // other action is ignored.
            if (action != MotionEvent.ACTION_DOWN) {
                if (action != MotionEvent.ACTION_MOVE) {
                    if (action != MotionEvent.ACTION_UP) {
                        return false;
                    }

                    touchY = event.getRawY();

                    // The sheet dismisses only if a drag was started and the finger ended below
                    // its start point. Otherwise it springs back.
                    if ((appBarOffset <= 0 || needsTouchTriggerExit) && touchDragging && touchY > touchStartY) {
                        exitWithAnimation();
                    } else {
                        // The spring-back runs the value from 0 to the released margin and sets
                        // margin = released - value. For example, released at 300, the margin goes
                        // 300 → 150 → 0.
                        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams
                                ) previewContainer.getLayoutParams();
                        final int baseMargin = layoutParams.topMargin;
                        final ValueAnimator valueAnimator = new ValueAnimator();
                        valueAnimator.setIntValues(baseMargin);
                        valueAnimator.setDuration(ANIMATION_TIME);
                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                int currentHeight = (Integer) animation.getAnimatedValue();
                                if (currentHeight <= baseMargin) {
                                    layoutParams.topMargin = baseMargin - currentHeight;
                                } else {
                                    layoutParams.topMargin = 0;
                                }
                                previewContainer.setLayoutParams(layoutParams);
                            }
                        });

                        valueAnimator.start();
                    }
                    if (needsTouchTriggerExit) {
                        ViewCompat.setNestedScrollingEnabled(previewContainer, true);
                    }
                    resetTouchState();
                    return false;
                }

                // ACTION_MOVE always records the latest raw Y, even when no drag is active.
                float lastTouchY = touchY;
                touchY = event.getRawY();

                if (!touchDragging) {
                    return false;
                }

                // The sheet follows the finger only downward. For example, start 400 and now 650
                // gives margin 250; upward motion leaves the margin unchanged.
                if (touchStartY < touchY && (appBarOffset <= 0 || needsTouchTriggerExit)) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams
                            ) previewContainer.getLayoutParams();
                    layoutParams.topMargin = (int) (touchY - touchStartY);
                    previewContainer.setLayoutParams(layoutParams);

                }

                return false;
            } else {
                // On ACTION_DOWN a drag begins only when the app bar is unscrolled (top exactly 0)
                // or when the container or loading rule applies.
                if ((appBarOffset != 0) && !needsTouchTriggerExit) {
                    return false;
                }
                touchDragging = true;
                touchStartY = event.getRawY();
            }
        }

        return false;
    }

    @Override
    public void onAuthorClick() {

    }

    /**
     * Unfollowing looks up the local star row for the current user, or "0" when logged out. A row
     * without a collect id is deleted, and one with an id is marked with sync status 2. State
     * changes and the event are sent only when a row exists. Following inserts a row built from
     * the preview, then posts event 50 with status 1.
     */
    @Override
    public void onFollowClick(boolean isFollow) {
        reportFollow(isFollow);
        if (!isFollow) {
            if (previewData == null || previewData.episode == null) {
                return;
            }

            ComicDao comicDao = PureComicDataBaseHolder.getInstance().getDatabase();
            // Needs previewData and its episode, which the check above guarantees for this branch.
            StarComicBean bean = comicDao.findStar(previewData.episode.comicId, UserInfoHelper.isLogin() ? UserInfoHelper.getUserId() : "0");
            if (bean != null) {
                if (TextUtils.isEmpty(bean.getCollectId())) {
                    PureComicDataBaseHolder.getInstance().getDatabase().deleteStar(previewData.episode.comicId);
                } else {
                    PureComicDataBaseHolder.getInstance().getDatabase().updateStarSyncStatus(previewData.episode.comicId, UserInfoHelper.isLogin() ? UserInfoHelper.getUserId() : "0", 2);
                }
                collected = false;
                refreshCollectState();
                EventBus.getDefault().post(new EventMessage(50, previewData.episode.comicId, 2));
            }
        } else {
            collected = true;
            PureComicDataBaseHolder.getInstance().getDatabase().insertStar(ComicConverter.fromPreviewData(previewData));
            refreshCollectState();
            EventBus.getDefault().post(new EventMessage(50, ComicConverter.fromPreviewData(previewData), 1));
        }

        AcgLog.error("preview status change", "collect status : " + isFollow);
        // Only a follow fires the collect trigger. Its callback offers the push-permission dialog
        // when no system alert was shown, and shows the collect-success toast when the trigger
        // itself did not succeed.
        if (isFollow) {
            AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(ComicPreviewActivity.class.getSimpleName(), "BEHAVIOR_COLLECT", new AcgRouterUtils.TriggerCallback() {
                @Override
                public void onTriggerResult(String componentId, String behaviorId, boolean success, boolean hasShowSystemAlert) {
                    if ("BEHAVIOR_COLLECT".equalsIgnoreCase(behaviorId)) {
                        if (!hasShowSystemAlert) {
                            final MarchManager.RequestBuilder requestBuilder = MarchManager.createRequest("push_component", AppState.context, "TRIGGER_SHOW_OPEN_PUSH_DIALOG");
                            requestBuilder.putString("EXTRA_SHOW_PUSH_DIALOG_SOURCE", "comic");
                            requestBuilder.build().run();
                        }
                    }

                    if (!hasShowSystemAlert && !success && "BEHAVIOR_COLLECT".equalsIgnoreCase(behaviorId)) {
                        ToastUtils2.showToast(ComicPreviewActivity.this, getResources().getString(R.string.collect_succeed_comic));
                    }
                }
            });
        }
    }

    /**
     * A logged-out user is sent to login and nothing else happens. A true argument cancels an
     * existing praise; false sends a new one. Local rows, liked and the count change only when the
     * server replies true.
     */
    @Override
    public void onPraiseClick(boolean toPraise) {
        if (!UserInfoHelper.isLogin()) {
            UserInfoHelper.login(this);
            return;
        }

        String comicId = null;
        String episodeId = null;

        if (previewData != null) {
            episodeId = previewData.episode.episodeId;
            comicId = previewData.episode.comicId;
        }

        if (toPraise) {
            final String finalEpisodeId = episodeId;
            // On a true reply, removes the local praise row for this episode and lowers the count
            // by one.
            DataLoaderApi.cancelDanmuPraise(episodeId, comicId, new BaseObserver<Boolean>() {
                @Override
                public void onNext(Boolean value) {
                    if (value) {
                        PureComicDataBaseHolder.getInstance().getDatabase().deletePraise(finalEpisodeId);
                        liked = false;
                        updateLikeCount();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            });
        } else {
            final String finalEpisodeId = episodeId;
            // On a true reply, stores a praise row for this episode and user and raises the count
            // by one.
            DataLoaderApi.sendDanmuPraise(episodeId, comicId, new BaseObserver<Boolean>() {
                @Override
                public void onNext(Boolean value) {
                    if (value) {

                        UserPraiseComicDBean like = new UserPraiseComicDBean();
                        like.setPraiseEpisode(finalEpisodeId);
                        like.setUserId(UserInfoHelper.getUserId());
                        PureComicDataBaseHolder.getInstance().getDatabase().insertPraise(like);
                        liked = true;
                        updateLikeCount();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            });
        }
        // Reported at once, before either request answers, whatever the outcome. A true argument
        // is reported as "unlike".
        reportLike(episodeId, toPraise);
    }

    @Override
    public void showCollected(boolean collected) {

    }

    /**
     * Null or empty becomes "". The value lands in prevEpisodeId, which onLastEpisodeClick uses.
     */
    @Override
    public void showNextEpisode(String episodeId) {
        prevEpisodeId = TextUtils.isEmpty(episodeId) ? "" : episodeId;
    }

    /**
     * A scroll trigger without extend does nothing. A plain tap opens nextEpisodeId at screen 1.
     * With extend, the reader reopens the current episode at the current page index.
     */
    @Override
    public void onNextEpisodeClick(boolean isScrollTrigger, boolean toExtend) {
        if (isScrollTrigger && !toExtend) {
            return;
        }

        String nextEpisodeId = this.episodeId;
        int screenOrder = this.pageIndex;

        if (!toExtend && !isScrollTrigger) {
            nextEpisodeId = this.nextEpisodeId;
            screenOrder = 1;
        }

        openEpisode(comicId, nextEpisodeId, toExtend, screenOrder);
    }

    @Override
    public void showPageIndex(int pageIndex) {
        int oldIndex = this.pageIndex;
        this.pageIndex = pageIndex;
    }

    @Override
    public ComicPreviewPresenter getPresenter() {
        return new ComicPreviewPresenter(this, this);
    }

    /**
     * A scroll trigger always shows the first-episode toast, and without extend stops there. A
     * plain tap opens prevEpisodeId at screen 1. With extend, the reader reopens the current
     * episode at the current page.
     */
    @Override
    public void onLastEpisodeClick(boolean isScrollTrigger, boolean toExtend) {
        if (isScrollTrigger) {
            ToastUtils2.showToast(this, "已是第一篇~");
        }
        if (isScrollTrigger && !toExtend) {
            return;
        }

        String lastEpisodeId = this.episodeId;
        int screenOrder = this.pageIndex;

        if (!toExtend && !isScrollTrigger) {
            lastEpisodeId = prevEpisodeId;
            screenOrder = 1;
        }

        openEpisode(comicId, lastEpisodeId, toExtend, screenOrder);
    }

    /**
     * Sends the like click. true is reported as "unlike" and false as "like", matching
     * onPraiseClick's flag.
     */
    private void reportLike(String episodeId, boolean isLiked) {
        Pingback2.PingbackBuilder builder = Pingback2.create().builder();
        builder.setRpage("comic_preview");
        builder.setTitle("20");
        builder.setReferrer(episodeId);
        builder.setAction(isLiked ? "unlike" : "like");
        builder.sendClick();
    }

    /**
     * The guard checks the comicId field, not the parameter. The screen order sent is 1 when
     * isAuto, else entrySource with 0 mapped to 1. For example, false with 5 sends "5", and false
     * with 0 sends "1". The preview finishes after starting the reader.
     */
    private void openEpisode(String comicId, String episodeId, boolean isAuto, int entrySource) {
        if (TextUtils.isEmpty(this.comicId)) {
            return;
        }
        ComicRouter.startReader(this, "", comicId, episodeId, String.valueOf(isAuto ? 1 : entrySource == 0 ? 1 : entrySource), "comic_preview", "", "", "");
        finish();
    }

    /**
     * Shows the action bar once the app bar has scrolled past appBarHeight - statusBarHeight and
     * hides it otherwise. For example, with 600 and 60 the threshold is 540: an offset of -560
     * shows the bar when content is loaded, and -200 hides it.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (actionBar == null) {
            return;
        }
        AcgLog.error("offset", "verticalOffset ==== " + verticalOffset);
        if (Math.abs(verticalOffset) >= appBarHeight - statusBarHeight) {
            // Showing requires loaded content and upward collapse. While loading, the bar is
            // hidden even past the threshold.
            if (!loading && verticalOffset < 0 && actionBar.getVisibility() != View.VISIBLE) {
                showActionBar();
            } else if (loading || 0 <= verticalOffset) {
                if (actionBar.getVisibility() != View.GONE) {
                    hideActionBar();
                }
            }
        } else {
            if (actionBar.getVisibility() != View.GONE) {
                hideActionBar();
            }
        }
    }

    /**
     * Null or empty becomes "". The value lands in nextEpisodeId, which onNextEpisodeClick uses.
     */
    @Override
    public void showPrevEpisode(String nextEpisodeId) {
        this.nextEpisodeId = TextUtils.isEmpty(nextEpisodeId) ? "" : nextEpisodeId;
    }

    /**
     * parts[0] is taken as the episode only when parts[1] is also non-empty, and parts[2] as the
     * page index. For example, ["123","x","7"] gives episode 123 and page 7, while ["123","","7"]
     * gives episode -1 and page 7. A non-numeric page becomes 0.
     */
    @Override
    public void showReadHistory(String[] parts) {
        this.episodeId = "-1";
        this.pageIndex = 0;
        if (parts != null) {
            if (parts.length > 1 && !TextUtils.isEmpty(parts[1]) && !TextUtils.isEmpty(parts[0])) {
                this.episodeId = parts[0];
            }
            if (parts.length > 2 && !TextUtils.isEmpty(parts[2])) {
                try {
                    this.pageIndex = Integer.parseInt(parts[2]);
                } catch (Throwable e) {
                    this.pageIndex = 0;
                }
            }
        }
        // Without a network connection, shows a toast and switches to state 2 instead of
        // requesting the preview.
        if (com.iqiyi.acg.runtime.baseutils.NetUtils.isNetworkAvailable(this)) {
            mPresenter.loadPreviewInfo(comicId, episodeId);
        } else {
            ToastUtils2.showToast(this, "网络未连接，请检查网络设置");
            updateAdapterState(null, 2);
        }
    }

    /**
     * Null data is ignored, leaving the adapter in its current state. The episode id from the
     * preview replaces the history value before the previous and next episodes are requested for
     * it.
     */
    @Override
    public void showPreview(PreviewDataBean previewDataBean) {
        if (previewDataBean == null) {
            return;
        }

        previewData = previewDataBean;

        PreviewBookBaseBean bookBaseBean = previewDataBean.comic;
        if (null != bookBaseBean) {
            // Intent values take priority, and preview values fill only empty fields. Only the
            // title is redrawn here.
            if (!TextUtils.isEmpty(bookBaseBean.title) && TextUtils.isEmpty(comicTitle)) {
                comicTitle = previewData.comic.title;
                updateTitle();
            }
            if (!TextUtils.isEmpty(previewDataBean.comic.brief) && TextUtils.isEmpty(comicBrief)) {
                comicBrief = previewDataBean.comic.brief;
            }
            if (!TextUtils.isEmpty(previewDataBean.comic.comicTag) && TextUtils.isEmpty(comicTagList)) {
                comicTagList = previewDataBean.comic.comicTag;
            }
        }

        PreviewEpisodeBaseBean episodeBaseBean = previewDataBean.episode;
        if (null != episodeBaseBean) {
            this.episodeId = episodeBaseBean.episodeId;
        }

        PreviewEpisodeBaseBean lastEpisodeBaseBean = previewDataBean.lastEpisode;
        if (null != lastEpisodeBaseBean) {
            String lastEpisodeId = lastEpisodeBaseBean.episodeId;
        }

        mPresenter.loadPrevEpisode(comicId, episodeId);
        mPresenter.loadNextEpisode(comicId, episodeId);

        // State 0 clears loading, lets the app bar scroll and hands the data to the adapter.
        updateAdapterState(previewDataBean, 0);
    }

    /**
     * State 0 shows content; any other value (1 error, 2 no network, 3 loading) is treated as
     * loading. While loading, the app bar's first child gets no scroll flags, so it stays pinned,
     * and the adapter receives null data with that state. On the loading-to-content switch, the
     * fixed list height from the entry animation is reset to MATCH_PARENT.
     */
    private void updateAdapterState(PreviewDataBean previewDataBean, int state) {
        boolean loading = state != 0;
        View firstChild = appBarLayout.getChildAt(0);
        final AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) firstChild.getLayoutParams();
        if (loading) {
            params.setScrollFlags(0);
        } else {
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
            // The field still holds the previous state here because it is updated only at the end,
            // so the height reset runs only on a real transition from a non-content state.
            if (this.loading) {
                final CoordinatorLayout.LayoutParams params2 = (CoordinatorLayout.LayoutParams) recyclerView.getLayoutParams();
                params2.height = ViewGroup.LayoutParams.MATCH_PARENT;
                recyclerView.setLayoutParams(params2);
                final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams
                        ) previewContainer.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                previewContainer.setLayoutParams(layoutParams);

            }
        }

        firstChild.setLayoutParams(params);

        if (imageAdapter != null) {
            imageAdapter.setDataWithState(loading ? null : previewDataBean, loading ? state : 0);
        }
        this.loading = loading;
    }

    /**
     * The adapter forwards touches from its own views into the same drag-to-dismiss handling.
     */
    @Override
    public void onTouch2(View v, MotionEvent motionEvent) {
        onTouch(v, motionEvent);
    }
}
