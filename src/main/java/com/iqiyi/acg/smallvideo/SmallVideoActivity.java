/*
 * Vertical pager of short videos that share a single player view. onCreate reads the intent,
 * builds the pager, then fills it either with one page built from the shared video's id and title
 * or with the feeds already cached in SmallVideoFeedManager. feedList and the pager adapter grow
 * together, so a page index is also an index into feedList. Selecting the last page loads the next
 * batch. Player events, network changes and gestures are forwarded to currentFragment, the page
 * currently shown. Orientation toggling locks swiping in landscape, and page enter and stay times
 * are sent as pingbacks.
 */
package com.iqiyi.acg.smallvideo;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.iqiyi.acg.api.SettingsStore;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.purevideo.VideoPlayerView;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.baseutils.NetworkMonitor2;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.dataflow.FreeFlowManager;
import com.iqiyi.acg.runtime.pingback.Pingback2;
import com.iqiyi.acg.smallvideo.gesture.GestureHelper;
import com.iqiyi.acg.smallvideo.gesture.VideoGestureRelativeLayout;
import com.iqiyi.acg.smallvideo.presenter.SmallVideoPresenter;
import com.iqiyi.acg.smallvideo.presenter.ISmallVideoView;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.dataloader.beans.purecomic.comic.SmallVideoBean;
import com.iqiyi.dataloader.providers.video.SmallVideoFeedManager;
import com.iqiyi.video.qyplayersdk.player.PlayerDefaultListener;
import com.velreren.baselib.net.NetworkStatus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SmallVideoActivity extends AcgBaseCompatMvpActivity<SmallVideoPresenter>
        implements ISmallVideoView {
    private SmallVideoFragment currentFragment;
    private SmallVideoViewPagerAdapter pagerAdapter;
    private SmallVideoViewPager viewPager;
    private LoadingView loadingView;

    private int currentIndex;
    /**
     * Position at which the last successful load-more happened; -1 means none yet.
     */
    private int lastLoadPosition = -1;
    private List<SmallVideoBean.FeedsBean> feeds;
    private String tvId;
    private String title;
    private boolean fromShare;
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    private VideoPlayerView videoPlayer;
    private VideoGestureRelativeLayout gestureLayout;

    private GestureHelper gestureHelper;

    /**
     * Holds the same entries, in the same order, as the pages given to pagerAdapter.
     */
    private CopyOnWriteArrayList<SmallVideoBean.FeedsBean> feedList = new CopyOnWriteArrayList<>();
    private Handler handler = new Handler();
    private long startTime;

    private void showCachedFeeds() {
        loadingView.setVisibility(View.GONE);
        feeds = SmallVideoFeedManager.getInstance().getFeeds();
        // The start page is the position of tvId inside the cached feeds, so the pager opens on
        // the video that was tapped.
        currentIndex = SmallVideoFeedManager.getInstance().indexOfId(tvId);
        feedList.addAll(feeds);
        pagerAdapter.addVideos(feedList);
        viewPager.setCurrentItem(currentIndex);
    }


    private void readIntentExtras() {
        tvId = getIntent().getStringExtra("tvId");
        title = getIntent().getStringExtra("title");
        fromShare = getIntent().getBooleanExtra("fromShare", false);
    }

    private void showSharedVideo() {
        loadingView.setVisibility(View.GONE);
        SmallVideoBean.FeedsBean bean  = new SmallVideoBean.FeedsBean();
        // tvId must be a decimal number, as Long.valueOf throws NumberFormatException for anything
        // else, including null.
        bean.setId(Long.valueOf(tvId));
        bean.setTitle(title);
        feedList.add(bean);
        pagerAdapter.addVideos(feedList);
    }

    private void initGestures() {
        gestureHelper = new GestureHelper(this, gestureLayout);
        gestureHelper.setGestureCallback(new GestureHelper.GestureCallback() {
            @Override
            public void onGestureEnd() {
                scheduleGestureHide();
            }

            @Override
            public void onSingleTap() {
                if (currentFragment != null) {
                    currentFragment.toggleControlsVisibility();
                }
            }

            @Override
            public void onGestureRelease() {
                scheduleGestureHide();
            }
        });
    }

    private void initPlayer() {
        videoPlayer = new VideoPlayerView(this);
        videoPlayer.getQiyiVideoView().setPlayerListener(new PlayerEventListener());
    }

    private void showFirstTimeHint() {
        // The guide dialog shows only while the "first" flag is unset; the flag is saved as soon
        // as the dialog is shown, so later launches skip it even if the guide was never tapped.
        if (!SettingsStore.getInstance(this).getBoolean("first", false)) {
            GuideDialog dialog = new GuideDialog(this, new GuideDialog.OnGuideClickListener() {
                @Override
                public void onGuideClicked() {
                }
            });
            dialog.show();
            SettingsStore.getInstance(this).putBoolean("first", true);
        }
    }

    private void registerNetworkListener() {
        // Registered under the class's simple name; onDestroy removes it with the same key.
        NetworkMonitor2.getInstance().addListener(SmallVideoActivity.class.getSimpleName(), new NetworkMonitor2.NetworkChangeListener() {
            @Override
            public void onChangeToMobile2GAnd3GAnd4G(NetworkStatus networkStatus) {
                String message;
                if (FreeFlowManager.getInstance().isFreeFlowActive()) {
                    message = FreeFlowManager.getInstance().getFlowInfo();
                    ToastUtils2.showToast(SmallVideoActivity.this, message);
                } else {
                    message = "非Wi-Fi情况，请注意流量使用";
                    ToastUtils2.showToast(SmallVideoActivity.this, message);
                }
                applyNetworkMode(false);
                FreeFlowManager.getInstance().preload();
            }

            @Override
            public void onChangeToOff(NetworkStatus networkStatus) {
                String message = "网络状态已关闭";
                ToastUtils2.showToast(SmallVideoActivity.this, message);
            }

            @Override
            public void onChangeToWIFI(NetworkStatus networkStatus) {
                String message = "已切换到wifi网络";
                ToastUtils2.showToast(SmallVideoActivity.this, message);
                applyNetworkMode(true);
                FreeFlowManager.getInstance().refresh();
            }
        });
    }

    /**
     * Elapsed time since reportPageEnter set startTime, so reportPageEnter must run first:
     * entering at t and destroying 45 s later sends tm "45000".
     */
    private void reportPageStay() {
        long tm = System.currentTimeMillis() - startTime;
        Pingback2.PingbackBuilder builder = Pingback2.create().builder();
        builder.setRpage("dynamic_comic_page");
        builder.setBlock("bt_svdp_xiaoshipin");
        builder.setTitle("30");
        builder.setTm(String.valueOf(tm));
        builder.sendClick();
    }

    private void reportPageEnter() {
        startTime = System.currentTimeMillis();
        Pingback2.PingbackBuilder builder = Pingback2.create().builder();
        builder.setRpage("short_video_detail_page");
        builder.setBlock("bt_svdp_xiaoshipin");
        builder.setTitle("22");
        builder.sendClick();
    }

    private void scheduleGestureHide() {
        if (handler == null) {
            return;
        }
        // Cancels every pending message on this handler, so each new gesture end restarts the
        // timer and the hints disappear 600 ms after the last one.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (gestureHelper != null) {
                    gestureHelper.dismissHints();
                }
            }
        }, 600);
    }

    private void initView() {
        viewPager = findViewById(R.id.vvp_back_play);
        loadingView = findViewById(R.id.loadingView);
        gestureLayout = findViewById(R.id.video_gesture_layout);
        loadingView.setLoadType(0);

        pagerAdapter = new SmallVideoViewPagerAdapter(getSupportFragmentManager());
        // Keeps one neighbouring page on each side alive next to the visible one.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setNoScroll(false);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Ignores positions outside feedList, which can happen when the pager and the list
                // are not in step.
                if (position < 0 || feedList == null || feedList.isEmpty() || position >= feedList.size()) {
                    return;
                }

                if (position == 0) {
                    ToastUtils2.showToast(SmallVideoActivity.this, "这是第一条视频哦~");
                }

                // Looks up the fragment by the adapter's tag, its position; if it is not yet
                // attached, the earlier fragment is kept.
                currentFragment = getFragmentAt(position) == null ? currentFragment : getFragmentAt(position);
                SmallVideoBean.FeedsBean bean = feedList.get(position);
                if (bean != null) {
                    long entityId = bean.getId();
                    // Tells the feed manager which video is now selected, keyed by its id as a
                    // string.
                    SmallVideoFeedManager.getInstance().selectById(entityId + "");
                }
                // reaching the last page loads the next batch, once per position
                if (position == feedList.size() - 1 && position > lastLoadPosition) {
                    // lastLoadPosition is set only when the load succeeds, so after an error the
                    // last page can trigger a retry: with 10 feeds, page 9 loads once, and the
                    // next trigger needs page 14 after five more arrive.
                    loadMoreFeeds(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void loadMoreFeeds(final int position) {
        SmallVideoFeedManager.getInstance().loadFeeds(new SmallVideoFeedManager.FeedCallback() {
            @Override
            public void onFeedsLoaded(List<SmallVideoBean.FeedsBean> feeds) {
                if (pagerAdapter == null) {
                    return;
                }
                lastLoadPosition = position;
                // Appends to feedList and the adapter in the same order so page indexes keep
                // matching feedList.
                feedList.addAll(feeds);
                pagerAdapter.addVideos(feeds);
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                if (loadingView == null) {
                    return;
                }
                ToastUtils2.showToast(SmallVideoActivity.this, "网络异常");
                // The loading view switches to load type 2 on failure; lastLoadPosition is left
                // unchanged.
                loadingView.setLoadType(2);
            }
        }, false);
    }

    private void applyNetworkMode(boolean wifi) {
        if (currentFragment == null) {
            return;
        }
        currentFragment.updateOperatorVisibility(wifi);
    }

    public void playIfCurrent(String id){
        // Refreshes currentFragment from the adapter's primary page, and attaches the video only
        // when id matches the tvId from the intent.
        currentFragment = pagerAdapter.getPrimaryFragment();
        if (currentFragment == null || TextUtils.isEmpty(tvId)) {
            return;
        }
        if (tvId.equals(id)) {
            currentFragment.attachVideoView(true);
        }
    }

    public void toggleOrientation() {
        // Landscape stops pager swipes and opens the gesture layout; portrait restores both. The
        // stored value is then passed to setRequestedOrientation.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            viewPager.setNoScroll(true);
            gestureLayout.setOpen(true);
        } else {
            orientation = Configuration.ORIENTATION_PORTRAIT;
            viewPager.setNoScroll(false);
            gestureLayout.setOpen(false);
        }
        setRequestedOrientation(orientation);
    }

    public VideoPlayerView getVideoPlayer() {
        if (videoPlayer == null) {
            initPlayer();
        }
        return videoPlayer;
    }

    public SmallVideoFragment getFragmentAt(int position) {
        // Relies on the adapter tagging each fragment with its decimal position, e.g. position 3
        // becomes tag "3"; a page not yet created returns null.
        String tag = "" + position;
        return (SmallVideoFragment) getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the field in step with the real configuration, which the back key and the next
        // toggle read.
        orientation = newConfig.orientation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and fullscreen flag are set before super.onCreate and setContentView,
        // since a window feature has to be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smallvideos_page);
        readIntentExtras();
        initView();
        showFirstTimeHint();
        if (fromShare) {
            showSharedVideo();
        } else {
            showCachedFeeds();
        }
        registerNetworkListener();
        initPlayer();
        initGestures();
        reportPageEnter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkMonitor2.getInstance().removeListener(SmallVideoActivity.class.getSimpleName());
        if (videoPlayer != null) {
            videoPlayer.destroy();
            videoPlayer.release();
        }
        if (gestureHelper != null) {
            gestureHelper.dismissHints();
        }
        // Sent last, using the startTime recorded in onCreate.
        reportPageStay();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In any orientation other than portrait, Back turns the screen back to portrait instead
        // of leaving the page.
        if (keyCode == KeyEvent.KEYCODE_BACK && orientation != Configuration.ORIENTATION_PORTRAIT) {
            toggleOrientation();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (videoPlayer != null) {
            videoPlayer.resume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    @Override
    public SmallVideoPresenter getPresenter() {
        // Returns a new presenter on every call.
        return new SmallVideoPresenter(this);
    }

    /**
     * Routes events from the single shared player to whichever fragment is current; with none
     * selected they are dropped.
     */
    private class PlayerEventListener extends PlayerDefaultListener {
        @Override
        public void onCompletion() {
            super.onCompletion();
            if (currentFragment != null) {
                // When a video ends, the current page is sent back to its start.
                currentFragment.seekToStart();
            }
        }

        @Override
        public void onMovieStart() {
            super.onMovieStart();
            if (currentFragment != null) {
                currentFragment.updateProgressMax();
            }
        }

        @Override
        public void onProgressChanged(long progress) {
            super.onProgressChanged(progress);
            if (currentFragment != null) {
                currentFragment.updateProgress(progress);
            }
        }
    }
}
