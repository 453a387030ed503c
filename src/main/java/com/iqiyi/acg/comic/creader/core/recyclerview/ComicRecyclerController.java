/*
 * Runs a vertical, scroll-based comic reader on a RecyclerView. The constructor builds a
 * ScaleReaderView and a ReaderAdapter, gives the adapter an inflated episode-end footer, and
 * decides whether a collect prompt may be shown. attachView and detachView move the reader in and
 * out of a container, and setCallback routes tap zones and page events to the ViewCallback. The
 * scroll listener does most of the runtime work: on each scroll it hides danmaku, asks for
 * neighbouring episodes and may show the prompt. When scrolling stops it saves item heights in
 * danmakuByPosition and loads danmaku, and onDanmakuShown later uses those heights to place a new
 * danmaku.
 */
package com.iqiyi.acg.comic.creader.core.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iqiyi.acg.api.SettingsStore;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.creader.AcgCReaderActivity;
import com.iqiyi.acg.comic.creader.ReaderConfig;
import com.iqiyi.acg.comic.creader.ReaderScreenInfo;
import com.iqiyi.acg.comic.creader.ReaderEventListener;
import com.iqiyi.acg.comic.creader.core.AbstractReaderFooter;
import com.iqiyi.acg.comic.creader.core.PageChangeListener;
import com.iqiyi.acg.comic.creader.core.ReaderView;
import com.iqiyi.acg.comic.creader.core.TapGestureListener;
import com.iqiyi.acg.comic.creader.danmaku.DanmakuListener;
import com.iqiyi.acg.comic.creader.danmaku.DanmakuLayoutConfig;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.dataloader.beans.ReaderItemData;
import com.iqiyi.dataloader.beans.purecomic.comic.DanmakuItemBean;

import java.util.HashSet;
import java.util.Set;

/**
 * RecyclerView实现的竖版阅读器
 */
public class ComicRecyclerController extends AbstractReaderFooter implements RecyclerEpisodeCallback, DanmakuListener {
    /**
     * Bottom gap under each page item, in pixels, applied by ItemSpacingDecoration when the item's
     * tag is not true; it is set to 8dp in the constructor.
     */
    private int itemSpacing = 0;
    private int endItemSpacing = 0;
    /**
     * The constructor fills these in pixels from dp values. updatePreviousEpisodeHint,
     * updateNextEpisodeHint and onScrolled add them to rootView's top and compare the sum with the
     * screen height.
     */
    private int episodeEndHeight = 0; // 多看一页后，展示本章看完的高度
    private int episodeEndTopMargin = 0; // 多看一页后，展示本章看完的MarginTop
    private int episodeEndBottomMargin = 0; // 多看一页后，展示本章看完的MarginBottom
    private int episodeEndPadding = 0; // 多看一页后，本章看完view的paddingBottom

    private Context context;
    private ScaleReaderView readerView;
    private ReaderAdapter adapter;
    /**
     * Set to true by onPageSelected2 and cleared by the next touch. While it is true, onScrolled
     * does not fire the episode-request callbacks, so a jump made by code does not count as the
     * user scrolling.
     */
    private boolean isTouchLocked = false;

    private View notifyCollectView;//收藏提示框
    private View notifyCollectButton;//收藏提示按钮
    /**
     * Decided once in the constructor from the stored id set, and cleared the first time
     * onScrolled shows the prompt. This means the prompt appears at most once per controller.
     */
    private boolean shouldShowCollectNotify = false;
    /**
     * Adapter position of the item that last received a danmaku in onDanmakuShown, or -1 if none
     * has. setDanmakuSwitch toggles only this item.
     */
    private int highlightedPosition = -1;

    private boolean isScrolling = false;
    /**
     * Wall-clock time in milliseconds at which scrolling last went idle. Tap handling compares it
     * with the current time to allow a 500 ms gap before an auto-scroll.
     */
    private long lastScrollStopTime = 0;
    /**
     * Both hint states hold -1 or 1: 1 when the episode-end area fits on screen, -1 otherwise or
     * after a reset.
     */
    private int previousEpisodeHintState = 0;
    private int nextEpisodeHintState = 0;

