/*
 * Runs the comic reader screen. It reads the comic and episode ids from the launching intent and
 * builds an AcgCReaderPresenter that loads the detail, catalog and pages. When showComicDetail
 * delivers them, it creates a ReaderPresenter view over readerLayout, and the toolbar, guide
 * overlay and pay panel are created on first use. The activity implements the callbacks of all
 * these parts, so toolbar actions, page and episode changes, pay results and user-info changes
 * come back through its methods and go on to the presenter or the views. Reading time is measured
 * in spans between resume, pause and episode swipes and sent as page events. One Handler runs
 * per-second counters for growth and red-packet tasks, and alarms with receivers react to the end
 * of a new-user free period.
 */
package com.iqiyi.acg.comic.creader;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.api.SettingsStore;
import com.iqiyi.acg.basewidget.DensityUtil;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.biz.cartoon.database.bean.CartoonDatabaseManager;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicCacheDao;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicCatalogDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicCatalogEpisodeDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicCatalogPictureDBean;
import com.iqiyi.acg.comic.AcgComicImageMonitor;
import com.iqiyi.acg.comic.ComicStatisticsUtils;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.cdetail.ComicDetailKey;
import com.iqiyi.acg.comic.creader.core.PageChangeListener;
import com.iqiyi.acg.comic.creader.core.ReaderPopupWindow;
import com.iqiyi.acg.comic.creader.core.ReaderPresenter;
import com.iqiyi.acg.comic.creader.core.recyclerview.ReaderPageList;
import com.iqiyi.acg.comic.creader.danmaku.DanmakuLayoutConfig;
import com.iqiyi.acg.comic.creader.dialog.ComicRecommendDialog;
import com.iqiyi.acg.comic.creader.guide.GuideCallback;
import com.iqiyi.acg.comic.creader.guide.GuideController;
import com.iqiyi.acg.comic.creader.guide.GuideHelper;
import com.iqiyi.acg.comic.creader.guide.ReaderGuideView;
import com.iqiyi.acg.comic.creader.pay.CReaderPayHandler;
import com.iqiyi.acg.comic.creader.pay.ReaderPayChapter;
import com.iqiyi.acg.comic.creader.pay.ReaderPayPlaceholder;
import com.iqiyi.acg.comic.creader.pay.ReaderPayResult;
import com.iqiyi.acg.comic.creader.pay.ReaderPayStrategy;
import com.iqiyi.acg.comic.creader.toolbar.ReaderMenuPopup;
import com.iqiyi.acg.comic.creader.toolbar.ReaderToolbar;
import com.iqiyi.acg.comic.creader.toolbar.ToolbarCallback;
import com.iqiyi.acg.componentmodel.adview.ContainerHandler;
import com.iqiyi.acg.componentmodel.pay.PayPanel;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.componentmodel.userinfo.UserInfoCallback;
import com.iqiyi.acg.componentmodel.userinfo.UserInfoErrorCallback;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.runtime.base.AcgBaseCompatTitleBarActivity;
import com.iqiyi.acg.runtime.basemodel.CloudConfigBean;
import com.iqiyi.acg.runtime.basemodel.PageTypeBean;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NetworkMonitor2;
import com.iqiyi.acg.runtime.baseutils.NetworkUtils2;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogConstants;
import com.iqiyi.acg.runtime.basewidget.StatusBarSpace;
import com.iqiyi.acg.runtime.dataflow.FreeFlowManager;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.acg.runtime.util.IdGenerator;
import com.iqiyi.acg.runtime.pingback.Pingback2;
import com.iqiyi.acg.runtime.router2.AcgRouterUtils;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.tracking.Stub;
import com.iqiyi.acg.runtime.userinfo.AppInfo;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.commonwidget.tag.AcgTagView;
import com.iqiyi.dataloader.apis.DataLoaderApi;
import com.iqiyi.dataloader.beans.ComicCatalogPayBean;
import com.iqiyi.dataloader.beans.ComicCompleteEpisodeBean;
import com.iqiyi.dataloader.beans.ComicDetailNBean;
import com.iqiyi.dataloader.beans.ComicReaderEpisodeLikeItem;
import com.iqiyi.dataloader.beans.ReaderItemData;
import com.iqiyi.dataloader.beans.ReaderUserInfoBean;
import com.iqiyi.dataloader.beans.RelatedRecommendBean;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.iqiyi.dataloader.beans.cache.PictureItem;
import com.iqiyi.dataloader.beans.purecomic.comic.CommentEntity;
import com.iqiyi.dataloader.beans.task.GrowthActivityTaskList;
import com.iqiyi.dataloader.config.CloudConfigManager;
import com.iqiyi.dataloader.config.GrowthTaskManager;
import com.iqiyi.dataloader.comic.ComicConverter;
import com.velreren.baselib.net.NetworkChangeReceiver;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.IntentUtils2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

/**
 * Many views here, such as readerView and toolbarView, stay null until data arrives or
 * getToolbarView inflates the stub, and onDestroy sets presenter and readerView back to null, so
 * callbacks check them before use.
 */
