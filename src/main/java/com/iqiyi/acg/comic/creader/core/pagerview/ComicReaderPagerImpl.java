/*
 * Builds a horizontally paging comic reader from a ViewPager, a footer overlay for episode
 * navigation and comments, a loading indicator for over-scroll pulls, and danmaku shown on the
 * current page. The constructor creates the pager, adapter and footer. attachView inserts them
 * into a host container, and detachView takes them out again. setCallback wires page-change and
 * tap-zone handling to the reader callback. Selecting a page, whether by swipe or through
 * onPageSelected2, updates the shared currentPosition, shows or hides the footer and loads danmaku
 * for that page's pixel range. On the first or last page a touch listener turns an over-scroll
 * drag into a request for the neighbouring episode.
 */
package com.iqiyi.acg.comic.creader.core.pagerview;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.iqiyi.acg.api.SettingsStore;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.creader.core.AbstractReaderFooter;
import com.iqiyi.acg.comic.creader.core.PageChangeListener;
import com.iqiyi.acg.comic.creader.core.ReaderView;
import com.iqiyi.acg.comic.creader.core.TapGestureListener;
import com.iqiyi.acg.comic.creader.danmaku.DanmakuContainerView;
import com.iqiyi.acg.comic.creader.danmaku.DanmakuItemView;
import com.iqiyi.acg.comic.creader.danmaku.DanmakuLayoutConfig;
import com.iqiyi.acg.comic.creader.ReaderScreenInfo;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.dataloader.beans.ReaderItemData;
import com.iqiyi.dataloader.beans.purecomic.comic.DanmakuItemBean;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * ViewPager的实现
 */

public class ComicReaderPagerImpl extends AbstractReaderFooter implements DanmakuContainerView.DanmakuApi {
    /**
     * Set in onPageScrollStateChanged. onPageScrolled reads it and only arms the end-of-pager
     * timer while the user is dragging.
     */
    private boolean dragging = false;  // ViewPager是否处于拖动状态
    /**
     * Declared volatile because the 500 ms Timer thread clears it outside the UI thread.
     */
    private volatile boolean endCallPending = false;  // 是否等待拖动到达尽头状态重置

    /**
     * Kept so the page-change code can read the danmaku switch from SettingsStore.
     */
    private Context context;
    private ComicReaderPagerView pagerView;
    private ViewGroup footerContainer;
    private ReaderPagerAdapter pagerAdapter;
    private View complexModeView;
    private View simpleModeView;
    private View complexModeCollapseView;
    private View simpleModeExpandView;
    private ScrollView complexModeScroller;

    /**
     * Shows the pull distance while the user over-scrolls past the first or last page, and
     * animates back or completes on release.
     */
    private ComicReaderPagerLoadingView loadingView;
    /**
     * The context is cast to PageChangeListener for the adapter, so it must implement that
     * interface or construction fails. The footer is inflated with the pager as the parent for
     * layout params but is not attached to it; attachView adds it to the host container later.
     */
    public ComicReaderPagerImpl(Context context, String initEpisodeId, ReaderView.ViewCallback callback) {
        Random random = new Random();
        this.context = context;
        int footerMinHeight = ScreenUtils2.dp2px(context, 65.0F);
        sourceId = initEpisodeId;
        listener = callback;
        pagerView = new ComicReaderPagerView(context);
        pagerView.setOverScrollMode(android.view.View.OVER_SCROLL_NEVER);
        pagerAdapter = new ReaderPagerAdapter(context, (PageChangeListener) context, listener);

        pagerView.setAdapter(pagerAdapter);
        // 获取底部的视图
        footerContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.comic_reader_pager_episode_footer_container,pagerView,false);

        simpleModeView = footerContainer.findViewById(R.id.comic_reader_pager_end_simple_mode);
        complexModeView = footerContainer.findViewById(R.id.comic_reader_pager_end_complex_mode);
        simpleModeExpandView = footerContainer.findViewById(R.id.comic_reader_pager_end_simple_mode_expand);
        complexModeCollapseView = footerContainer.findViewById(R.id.comic_reader_pager_end_complex_mode_collapse);
        complexModeScroller = (ScrollView) footerContainer.findViewById(R.id.comic_reader_pager_end_complex_mode_scroller);