    public ComicRecyclerController(Context context, String sourceId, ReaderView.ViewCallback callback, boolean useItem) {
        itemSpacing = ScreenUtils2.dp2px(context, 8);
        episodeEndHeight = ScreenUtils2.dp2px(context, 78);
        ScreenUtils2.dp2px(context, 68);
        episodeEndTopMargin = ScreenUtils2.dp2px(context, 6);
        episodeEndBottomMargin = ScreenUtils2.dp2px(context, 42);
        episodeEndPadding = ScreenUtils2.dp2px(context, 100);
        // Reads the stored set of ids for which the prompt was shown. The prompt is enabled unless
        // the set contains both this sourceId and the current user id.
        final Set<String> showedIds = SettingsStore.getInstance(context).getStringSet("creader_showed_notify_collect_ids", new HashSet<String>());
        if (!showedIds.contains(sourceId) || !showedIds.contains(UserInfoHelper.getUserId())) {
            shouldShowCollectNotify = true;
        } else {
            shouldShowCollectNotify = false;
        }

        // Runs off the current call on the scheduler shown. It checks the same set that was just
        // read and saves a new one, after the flag above has been decided.
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                if (!showedIds.contains("" + UserInfoHelper.getUserId())) {
                    Set<String> resetIds = new HashSet<String>();
                    resetIds.add(UserInfoHelper.getUserId() + "");
                    SettingsStore.getInstance(context).putStringSet("creader_showed_notify_collect_ids", resetIds);
                }
            }
        });

        this.context = context;
        this.sourceId = sourceId;
        this.readerView = new ScaleReaderView(context, callback);
        readerView.getContentView().setClipChildren(false);
        // Change animations are turned off on the default animator first, and a few lines later
        // the animator is removed completely with setItemAnimator(null).
        RecyclerView.ItemAnimator itemAnimator = readerView.getContentView().getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        readerView.getContentView().setBackgroundColor(context.getResources().getColor(R.color.p_color_f2f2f2));
        if (useItem) {
            // Spacing between pages is added only when useItem is true; otherwise items sit edge
            // to edge.
            readerView.addItemDecoration(new ItemSpacingDecoration());
        }

        this.listener = callback;
        readerView.setItemAnimator(null);

        // The context is cast to PageChangeListener, so the controller can only be built with a
        // context that implements that interface.
        this.adapter = new ReaderAdapter(context, (PageChangeListener) context, callback);
        adapter.setDanmakuListener(danmakuListener);
        readerView.setupReader();
        // The footer is inflated with readerView as the parent only for layout params, and is not
        // attached to it. The adapter owns it as its footer, and bindFooterViews then fills it in.
        ViewGroup footerView = (ViewGroup) LayoutInflater.from(context)
                .inflate(R.layout.view_comic_reader_scroll_episode_end, readerView, false);
        adapter.setFooterView(footerView);
        readerView.setAdapter(adapter);

        bindFooterViews(footerView, true);
        // Danmaku starts enabled and is set up with the same context after the adapter is
        // attached.
        onDanmakuToggled(true);
        initDanmaku(context);
    }

    @Override
    public void clear() {
        // Detaches the adapter from the view before calling the adapter's detach, so the view no
        // longer uses the adapter while it is being torn down.
        readerView.setAdapter(null);
        adapter.detach();
    }

    @Override
    public void onDestroy() {
        // Drops every listener, the adapter and the view, then nulls readerView and adapter. Most
        // other methods dereference these two fields without a null check, so nothing else may be
        // called after this.
        super.onDestroy();
        clear();

        readerView.setOnPageChangeListener(null);
        readerView.setReadControlListener(null);
        readerView.detachListeners();
        readerView.setAdapter(null);
        readerView.removeAllViews();
        readerView = null;
        adapter.release();
        adapter = null;
    }

    /**
     * Sets previousEpisodeHintState to 1 only when the last visible view is rootView and
     * rootView's top plus episodeEndHeight is above the screen bottom. For example, with a 1920 px
     * screen and a height of 234 px, a top of 1600 gives 1834 < 1920 and the state becomes 1; a
     * top of 1700 gives -1.
     */
    private void updatePreviousEpisodeHint(boolean isLastItem) {
        int visible = 0;
        if (isLastItem && rootView != null
                && rootView.getTop() + episodeEndHeight < ReaderScreenInfo.screenHeight) {
            visible = 1;
        }
        previousEpisodeHintState = visible == 0 ? -1 : 1;
    }

    /**
     * Works like updatePreviousEpisodeHint, but also adds episodeEndTopMargin and
     * episodeEndBottomMargin, so the whole end block with its margins must fit above the screen
     * bottom.
     */
    private void updateNextEpisodeHint(boolean isLastItem) {
        int visible = 0;
        if (isLastItem && rootView != null
                && rootView.getTop() + episodeEndTopMargin + episodeEndHeight + episodeEndBottomMargin < ReaderScreenInfo.screenHeight) {
            visible = 1;
        }
        nextEpisodeHintState = visible == 0 ? -1 : 1;
    }

    @Override
    public void detachView(Context context, ViewGroup container) {
        // Cancels any pending auto-hide of the collect prompt before the views are removed. This
        // undoes attachView: the scroll listener and the adapter are removed here, and attachView
        // adds them back.
        if (notifyCollectView != null) notifyCollectView.removeCallbacks(hideNotifyRunnable);
        readerView.removeOnScrollListener(scrollListener);
        container.removeView(readerView);
        if(readerView.getContentView().getAdapter() != null){
            readerView.setAdapter(null);
        }
        previousEpisodeHintState = -1;
        nextEpisodeHintState = -1;
        // The hint states and the position are reset so that the next attach starts from page 0
        // with no episode hint.
        currentPosition = 0;
    }

    @Override
    public void setDanmakuSwitch(boolean isOpen) {
        // Nothing happens if the layout manager is missing, if no danmaku has been placed yet
        // (highlightedPosition is -1), or if the highlighted item is not bound. Only that item's
        // danmakuView is shown or hidden.
        LinearLayoutManager layoutManager = (LinearLayoutManager) readerView.getContentView().getLayoutManager();
        if (layoutManager == null) return;

        if (highlightedPosition == -1) return;

        ReaderAdapter.ReaderViewHolder holder =
                (ReaderAdapter.ReaderViewHolder) readerView.getContentView().findViewHolderForAdapterPosition(highlightedPosition);
        if (holder != null && holder.danmakuView != null) {
            if (isOpen) {
                holder.danmakuView.setVisibility(View.VISIBLE);
            } else {
                holder.danmakuView.setVisibility(View.GONE);
            }
        }
    }

    public void showSwitchHints(String episodeId) {
        if (listener == null) return;
        // The two flags come from listener.isEpisodeDownloaded and listener.isEpisodeLocked for
        // the given episode. When a flag is false, the hint says there is no earlier or later
        // episode instead of offering to switch.
        boolean isPreviousLocked = listener.isEpisodeDownloaded(episodeId);
        boolean isNextLocked = listener.isEpisodeLocked(episodeId);

        // 翻页提示
        String temp = isPreviousLocked ? context.getResources().getString(R.string.reader_hint_to_previous_episode)
                : context.getResources().getString(R.string.reader_hint_already_the_first_episode);
        String previousHint = temp;
        temp = isNextLocked ? context.getResources().getString(R.string.reader_hint_to_next_episode)
                : context.getResources().getString(R.string.reader_hint_already_the_last_episode);
        String nextHint = temp;
        if (readerView != null) {
            readerView.setHints(previousHint, nextHint);
        }
    }

    @Override
    public void attachView(Context context, ViewGroup container) {
        // The container is cleared before the reader is added, so the reader and, if enabled, the
        // collect prompt are its only children.
        container.removeAllViews();
        readerView.getContentView().setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        readerView.addOnScrollListener(scrollListener);
        // Any touch clears isTouchLocked, so episode requests in onScrolled resume once the user
        // touches the reader after a jump made by code.
        readerView.setOnTouchListenerDelegate(new PageReaderView.TouchCallback() {
            @Override
            public void onTouched() {
                isTouchLocked = false;
            }
        });
        container.addView(readerView);

        if (shouldShowCollectNotify) {
            // The prompt view is inflated once and reused across attaches. Its button calls
            // listener.onScreenLockChanged(true) and hides the prompt.
            if (notifyCollectView == null) {
                notifyCollectView = LayoutInflater.from(context).inflate(
                        R.layout.view_reader_notify_collect_dialog, container, false);
                notifyCollectButton = notifyCollectView.findViewById(R.id.view_reader_notify_collect_btn);
                notifyCollectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onScreenLockChanged(true);
                        notifyCollectView.setVisibility(View.GONE);
                    }
                });
            }
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // The prompt is anchored to the bottom of the container at full width, on top of the
            // reader.
            layoutParams.gravity = Gravity.BOTTOM;
            container.addView(notifyCollectView, layoutParams);
        }

        // Puts back the adapter that detachView removed. The listener, if set, is then told the
        // reader is ready.
        if (readerView.getContentView().getAdapter() == null) {
            readerView.setAdapter(adapter);
        }

        if (listener != null) {
            listener.onReaderReady();
        }
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        super.setAutoPlay(autoPlay);
        // Starting auto-play hides the collect prompt. Stopping auto-play leaves it hidden.
        if (autoPlay && notifyCollectView != null) {
            notifyCollectView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hide() {
        super.hide();
        if (notifyCollectView != null) {
            notifyCollectView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setCallback(final ReaderView.ViewCallback callback) {
        // A null callback removes the page and tap listeners. A non-null one installs new
        // listeners that close over this callback.
        listener = callback;
        if (callback != null) {
            readerView.setOnPageChangeListener(new ReaderEventListener() {
                @Override
                public void onRetry() {
                    if (callback != null) {
                        callback.onPageShown();
                    }
                }

                @Override
                public void onPageSelected(int page) {
                    // Page indexes at or beyond the callback's page count are ignored, so
                    // currentPosition stays within the known pages.
                    if (page >= callback.getPageCount()) return;
                    currentPosition = page;
                    callback.setPosition(currentPosition);
                }

                @Override
                public void onShowCatalog() {
                    callback.onReaderClosed();
                }

                @Override
                public void onHideMenu() {
                    callback.onLoadingChanged(false);
                }
            });

            readerView.setReadControlListener(new TapGestureListener.TapListener() {
                @Override
                public void onTapZone(int tapPosition) {
                    // Tap position -1 is the upper zone, 1 is the lower zone, and any other value
                    // calls onEpisodeEnd.
                    long time = System.currentTimeMillis() - lastScrollStopTime;
                    // 在滚动时点击，滚动会直接停止，那么自动滚动的触发条件是当前没有滚动，且，停止时间大于500ms
                    boolean shouldAutoScroll = !isScrolling && time > 500;

                    switch (tapPosition) {
                        case -1:
                            if (readerView == null) {
                                return;
                            }
                            View firstItemView = readerView.getContentView()
                                    .getLayoutManager().findViewByPosition(0);
                            // If item 0 is laid out with its top at or below the top of the list,
                            // the reader is already at the start, so the tap calls onEpisodeEnd
                            // instead of scrolling up.
                            if (firstItemView != null && firstItemView.getTop() >= 0) {
                                callback.onEpisodeEnd();
                            } else {
                                if (readerView == null) {
                                    return;
                                }

                                if (shouldAutoScroll && ReaderConfig.isStandardModeEnabled()) {
                                    // Scrolls up by two thirds of the screen height, for example
                                    // 1280 px on a 1920 px screen, and only in standard mode.
                                    readerView.getContentView().smoothScrollBy(
                                            0, -ReaderScreenInfo.screenHeight * 2 / 3);
                                }
                            }
                            break;
                        case 1:
                            if (readerView == null) {
                                return;
                            }
                            LinearLayoutManager layoutManager = (LinearLayoutManager)
                                    readerView.getContentView().getLayoutManager();
                            int lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
                            int itemCount = adapter.getItemCount();

                            if (shouldAutoScroll && ReaderConfig.isStandardModeEnabled()) {
                                // Scrolls down by the same two thirds of the screen height, under
                                // the same idle and standard-mode conditions.
                                readerView.getContentView().smoothScrollBy(
                                        0, ReaderScreenInfo.screenHeight * 2 / 3);
                            }
                            break;
                        default:
                            callback.onEpisodeEnd();
                    }
                }
            });
            // Episode callbacks from readerView come back to this controller through
            // RecyclerEpisodeCallback.
            readerView.setOnEpisodeChangeListener(this);
        } else {
            readerView.setOnPageChangeListener(null);
            readerView.setReadControlListener(null);
        }
    }

    @Override
    public void onPageRefresh(String episodeId, int position) {
        AcgLog.log("CReaderTrace", "updateProgress=>" + episodeId + "_____" +
                (System.nanoTime() - AcgCReaderActivity.loadStartNanos)/1000000);
        // Refreshes only when the update is for the episode currently shown; updates for other
        // episodes are ignored.
        if (TextUtils.equals(episodeId, this.episodeId)) {
            adapter.refreshItem(position);
        }
    }

    @Override
    public void updateEpisodes(String episodeId, boolean updateAll, int position) {
        AcgLog.log("RecyclerView", "notifyDataSetChanged=>" + updateAll + "——" + position);
        // Passing -1 as targetPosition refreshes the data without moving to a page.
        updateEpisodesWithPosition(episodeId, updateAll, position, -1);
    }

    @Override
    public void updateEpisodesWithPosition(final String episodeId, boolean updateAll, int position, final int targetPosition) {
        AcgLog.log("RecyclerView", "notifyDataSetChanged=>" + updateAll + "——" + position + "--" + targetPosition);
        AcgLog.log("CReaderTrace", "notifyDataSetChanged=>" + episodeId + "_____" +
                (System.nanoTime() - AcgCReaderActivity.loadStartNanos)/1000000);
        // Switching to a different episode resets both hint states, so hints from the old episode
        // are not carried over.
        if (!TextUtils.equals(episodeId, this.episodeId)) {
            previousEpisodeHintState = -1;
            nextEpisodeHintState = -1;
        }
        bindEpisodeComments(episodeId);
        // A full update calls notifyDataSetChanged. Otherwise only items 0 to the listener's page
        // count minus one are marked changed; the footer after them is not.
        if (updateAll) {
            AcgLog.log("AcgRecyclerControllerListener", "notifyDataSetChanged.notifyDataSetChanged=>" + episodeId + "_____" +
                    (System.nanoTime() - AcgCReaderActivity.loadStartNanos)/1000000);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            AcgLog.log("AcgRecyclerControllerListener", "notifyDataSetChanged.notifyItemRangeChanged=>" + episodeId + "_____" +
                    (System.nanoTime() - AcgCReaderActivity.loadStartNanos)/1000000);
            if (adapter != null && listener != null) {
                adapter.notifyItemRangeChanged(0, listener.getPageCount());
            }
        }
        bindLikeState(listener.getEpisodeLikeItem());

        showSwitchHints(episodeId);

        // A negative targetPosition stops here. Otherwise the page is selected in a post, after
        // the current call returns, so the notified data is in place first.
        if (targetPosition < 0) return;
        readerView.post(new Runnable() {
            @Override
            public void run() {
                onPageSelected2(episodeId, targetPosition);
            }
        });
    }

    @Override
    public void onEpisodeStateChanged(String episodeId, boolean isSwitchSuccess) {
        if (listener != null) {
            listener.onEpisodeLoaded(episodeId, isSwitchSuccess);
        }
    }

    @Override
    public void onPageSelected2(String id, int position) {
        // Locking touch here keeps the scroll produced by this jump from firing episode requests
        // in onScrolled.
        isTouchLocked = true;
        // A repeated selection of the same page returns early. Position 0 always passes, so
        // selecting page 0 always scrolls back to the top and reloads danmaku.
        if (currentPosition == position && position != 0) {
            return;
        }
        currentPosition = position;
        if (readerView != null) {
            readerView.setCurrentPage(position);

            if (currentPosition == 0) {
                readerView.scrollTo(0, 0);
                boolean isDanmakuSwitchOpen = SettingsStore.getInstance(context).getBoolean("sp_danmaku_switch", true);
                if (isDanmakuSwitchOpen) {
                    // For page 0 the danmaku range starts at 0 and spans the content width from
                    // DanmakuLayoutConfig.
                    loadDanmakuForRange(currentPosition, 0, DanmakuLayoutConfig.getContentWidth());
                }
            }
        }
        AcgLog.log("RecyclerView", "scrollTo=>" + position);
    }

    /**
     * Adds a bottom gap under each item, taken from the item view's tag. A tag of true gets
     * endItemSpacing, false gets itemSpacing, and a view with no tag gets no offset.
     */
    private class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            Object object = view.getTag();
            if (object == null) return;
            boolean isEndItem = false;
            try {
                // A tag that is not a Boolean makes the cast throw. The catch then treats the item
                // as a normal one and uses itemSpacing.
                isEndItem = (boolean) object;
            } catch (Exception e) {
                e.printStackTrace();
                isEndItem = false;
            }
            outRect.set(0, 0, 0, isEndItem ? endItemSpacing : itemSpacing);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
        }
    }

    /**
     * Hides the collect prompt. onScrolled schedules it 10 s after showing the prompt, and
     * detachView cancels it.
     */
    private Runnable hideNotifyRunnable = new Runnable() {
        @Override
        public void run() {
            if (notifyCollectView != null) {
                notifyCollectView.setVisibility(View.GONE);
            }
        }
    };
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(android.support.v7.widget.RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // Any state other than idle counts as scrolling. The time is stored only on the change
            // to idle, for the tap check.
            isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
            if (!isScrolling) {
                lastScrollStopTime = System.currentTimeMillis();
            }

            if (newState == android.support.v7.widget.RecyclerView.SCROLL_STATE_IDLE) {
                ReaderItemData data = listener.getPageData(currentPosition);
                if (data == null) return;
                //付费章节禁止切换章节
                if (data.isNeedPay()) {
                    previousEpisodeHintState = -1;
                    nextEpisodeHintState = -1;
                    return;
                }
                LinearLayoutManager layoutManager = (LinearLayoutManager)
                        readerView.getContentView().getLayoutManager();

                int lastVisibilePositionTemp = layoutManager.findLastVisibleItemPosition();
                if (lastVisibilePositionTemp == -1) return;
                int lastVisibilePosition = lastVisibilePositionTemp;

                // Both hints are worked out from whether the last visible view is rootView. If no
                // item is visible, the method returns before this.
                updateNextEpisodeHint(layoutManager.findViewByPosition(lastVisibilePosition) == rootView);
                updatePreviousEpisodeHint(layoutManager.findViewByPosition(lastVisibilePosition) == rootView);

                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                // 保存可见item的高度
                for (int i = firstVisiblePosition; i <= lastVisibilePosition; i++) {
                    View view = layoutManager.findViewByPosition(i);
                    if (view != null) {
                        danmakuByPosition.put(i, view.getHeight());
                    }
                }

                View view = layoutManager.findViewByPosition(firstVisiblePosition);
                float start = 0;
                if (view != null) {
                    start = view.getTop();
                }
                for (int i = 0; i < firstVisiblePosition; i++) {
                    if (firstVisiblePosition >= danmakuByPosition.size()) {
                        break;
                    }
                }

                if (view != null) {
                    // The start offset is the first visible item's height times its position,
                    // minus its top. For example, height 2000, position 3 and top -500 give 6000 -
                    // (-500) = 6500; with no view, start stays 0.
                    start = view.getHeight() * firstVisiblePosition - start;
                }

                SettingsStore store = SettingsStore.getInstance(context);
                boolean isDanmakuSwitchOpen = store.getBoolean("sp_danmaku_switch", true);
                if (isDanmakuSwitchOpen) {
                    AcgLog.logNetMessage("start danmaku request no request: " + currentPosition + " start is: " + start + "  end is: " + (start + DanmakuLayoutConfig.getContentWidth()));
                    // Danmaku is requested only when the stored switch is on, which it is by
                    // default. The range is start to start plus the content width.
                    loadDanmakuForRange(currentPosition, start, start + DanmakuLayoutConfig.getContentWidth());
                }

                // The range is saved even when no request is made because the switch is off.
                danmakuStartY = (int) start;
                danmakuEndY = (int) (start + DanmakuLayoutConfig.getContentWidth());
            }
        }

        @Override
        public void onScrolled(android.support.v7.widget.RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Horizontal-only scrolls and a missing listener are ignored. Every vertical move
            // first hides any shown danmaku.
            if (listener == null || dy == 0) return;
            adapter.dismissDanmaku();

            LinearLayoutManager layoutManager = (LinearLayoutManager)
                    readerView.getContentView().getLayoutManager();
            int lastVisibilePosition = layoutManager.findLastVisibleItemPosition();
            if (lastVisibilePosition == -1) return;

            boolean isLastItem = layoutManager.findViewByPosition(lastVisibilePosition) == rootView;
            // Shows the watermark of the item just above rootView when rootView is the last
            // visible view; otherwise hides the watermark of the last visible item.
            handleEdgeVisibility(recyclerView, layoutManager, lastVisibilePosition, isLastItem);

            int visible = 0;
            // Like the hint checks, but with episodeEndPadding added. So the end block must leave
            // that much extra room below it before it counts as visible.
            if (isLastItem && rootView != null
                    && rootView.getTop() + episodeEndHeight + episodeEndPadding < ReaderScreenInfo.screenHeight) {
                visible = 1;
            }
            if (visible == 0) {
                // When touch is not locked, an end block that does not fit calls onDanmakuShown
                // and onPreviousEpisodeRequested; one that fits calls onNextEpisodeRequested and
                // onLoadingChanged(false).
                if (!isTouchLocked) {
                    listener.onDanmakuShown();
                    listener.onPreviousEpisodeRequested();
                }
            } else {
                if (!isTouchLocked) {
                    listener.onNextEpisodeRequested();
                    listener.onLoadingChanged(false);
                }
            }

            // The collect prompt is handled once per controller. The flag is cleared and the
            // source id is saved in the background, then the view is shown, with a pending hide
            // after 10 s.
            if (dy >= 0 && rootView != null && rootView.getBottom() >= ReaderScreenInfo.screenHeight
                    && shouldShowCollectNotify && notifyCollectView != null && !isFollowed) {
                shouldShowCollectNotify = false;
                io.reactivex.schedulers.Schedulers.io().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        SettingsStore store = SettingsStore.getInstance(AppState.context);
                        // The stored set is copied into a new set, this sourceId is added, and the
                        // result is written back.
                        Set<String> showedIds = new HashSet<String>(store.getStringSet("creader_showed_notify_collect_ids", new HashSet<String>()));
                        showedIds.add(sourceId);
                        store.putStringSet("creader_showed_notify_collect_ids", showedIds);
                    }
                });
                notifyCollectView.setVisibility(View.VISIBLE);
                notifyCollectView.removeCallbacks(hideNotifyRunnable);
                notifyCollectView.postDelayed(hideNotifyRunnable, 10_000);
            }


            // Every vertical scroll also cancels any comment and danmaku loads still running; a
            // new danmaku load is started when scrolling stops.
            disposeCommentSubscription();
            disposeDanmakuSubscription();
        }
    };

    /**
     * When isLastItem is true, calls onFirstPageLoaded and shows the watermark of the item before
     * the last; otherwise calls onReaderReady and hides the watermark of the last visible item.
     */
    private void handleEdgeVisibility(RecyclerView recyclerView, LinearLayoutManager layoutManager, int lastVisibleItemPosition, boolean isLastItem) {
        if (isLastItem) {
            listener.onFirstPageLoaded();
            updateHolderVisibility(layoutManager, lastVisibleItemPosition - 1, recyclerView, true);
        } else {
            listener.onReaderReady();
            updateHolderVisibility(layoutManager, lastVisibleItemPosition, recyclerView, false);
        }
    }

    private void updateHolderVisibility(LinearLayoutManager layoutManager,
                                        int visibleItemPosition, RecyclerView recyclerView, boolean visible) {
        // Does nothing when the position has no laid-out view, for example position -1 when
        // rootView is the only visible view.
        View targetView = layoutManager.findViewByPosition(visibleItemPosition);
        if (targetView != null) {
            ReaderAdapter.ReaderViewHolder holder = (ReaderAdapter.ReaderViewHolder) recyclerView.getChildViewHolder(targetView);
            if (holder != null) {
                holder.setWatermarkVisible(visible);
            }
        }
    }

    @Override
    protected void onDanmakuShown(int gender, float touchX, float itemTouchX, float danmakuY, float itemDanmakuY,
                                  int pos, DanmakuItemBean danmakuItem, boolean isCloudDanmaku) {
        LinearLayoutManager layoutManager = (LinearLayoutManager)
                (readerView.getContentView()).getLayoutManager();
        if (layoutManager == null) return;

        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        View itemView;

        boolean canBreak = false;

        ReaderAdapter.ReaderViewHolder holder = null;
        // danmaku item在此item中的实际Y坐标
        float realDanmakuY = DanmakuLayoutConfig.getGridUnit();
        // Cloud danmaku reserve the top margin from DanmakuLayoutConfig, others the bottom margin.
        // That much room must be free below the danmaku inside the item.
        int highlightOffsetY = isCloudDanmaku ? DanmakuLayoutConfig.getTopMargin() : DanmakuLayoutConfig.getBottomMargin();

        for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
            int itemMarginTop = 0;
            // Fallback height when the item has no view and no saved height. A saved height from
            // danmakuByPosition overrides a measured one.
            int h = 2262;

            itemView = layoutManager.findViewByPosition(i);
            if (itemView != null) {
                itemMarginTop = itemView.getTop();
                h = itemView.getHeight();
            }
            if (danmakuByPosition.get(i) != null) {
                h = danmakuByPosition.get(i);
            }
            int viewBottom = itemMarginTop + h;

            // 如果还没找到可以添加弹幕的item，则寻找合适的item用于添加弹幕,添加弹幕前做一些检查
            if (!canBreak) {
                // The three branches accept an item whose top is at or above the list top with the
                // touch above its bottom, an item inside the content width with the touch within
                // it, or an item that runs past the content width with the touch between its top
                // and that width. Any other item is skipped.
                if (itemMarginTop <= 0
                        && itemDanmakuY < viewBottom) {
                    // item顶部已经经过了屏幕顶部，若触摸点低于item底部，则弹幕添加位置在这个item里
                    realDanmakuY = itemDanmakuY - itemMarginTop;
                } else if (itemMarginTop > 0
                        && viewBottom <= DanmakuLayoutConfig.getContentWidth()
                        && itemDanmakuY >= itemMarginTop
                        && itemDanmakuY < viewBottom) {
                    // item在屏幕内，查看顶部与底部（不能超出此item），若弹幕位置在其间，此item为目标item
                    realDanmakuY = itemDanmakuY - itemMarginTop;
                } else if (itemMarginTop > 0
                        && viewBottom > DanmakuLayoutConfig.getContentWidth()
                        && itemDanmakuY >= itemMarginTop
                        && itemDanmakuY < DanmakuLayoutConfig.getContentWidth()) {
                    // item在屏幕内，查看顶部与底部（不能超出此item），若弹幕位置在其间，此item为目标item
                    realDanmakuY = itemDanmakuY - itemMarginTop;
                } else {
                    // 触点没有击中本item，直接continue
                    continue;
                }

                holder = (ReaderAdapter.ReaderViewHolder)
                        readerView.getContentView().findViewHolderForAdapterPosition(i);
                highlightedPosition = i;
            } else if (h >= highlightOffsetY) {
                // 触点所在item放不下弹幕时，改用后面足够高的item，从其顶部显示
                holder = (ReaderAdapter.ReaderViewHolder)
                        readerView.getContentView().findViewHolderForAdapterPosition(i);
                highlightedPosition = i;
                realDanmakuY = 0;
                break;
            }
            if (holder != null && !canBreak) {
                // Fit check: the room is viewBottom minus the status-bar height. For example, top
                // -300 and height 1000 give viewBottom 700 and realDanmakuY 600 + 300 = 900. With
                // a 60 px status bar the room is 640, which is below 900 + 100, so Y moves up to
                // 800.
                float offset = viewBottom - ScreenUtils.getStatusBarHeightForContext(AppState.context);
                // 下方空间足够时直接使用；否则上移一个偏移量，仍放不下则改用后面的item
                if (!(offset < realDanmakuY + highlightOffsetY)) {
                    break;
                }
                if (realDanmakuY - highlightOffsetY >= 0) {
                    realDanmakuY -= highlightOffsetY;
                    break;
                }
                // If moving up would make Y negative, this item is dropped and the loop goes on to
                // later items.
                canBreak = true;
                holder = null;
            }
        }

        // A cloud danmaku is added only with a positive pos, and a normal one only with a non-null
        // item. If no item fit, nothing is added.
        if (holder != null) {
            if (isCloudDanmaku && pos > 0) {
                holder.addDanmakuAt(gender, touchX, itemTouchX, danmakuY, realDanmakuY, pos);
            } else if (!isCloudDanmaku && danmakuItem != null) {
                holder.addDanmakuItem(danmakuY, realDanmakuY, danmakuItem);
            }
        }
    }
}
