/*
 * Vertical RecyclerView reader that keeps one current page: the item spanning the screen's
 * vertical midpoint. It reports page changes, the top and bottom edges, and settling to a
 * ReaderEventListener. Scroll events update the page and idle scroll states settle it. Pull-down
 * and pull-up gestures become previous and next episode callbacks. Touches on the content go to a
 * tap GestureDetector and a TouchCallback. setupReader installs the layout manager and reattaches
 * every listener. setReadControlListener must have run before the first touch, because the touch
 * listener uses its detector directly.
 */
package com.iqiyi.acg.comic.creader.core.recyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.creader.ReaderEventListener;
import com.iqiyi.acg.comic.creader.ReaderScreenInfo;
import com.iqiyi.acg.comic.creader.core.ChapterSwitchPtrSimpleRecyclerView;
import com.iqiyi.acg.comic.creader.core.ReaderView;
import com.iqiyi.acg.comic.creader.core.TapGestureListener;
import com.iqiyi.acg.runtime.baseutils.Logger2;

import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;

/**
 * 分页阅读器
 */
public class PageReaderView extends ChapterSwitchPtrSimpleRecyclerView {

    private static final String TAG = "Reader/" + PageReaderView.class.getSimpleName();


    public interface TouchCallback {
        void onTouched();
    }

    /**
     * Kept as fields so detachListeners and setPageIndex remove the same instances that were
     * added.
     */
    private MyOnScrollListener scrollListener = new MyOnScrollListener();
    private PageTouchListener touchListener = new PageTouchListener();

    private ReaderEventListener pageChangeListener;
    private RecyclerEpisodeCallback episodeChangeListener;
    private TouchCallback touchCallback;

    private GestureDetector gestureDetector;
    /**
     * Set by every page change and cleared by onPageSettled, so onShowCatalog fires once per
     * change and only after scrolling stops.
     */
    private boolean pageChangePending;

    /**
     * Page that was current before the latest change, or -1. setPageIndex resets the current page
     * to -1, so after a jump this reads -1.
     */
    private int lastPageIndex = -1;
    private int currentPageIndex = -1;

    // 按下时重置
    private Point touchOffset = new Point();

    public int getLastPageIndex() {
        return this.lastPageIndex;
    }

    public PageReaderView(Context context, ReaderView.ViewCallback listener) {
        super(context, listener);
    }

    public PageReaderView(Context context) {
        super(context);
    }