        // Expanding swaps the simple footer for the complex one and asks for the next episode with
        // loading shown. The scroll to the top is posted 32 ms later so that it runs after the
        // newly visible view has been laid out.
        simpleModeExpandView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                simpleModeView.setVisibility(android.view.View.GONE);
                complexModeView.setVisibility(android.view.View.VISIBLE);
                complexModeView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        complexModeScroller.scrollTo(0, 0);
                    }
                }, 32);
                listener.onLoadingChanged(true);
                listener.onNextEpisodeRequested();
            }
        });

        // Collapsing restores the simple footer and then asks the callback for the previous
        // episode.
        complexModeCollapseView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                simpleModeView.setVisibility(android.view.View.VISIBLE);
                complexModeView.setVisibility(android.view.View.GONE);
                listener.onPreviousEpisodeRequested();
            }
        });

        // 上下切换
        footerContainer.findViewById(R.id.comic_reader_footer_last_episode_simple).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                listener.onEpisodeLoaded(episodeId, true);
            }
        });
        footerContainer.findViewById(R.id.comic_reader_footer_next_episode_simple).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                listener.onEpisodeLoaded(episodeId, false);
            }
        });

        bindFooterViews(footerContainer, false);

        // Danmaku start switched off in the footer; initDanmaku then prepares the danmaku
        // machinery for this context.
        onDanmakuToggled(false);

        loadingView = new ComicReaderPagerLoadingView(context);

        pagerAdapter.setDanmakuListener(this);

        initDanmaku(context);
    }

    /**
     * After clear the listener is null, so setCallback must run again before page events are
     * handled.
     */
    @Override
    public void clear() {
        pagerView.setAdapter(null);
        pagerAdapter.refresh();
        listener = null;
    }

    /**
     * Calls clear first so the adapter is detached before its views are removed and it is
     * released. Afterwards pagerView and pagerAdapter are null, and no other method of this object
     * may be called.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        clear();
        pagerView.removeAllViews();
        pagerView.setReadControlListener(null);
        pagerAdapter.release();
        pagerAdapter = null;
        pagerView = null;
        listener = null;
    }

    /**
     * Children added to or shown in the container slide up from 65 dp below into place, and hidden
     * ones slide back down, each over 200 ms. The animators are built without a target;
     * LayoutTransition supplies each child as the target when it runs them.
     */
    private void setupLayoutTransition(Context context, ViewGroup viewGroup) {
        LayoutTransition layoutTransition = new LayoutTransition();
        layoutTransition.setDuration(200);
        viewGroup.setLayoutTransition(layoutTransition);

        int footerMinHeight = ScreenUtils2.dp2px(context, 65.0F);
        ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(null, "translationY", footerMinHeight,0);
        layoutTransition.setAnimator(LayoutTransition.APPEARING, fadeInAnimator);
        layoutTransition.setInterpolator(LayoutTransition.APPEARING, new AccelerateDecelerateInterpolator());
        layoutTransition.setStartDelay(LayoutTransition.APPEARING, 0);

        ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(null, "translationY", 0, footerMinHeight);
        layoutTransition.setAnimator(LayoutTransition.DISAPPEARING, fadeOutAnimator);
        layoutTransition.setInterpolator(LayoutTransition.DISAPPEARING, new AccelerateDecelerateInterpolator());
    }

    /**
     * Reuses likeDanmaku with the flag set to true, the opposite of onLike, for the current
     * episode.
     */
    @Override
    public void onUnlike(String commentId) {
        danmakuPresenter.likeDanmaku(episodeId, commentId, true);
    }

    @Override
    public void detachView(Context context, ViewGroup container) {
        // The transition is removed first so that taking the views out is not animated.
        container.setLayoutTransition(null);
        container.removeView(pagerView);
        container.removeView(footerContainer);
        container.removeView(loadingView);
        // The adapter is dropped while detached, and attachView sets it again only if it is
        // missing.
        if (pagerView.getAdapter() != null) {
            pagerView.setAdapter(null);
        }
    }

    @Override
    public void attachView(Context context, ViewGroup container) {
        container.removeAllViews();
        pagerView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(pagerView);
        if (pagerView.getAdapter() == null) {
            pagerView.setAdapter(pagerAdapter);
        }

        FrameLayout.LayoutParams loadingLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadingLP.gravity = Gravity.CENTER;
        loadingView.setLayoutParams(loadingLP);
        container.addView(loadingView);

        footerContainer.setVisibility(android.view.View.GONE);
        requestComments();
        container.addView(footerContainer);
        simpleModeView.setVisibility(android.view.View.VISIBLE);
        complexModeView.setVisibility(android.view.View.GONE);

        setupLayoutTransition(context, container);
    }

    /**
     * Selects a page in code rather than through a swipe. The choice of touch listener uses
     * currentPosition before it is updated. For example, jumping from page 0 to page 5 still
     * installs the end listener, until the IDLE scroll state reassesses it.
     */
    @Override
    public void onPageSelected2(String episodeId, int position) {
        if (listener.getPageCount() <= 0) {
            return;
        }
        AcgLog.log("ViewPager", "scrollTo=>" + position);
        if (currentPosition == 0 || currentPosition == listener.getPageCount() - 1) {
            pagerView.setOnTouchListener(endTouchListener);
        } else {
            pagerView.setOnTouchListener(null);
        }
        currentPosition = position;
        pagerView.setCurrentItem(position, true);

        if (listener != null) {
            listener.onPageScrolled(position, listener.getPageCount());
        }

        if(SettingsStore.getInstance(context).getBoolean("sp_danmaku_switch", true)) {
            // The danmaku range is the page's vertical span in screen heights. For example,
            // position 2 with a screen height of 1920 loads from 3840 to 5760.
            loadDanmakuForRange(position, position * ScreenUtils.getScreenHeight(), (position + 1) * ScreenUtils.getScreenHeight());
        }

        ReaderItemData data = listener.getPageData(position);
        if (data == null) {
            return;
        }
        // The footer shows only on the last page of an episode (pageIndex == pageCount - 1) that
        // does not need payment. onRetry is called when the footer is shown, and requestComments
        // when it is hidden.
        if (data.pageIndex == data.pageCount - 1 && !data.isNeedPay()) {
            footerContainer.getVisibility();
            footerContainer.setVisibility(android.view.View.VISIBLE);
            onRetry();
        } else {
            footerContainer.setVisibility(android.view.View.GONE);
            requestComments();
        }
    }

    /**
     * The switch state is only logged here; this pager does no other work on it.
     */
    @Override
    public void setDanmakuSwitch(boolean isChecked) {
        AcgLog.error("updateDanmakuSwitcherStatus vp impl", "updateDanmakuSwitcherStatus == " + isChecked  + "current item = " );
    }

    /**
     * Passes false to likeDanmaku, where onUnlike passes true.
     */
    @Override
    public void onLike(String commentId) {
        danmakuPresenter.likeDanmaku(episodeId, commentId, false);
    }

    /**
     * Passing a null callback unregisters both listeners. Tap zone -1 pages left and 1 pages
     * right; any other zone ends the episode. arrowScroll returns false when the pager cannot move
     * that way, and the callback is then told which edge (start, end) was hit.
     */
    @Override
    public void setCallback(final ReaderView.ViewCallback callback) {
        listener = callback;
        if (listener != null) {
            pagerView.addOnPageChangeListener(pageChangeListener);

            pagerView.setReadControlListener(new TapGestureListener.TapListener() {
                @Override
                public void onTapZone(int zone) {
                    switch (zone) {
                        case -1:
                            if (!pagerView.arrowScroll(View.FOCUS_LEFT)) {
                                callback.shouldHandleTouch(true, false);
                            }
                            break;
                        case 1:
                            if (!pagerView.arrowScroll(View.FOCUS_RIGHT)) {
                                callback.shouldHandleTouch(false, true);
                            }
                            break;
                        default:
                            callback.onEpisodeEnd();
                            break;
                    }
                }
            });
        } else {
            pagerView.removeOnPageChangeListener(pageChangeListener);
            pagerView.setReadControlListener(null);
        }
    }

    /**
     * Refreshes are ignored unless they are for the episode currently shown.
     */
    @Override
    public void onPageRefresh(String episodeId, int position) {
        if (TextUtils.equals(episodeId, this.episodeId)) {
            pagerAdapter.recycleItemAt(position);
        }
    }

    /**
     * The first episode refreshes the adapter data; any later one recycles every page view. In
     * both cases the recommendations are reloaded and the footer returns to simple mode.
     */
    @Override
    public void updateEpisodes(String episodeId, boolean firstEpisode, int layoutMode) {
        bindEpisodeComments(episodeId);
        if (firstEpisode) {
            AcgLog.log("ViewPagerImpl", "notifyDataSetChanged " + firstEpisode + "_ " + pagerView.getChildCount() + "_" + layoutMode);
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            }
        } else {
            if (pagerAdapter != null) {
                // 回收所有的视图
                pagerAdapter.recycleAll();
            }
        }

        setRecommendations(listener.getRecommendations());
        simpleModeView.setVisibility(android.view.View.VISIBLE);
        complexModeView.setVisibility(android.view.View.GONE);
    }

    /**
     * A negative position behaves like updateEpisodes. Otherwise the adapter is detached, the
     * views are removed and the adapter is attached again. This forces a full rebuild before the
     * jump to position through onPageSelected2.
     */
    @Override
    public void updateEpisodesWithPosition(String episodeId, boolean firstEpisode, int layoutMode, int position) {
        bindEpisodeComments(episodeId);
        if (firstEpisode) {
            AcgLog.log("ViewPagerImpl", "notifyDataSetChanged " + firstEpisode + "_ " + pagerView.getChildCount() + "_" + layoutMode);
            if (position < 0) {
                if (pagerAdapter != null) {
                    pagerAdapter.notifyDataSetChanged();
                }
            } else {
                pagerView.setAdapter(null);
                pagerView.removeAllViews();
                if (pagerAdapter != null) {
                    pagerAdapter.notifyDataSetChanged();
                }
                pagerView.setAdapter(pagerAdapter);
                onPageSelected2(episodeId, position);
            }
        } else {
            if (position < 0) {
                if (pagerAdapter != null) {
                    pagerAdapter.recycleAll();
                }
            } else {
                pagerView.setAdapter(null);
                pagerView.removeAllViews();
                if (pagerAdapter != null) {
                    pagerAdapter.recycleAll();
                }
                pagerView.setAdapter(pagerAdapter);
                onPageSelected2(episodeId, position);
            }
        }

        setRecommendations(listener.getRecommendations());
        simpleModeView.setVisibility(android.view.View.VISIBLE);
        complexModeView.setVisibility(android.view.View.GONE);
    }

    private EndTouchListener endTouchListener = new EndTouchListener();

    /**
     * Installed only while the pager sits on its first or last page. downX == 0 means no pull is
     * in progress: the first ACTION_MOVE records the anchor, and each ACTION_UP resets it, because
     * ACTION_DOWN is not inspected.
     */
    class EndTouchListener implements android.view.View.OnTouchListener{

        private float downX = 0;
        private VelocityTracker velocityTracker;

        @Override
        public boolean onTouch(android.view.View v, MotionEvent event) {
            // With no callback there is nothing to request, so the tracker is dropped, progress is
            // reset and the touch is passed on.
            if (listener == null) {
                if(velocityTracker != null){
                    velocityTracker.clear();
                    velocityTracker = null;
                }
                loadingView.animateProgress(0);
                return false;
            }
            // On the first page only rightward pulls (positive offsets) move the loading progress
            // and the pager's over-scroll.
            if (currentPosition == 0) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (downX == 0) {
                        downX = event.getRawX();
                        if(velocityTracker != null){
                            velocityTracker.clear();
                        }
                    }

                    // 获取颗粒度速度
                    if(velocityTracker == null){
                        velocityTracker = VelocityTracker.obtain();
                    }
                    velocityTracker.addMovement(event);

                    float offset = event.getRawX() - downX;
                    if (offset > 0) {
                        loadingView.setProgress((int) Math.abs(offset));
                        pagerView.overScrollTo((int) (event.getRawX() - downX));
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    pagerView.cancelOverScroll(); // the finger is up: the pager eases back from its over-scroll
                    // 结束时，判断速度
                    float velocity = 0;
                    if(velocityTracker != null) {
                        // Passing 1000 makes getXVelocity return pixels per second.
                        velocityTracker.computeCurrentVelocity(1000);
                        velocity = velocityTracker.getXVelocity();
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }

                    float endOffset = event.getRawX() - downX;
                    downX = 0;

                    // A release at 120 px triggers, as does one at 60 px moving at 150 px/s; a
                    // release at 60 px moving at 80 px/s does not. On a trigger a copy of the
                    // event with ACTION_CANCEL is dispatched so the pager drops its own drag, and
                    // returning true consumes the release.
                    if (endOffset >= 100 || (endOffset >= 50 && velocity > 100)) {
                        // onLoadingChanged(false) is called only when the callback reports it did
                        // not handle the pull.
                        if (!listener.shouldHandleTouch(true, false)) {
                            listener.onLoadingChanged(false);
                        }
                        loadingView.animateProgress(200);
                        MotionEvent newEvent;
                        newEvent = MotionEvent.obtain(event);
                        newEvent.setAction(MotionEvent.ACTION_CANCEL);
                        v.dispatchTouchEvent(newEvent);
                        newEvent.recycle();
                        return true;
                    }
                }
            } else if (currentPosition == listener.getPageCount() - 1) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (downX == 0) {
                        downX = event.getRawX();
                        if(velocityTracker != null){
                            velocityTracker.clear();
                        }
                    }

                    // 获取颗粒度速度
                    if(velocityTracker == null){
                        velocityTracker = VelocityTracker.obtain();
                    }
                    velocityTracker.addMovement(event);

                    float offset = event.getRawX() - downX;
                    if (offset <= 0) {
                        pagerView.overScrollTo((int) (event.getRawX() - downX));
                        loadingView.setProgress((int) Math.abs(offset));
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    pagerView.cancelOverScroll(); // the finger is up: the pager eases back from its over-scroll
                    // 结束时，判断速度
                    float velocity = 0;
                    if(velocityTracker != null) {
                        velocityTracker.computeCurrentVelocity(1000);
                        velocity = velocityTracker.getXVelocity();
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }

                    float endOffset = downX - event.getRawX();
                    downX = 0;
                    if (endOffset >= 100 || (endOffset >= 50 && -velocity > 100)) {
                        listener.shouldHandleTouch(false, true);
                        loadingView.animateProgress(200);
                        MotionEvent newEvent;
                        newEvent = MotionEvent.obtain(event);
                        newEvent.setAction(MotionEvent.ACTION_CANCEL);
                        v.dispatchTouchEvent(newEvent);
                        newEvent.recycle();
                        return true;
                    }
                }
            }

            // Any release that did not trigger returns the loading progress to zero.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                loadingView.animateProgress(0);
            }

            return false;
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
            // Enters drag mode only for SCROLL_STATE_DRAGGING. Settling and idle both count as not
            // dragging.
            dragging = state == ViewPager.SCROLL_STATE_DRAGGING;
            if (dragging) {
                listener.onDanmakuShown();
            }
            // Once scrolling settles, currentPosition is final, so the end-page touch listener is
            // attached or removed to match it.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                if (currentPosition == 0 || currentPosition == listener.getPageCount() - 1) {
                    pagerView.setOnTouchListener(endTouchListener);
                } else {
                    pagerView.setOnTouchListener(null);
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Visible danmaku are dismissed on every scroll frame.
            pagerAdapter.dismissDanmaku();
            if (listener != null) {
                if (positionOffsetPixels != 0) {
                    listener.onPreviousEpisodeRequested();
                }
                    listener.onDanmakuShown();
            }
            // A zero pixel offset during a drag is treated as pinned at an edge. It arms
            // endCallPending once, and a new self-cancelling Timer clears it after 500 ms. A
            // non-zero offset, or not dragging, clears it at once.
            if (!dragging) {
                endCallPending = false;
                return;
            }
            if (positionOffsetPixels != 0) {
                endCallPending = false;
                return;
            } else if (listener == null){
                return;
            } else if (endCallPending) {
                return;
            }
            endCallPending = true;
            final Timer timer = new Timer("resetEndCall");
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    endCallPending = false;
                    timer.cancel();
                }
            }, 500);
        }

        // Handles page changes made by swiping, and reports the new position to the callback.
        @Override
        public void onPageSelected(int position) {
            if (listener == null) {
                return;
            }
            currentPosition = position;
            listener.onPageScrolled(position, listener.getPageCount());
            listener.setPosition(position);
            listener.onReaderClosed();
            ReaderItemData data = listener.getPageData(position);
            if (data == null) {
                return;
            }
            // The footer condition compares the callback's page count with pageOrder. For example,
            // 20 pages with pageOrder 20 shows the footer, unless the page needs payment.
            if (listener.getPageCount() == data.pageOrder && !data.isNeedPay()) {
                footerContainer.setVisibility(android.view.View.VISIBLE);
                onRetry();
            } else {
                footerContainer.setVisibility(android.view.View.GONE);
                requestComments();
            }

            if(SettingsStore.getInstance(context).getBoolean("sp_danmaku_switch", true)) {
                AcgLog.logNetMessage("start danmaku request: " + position + " comic mode is: viewpager");
                loadDanmakuForRange(position, position * ScreenUtils.getScreenHeight(), (position + 1) * ScreenUtils.getScreenHeight());
            }
        }
    };

    /**
     * Danmaku for any page other than the current item are dropped.
     */
    @Override
    protected void onDanmakuShown(int page, float screenOffsetX, float screenOffsetY, float danmakuStartX, float danmakuStartY, int type, DanmakuItemBean danmaku, boolean selfCommented) {
        if (page != pagerView.getCurrentItem()) {
            return;
        }
        float danmakuSpaceHeight = DanmakuLayoutConfig.getGridUnit();
        if (selfCommented) {
            DanmakuLayoutConfig.getTopMargin();
        } else {
            DanmakuLayoutConfig.getBottomMargin();
        }

        ReaderScrollPageHolder currentAttachedPage = (ReaderScrollPageHolder) pagerAdapter.findAttachedItem(pagerView.getCurrentItem());
        if (currentAttachedPage == null) {
            return;
        }
        // Self-comment bubbles with a positive type are placed at random across one screen height.
        // Other danmaku keep their x, and their y is taken modulo the screen height to give an
        // offset within the page. For example, 2500 with a height of 1920 becomes 580.
        if (selfCommented && type > 0) {
            currentAttachedPage.addRandomDanmaku(page, 0, ScreenUtils.getScreenHeight(), danmakuStartX, danmakuSpaceHeight, type);
        } else if (!selfCommented && danmaku != null) {
            currentAttachedPage.addDanmaku(danmakuStartX, danmakuStartY % ScreenUtils.getScreenHeight(), danmaku);
        }
    }

    @Override
    public void onDanmakuSelect(DanmakuItemView danmakuView, final DanmakuContainerView.DanmakuActionCallback actionCallback, String episodeId) {

    }

    /**
     * Hands the bubble's page and coordinates to startDanmakuSequence.
     */
    @Override
    public void onBubbleClick(int pageIndex, float danmakuX, float danmakuY) {
        startDanmakuSequence(pageIndex, danmakuX,danmakuY);
    }
}