public class AcgCReaderActivity extends AcgBaseCompatTitleBarActivity implements ReaderView, PageChangeListener,
        com.iqiyi.acg.comic.creader.core.ReaderView.ReaderListener, ReaderMenuPopup.MenuListener, PayPanel.PayListener<ReaderPayChapter, ReaderPayStrategy, ReaderPayPlaceholder, ReaderPayResult>, ReaderPopupWindow.PopupOptionListener {
    private static final String logTag = "Reader/" + AcgCReaderActivity.class.getSimpleName();
    /**
     * Start time in System.nanoTime units. selectEpisode resets it, and the CReaderTrace logs in
     * onCreate and showComicDetail print the elapsed milliseconds by dividing the nanosecond
     * difference by 1,000,000.
     */
    public static long loadStartNanos;
    /**
     * Replaced with a fresh IdGenerator id on every onCreate and passed as the source of the
     * end-of-comic recommendation dialog; because it is static, the value from the most recently
     * created reader is the one seen.
     */
    public static String userAgent = "";

    /**
     * Container that the ReaderPresenter draws pages into; checkRedPacketTask also uses it to post
     * its delayed device-id retry.
     */
    FrameLayout readerLayout;

    private FrameLayout readerRoot;
    private LinearLayout danmakuSwitchLayout;
    private ImageView danmakuIcon;
    private TextView danmakuText;
    private ImageView waterMarkView;

    private ImageView pageWaterMark;
    private AcgTagView pageModeTag;

    /**
     * Inflated at most once by getToolbarView; after inflation the stub has no parent any more,
     * which is how a second inflate is avoided.
     */
    private ViewStub toolbarStub;
    private AcgCReaderPresenter presenter;
    /**
     * Page view controller, created in the first successful showComicDetail; it is null before
     * that and after onDestroy, so every use is guarded.
     */
    private ReaderPresenter readerView;

    private long loadStartTime;
    private LoadingView loadingView;

    private ReaderToolbar toolbarView;
    private GuideController guideHelper;
    /**
     * Obtained on demand by getPayComponent; if the component request returns nothing it stays
     * null and each later call tries again.
     */
    private PayPanel<ReaderPayChapter, ReaderPayStrategy, ReaderPayPlaceholder, ReaderPayResult> payComponent;

    /**
     * True on notch screens, checked before super.onCreate; in that case readerRoot is told not to
     * fit system windows, so it gets no inset padding.
     */
    private boolean immersive = false;
    /**
     * Danmaku switch state. initView loads it from the setting sp_danmaku_switch (default true),
     * and every change writes it back under the same key.
     */
    private boolean barrageOn = true;
    /**
     * Start of the current reading span, in wall-clock milliseconds; set in onResume and again
     * after each episode swipe report.
     */
    private long resumeTimeMillis = 0;
    /**
     * Accumulated reading time in milliseconds. onPause and onBackPressed add now minus
     * resumeTimeMillis, and shouldInterceptSwipe reports the total and then restarts both values,
     * so each episode switch reports only the time read since the previous one.
     */
    private long readDurationMillis = 0;

    private ReaderMenuPopup sharePopup;
    /**
     * Created with the activity on the main thread, so the growth and red-packet counters it posts
     * run on the main looper; onPause removes them.
     */
    private Handler handler = new Handler();
    /**
     * Counts device-id retries in checkRedPacketTask; nothing resets it, so one activity instance
     * retries at most five times.
     */
    private int redPacketRetryCount = 0;

    /**
     * Null until showRelatedRecommend supplies a list. A non-empty list makes a swipe past the
     * last episode open a recommendation dialog instead of a toast, and showComicDetail hands it
     * to a newly created reader view.
     */
    private List<RelatedRecommendBean> relatedRecommendList;
    /**
     * Chooses which watermark set is shown: true for the page watermark and page counter tag,
     * false for the scroll watermark. Only applyPageMode changes it.
     */
    private boolean pageMode = false;
    /**
     * Latest comments and the comment picked through EventBus, kept so a reader view created later
     * in showComicDetail can be given them.
     */
    private CommentEntity commentEntity;
    private CommentEntity.CommentsBean selectedComment;
    private int selectedCommentPosition;

    /**
     * Set as the error or empty listener of the loading view after a failed load. With a network
     * it puts the loading view back into type 0 (the same state showLoading uses), clears
     * loadStartTime and reloads the presenter with false; without one it only shows a network
     * toast.
     */
    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (com.iqiyi.acg.runtime.baseutils.NetUtils.isNetworkAvailable(getApplicationContext())) {
                setLoadType(0);
                loadStartTime = 0;
                presenter.reload(false);
            } else {
                ToastUtils2.showToast(getApplicationContext(), R.string.loadingview_network_failed_try_later);
            }
        }
    };

    /**
     * Receives the newuser_free_will_end broadcast that scheduleNewUserAlarms sets for ten minutes
     * before the free period ends, and shows a toast announcing the expiry in ten minutes.
     */
    private BroadcastReceiver freeWillEndReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ToastUtils2.showToast(AcgCReaderActivity.this, "新用户免费看权益将在10分钟后到期");
        }
    };

    /**
     * Used when the free-end alarm refreshes user info: a changed result goes through
     * onUserInfoChanged, which can reload the reader, and errors are ignored.
     */
    private UserInfoErrorCallback userInfoCallback = new UserInfoErrorCallback() {
        @Override
        public void onResult(boolean changed, AcgUserInfo oldUserInfo, AcgUserInfo newUserInfo) {
            if (changed) {
                onUserInfoChanged(oldUserInfo, newUserInfo);
            }
        }

        @Override
        public void onError(Throwable e) {

        }
    };

    /**
     * Registered in onCreate under this class's simple name and unregistered in onDestroy under
     * the same key; changes reported by UserInfoHelper go through onUserInfoChanged.
     */
    private UserInfoCallback userInfoListener = new UserInfoCallback() {
        @Override
        public void onResult(boolean changed, AcgUserInfo oldInfo, AcgUserInfo newInfo) {
            if (changed) {
                onUserInfoChanged(oldInfo, newInfo);
            }
        }
    };

    /**
     * At the end of the free period it only refreshes user info; if entitlements changed,
     * userInfoCallback then reloads the reader through onUserInfoChanged.
     */
    private BroadcastReceiver freeEndReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UserInfoHelper.refreshUserInfo(userInfoCallback);
        }
    };

    /**
     * The toolbar reaches the activity only through these methods, and several of them trigger
     * actions unrelated to their names. Each is described by what it calls. onDestroy sets the
     * field to null.
     */
    private ToolbarCallback toolbarListener = new ToolbarCallback() {
        @Override
        public void showGuideIf(boolean guide, GuideCallback guideCallback) {
            // If ReaderConfig.setCommonComicScrollMode returns false, the method stops without
            // touching the reader view. Otherwise guide true switches the view to pager mode and
            // false switches it to scroll mode.
            if (!ReaderConfig.setCommonComicScrollMode(guide)) {
                return;
            }

            if (readerView == null) {
                return;
            }

            if (guide) {
                readerView.showPagerMode();
            } else {
                readerView.showScrollMode();
            }
        }

        @Override
        public void hideToolbars() {
            // Does nothing while finishing. Otherwise it runs onDetailSelected, which notifies the
            // toolbar and opens the comic detail route for this comic.
            if (isFinishing()) {
                return;
            }

            onDetailSelected();
        }

        @Override
        public void refreshView() {
            // Delegates to onShareSelected, which asks the presenter to share the comic from this
            // activity.
            onShareSelected();
        }

        @Override
        public void setLoading(boolean like) {
            // True collects the comic through the presenter; false removes it from the collection.
            if (like) {
                presenter.collect();
            } else {
                presenter.removeCollection(AcgCReaderActivity.this);
            }
        }

        @Override
        public void onBackPressed() {
            // Routes through the activity's own onBackPressed, so the popup, pay panel and
            // statistics handling there also applies to the toolbar's back button.
            AcgCReaderActivity.this.onBackPressed();
        }

        @Override
        public void setNightMode(boolean visible) {
            // Same effect as toggleBarrage but with an explicit value: the icon, the field, the
            // stored setting and the reader view's danmaku all follow visible.
            updateBarrageIcon(visible);
            barrageOn = visible;
            SettingsStore.getInstance(AcgCReaderActivity.this).putBoolean("sp_danmaku_switch", barrageOn);
            if (readerView != null) {
                readerView.setDanmakuSwitch(visible);
            }
        }

        @Override
        public void setCurrentItem(ReaderItemData readerItemData, int delta) {
            if (readerView != null) {
                // Moves relative to the given item within its episode: pageIndex 5 with delta -1
                // asks updatePageIndex for page 4. Any range check is left to the reader view.
                readerView.updatePageIndex(readerItemData.episodeId, readerItemData.pageIndex + delta);
            }
        }

        @Override
        public void showGuide(GuideCallback guideCallback) {
            // Reports the guide as dismissed at once with nextDisplayed false, so nothing is shown
            // on this path.
            guideCallback.onGuideDismissed(false);
        }

        @Override
        public boolean hasFeatureOrDefault(String episodeId, boolean isBack) {
            if (presenter == null) return false;
            // The episodeId argument is not read here. The swipe starts from the presenter's
            // current episode, isBack picks the previous one, and tap true makes selectEpisode
            // open the new episode at its first page. The result is shouldInterceptSwipe's.
            return shouldInterceptSwipe(presenter.getEpisodeId(), isBack, true);
        }

        @Override
        public boolean hasFeature(String episodeId) {
            if (presenter == null) return false;
            // Opens the given episode at page 0 (start true) and calls readerView.hideView. In
            // scroll mode, when the presenter says the episode can be read, it also offers the
            // pull-to-refresh guide. It returns true whenever a presenter exists.
            selectEpisode(episodeId, true);
            if (readerView != null) {
                readerView.hideView();
            }
            if (!ReaderConfig.isCommonComicScrollMode() && presenter.canRead()) {
                getGuideHelper().showPullToRefreshGuide(new GuideCallback() {
                    @Override
                    public void onGuideShown() {
                        // Each guide callback in this class hands itself to GuideHelper: skipGuide
                        // when the guide is shown and completeGuide with nextDisplayed when it is
                        // dismissed.
                        GuideHelper.skipGuide(this);
                    }

                    @Override
                    public void onGuideDismissed(boolean nextDisplayed) {
                        GuideHelper.completeGuide(this, nextDisplayed);
                    }
                });
            }
            return true;
        }

        @Override
        public void setAnchorView(View toast) {
            if (toast == null) return;
            if (isFinishing()) return;

            // The share popup is built once per activity and reused; it is shown at the given
            // anchor view with offsets of -30 dp horizontally and -10 dp vertically.
            if (sharePopup == null) {
                sharePopup = new ReaderMenuPopup(AcgCReaderActivity.this, AcgCReaderActivity.this, comicId);
            }

            sharePopup.showAt(toast, -DensityUtil.dip2px(AcgCReaderActivity.this, 30.0F), DensityUtil.dip2px(AcgCReaderActivity.this, -10.0F));
        }

        @Override
        public void toggleToolbars() {
            if (readerView != null) {
                readerView.showView();
            }
        }

        @Override
        public void setToolbarsVisible(boolean visible) {
            if (readerView != null) {
                readerView.setLoading(visible);
            }
        }
    };

    /**
     * Passes reader user-info lists to the presenter and does nothing once the presenter has been
     * released.
     */
    void updateReaderUserInfo(List<ReaderUserInfoBean> infos) {
        if (presenter != null) {
            presenter.onUserInfo(infos);
        }
    }

    /**
     * Does nothing before initView has found the loading view. The values used in this class are 0
     * for the loading state (showLoading), 2 together with an error listener and 3 together with
     * an empty listener.
     */
    public void setLoadType(int loadType) {
        if (loadingView == null) {
            return;
        }
        AcgLog.error("Reader", "setLoadType=>" + loadType);
        loadingView.setLoadType(loadType);
    }

    public void showLoading() {
        setLoadType(0);
    }

    /**
     * Stores the mode and shows either the page watermark with the page-number tag or the scroll
     * watermark, never both.
     */
    private void applyPageMode(boolean pageMode) {
        this.pageMode = pageMode;
        pageWaterMark.setVisibility(pageMode ? View.VISIBLE : View.GONE);
        waterMarkView.setVisibility(pageMode ? View.GONE : View.VISIBLE);
        pageModeTag.setVisibility(pageMode ? View.VISIBLE : View.GONE);
    }

    /**
     * The argument is the danmaku state: true sets the on icon and false the off icon.
     */
    private void updateBarrageIcon(boolean nightMode) {
        int res = nightMode ? R.drawable.btn_barrage_switch_on : R.drawable.btn_barrage_switch_off;
        danmakuIcon.setImageResource(res);
    }

    /**
     * True until loading finishes or the delayed loading state has been shown. It gates
     * loadingIdleHandler, so the loading view appears only if the main queue goes idle and data
     * has still not arrived 70 ms later.
     */
    private AtomicBoolean loadingPending = new AtomicBoolean(true);

    /**
     * Picks the free-data hint to show and does nothing before initView. When FreeFlowManager's
     * carrier check is true, or Wi-Fi is connected, all three views are hidden. On mobile data
     * with free flow active, the data banner and operator icon show and a carrier pingback is
     * sent. Otherwise the freeSuperLayout offer shows and a free-data pingback is sent.
     */
    private void updateFreeDataView(boolean isWifiConnected) {
        if (freeSuperLayout == null) return;
        if (FreeFlowManager.getInstance().isUnicom()) {
            freeDataLayout.setVisibility(View.GONE);
            freeSuperLayout.setVisibility(View.GONE);
            freeDataIcon.setVisibility(View.GONE);
            return;
        }

        if (isWifiConnected) {
            freeDataLayout.setVisibility(View.GONE);
            freeSuperLayout.setVisibility(View.GONE);
            freeDataIcon.setVisibility(View.GONE);
        } else if (FreeFlowManager.getInstance().isFreeFlowActive()) {
            freeSuperLayout.setVisibility(View.GONE);
            freeDataLayout.setVisibility(View.VISIBLE);
            freeDataIcon.setVisibility(View.VISIBLE);
            freeDataIcon.setBackgroundResource(FreeFlowManager.getInstance().getOperatorIconRes());
            trackFloatCarrier();
        } else {
            freeSuperLayout.setVisibility(View.VISIBLE);
            freeDataLayout.setVisibility(View.GONE);
            trackFloatFreeData();
        }
    }

    /**
     * Returning true keeps the handler registered, so it runs at every idle moment of the main
     * queue until cancelLoadingIdle removes it. Each run while loading is pending posts another 70
     * ms check. The first check to run sets loadingPending to false, so later checks do nothing
     * and showLoading runs at most once from here.
     */
    private MessageQueue.IdleHandler loadingIdleHandler = new MessageQueue.IdleHandler() {
        @Override
        public boolean queueIdle() {
            if (loadingPending.get() && loadingView != null) {
                loadingView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingPending.get()) {
                            showLoading();
                        }
                        loadingPending.set(false);
                    }
                }, 70);
            }
            return true;
        }
    };

    /**
     * Only the watermark of the current mode changes: in page mode the page watermark and page
     * tag, otherwise the scroll watermark. The danmaku switch follows in both modes.
     * onFirstPageLoaded hides them and onReaderReady shows them.
     */
    private void setWaterMarkVisible(boolean v) {
        if (pageMode) {
            if (pageWaterMark != null) {
                pageWaterMark.setVisibility(v ? View.VISIBLE : View.GONE);
            }
            if (pageModeTag != null) {
                pageModeTag.setVisibility(v ? View.VISIBLE : View.GONE);
            }
        } else {
            if (waterMarkView != null) {
                waterMarkView.setVisibility(v ? View.VISIBLE : View.GONE);
            }
        }

        if (danmakuSwitchLayout != null) {
            danmakuSwitchLayout.setVisibility(v ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 关注状态页面点击事件
     */
    private void trackFollow(boolean isFollow) {
        // Sends a click pingback for the comic_reader page with the comic id as referrer and
        // follow or unfollow as the action.
        Pingback2.PingbackBuilder pb = Pingback2.create().builder();
        pb.setRpage("comic_reader");
        pb.setTitle("20");
        pb.setReferrer(comicId);
        pb.setAction(isFollow ? "follow" : "unfollow");
        pb.sendClick();
    }

    /**
     * Must run on the main thread, because Looper.myQueue is the caller's queue. Clearing the flag
     * first stops any 70 ms check already posted from showing the loading view, and removing the
     * handler stops new checks.
     */
    private void cancelLoadingIdle() {
        loadingPending.set(false);
        Looper.myQueue().removeIdleHandler(loadingIdleHandler);
    }

    /**
     * Seconds of reading that the comic_watch growth task requires; 0 means no counter is started.
     */
    private int readTimeSecond;
    /**
     * Shared by the growth-task and red-packet checks. Whichever callback finds it null first
     * installs its counter, and the other then adds none. onPause removes and clears it, so the
     * next onResume can install one again.
     */
    private Runnable growthCheckRunnable;
    private String growthTaskCode;
    private String growthTypeCode;

    /**
     * Loads the growth task list and looks for comic_watch items. Only the first task of such an
     * item counts, and only if it has not ended and GrowthTaskManager reports it available. The
     * first action parameter gives the seconds to read, and a non-numeric value becomes 0, which
     * starts no counter.
     */
    private void checkGrowthActivityTask2() {
        GrowthTaskManager.getInstance().loadTaskList(list -> {
            if (!CollectionUtils.isEmpty(list)) {
                for (GrowthActivityTaskList.DataItem item : list) {
                    if ("comic_watch".equalsIgnoreCase(item.actionCode) && !CollectionUtils.isEmpty(item.tasks)) {
                        GrowthActivityTaskList.DataItem.TasksItem task = item.tasks.get(0);
                        long currentTime = System.currentTimeMillis();
                        if (task != null && task.endTime >= currentTime && GrowthTaskManager.isTaskAvailable(task, currentTime)) {
                            growthTypeCode = task.typeCode;
                            growthTaskCode = task.taskCode;
                            if(!CollectionUtils.isEmpty(task.actionParams)) {
                                GrowthActivityTaskList.DataItem.TasksItem.ActionParamsItem actionParams = task.actionParams.get(0);

                                try {
                                    readTimeSecond = Integer.valueOf(actionParams.value);
                                } catch (NumberFormatException e) {
                                    readTimeSecond = 0;
                                    e.printStackTrace();
                                }
                            }

                            AcgLog.error("devuser", "checkGrowthActivityTask(), mReadTimeSecond = " + readTimeSecond);

                            // The counter ticks once per second on the main handler and keeps its
                            // count in CloudConfigManager's shared status. Example: with
                            // readTimeSecond 30 and status 25, five ticks raise the status to 30
                            // and the sixth calls completeTask. A status of -1 or lower schedules
                            // no tick at all.
                            if (readTimeSecond > 0 && growthCheckRunnable == null) {
                                growthCheckRunnable = () -> {
                                    int readCount = CloudConfigManager.getInstance().getStatus();
                                    AcgLog.error("devuser", "mGrowthActivityRunnable, readCount = " + readCount);
                                    if (readCount >= readTimeSecond) {
                                        GrowthTaskManager.getInstance().completeTask(growthTypeCode, growthTaskCode, new GrowthTaskCallback(AcgCReaderActivity.this, this, task));
                                    } else {
                                        CloudConfigManager.getInstance().setStatus(++readCount);
                                        handler.postDelayed(growthCheckRunnable, 1000);
                                    }
                                };
                                if (CloudConfigManager.getInstance().getStatus() > -1) {
                                    handler.postDelayed(growthCheckRunnable, 1000);
                                }
                            }
                        } else {
                            // An expired or unavailable first task ends the whole callback, so
                            // later items in the list are not examined.
                            return;
                        }
                    }
                }
            }
        });
    }

    /**
     * Waits for a device id before asking for cloud config. While the id is empty it requests one
     * and tries again 10 seconds later, up to five times (counts 0 to 4); after that it continues
     * even without an id.
     */
    private void checkRedPacketTask() {
        if (TextUtils.isEmpty(AppInfo.getDeviceId(this)) && redPacketRetryCount < 5) {
            AppInfo.requestDeviceId(this);
            readerLayout.postDelayed(() -> checkRedPacketTask(), 10 * 1000);
            redPacketRetryCount++;
            return;
        }

        // For a red-packet task of type 3, starts the same per-second counter as the growth task
        // but with a fixed threshold of 60 ticks, about one minute. It then calls
        // DataLoaderApi.completeTask(3), with the result bound to this activity's lifecycle and
        // handled by ReaderPopupObserver.
        CloudConfigManager.getInstance().requestCloudConfig(bean -> {
            if (bean != null && !CollectionUtils.isEmpty(bean.redpacket_task)) {
                for (CloudConfigBean.RedPacketTask task : bean.redpacket_task) {
                    if (task.type == 3 && growthCheckRunnable == null) {
                        growthCheckRunnable = () -> {
                            int readCount = CloudConfigManager.getInstance().getStatus();
                            if (readCount >= 60) {
                                DataLoaderApi.completeTask(3)
                                    .as(bindLifecycle())
                                    .subscribe(new ReaderPopupObserver(AcgCReaderActivity.this));
                            } else {
                                CloudConfigManager.getInstance().setStatus(++readCount);
                                handler.postDelayed(growthCheckRunnable, 1000);
                            }
                        };
                        if (CloudConfigManager.getInstance().getStatus() > -1) {
                            handler.postDelayed(growthCheckRunnable, 1000);
                        }
                    }
                }
            }
        }, true);
    }

    /**
     * Registers the idle handler only while loading is pending, so a load that has already
     * finished never brings the loading view back.
     */
    private void addLoadingIdle() {
        if (!loadingPending.get()) {
            return;
        }
        Looper.myQueue().addIdleHandler(loadingIdleHandler);
    }

    /**
     * Reads the ids and the starting page order before bindViews and the presenter, which use
     * comicId; episodeIndex defaults to 0 and starFrom keeps its empty default unless the extra is
     * present.
     */
    private void readIntentParams() {
        comicId = IntentUtils2.getStringExtra(getIntent(), AcgCReaderPresenter.EXTRA_COMIC_ID);
        episodeId = IntentUtils2.getStringExtra(getIntent(), AcgCReaderPresenter.EXTRA_EPISODE_ID);
        episodeIndex = IntentUtils2.getIntExtra(getIntent(), AcgCReaderPresenter.EXTRA_PAGE_ORDER, 0);
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("extra_reader_star_from")) {
            starFrom = IntentUtils2.getStringExtra(getIntent(), "extra_reader_star_from");
        }
    }

    /**
     * Entry source that jumpToDetailIfBenefit compares with LogConstants.sourceTag; it starts as
     * an empty string.
     */
    private String starFrom = "";

    /**
     * Runs after the presenter exists. It reads the statistics sources s2, s3, s4 and stype, and
     * reads comicId, episodeId, episodeIndex and starFrom again from the extras bundle. The
     * readStatistics tracker and the page events built afterwards use these values.
     */
    private void readExtraParams() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle.containsKey("s2")) {
                statSource2 = bundle.getString("s2");
            }
            if (bundle.containsKey("s3")) {
                statSource3 = bundle.getString("s3");
            }
            if (bundle.containsKey("s4")) {
                statSource4 = bundle.getString("s4");
            }
            if (bundle.containsKey("stype")) {
                statType = bundle.getString("stype");
            }

            comicId = IntentUtils2.getStringValue(getIntent().getExtras(), AcgCReaderPresenter.EXTRA_COMIC_ID);
            episodeId = IntentUtils2.getStringValue(getIntent().getExtras(), AcgCReaderPresenter.EXTRA_EPISODE_ID);
            episodeIndex = IntentUtils2.getIntValue(getIntent().getExtras(), AcgCReaderPresenter.EXTRA_PAGE_ORDER, 0);
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("extra_reader_star_from")) {
                starFrom = IntentUtils2.getStringValue(getIntent().getExtras(), "extra_reader_star_from");
            }
        }
    }


    private String statSource2;
    private String statSource3;
    private String statSource4;
    private String statType;

    /**
     * Adds the guide view to readerRoot only on first use, so bindViews must have run before any
     * guide is requested.
     */
    private GuideController getGuideHelper() {
        if (guideHelper == null) {
            ReaderGuideView guideView = new ReaderGuideView(this);
            readerRoot.addView(guideView);
            guideHelper = new GuideController(this, guideView);
        }
        return guideHelper;
    }

    /**
     * Obtains the panel through a MarchManager request, passing the presenter's auto-buy option (0
     * without a presenter). A returned panel gets a CReaderPayHandler and this activity as
     * listener, logs through AcgLog with a Comic prefix and is attached to readerRoot. Each
     * creation attempt also hides the toolbar view if it has been inflated.
     */
    private PayPanel<ReaderPayChapter, ReaderPayStrategy, ReaderPayPlaceholder, ReaderPayResult> getPayComponent() {
        if (payComponent == null) {
            int autoBuy = presenter != null ? presenter.getAutoBuy() : 0;
            MarchManager.RequestBuilder builder = MarchManager.createRequest("Reader_Pay_Component", this, "ACTION_GET_PAY_VIEW");
            builder.putInt("EXTRA_AUTO_BUY_OPTION", autoBuy);
            PayPanel panel = (PayPanel) builder.build().executeAndGet();
            if (panel != null) {
                panel.setPayHandler(new CReaderPayHandler(), this);
                panel.setLogger(new PayPanel.PayLogger() {
                    @Override
                    public void log(String tag, String message) {
                        AcgLog.log("Comic" + tag, message);
                    }
                });
                panel.attach(readerRoot, 4);
                payComponent = panel;
            }

            try {
                View toolbarView = findViewById(R.id.reader_root).findViewById(R.id.toolbar_view);
                toolbarView.setVisibility(View.GONE);
            } catch (Exception e) {
                // the toolbar may not be inflated yet
            }
        }
        return payComponent;
    }

    /**
     * Inflates the stub on the first call and wraps the result in ReaderToolbar with this activity
     * as core listener. A ViewStub leaves its parent once inflated, so the parent check prevents a
     * second inflate. It returns null if the stub was never found, so onPause, onResume and other
     * unguarded callers rely on bindViews having run.
     */
    private ReaderToolbar getToolbarView() {
        if (toolbarView == null && toolbarStub != null && toolbarStub.getParent() != null) {
            toolbarStub.inflate();
            View view = findViewById(R.id.toolbar_view);
            toolbarView = new ReaderToolbar(this, toolbarListener, view, comicId);
            toolbarView.setReaderCoreListener(this);
        }
        return toolbarView;
    }

    private LinearLayout freeSuperLayout;
    private RelativeLayout freeDataLayout;
    private ImageView freeDataIcon;

    /**
     * Chapter position sent in page events and statistics. It starts from the intent and moves by
     * one on each swipe that actually changes episode.
     */
    private int episodeIndex;

    private ReaderStatsTracker readStatistics;

    private String comicId;// 漫画id
    private String episodeId;// 本章id

    /**
     * Needs setContentView to have run first. initView then looks up the remaining views and
     * starts the loading idle check and the network listener.
     */
    private void bindViews() {
        readerRoot = findViewById(R.id.reader_root);
        toolbarStub = findViewById(R.id.stub_toolbar_view);
        initView();
    }

    /**
     * Picks the icon for the new state before flipping, so turning danmaku off shows the off icon.
     * The new value is stored under sp_danmaku_switch and passed to the toolbar's progress
     * visibility and to the reader's danmaku switch.
     */
    private void toggleBarrage() {
        int res = barrageOn ? R.drawable.btn_barrage_switch_off : R.drawable.btn_barrage_switch_on;
        danmakuIcon.setImageResource(res);
        barrageOn = !barrageOn;

        SettingsStore.getInstance(this).putBoolean("sp_danmaku_switch", barrageOn);
        if (toolbarView != null) {
            toolbarView.setProgressVisible(barrageOn);
        }
        if (null != readerView) {
            readerView.setDanmakuSwitch(barrageOn);
        }
    }

    /**
     * Pingback for a click on the free-data offer; the two below are sent when updateFreeDataView
     * shows the carrier banner or the offer.
     */
    private void trackFloatDataFree() {
        Pingback2.PingbackBuilder pb = Pingback2.create().builder();
        pb.setRpage("comic_reader");
        pb.setBlock("CR:float");
        pb.setTitle("20");
        pb.setRseat("data_free");
        pb.sendClick();
    }

    private void trackFloatCarrier() {
        Pingback2.PingbackBuilder pb = Pingback2.create().builder();
        pb.setRpage("comic_reader");
        pb.setBlock("CR:float");
        pb.setTitle("36");
        pb.setRseat("carrier_logo");
        pb.sendClick();
    }

    private void trackFloatFreeData() {
        Pingback2.PingbackBuilder pb = Pingback2.create().builder();
        pb.setRpage("comic_reader");
        pb.setBlock("CR:float");
        pb.setTitle("36");
        pb.setRseat("data_free");
        pb.sendClick();
    }

    /**
     * Tracks the click and opens the h5 route with FreeFlowManager's prefixed flow info as
     * clickParam.
     */
    private void openFreeH5() {
        trackFloatDataFree();

        Bundle bundle = new Bundle();
        bundle.putString("clickParam", FreeFlowManager.getInstance().getFlowInfoWithPrefix());
        ActivityLauncher.launch(this, "h5", bundle);
    }

    /**
     * Sets the hint for the current network, then follows changes: moving to mobile data preloads
     * free-flow info and moving to Wi-Fi refreshes it. The listener key is this class name, which
     * onDestroy removes.
     */
    private void registerNetworkListener() {
        updateFreeDataView(com.iqiyi.acg.runtime.baseutils.NetUtils.isWifiConnected(this));
        NetworkMonitor2.getInstance().addListener(AcgCReaderActivity.class.getName(), new NetworkMonitor2.NetworkChangeListener() {
            @Override
            public void onChangeToMobile2GAnd3GAnd4G(NetworkStatus networkStatus) {
                updateFreeDataView(false);
                FreeFlowManager.getInstance().preload();
            }

            @Override
            public void onChangeToWIFI(NetworkStatus networkStatus) {
                updateFreeDataView(true);
                FreeFlowManager.getInstance().refresh();
            }
        });
    }

    /**
     * The toolbar hides after a delay once the portrait guide is dismissed; showComicDetail calls
     * this only when the current item needs no payment.
     */
    private void showReaderGuide() {
        getGuideHelper().showPortraitGuide(new GuideCallback() {
            @Override
            public void onGuideDismissed(boolean nextDisplayed) {
                getToolbarView().hideWithDelay();
            }

            @Override
            public void onGuideShown() {
                GuideHelper.skipGuide(this);
            }
        });
    }

    /**
     * Reports BEHAVIOR_BUY with the comic id to the task component; onDestroy releases task
     * disposables under the same class-name key.
     */
    private void triggerBuyBehavior() {
        Bundle params = new Bundle();
        params.putString("KEY_PUBLICATION_ID", comicId);
        AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(AcgCReaderActivity.class.getSimpleName(), "BEHAVIOR_BUY", params, null);
    }

    /**
     * Share click pingback with the comic id as referrer.
     */
    private void trackShare() {
        Pingback2.PingbackBuilder pb = Pingback2.create().builder();
        pb.setRpage("comic_reader");
        pb.setTitle("20");
        pb.setReferrer(comicId);
        pb.setAction("share");
        pb.sendClick();
    }

    private void initView() {
        setDividerVisible(false);
        readerLayout = findViewById(R.id.readerlayout);
        danmakuSwitchLayout = findViewById(R.id.ll_danmaku_switch);
        danmakuIcon = findViewById(R.id.img_danmaku);
        danmakuText = findViewById(R.id.tv_danmaku);
        freeSuperLayout = findViewById(R.id.viewFreeSuper);
        freeDataLayout = findViewById(R.id.viewFreeData);
        freeDataIcon = findViewById(R.id.viewFreeDataIcon);

        // Danmaku is on unless the user has turned it off before.
        barrageOn = SettingsStore.getInstance(this).getBoolean("sp_danmaku_switch", true);
        updateBarrageIcon(barrageOn);
        freeSuperLayout.setOnClickListener(v -> openFreeH5());

        // toggle Barrage
        danmakuText.setOnClickListener((v) -> toggleBarrage());
        danmakuIcon.setOnClickListener(v -> toggleBarrage());
        // 空白区域同样 toggle Barrage
        danmakuSwitchLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The listener returns true for every event, so the layout consumes the whole
                // gesture and toggles only once, on ACTION_UP.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    toggleBarrage();
                }
                return true;
            }
        });

        waterMarkView = findViewById(R.id.water_mark);
        pageWaterMark = findViewById(R.id.img_page_water_mark);
        pageModeTag = findViewById(R.id.tag_page_mode_progress);
        loadingView = findViewById(R.id.reader_loadingView);
        // The loading view's back button closes the reader.
        loadingView.setBtnBackOnClickListener(v -> AcgCReaderActivity.this.finish());

        // Both calls need the views found above, so they come last.
        addLoadingIdle();
        registerNetworkListener();
    }

    @Override
    public void onPreviousEpisodeRequested() {
        if (toolbarView != null) {
            toolbarView.onPageModeChanged(false);
        }
    }

    @Override
    public void onDetailSelected() {
        if (toolbarView != null) {
            toolbarView.onPageModeChanged(true);
        }
        if (TextUtils.isEmpty(comicId)) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("comicId", comicId);
        ActivityLauncher.launch(this, "comic_detail", bundle);
    }

    @Override
    public void onNextEpisodeRequested() {
        if (toolbarView != null) {
            toolbarView.refreshToolbar();
        }
    }

    /**
     * Builds a ClearSettingDialog and shows it on the UI thread; any exception from show is caught
     * and printed.
     */
    @Override
    public void showLoading2() {
        final ClearSettingDialog commonDialogManager = new ClearSettingDialog(AcgCReaderActivity.this);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    commonDialogManager.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onFirstPageLoaded() {
        setWaterMarkVisible(false);
    }

    @Override
    public void showEmpty() {
        if (readerView != null) {
            readerView.refreshView();
        }
    }

    @Override
    public void showContent() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 500);
    }

    /**
     * A network error closes the reader.
     */
    @Override
    public void showNetError() {
        finish();
    }

    @Override
    public void onShareSelected() {
        if (presenter != null) {
            presenter.share(AcgCReaderActivity.this);
        }
    }

    /**
     * Shares through the presenter and then sends the share pingback.
     */
    @Override
    public void onRequestLoad() {
        onShareSelected();
        trackShare();
    }

    @Override
    public void onDataReset() {
        if (presenter != null) {
            presenter.clearPageCache();
        }
    }

    /**
     * Non-empty page info goes to the toolbar, which must already be inflated at this point. The
     * floating ad is requested from the presenter either way.
     */
    @Override
    public void showPageInfos(List<PageTypeBean.PageInfo> list) {
        if (!CollectionUtils.isEmpty(list)) {
            toolbarView.bindPages(list);
        }

        if (presenter != null) {
            presenter.loadFloatingAd();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result reaches the presenter first. Result code 10001 carries a comment feed id
        // and its content, and both must be non-empty to update the reader view's page text.
        presenter.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 10001) {
            if (data == null) return;
            String feedId = data.getStringExtra("key_comment_feed_id");
            String content = data.getStringExtra("key_comment_content");
            if (!TextUtils.isEmpty(feedId) && !TextUtils.isEmpty(content) && readerView != null) {
                readerView.setPageText(feedId, content);
            }
        }
    }

    /**
     * Order matters: an open toolbar popup is closed first, then a pay panel that can show keeps
     * the press. Otherwise, with a current item, the press sends the reading-duration event and
     * clears AppState.channelId. super.onBackPressed runs only when the presenter has no current
     * item.
     */
    @Override
    public void onBackPressed() {
        if (toolbarView != null && toolbarView.isPopupShowing()) {
            toolbarView.dismissPopupWindow();
            return;
        }

        if (payComponent != null && payComponent.canShow()) {
            return;
        }

        ReaderItemData curItem = presenter.getCurrentItem();
        if (curItem != null) {
            readStatistics.handleFreeVolume(curItem, false);
            // Adds the span since the last resume before reporting, so the sent duration covers
            // all reading time in this span.
            readDurationMillis += System.currentTimeMillis() - resumeTimeMillis;
            ComicStatisticsUtils.sendPageEvent("30", "comic_reader", comicId, curItem.episodeId, episodeIndex + "", null, null, null, "",
                    Long.toString(readDurationMillis), statSource2, statSource3, statSource4, statType);

            AppState.channelId = "";
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every reader instance gets a new id here, overwriting the static value.
        userAgent = IdGenerator.generateId();
        System.nanoTime();
        // Notch detection uses the decor view and runs before super.onCreate; its result is
        // applied to readerRoot once the layout is bound.
        immersive = ReaderScreenInfo.isNotchScreen(getWindow().getDecorView());
        super.onCreate(savedInstanceState);
        DanmakuLayoutConfig.init(this);
        getSwipeBackLayout().setEnableGesture(false);
        AcgLog.log(logTag, "onCreate()");

        setContentView(R.layout.activity_read);
        // The ids must be known before bindViews and the presenter: the toolbar, the image monitor
        // and the presenter all use comicId.
        readIntentParams();
        bindViews();

        if (immersive) {
            readerRoot.setFitsSystemWindows(false);
        }

        UserInfoHelper.registerUserInfoListener(AcgCReaderActivity.class.getSimpleName(), userInfoListener);
        // Fetches fresh user info without a callback; the listener registered above receives any
        // change.
        UserInfoHelper.refreshUserInfo((UserInfoErrorCallback) null);

        AcgComicImageMonitor.getInstance().start(comicId);

        presenter = new AcgCReaderPresenter(this, getIntent());
        // The cast selects the core ReaderListener interface this activity implements, among the
        // several listener types it has.
        presenter.setPayListener((com.iqiyi.acg.comic.creader.core.ReaderView.ReaderListener) this);
        readExtraParams();

        ReaderScreenInfo.initScreenSize(this);

        System.nanoTime();
        // Built after readExtraParams, so the tracker receives the comicId and episodeIndex read
        // from the extras bundle.
        readStatistics = new ReaderStatsTracker(this, comicId, episodeIndex + "", getIntent());

        // Both receivers are unregistered in onDestroy.
        registerReceiver(freeWillEndReceiver, new IntentFilter("newuser_free_will_end"));
        registerReceiver(freeEndReceiver, new IntentFilter("newuser_free_end"));

        new Handler();
        scheduleNewUserAlarms();

        // Page-open event 22 for the starting episode, with the statistics sources from the
        // intent.
        ComicStatisticsUtils.sendPageEvent("22", "comic_reader", comicId, episodeId, episodeIndex + "",
                null, null, null, "", null, statSource2, statSource3, statSource4, statType);

        AcgLog.log("CReaderTrace", "onCreate.finish() = " + (System.nanoTime() - loadStartNanos) / 1000000);
    }

    @Override
    protected void initStatusBar() {
    }

    @Override
    protected void initStatusBarSpace(StatusBarSpace statusBarSpace) {
        statusBarSpace.setVisibility(View.GONE);
    }

    /**
     * Only for users with general authorization. It sets an alarm at the end of the free period
     * and, if still ahead, a second one ten minutes earlier; the receivers registered in onCreate
     * handle both broadcasts.
     */
    private void scheduleNewUserAlarms() {
        if (UserInfoHelper.isGeneralAuth()) {
            // An unparsable end time falls back to the current time, which the next check treats
            // as already ended.
            long authEndTime = StringUtils.toLong(UserInfoHelper.getGeneralAuthEndTime(), System.currentTimeMillis());

            long endTime = authEndTime;
            if (endTime <= System.currentTimeMillis()) {
                // 权益已经结束，无需提醒
                return;
            }

            Intent intentEnd = new Intent("newuser_free_end");
            // Both alarms use request code 0, but their actions differ, so they are separate
            // PendingIntents. FLAG_UPDATE_CURRENT plus cancel-then-set replaces an alarm left by
            // an earlier reader instance instead of adding another.
            PendingIntent endPendingIntent = PendingIntent.getBroadcast(this, 0, intentEnd, PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager endAM = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            if (endAM == null) {
                return;
            }
            endAM.cancel(endPendingIntent);
            endAM.set(AlarmManager.RTC_WAKEUP, endTime, endPendingIntent);

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(endTime);
            // Calendar is lenient by default, so subtracting past zero rolls the hour back: an end
            // time of 10:05 gives minute -5, which resolves to 09:55.
            calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) - 10);
            long willEndTime = calendar.getTimeInMillis();
            // When less than ten minutes remain, only the end alarm is set.
            if (willEndTime > System.currentTimeMillis()) {
                Intent intentWillEnd = new Intent("newuser_free_will_end");
                PendingIntent willEndPendingIntent = PendingIntent.getBroadcast(this, 0, intentWillEnd, PendingIntent.FLAG_UPDATE_CURRENT);

                AlarmManager willEndAM = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                if (willEndAM == null) {
                    return;
                }
                willEndAM.cancel(willEndPendingIntent);
                willEndAM.set(AlarmManager.RTC_WAKEUP, willEndTime, willEndPendingIntent);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the loading check and the image monitor, flushes reading statistics, then releases
        // the pay panel, loading listeners, presenter, reader view, toolbar and guide before
        // removing the registrations made in onCreate and initView.
        cancelLoadingIdle();
        AcgComicImageMonitor.getInstance().stop(comicId);
        if (readStatistics != null) {
            readStatistics.finishReading();
        }

        if (readerView != null) {
            readerView.hideView();
        }

        if (payComponent != null) {
            payComponent.onDestroy();
        }

        if (loadingView != null) {
            loadingView.setLoadingListener(null);
            loadingView.setErrorListener(null);
            loadingView.setEmptyListener(null);
        }

        if (presenter != null) {
            presenter.release();
        }

        if (readerView != null) {
            readerView.destroy();
        }

        if (this.toolbarView != null) {
            this.toolbarView.release();
            this.toolbarView = null;
        }

        if (this.guideHelper != null) {
            this.guideHelper.hideGuide();
            this.guideHelper = null;
        }

        // 销毁行为
        AcgRouterUtils.INSTANCE.releaseTriggerTaskDisposable(AcgCReaderActivity.class.getSimpleName());

        unregisterReceiver(freeEndReceiver);
        unregisterReceiver(freeWillEndReceiver);
        UserInfoHelper.unregisterUserInfoListener(AcgCReaderActivity.class.getSimpleName());

        NetworkMonitor2.getInstance().removeListener(AcgCReaderActivity.class.getName());

        // Clearing these lets callbacks that arrive late hit their null checks and do nothing.
        presenter = null;
        readerView = null;
        toolbarListener = null;
        // ReaderConfig holds static state, so the touch lock and standard mode set during reading
        // are reset when the reader closes.
        ReaderConfig.touchLock("NULL");
        ReaderConfig.setStandardModeEnabled(true);

        Stub.init();
        NetworkMonitor2.getInstance().removeListener(AcgCReaderActivity.class.getName());
    }

    @Override
    public void onMessageEvent(EventMessage eventMessage) {
        super.onMessageEvent(eventMessage);
        // Event 42 is handled only when its text is this class's simple name and updates a comment
        // in the reader; 48 adds a comment from any sender; 52 sets the toolbar count from an
        // EpisodeItem's comments for the stored episodeId. The picked comment is kept so
        // showComicDetail can add it to a new reader view.
        if (eventMessage.what == 42) {
            if (TextUtils.isEmpty(eventMessage.text) || !eventMessage.text.equals(AcgCReaderActivity.class.getSimpleName())) {
                return;
            }

            selectedComment = (CommentEntity.CommentsBean) eventMessage.obj;
            selectedCommentPosition = eventMessage.arg;
            if (readerView != null) {
                readerView.updateComment(selectedComment, selectedCommentPosition);
            }
        } else if (eventMessage.what == 48) {
            selectedComment = (CommentEntity.CommentsBean) eventMessage.obj;
            selectedCommentPosition = eventMessage.arg;
            if (readerView != null) {
                readerView.addComment(selectedComment, selectedCommentPosition);
            }
        } else if (eventMessage.what == 52) {
            EpisodeItem item = (EpisodeItem) eventMessage.obj;
            if (item != null && toolbarView != null) {
                toolbarView.updateProgress(episodeId, item.comments);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Calls presenter.onResumeShare on pause, then reports BEHAVIOR_PAUSE_READER_OR_PLAYER and
        // pauses the toolbar panels.
        presenter.onResumeShare(this);
        AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(AcgCReaderActivity.class.getSimpleName(), "BEHAVIOR_PAUSE_READER_OR_PLAYER", null);
        getToolbarView().pausePanels();

        readStatistics.onPause();
        // Closes the current reading span; onResume opens the next one.
        readDurationMillis += System.currentTimeMillis() - resumeTimeMillis;
        // Removing the counter stops seconds from being counted while paused. The count itself
        // lives in CloudConfigManager's status, so it resumes from the same value after onResume
        // reinstalls a counter.
        if (growthCheckRunnable != null) {
            handler.removeCallbacks(growthCheckRunnable);
            growthCheckRunnable = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts a new reading span before anything else that might report time.
        resumeTimeMillis = System.currentTimeMillis();

        presenter.onResumeData();
        AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(AcgCReaderActivity.class.getSimpleName(), "BEHAVIOR_START_READER_OR_PLAYER", null);
        getToolbarView().resumePanels();

        readStatistics.onResume();
        // Both task checks run on every resume because onPause cleared growthCheckRunnable;
        // whichever async callback finds it null first installs the counter.
        checkRedPacketTask();
        checkGrowthActivityTask2();
    }

    @Override
    public void onEpisodeEnd() {
        if (toolbarView != null) {
            // At the end of an episode the toolbar gets toggleOrHide(false) and its catalog is
            // made visible.
            toolbarView.toggleOrHide(false);
            toolbarView.setCatalogVisible(true);
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        // Any activity started for a result, whether directly or from a fragment, also calls
        // readerView.hideView.
        super.startActivityForResult(intent, requestCode, options);
        if (readerView != null) {
            readerView.hideView();
        }
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode, @Nullable Bundle options) {
        super.startActivityFromFragment(fragment, intent, requestCode, options);
        if (readerView != null) {
            readerView.hideView();
        }
    }

    @Override
    public void onPageShown() {
        // Offers the drag-to-load guide when a page is shown, with the same skip and complete
        // handling as the other guides.
        getGuideHelper().showDragToLoadGuide(new GuideCallback() {
            @Override
            public void onGuideShown() {
                GuideHelper.skipGuide(this);
            }

            @Override
            public void onGuideDismissed(boolean nextDisplayed) {
                GuideHelper.completeGuide(this, nextDisplayed);
            }
        });
    }

    public void onDisplayModeChanged(boolean enabled) {
        // the display mode is the page (pager) mode: the reader view and the toolbar switch to it
        if (readerView != null) {
            if (enabled) {
                readerView.showPagerMode();
            } else {
                readerView.showScrollMode();
            }
        }
        if (toolbarView != null) {
            toolbarView.onPageModeChanged(enabled);
        }
    }

    @Override
    public boolean isEpisodeLocked(String id) {
        // True when the presenter returns a next id different from id; an unchanged id means there
        // is none, as in the edge check of shouldInterceptSwipe. The previous-episode check below
        // works the same way.
        return presenter != null && !id.equalsIgnoreCase(presenter.getNextEpisodeId(id));
    }

    @Override
    public boolean isEpisodeDownloaded(String id) {
        return presenter != null && !id.equalsIgnoreCase(presenter.getPreviousEpisodeId(id));
    }

    @Override
    public void onDanmakuShown() {
        if (toolbarView != null) {
            // The toolbar is toggled only when it is not already active, so repeated danmaku
            // events do not flip it back.
            if (!toolbarView.isToggleActive()) {
                toolbarView.toggleToolbar();
            }
        }
    }

    @Override
    public void onReaderClosed() {
        if (presenter == null) {
            return;
        }

        ReaderItemData data = presenter.getCurrentItem();
        if (data == null) {
            return;
        }

        data.isNeedPay();
    }

    @Override
    public void onReaderReady() {
        setWaterMarkVisible(true);
    }

    private void trackLike(String episodeId, boolean like) {
        Pingback2.PingbackBuilder pb = Pingback2.create().builder();
        pb.setRpage("comic_reader");
        pb.setTitle("20");
        pb.setReferrer(comicId);
        pb.setChapterId(episodeId);
        pb.setAction(like ? "like" : "unlike");
        pb.sendClick();
    }

    @Override
    public ComicReaderEpisodeLikeItem getEpisodeItem(String episodeId) {
        if (presenter != null) {
            return presenter.getLikeItem(episodeId);
        } else {
            return null;
        }
    }

    /**
     * These three switches only write ReaderConfig flags; the flag set by setAutoScroll is set
     * back to true in onDestroy.
     */
    @Override
    public void setBrightnessEnabled(boolean enabled) {
        ReaderConfig.setDanmakuAutoPay(enabled);
    }

    @Override
    public void setVolumeEnabled(boolean enabled) {
        ReaderConfig.setDanmakuPayBubble(enabled);
    }

    @Override
    public void setAutoScroll(boolean enabled) {
        ReaderConfig.setStandardModeEnabled(enabled);
    }

    @Override
    public void onLoadingChanged(boolean loading) {
        // When the toolbar is hidden and a pay panel exists but is hidden, the toolbar is shown
        // with loading and its catalog made visible. The second check dereferences toolbarView
        // directly, so it must already be inflated.
        if (toolbarView != null && !toolbarView.isVisible() && payComponent != null && !payComponent.isVisible()) {
            toolbarView.showToolbar(loading);
            toolbarView.setCatalogVisible(true);
        }

        if (toolbarView.isVisible()) {
            toolbarView.setCatalogVisible(false);
        }
    }

    // the presenter's toast of a string resource (its updateProgress call passes the mobile network notice and a duration)
    @Override
    public void updateProgress(int message, int duration) {
        ToastUtils2.showToast(this, message, duration);
    }

    /**
     * Passes the second argument to readerView.setEpisode as the page position (onChapterSelected
     * calls it with a page index); before the reader view exists it does nothing.
     */
    public void jumpToPage(String data, int duration) {
        if (readerView == null) {
            return;
        }
        readerView.setEpisode(data, duration);
    }

    @Override
    public void showPreviewImage(String episodeId, int pageIndex) {
        if (readerView == null) {
            return;
        }
        readerView.refreshPage(episodeId, pageIndex);
    }

    @Override
    public void onPageChangedTo(String newId, int delta) {
        // The presenter is updated first, so getCurrentItem returns the item for the new page.
        // Statistics are recorded only for pages that need no payment. The last argument compares
        // the presenter's initial page order with ReaderItemData.AUTH_STATUS_FREE.
        presenter.setCurrentPage(newId, delta);

        ReaderItemData curItem = presenter.getCurrentItem();
        if (curItem == null) {
            return;
        }
        if (toolbarView != null) {
            toolbarView.setPageWidth(curItem);
        }
        if (!curItem.isNeedPay()) {
            readStatistics.onPageSelected(presenter.getCurrentPageOrder(),
                    presenter.getEpisodeId(),
                    curItem.episodeOrder, curItem.pageCount, presenter.getInitPageOrder() != ReaderItemData.AUTH_STATUS_FREE);
        }
    }

    // the toolbar's page/scroll mode switch (it calls setNightMode with the page mode)
    @Override
    public void setNightMode(boolean pageMode) {
        // Only the watermarks and page tag switch here; the reader view's own mode is set in
        // showComicDetail, showGuideIf and onDisplayModeChanged.
        applyPageMode(pageMode);
    }

    /**
     * Switching to the episode already current does nothing. With start true the new episode opens
     * at page 0, and with false at its last page, so pageCount 20 gives index 19. It then builds a
     * pay chapter from the target and current items and notifies the toolbar if the pay panel can
     * charge for it. Finally it refreshes user info, calls presenter.retryIfFree, and sets and
     * hides the toolbar title.
     */
    public void selectEpisode(String episodeId, boolean start) {
        // Restarted here so the trace logs measure the load of the newly selected episode.
        loadStartNanos = System.nanoTime();
        ReaderItemData curItem = presenter.getCurrentItem();
        if (presenter == null || readerView == null || curItem == null) {
            return;
        }

        if (TextUtils.equals(curItem.episodeId, episodeId)) {
            return;
        }

        ReaderItemData prepare = presenter.getItemByEpisode(episodeId);
        if (start) {
            AcgLog.verboseObject("ReadPresenter : onEpisodeSelected = (" + curItem.episodeId + "," + episodeId + "," + start + ")");
            readerView.setEpisode(episodeId, 0);
        } else {
            AcgLog.verboseObject("ReadPresenter : onEpisodeSelected = (" + curItem.episodeId + "," + episodeId + "," + start + "," + prepare.pageCount + ")");
            readerView.setEpisode(episodeId, prepare.pageCount - 1);
        }

        ReaderPayChapter payData = new ReaderPayChapter(comicId, presenter.getComicCatalog().episodeCount,
                prepare, curItem, presenter.getBenefitType());
        PayPanel<ReaderPayChapter, ReaderPayStrategy, ReaderPayPlaceholder, ReaderPayResult> payPanel = getPayComponent();
        boolean canShow = payPanel != null && payPanel.canPay(payData);
        if (canShow) {
            getToolbarView().onPageModeChanged(true);
        }


        UserInfoHelper.refreshUserInfo((UserInfoErrorCallback) null);
        presenter.retryIfFree();

        getToolbarView().setTitle(episodeId);
        getToolbarView().hideIfShown();
    }

    @Override
    public void onEpisodeSelected(String comicId) {
        // Notifies the toolbar and opens the comic_detail route for the given id; an empty id only
        // notifies.
        if (toolbarView != null) {
            toolbarView.onPageModeChanged(true);
        }
        if (TextUtils.isEmpty(comicId)) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("comicId", comicId);
        ActivityLauncher.launch(this, "comic_detail", bundle);
    }


    // the floating ad the presenter loaded (its showPayInfo call hands it over)
    @Override
    public void showPayInfo(ContainerHandler container) {
        if (container != null && toolbarView != null) {
            toolbarView.onEvent(container);
        }
    }

    @Override
    public void showRelatedRecommend(List<RelatedRecommendBean> list) {
        // A null list is ignored and an empty one is stored, which still makes the last-episode
        // swipe show a toast rather than the dialog.
        if (list == null) {
            return;
        }

        relatedRecommendList = list;
        if (readerView != null) {
            readerView.setRecommendations(list);
        }
    }

    /**
     * Converts purchased episodes and their pictures on the RxJava io scheduler and writes them
     * with one DAO call. An episode whose conversion has no pictures is logged and skipped, so
     * neither its episode row nor picture rows are written. An empty or null list schedules
     * nothing.
     */
    private void saveBoughtEpisodes(final String comicId, final List<ComicCompleteEpisodeBean> episodes) {
        if (CollectionUtils.isEmpty(episodes)) {
            return;
        }

        io.reactivex.schedulers.Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                List<ComicCatalogEpisodeDBean> episodeDbList = new ArrayList<>();
                List<ComicCatalogPictureDBean> pictureDbList = new ArrayList<>();
                for (ComicCompleteEpisodeBean item : episodes) {
                    EpisodeItem converted = ComicConverter.catalogConverter.toEpisodeItem(comicId, item);
                    if (CollectionUtils.isEmpty(converted.pictureItems)) {
                        AcgLog.error("ReadActivity", "saveBuyToDB.fail(emptyPictures): "
                                + "item = " + item + "; convertedItem = " + converted);
                        continue;
                    }

                    episodeDbList.add(ComicConverter.catalogConverter.toEpisodeDBean(converted));
                    for (PictureItem pictureItem : converted.pictureItems) {
                        pictureDbList.add(ComicConverter.catalogConverter.toPictureDBean(pictureItem, comicId, item.episodeId));
                    }
                }

                CartoonDatabaseManager.getInstance().getComicCacheDao().insertEpisodesAndPictures(episodeDbList, pictureDbList);
            }
        });
    }

    /**
     * On the io scheduler, writes value into the autoBuy field of the first cached catalog row for
     * the comic and stores that row again; nothing happens when no catalog is cached.
     * onAutoBuyChanged passes 1 for checked and 2 for unchecked.
     */
    private void saveReadPosition(final String comicId, final int value) {
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                ComicCacheDao dao = CartoonDatabaseManager.getInstance().getComicCacheDao();
                List<ComicCatalogDBean> catalogs = dao.queryCatalogs(comicId);
                if (catalogs.size() <= 0) {
                    return;
                }

                catalogs.get(0).autoBuy = value;
                dao.insertComicCatalog(catalogs.get(0));
            }
        });
    }

    @Override
    public void onPageScrolled(int page, int total) {
        if (pageModeTag != null) {
            // The page number is zero-based here, so page 4 of 12 shows as 5/12.
            pageModeTag.setText((page + 1) + "/" + total);
        }
    }

    @Override
    public void onPayCancel(ReaderPayChapter data) {
        // Hands this activity and a fixed code to UserInfoHelper.chargeFun when the pay panel is
        // cancelled.
        UserInfoHelper.chargeFun(this, "be6e86edde88e874");
    }

    @Override
    public void onProgressSaved(String episodeId, long progress) {
        if (toolbarView != null) {
            // Saved progress for an episode is passed to the toolbar once it exists.
            toolbarView.updateProgress(episodeId, progress);
        }
    }

    @Override
    public void onPayShow(ReaderPayChapter data) {

    }

    @Override
    public void onPayError(ReaderPayChapter data) {
        // On a pay error the charge page is opened through chargeNone and a charge pingback is
        // sent.
        UserInfoHelper.chargeNone(this);
        trackPayment(data, "charge");
    }

    @Override
    public void onPayHide(ReaderPayChapter data) {
        // Hiding the pay panel opens the login flow.
        UserInfoHelper.login(this);
    }

    /**
     * Needs a connection and a login. Offline it shows a toast. A logged-out user is sent to login
     * and nothing else happens. A logged-in user likes or unlikes through the presenter, followed
     * by a pingback.
     */
    @Override
    public void onEpisodeStateChanged(String episodeId, boolean like) {
        if (!com.iqiyi.acg.runtime.baseutils.NetUtils.isNetworkConnected(this)) {
            ToastUtils2.showToast(AppState.context, "网络未连接，请检查网络设置");
            return;
        }

        //--------------------------- comic like start ------------------------------
        if (UserInfoHelper.isLogin()) {
            if (presenter != null) {
                presenter.likeEpisode(like);
            }
        } else {
            UserInfoHelper.login(AcgCReaderActivity.this);
            return;
        }

        trackLike(episodeId, like);
    }

    /**
     * Both values null means nothing to compare. Otherwise the user counts as changed if one side
     * is null or if userId, isLogin, isFun, isMonthlyMember or hasGeneralAuth differs; the checks
     * stop at the first difference. Example: old isLogin false and new true is a change at the
     * login check and also triggers presenter.onStartCheck. A change shows the loading view on the
     * UI thread and reloads the presenter with true.
     */
    private void onUserInfoChanged(AcgUserInfo oldUserInfo, AcgUserInfo newUserInfo) {
        if (oldUserInfo == null && newUserInfo == null) {
            return;
        }

        boolean userChanged = oldUserInfo == null || newUserInfo == null;
        if (!userChanged) {
            userChanged = !TextUtils.equals(oldUserInfo.userId, newUserInfo.userId);
        }

        if (!userChanged) {
            userChanged = oldUserInfo.isLogin != newUserInfo.isLogin;
        }

        if (!userChanged) {
            userChanged = oldUserInfo.isFun != newUserInfo.isFun;
        }

        if (!userChanged) {
            userChanged = oldUserInfo.isMonthlyMember != newUserInfo.isMonthlyMember;
        }

        if (!userChanged) {
            userChanged = oldUserInfo.hasGeneralAuth != newUserInfo.hasGeneralAuth;
        }

        if (presenter != null) {
            if ((oldUserInfo == null || !oldUserInfo.isLogin) && (newUserInfo != null && newUserInfo.isLogin)) {
                presenter.onStartCheck();
            }
        }
        if (userChanged && presenter != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLoading();
                }
            });
            presenter.reload(true);
        }
    }

    @Override
    public void onPayStart(boolean hasWindow, ReaderPayChapter chapter, ReaderPayStrategy strategy) {

    }

    @Override
    public void onChapterSelected(ReaderPayChapter data) {
        // Without another item, the pay action acts like leaving: statistics for the current item
        // are handled, or with no current item the base activity's back handling runs. With
        // another item, the reader jumps to that item's episode and page.
        ReaderItemData spec = data.otherItemData;
        if (spec == null) {
            ReaderItemData curItem = presenter.getCurrentItem();
            if (curItem != null) {
                readStatistics.handleFreeVolume(curItem, false);
            } else {
                super.onBackPressed();
            }
        } else {

            jumpToPage(spec.episodeId, spec.pageIndex);
        }
    }

    @Override
    public void onStrategyChanged(ReaderPayChapter data, ReaderPayStrategy item, boolean checked) {

    }

    @Override
    public void onAutoBuyChanged(ReaderPayChapter data, boolean checked) {
        // The choice is saved to the cached catalog as 1 for checked or 2 for unchecked, and also
        // set on the presenter.
        saveReadPosition(comicId, checked ? 1 : 2);
        presenter.setAutoBuy(checked);
    }

    /** The presenter tells whether the comic is collected; the toolbar's collect panel and the footer's follow show it. */
    @Override
    public void setBuyEnabled(boolean collected) {
        // getToolbarView inflates the toolbar if needed, so the collected state is applied even
        // before the toolbar has been shown.
        if (getToolbarView() != null) {
            getToolbarView().setCollected(collected);
        }
        if (readerView != null) {
            readerView.setAutoPlay(collected);
        }
    }

    // the footer's follow button and the collect prompt (ReaderListener.onScreenLockChanged): follow or unfollow the comic
    @Override
    public void onScreenLockChanged(boolean follow) {
        if (follow) {
            presenter.collect();
        } else {
            presenter.removeCollection(this);
        }
        // The follow or unfollow pingback is sent whichever branch ran.
        trackFollow(follow);
    }

    /**
     * Returns "1" as soon as any episode has an authStatus other than 1, "0" when every episode
     * has 1, and "NULL" for a missing or empty list. Example: statuses 1, 1, 3 give "1" and 1, 1
     * give "0". showComicDetail passes the result to ReaderConfig.touchLock.
     */
    public static String getComicAuthStatus(ComicCatalog comicCatalog) {
        if (comicCatalog != null && comicCatalog.episodeItemList != null && comicCatalog.episodeItemList.size() >= 1) {
            for (EpisodeItem episodeItem : comicCatalog.episodeItemList) {
                if (episodeItem.authStatus != 1) {
                    return "1";
                }
            }
            return "0";
        }

        return "NULL";
    }

    @Override
    public void showComicDetail(ComicDetailNBean comicDetailBean, ComicCatalog comicCatalog,
                                ReaderItemData currentDataItem, String relateEpisodeId,
                                int relateEpisodeOrder, ReaderPageList mAdapter) {
        AcgLog.log("CReaderTrace", "onDataLoaded() = " + (System.nanoTime() - loadStartNanos) / 1000000);

        // A missing detail, catalog or current item puts the loading view into type 2 with
        // retryListener as its error listener and stops here.
        if (comicDetailBean == null || comicCatalog == null || currentDataItem == null) {
            setLoadType(2);
            if (loadingView != null) {
                loadingView.setErrorListener(retryListener);
            }
            return;
        }

        // May open the detail screen and finish the reader; the rest of this call still runs.
        jumpToDetailIfBenefit(comicDetailBean, comicCatalog, currentDataItem);

        // Data has arrived, so the delayed loading view must not appear any more.
        cancelLoadingIdle();

        if (comicDetailBean != null) {
            ReaderConfig.touchLock(getComicAuthStatus(comicCatalog));

            if (comicDetailBean.hasGeneralAuth == 1) {
                UserInfoHelper.isGeneralAuth();
            }

            getToolbarView().setPageWidth(currentDataItem);
            final ReaderPayChapter payData = new ReaderPayChapter(comicId, comicCatalog.episodeCount,
                                                            currentDataItem, null, comicCatalog.monthlyMemberBenefitType);
            // Posting to the decor view runs the pay check after this method has finished setting
            // up the reader view and toolbar. The toolbar is notified only when the pay panel can
            // charge for the current chapter.
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    PayPanel<ReaderPayChapter, ReaderPayStrategy, ReaderPayPlaceholder, ReaderPayResult> payPanel = getPayComponent();
                    if (payPanel == null) {
                        return;
                    }

                    boolean canShow = payPanel.canPay(payData);
                    if (canShow) {
                        ReaderToolbar toolbar = getToolbarView();
                        if (toolbar == null) {
                            return;
                        }
                        toolbar.onPageModeChanged(true);
                    }
                }
            });

            if (readerView == null) {
                // The reader view is created once. Later loads only swap in the new adapter,
                // keeping the listener and the view. The last constructor argument is true when
                // ReaderConfig.isScrollModeComic is false for this comic.
                readerView = new ReaderPresenter(this, comicDetailBean.comicId, readerLayout, mAdapter, !ReaderConfig.isScrollModeComic(comicDetailBean));
                readerView.setListener(AcgCReaderActivity.this);
            } else {
                readerView.setAdapter(mAdapter);
            }

            readerView.setComicDetail(comicDetailBean);
            // Recommendations and comments that arrived before the reader view existed are applied
            // now from the stored fields.
            readerView.setRecommendations(relatedRecommendList);
            readerView.setComment(commentEntity);
            if (selectedComment != null) {
                // 添加已评论过
                readerView.addComment(selectedComment, selectedCommentPosition);
            }
            readerView.setEpisode(relateEpisodeId, currentDataItem.pageIndex);
            // Pager mode when ReaderConfig.isCommonComicScrollMode is true, scroll mode otherwise;
            // applyPageMode then matches the watermarks to the same flag.
            if (ReaderConfig.isCommonComicScrollMode()) {
                readerView.showPagerMode();
            } else {
                readerView.showScrollMode();
            }
            applyPageMode(ReaderConfig.isCommonComicScrollMode());

            if (loadingView != null) {
                loadingView.hideLoading();
            }

            // Guides and read statistics are only started for a current item that needs no
            // payment.
            if (!currentDataItem.isNeedPay()) {
                showReaderGuide();
            }

            // The toolbar gets its catalog visibility, episode list and title for the episode
            // being opened.
            getToolbarView().setCatalogShown(ReaderConfig.isScrollModeComic(comicDetailBean));
            getToolbarView().setCatalogData(comicCatalog.episodeItemList, comicCatalog);
            getToolbarView().setTitle(relateEpisodeId);

            if (!currentDataItem.isNeedPay()) {
                readStatistics.onPageSelected(presenter.getCurrentPageOrder(),
                        presenter.getEpisodeId(), episodeIndex + "", currentDataItem.pageCount, presenter.getInitPageOrder() != ReaderItemData.AUTH_STATUS_FREE);
            }
        } else if (!com.iqiyi.acg.runtime.baseutils.NetUtils.isNetworkAvailable(AcgCReaderActivity.this)) {
            setLoadType(2);
            loadingView.setErrorListener(retryListener);
        } else {
            setLoadType(3);
            loadingView.setEmptyListener(retryListener);
        }
    }

    /**
     * Redirects to the comic detail screen and finishes the reader when starFrom equals
     * LogConstants.sourceTag, the current item's authStatus is 3 and the catalog's
     * monthlyMemberBenefitType is 1 or 2.
     */
    private void jumpToDetailIfBenefit(ComicDetailNBean comicDetailNBean, ComicCatalog catalog,
                                       ReaderItemData itemData) {
        if (starFrom.equals(LogConstants.sourceTag) && itemData.authStatus == 3
            && (catalog.monthlyMemberBenefitType == 1 || catalog.monthlyMemberBenefitType == 2)) {
            MarchManager.RequestBuilder builder = MarchManager.createRequest("Acg_Comic_Component", this, "ACTION_START_DETAIL");
            builder.putAll((Bundle) null);
            builder.putString("EXTRA_COMIC_ID", comicDetailNBean.comicId);
            builder.build().run();
            finish();
        }
    }

    // the presenter's text toast (message, duration): its showImage calls
    @Override
    public void showImage(String imagePath, int failedReason) {
        ToastUtils2.showToast(this, imagePath, failedReason);
    }

    @Override
    public void showToast(String message, int duration) {
        // Both text toasts end in ToastUtils2 with the second argument as the duration.
        showImage(message, duration);
    }

    /**
     * A null chapter sends nothing; otherwise the book id is the referrer and the action names the
     * pay outcome.
     */
    private void trackPayment(ReaderPayChapter data, String action) {
        if (data == null) {
            return;
        }

        Pingback2.PingbackBuilder pb = Pingback2.create().builder();
        pb.setRpage("comic_reader");
        pb.setReferrer(data.bookId);
        pb.setAction(action);
        pb.setTitle("20");
        pb.sendClick();
    }

    @Override
    public void onEpisodePageChanged(String episodeId, int pageIndex, String strategy) {
        if (presenter == null) {
            return;
        }
        // Records the page the reader view reports for the episode in the presenter.
        presenter.setPageIndex(episodeId, pageIndex);
    }

    /**
     * Handles a swipe or tap to the previous or next episode and returns true only when the
     * episode actually changed. It first reports the reading time of the episode being left, then
     * selects the new episode, moves episodeIndex, sends an open event, loads comments and may
     * offer the pull-to-refresh guide.
     */
    @Override
    public boolean shouldInterceptSwipe(String episodeId, boolean left, boolean tap) {
        if (presenter == null) {
            return false;
        }

        // Reports the time since the last span start as event 30 for the episode being left, then
        // restarts the span at zero, so the next report counts only time spent in the new episode.
        readDurationMillis += System.currentTimeMillis() - resumeTimeMillis;
        ComicStatisticsUtils.sendSimplePageEvent("30", "comic_reader", comicId, episodeId,
                episodeIndex + "", null, null, null, "", Long.toString(readDurationMillis));
        resumeTimeMillis = System.currentTimeMillis();
        readDurationMillis = 0;
        String currentEpisodeId = episodeId;
        // An empty id means the presenter's current episode.
        if (episodeId.equalsIgnoreCase("")) {
            currentEpisodeId = presenter.getEpisodeId();
        }
        // left goes to the previous episode. An unchanged id from the presenter marks the edge: at
        // the first episode a toast shows; at the last, the recommendation dialog shows if
        // recommendations were loaded, otherwise a toast. Both edges return false without moving.
        if (left) {
            episodeId = presenter.getPreviousEpisodeId(currentEpisodeId);
            if (TextUtils.equals(episodeId, currentEpisodeId)) {
                ToastUtils2.showToast(this, getResources().getString(R.string.reader_hint_already_the_first_episode), 500);
                return false;
            }
            selectEpisode(episodeId, tap);
        } else {
            episodeId = presenter.getNextEpisodeId(currentEpisodeId);
            if (TextUtils.equals(episodeId, currentEpisodeId)) {
                if (!CollectionUtils.isEmpty(relatedRecommendList)) {
                    ComicRecommendDialog dialog = ComicRecommendDialog.createDefaultDialog(AcgCReaderActivity.this);
                    dialog.setComicId(comicId);
                    dialog.setSource(userAgent);
                    dialog.showDialog();
                } else {
                    ToastUtils2.showToast(this, getResources().getString(R.string.reader_hint_already_the_last_episode), 500);
                }
                return false;
            }
            selectEpisode(episodeId, tap);
        }

        // episodeIndex changes only after the boundary check, so it stays put when the swipe hits
        // the first or last episode.
        if (left) {
            episodeIndex--;
        } else {
            episodeIndex++;
        }
        if (readStatistics != null) {
            // Example: episodeIndex 3 with a left swipe becomes 2, which both the tracker and the
            // open event 22 for the new episode receive as "2".
            readStatistics.setReadingChapterId(episodeIndex + "");
        }
        ComicStatisticsUtils.sendSimplePageEvent("22", "comic_reader", comicId, episodeId,
                episodeIndex + "", null, null, null, "", null);

        if (readerView != null) {
            readerView.hideView();
        }
        if (presenter != null) {
            // 拉评论
            presenter.loadComments(episodeId);
        }

        if (!ReaderConfig.isCommonComicScrollMode() && presenter.canRead()) {
            getGuideHelper().showPullToRefreshGuide(new GuideCallback() {
                @Override
                public void onGuideShown() {
                    GuideHelper.skipGuide(this);
                }

                @Override
                public void onGuideDismissed(boolean nextDisplayed) {
                    GuideHelper.completeGuide(this, nextDisplayed);
                }
            });
        }
        return true;
    }

    @Override
    public void showComment(CommentEntity data) {
        if (data == null) {
            return;
        }

        // Stored so a reader view created later gets the comments too. The toolbar count uses the
        // episodeId field read from the intent.
        this.commentEntity = data;
        if (readerView != null) {
            readerView.setComment(data);
        }
        if (toolbarView != null) {
            toolbarView.updateProgress(episodeId, data.getTotalCount());
        }
    }

    @Override
    public void onBuyOption(int option, ReaderPayChapter data, boolean unlock) {
        // Only an unlock notifies the toolbar.
        if (unlock) {
            ReaderToolbar toolbar = getToolbarView();
            if (toolbar != null) {
                toolbar.onPageModeChanged(true);
            }
        }
    }

    @Override
    public void onPayFinish(boolean restart, ReaderPayChapter data, ReaderPayStrategy item, ReaderPayResult result
            , int harvestCoin) {
        // Handles only paid results. A price above 0 is tracked as payCoin and a zero price as
        // payCard. Bought episodes are cached in the database. A non-zero fuli or score triggers
        // the buy behavior, and an EventMessage with what 1 and this comic's ComicDetailKey is
        // posted to EventBus.
        if (result != null && result.isPaid()) {
            if (item.price > 0.0) {
                trackPayment(data, "payCoin");
            } else {
                trackPayment(data, "payCard");
            }
            saveBoughtEpisodes(comicId, result.payBean.episodes);

            ComicCatalogPayBean payBean = result.payBean;
            if (payBean.fuli != 0 || payBean.score != 0) {
                triggerBuyBehavior();
            }

            EventBus.getDefault().post(new EventMessage(1, new ComicDetailKey(comicId)));


            // restart sends the pay bean to presenter.onPayResult, otherwise to presenter.onPaid.
            if (restart) {
                presenter.onPayResult(result.payBean);
            } else {
                presenter.onPaid(result.payBean);
            }
        }
    }

    @Override
    public void onLoginResult(boolean success, ReaderPayChapter data) {

    }
}