    public PageReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageReaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private View getFootView() {
        // Builds a full-width image bar with a colored background, sized to wrap the image height.
        ImageView footView = new ImageView(getContext());
        footView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                              ViewGroup.LayoutParams.WRAP_CONTENT));
        footView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        footView.setImageResource(R.drawable.reader_finish_bar_lanscape);
        footView.setBackgroundColor(getResources().getColor(R.color.name_text_color));
        return footView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * 在垂直滾動時檢測頁面
     */
    public class MyOnScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            Logger2.log(TAG, "onScrollStateChanged() newState=" + newState);
            // Only the idle state counts as settled; dragging and flinging states are just logged.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                onPageSettled();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Called on every scroll step, so the current page changes while the finger is still
            // moving.
            updateCurrentPage();
        }

    }

    private void checkScrollEdge() {
        if (pageChangeListener == null) {
            return;
        }
        // At the top, onHideMenu is called. Otherwise, at the bottom, onRetry is called. Content
        // too short to scroll either way counts as the top.
        if (!canScrollBackward()) {
            pageChangeListener.onHideMenu();
        } else if (!canScrollForward()) {
            pageChangeListener.onRetry();
        }
    }

    private boolean canScrollForward() {
        // With no content view this returns false, as does canScrollBackward, so checkScrollEdge
        // treats that state as the top.
        if (mContentView != null) {
            return mContentView.canScrollVertically(1);
        }
        return false;
    }

    private boolean canScrollBackward() {
        if (mContentView != null) {
            return mContentView.canScrollVertically(-1);
        }
        return false;
    }

    private void updateCurrentPage() {

        // The cast relies on a LinearLayoutManager, which setupReader provides through
        // PageLayoutManager.
        LinearLayoutManager manager = (LinearLayoutManager) getContentView().getLayoutManager();

        int start = manager.findFirstVisibleItemPosition();
        int end = manager.findLastVisibleItemPosition();

        // 检测哪个view在空间折半位置的上下
        View vLeft = null;
        // Picks the first visible item whose top is above half the screen height and whose bottom
        // is below it. With a screen height of 2000, an item spanning 400 to 1400 wins. If an item
        // boundary sits exactly at 1000, no item matches and the page stays unchanged.
        for (int i=start; i<=end; i++) {
            vLeft = manager.findViewByPosition(i);
            if (vLeft != null && vLeft.getTop() < ReaderScreenInfo.screenHeight / 2
                    && vLeft.getBottom() > ReaderScreenInfo.screenHeight / 2) {
                setCurrentPage(i);
                break;
            }
        }
    }

    public void onPageSettled() {
        // Settling without a page change skips the catalog call but still runs the edge check.
        if (pageChangePending) {
            pageChangePending = false;
            if (pageChangeListener != null) {
                pageChangeListener.onShowCatalog();
            }
        }
        checkScrollEdge();
    }

    protected void notifyTouchCallback() {
        if (touchCallback != null) {
            touchCallback.onTouched();
        }
    }

    public void detachListeners() {
        // Clears the fling listener, scroll listener and touch listener so setListener can install
        // fresh ones.
        getContentView().setOnFlingListener(null);
        this.removeOnScrollListener(scrollListener);
        getContentView().setOnTouchListener(null);
    }

    /**
     * 重设监听，一次性設定所有监听
     */
    public void setListener() {
        // The scroll listener goes on this layout, while the touch listener goes on the inner
        // content view.
        addOnScrollListener(scrollListener);
        View contentView = getContentView();
        if (contentView != null) {
            contentView.setOnTouchListener(touchListener);
        }
        // A pull from the top reports ("", true) and a pull from the bottom reports ("", false).
        // stopRefresh closes the pull right away, but only when an episode listener exists.
        setOnRefreshListener(new PtrAbstractLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (episodeChangeListener != null) {
                    episodeChangeListener.onEpisodeStateChanged("", true);
                    stopRefresh();
                }
            }

            @Override
            public void onLoadMore() {
                if (episodeChangeListener != null) {
                    episodeChangeListener.onEpisodeStateChanged("", false);
                    stopRefresh();
                }
            }
        });
    }

    /**
     * 手指滑动换话时的监听
     */
    public void setOnEpisodeChangeListener(RecyclerEpisodeCallback listener) {
        this.episodeChangeListener = listener;
    }

    /**
     * 换页監听
     */
    public void setOnPageChangeListener(ReaderEventListener listener) {
        pageChangeListener = listener;
    }

    /**
     * 触摸发生时通知
     */
    public void setOnTouchListenerDelegate(TouchCallback callback) {
        touchCallback = callback;
    }

    public void setPageIndex(int position) {
        Logger2.log(TAG, "setPageIndex() position=" + position);
        // The scroll listener is removed during the jump so the scroll it causes cannot pick a
        // different current page.
        this.removeOnScrollListener(scrollListener);

        getContentView().scrollToPosition(position);
        // Resetting to -1 makes setCurrentPage treat the target as new. onPageSelected then fires
        // even when jumping to the page already shown.
        currentPageIndex = -1;
        setCurrentPage(position);

        // Settles at once instead of waiting for an idle scroll state, since the listener that
        // would report idle is detached.
        this.onPageSettled();
        this.addOnScrollListener(scrollListener);
    }

    public void setReadControlListener(TapGestureListener.TapListener listener) {
        gestureDetector = new GestureDetector(getContext(), new TapGestureListener(listener));
    }

    public void setCurrentPage(int page) {
        // Repeated reports of the same page do nothing, because onScrolled calls this on every
        // step.
        if (currentPageIndex != page) {
            lastPageIndex = currentPageIndex;
            pageChangePending = true;
            currentPageIndex = page;

            if (pageChangeListener != null)
                pageChangeListener.onPageSelected(page);
        }
    }

    public void setupReader() {
        // Listeners are detached first so setListener does not register them a second time, then
        // the layout manager is replaced.
        detachListeners();

        this.setLayoutManager(new PageLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        if (animator != null) {
            animator.cancel();
        }

        setListener();
    }


    private class PageLayoutManager extends LinearLayoutManager {

        /**
         * Cached at half the screen height on first use, so half a screen beyond the visible area
         * is laid out and neighbouring pages are ready. If the screen height is not known yet, the
         * value stays 0 and is computed again on the next call.
         */
        private int extraLayoutSpace = 0;

        public PageLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        protected int getExtraLayoutSpace(RecyclerView.State state) {
            if (extraLayoutSpace == 0) {
                extraLayoutSpace = ReaderScreenInfo.screenHeight / 2;
            }
            return extraLayoutSpace;
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                // An IndexOutOfBoundsException from the base layout is printed and swallowed,
                // which leaves that layout pass unfinished instead of crashing.
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    private ValueAnimator animator = null;

    /**
     * 页面拖动和触摸处理
     */
    public class PageTouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // touchOffset is zeroed at the start of each gesture.
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                touchOffset.x = 0;
                touchOffset.y = 0;
            }

            gestureDetector.onTouchEvent(event);
            notifyTouchCallback();
            // Returning false lets the RecyclerView scroll normally after the gesture detector and
            // callback have seen the event.
            return false;
        }
    }

}
