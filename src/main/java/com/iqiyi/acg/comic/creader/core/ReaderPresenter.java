/*
 * Sits between a ReaderPageList of comic pages, a host ReaderListener, and two ReaderView
 * renderers: a scrolling recycler controller and a pager. Only one renderer is active at a time.
 * The page list reports episode changes through onPagesChanged, and the presenter pushes them into
 * the active view. The view reports user events through viewCallback, which mostly forwards them
 * to the listener when one is set. Switching mode detaches the active view, saving its position,
 * then attaches the other and replays the cached episode id, page index, detail, recommendations,
 * comment and auto-play flag. Until showPagerMode or showScrollMode runs, mode is NONE, no view is
 * active, and calls that target the view are skipped.
 */
package com.iqiyi.acg.comic.creader.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.iqiyi.acg.comic.creader.AcgCReaderActivity;
import com.iqiyi.acg.comic.creader.core.ReaderView.ReaderListener;
import com.iqiyi.acg.comic.creader.core.ReaderView.ViewCallback;
import com.iqiyi.acg.comic.creader.core.pagerview.ComicReaderPagerImpl;
import com.iqiyi.acg.comic.creader.core.recyclerview.ComicRecyclerController;
import com.iqiyi.acg.comic.creader.core.recyclerview.ReaderPageList;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils2;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.dataloader.beans.ComicDetailNBean;
import com.iqiyi.dataloader.beans.ComicReaderEpisodeLikeItem;
import com.iqiyi.dataloader.beans.ReaderItemData;
import com.iqiyi.dataloader.beans.RelatedRecommendBean;
import com.iqiyi.dataloader.beans.purecomic.comic.CommentEntity;

import java.util.ArrayList;
import java.util.List;

public class ReaderPresenter implements ReaderPageList.PageListObserver {
    /**
     * Values of mode: NONE means no view is active, RECYCLER_VIEW selects recyclerView and
     * VIEW_PAGER selects pagerView, as mapped in switchMode.
     */
    private static final int NONE = 0;
    private static final int RECYCLER_VIEW = -1;
    private static final int VIEW_PAGER = 1;

    private Context context;
    private ViewGroup container;

    private ReaderPageList adapter;
    /**
     * The active renderer, either recyclerView or pagerView. It stays null until the first mode
     * switch and is set to null again by destroy, and every method here checks it before using it.
     */
    private ReaderView view;
    private ReaderView recyclerView;
    private ReaderView pagerView;

    private int mode = 0;

    private String episodeId;
    /**
     * Page position within the current episode. It is written by viewCallback.setPosition,
     * detachViews and the public setters, and used to place a view after a mode switch or an
     * episode change.
     */
    private int pageIndex = 0;
    private boolean autoPlay = false;
    private ReaderListener listener;
    /**
     * The detail, recommendations and comment are cached so restoreStatus can hand the same data
     * to a newly activated view.
     */
    private ComicDetailNBean comicDetail;
    private List<RelatedRecommendBean> recommendations;
    private CommentEntity comment;
    /**
     * Handed to whichever view is active. Each event is forwarded to listener only when one is
     * set, and host-backed queries return null or false without it. Page lookups go to the adapter
     * under the current episodeId.
     */
    private ViewCallback viewCallback = new ViewCallback() {
        @Override
        public List<RelatedRecommendBean> getRecommendations() {
            return recommendations;
        }

        @Override
        public void setPosition(int position) {
            // Records the view's position so a later mode switch or episode change reopens that
            // page, then reports it to the host.
            pageIndex = position;
            if (listener != null) {
                listener.onPageChangedTo(episodeId, position);
            }
        }

        @Override
        public ComicReaderEpisodeLikeItem getEpisodeLikeItem() {
            if (listener != null) {
                return listener.getEpisodeItem(episodeId);
            }
            return null;
        }

        @Override
        public ReaderItemData getPageData(int pageIndex) {
            return adapter.findPage(episodeId, pageIndex);
        }

        @Override
        public int getPageCount() {
            // Page count is the list's visible count, the same figure setAdapter compares when
            // swapping lists.
            return adapter.getVisibleCount();
        }

        @Override
        public void onEpisodeSelected(String episodeId) {
            if (listener != null) {
                listener.onEpisodeSelected(episodeId);
            }
        }

        @Override
        public void onProgressSaved(String episodeId, long timestamp) {
            if (listener != null) {
                listener.onProgressSaved(episodeId, timestamp);
            }
        }

        @Override
        public void onPageScrolled(int position, int positionOffset) {
            if (listener != null) {
                listener.onPageScrolled(position, positionOffset);
            }
        }

        @Override
        public boolean isEpisodeLocked(String episodeId) {
            if (listener != null) {
                return listener.isEpisodeLocked(episodeId);
            }
            return false;
        }

        @Override
        public boolean isEpisodeDownloaded(String episodeId) {
            if (listener != null) {
                return listener.isEpisodeDownloaded(episodeId);
            }
            return false;
        }

        @Override
        public void onEpisodeEnd() {
            if (listener != null) {
                listener.onEpisodeEnd();
            }
        }

        @Override
        public void onReaderReady() {
            if (listener != null) {
                listener.onReaderReady();
            }
        }

        @Override
        public void onPageShown() {
            if (listener != null) {
                listener.onPageShown();
            }
        }

        @Override
        public void onDanmakuShown() {
            if (listener != null) {
                listener.onDanmakuShown();
            }
        }

        @Override
        public void onEpisodeLoaded(String episodeId, boolean isEnd) {
            if (listener != null) {
                listener.shouldInterceptSwipe(episodeId, isEnd, true);
            }
        }

        @Override
        public void onEpisodeStatusChanged(boolean isEnd) {
            if (listener != null) {
                listener.onEpisodeStateChanged(episodeId, isEnd);
            }
        }

        @Override
        public boolean shouldHandleTouch(boolean isClick, boolean isCurrentPage) {
            // Without a listener no touch is handled.
            return listener != null && listener.shouldInterceptSwipe(episodeId, isClick, isCurrentPage);
        }

        @Override
        public void onScreenLockChanged(boolean isLock) {
            if (listener != null) {
                listener.onScreenLockChanged(isLock);
            }
        }

        @Override
        public void onRequestLoad() {
            if (listener != null) {
                listener.onRequestLoad();
            }
        }

        @Override
        public void onLoadingChanged(boolean isShow) {
            if (listener != null) {
                listener.onLoadingChanged(isShow);
            }
        }

        @Override
        public void onPreviousEpisodeRequested() {
            if (listener != null) {
                listener.onPreviousEpisodeRequested();
            }
        }

        @Override
        public void onNextEpisodeRequested() {
            if (listener != null) {
                listener.onNextEpisodeRequested();
            }
        }

        @Override
        public void onFirstPageLoaded() {
            if (listener != null) {
                listener.onFirstPageLoaded();
            }
        }

        @Override
        public void onReaderClosed() {
            if (listener != null) {
                listener.onReaderClosed();
            }
        }
    };

    /**
     * Builds both renderers up front with the shared viewCallback and registers itself as the
     * list's observer. Since mode starts at NONE, neither renderer is attached here.
     */
    public ReaderPresenter(Context context, final String episodeId, ViewGroup container, ReaderPageList adapter, boolean autoPlay) {
        this.context = context;
        this.container = container;
        this.adapter = adapter;
        this.adapter.setListener(this);
        this.recyclerView = new ComicRecyclerController(context, episodeId, viewCallback,autoPlay);
        this.pagerView = new ComicReaderPagerImpl(context, episodeId, viewCallback);
        reapplyMode();
    }

    /**
     * Runs when the mode becomes NONE. It clears both renderers, not only the active one, and
     * tells the host its data was reset.
     */
    private void clearViews() {
        if (recyclerView != null) {
            recyclerView.clear();
        }
        if (pagerView != null) {
            pagerView.clear();
        }

        if (listener != null) {
            listener.onDataReset();
        }
    }

    private void reapplyMode() {
        if (mode == NONE) {
            return;
        }
        int temp = mode;
        switchMode(temp);
    }

    /**
     * Brings a newly activated view up to date. The host first hears onDataReset and the saved
     * pageIndex, and the callback is set before attachView. updateEpisodes then resets the view
     * with a count of 0 before onPageSelected2 moves it to pageIndex. Finally the cached detail,
     * recommendations, comment and auto-play flag are replayed and the pages refreshed.
     */
    private void restoreStatus() {
        if (listener != null) {
            listener.onDataReset();
        }

        if (view != null) {
            view.setCallback(viewCallback);
            if (listener != null) {
                listener.onPageChangedTo(episodeId, pageIndex);
            }
            view.attachView(context, container);
            AcgLog.log("ViewPagerImpl", "restoreStatus=>notifyDataSetChanged", new Object[0]);
            view.updateEpisodes(episodeId, true, 0);
            view.onPageSelected2(episodeId, pageIndex);
            view.setComicDetail(comicDetail);
            view.setRecommendations(recommendations);
            view.setComment(comment);
            view.setAutoPlay(autoPlay);
            view.refreshPages();
        }
    }

    /**
     * Saves the outgoing view's position into pageIndex before unhooking it, so restoreStatus can
     * open the other view on the same page. The callback is set to null, so the detached view no
     * longer holds the presenter's callback.
     */
    private void detachViews() {
        if (view != null) {
            pageIndex = view.getCurrentPosition();
            view.setCallback(null);
            view.detachView(context, container);
        }
    }

    public void showPagerMode() {
        switchMode(VIEW_PAGER);
    }

    public void showScrollMode() {
        switchMode(RECYCLER_VIEW);
    }

    public void refreshView() {
        if (view != null) {
            view.refreshPages();
        }
    }

    /**
     * The flag is kept so restoreStatus and onPagesChanged can reapply it to whichever view is
     * active.
     */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        if (view != null) {
            view.setAutoPlay(autoPlay);
        }
    }

    public void setDanmakuSwitch(boolean isOn) {
        LogUtils2.noOp("setDanmakuSwitcherStatus", "switcher = " + isOn);
        if (view != null) {
            view.setDanmakuSwitch(isOn);
        }
    }

    /**
     * Swaps the page list. The old list's listener is cleared first, so it no longer points at
     * this presenter. When the visible counts differ, the view gets the new count; when they
     * match, the new list is refreshed instead. For example, going from 20 to 25 pages calls
     * updateEpisodes with 25 and skips refresh, while 20 to 20 only calls refresh. A null list is
     * replaced with an empty one, and the view is reset with an empty episode id and a count of 0.
     */
    public void setAdapter(ReaderPageList adapter) {
        int lastShiftCount = 0;
        if (this.adapter != null) {
            this.adapter.setListener(null);
            lastShiftCount = this.adapter.getVisibleCount();
        }

        int currentShiftCount = 0;
        if (adapter != null) {
            currentShiftCount = adapter.getVisibleCount();
        }

        this.adapter = adapter;

        if (currentShiftCount != lastShiftCount && view != null) {
            view.updateEpisodes(episodeId, true, currentShiftCount);
        }

        if (this.adapter == null) {
            this.adapter = new ReaderPageList(new ArrayList<>());
            if (view != null) {
                view.updateEpisodes("", true, 0);
            }
        } else {
            this.adapter.setListener(this);
            if (lastShiftCount == currentShiftCount) {
                this.adapter.refresh();
            }
        }
    }

    public void updateComment(CommentEntity.CommentsBean item, int replyCount) {
        if (view != null && item != null) {
            view.addComment(item, replyCount);
        }
    }

    public void showView() {
        if (view != null) {
            view.show();
        }
    }

    /**
     * Detaches and destroys both renderers, not only the active one, then drops the view,
     * listener, context and container references.
     */
    public void destroy() {
        if (recyclerView != null) {
            recyclerView.detachView(context, container);
            recyclerView.onDestroy();
        }
        if (pagerView != null) {
            pagerView.detachView(context, container);
            pagerView.onDestroy();
        }

        this.view = null;
        this.listener = null;
        this.context = null;
        this.container = null;
    }

    /**
     * Called by the page list when its episode changes. The new task id becomes episodeId. The
     * view resets only when the page count differs and is then placed at the retained pageIndex:
     * 18 to 18 pages passes reset false, 18 to 22 passes true. The trace log divides the
     * nanosecond difference from AcgCReaderActivity.loadStartNanos by 1,000,000 to give
     * milliseconds.
     */
    @Override
    public void onPagesChanged(String oldTaskId, List<ReaderItemData> oldPages, String newTaskId, List<ReaderItemData> newPages) {
        AcgLog.log("CReaderTrace", "onEpisodeChanged=>" + newTaskId + "_____" + (System.nanoTime() - AcgCReaderActivity.loadStartNanos) / 1000000, new Object[0]);
        episodeId = newTaskId;

        if (view != null) {
            AcgLog.log("ViewPagerImpl", "onEpisodeChanged=>notifyDataSetChanged" + oldPages.size() + "_" + newPages.size(), new Object[0]);
            view.updateEpisodesWithPosition(episodeId, oldPages.size() != newPages.size(), newPages.size(), pageIndex);
            view.setAutoPlay(autoPlay);
            view.setComicDetail(comicDetail);
        }

        if (listener != null) {
            listener.onPageChangedTo(episodeId, pageIndex);
        }
    }

    /**
     * Ignored unless it targets the current episode; TextUtils.equals also treats two nulls as
     * equal.
     */
    public void refreshPage(String episodeId, int pageIndex) {
        if (!TextUtils.equals(episodeId, this.episodeId)) {
            return;
        }
        reapplyMode();
        if (view != null) {
            view.onPageRefresh(episodeId, pageIndex);
        }
    }

    public void setLoading(boolean show) {
        if (view != null) {
            view.setLoading(show);
        }
    }

    /**
     * Sets pageIndex and episodeId before telling the list. If the list answers through
     * onPagesChanged, the view is then placed on the requested page of the new episode.
     */
    public void setEpisode(String episodeId, int pageIndex) {
        reapplyMode();
        this.pageIndex = pageIndex;
        this.episodeId = episodeId;
        adapter.setEpisodeId(episodeId);
    }

    public void setPageText(String currentPageToastText, String nextPageToastText) {
        if (view != null)
            view.setPageText(currentPageToastText, nextPageToastText);
    }

    /**
     * This setter and the two that follow cache their value for restoreStatus before passing it to
     * the active view.
     */
    public void setComicDetail(ComicDetailNBean comicDetail) {
        this.comicDetail = comicDetail;
        if (view != null) {
            view.setComicDetail(comicDetail);
        }
    }

    public void setRecommendations(List<RelatedRecommendBean> recommendations) {
        this.recommendations = recommendations;
        if (view != null) {
            view.setRecommendations(recommendations);
        }
    }

    public void setComment(CommentEntity comment) {
        this.comment = comment;
        if (view != null) {
            view.setComment(comment);
        }
    }

    public void addComment(CommentEntity.CommentsBean item, int replyCount) {
        if (view != null && item != null) {
            view.updateComment(item, replyCount);
        }
    }

    /**
     * Installs the host. When a view is active, it re-hooks the callback and reports the view's
     * current position, which also overwrites the stored pageIndex.
     */
    public void setListener(ReaderListener listener) {
        this.listener = listener;
        reapplyMode();
        if (view != null) {
            view.setCallback(viewCallback);
            pageIndex = view.getCurrentPosition();
            this.listener.onPageChangedTo(episodeId, pageIndex);
        }
    }

    public void hideView() {
        if (view != null) {
            view.hide();
        }
    }

    /**
     * Does nothing when asked for the current mode. NONE only clears the views and returns. Any
     * other mode detaches the current view, picks the matching renderer and restores the cached
     * state into it.
     */
    private void switchMode(int newMode) {
        if (newMode == mode) {
            return;
        }
        mode = newMode;

        if (mode == NONE) {
            clearViews();
            return;
        }
        detachViews();

        switch (mode) {
            case RECYCLER_VIEW:
                view = recyclerView;
                break;
            case VIEW_PAGER:
                view = pagerView;
                break;
            default:
                break;
        }
        restoreStatus();
    }

    /**
     * Like refreshPage, ignored for any other episode. Otherwise it stores the index, moves the
     * view to it and reapplies the auto-play flag.
     */
    public void updatePageIndex(String episodeId, int pageIndex) {
        if (!TextUtils.equals(this.episodeId, episodeId)) {
            return;
        }

        this.pageIndex = pageIndex;
        reapplyMode();
        if (view != null) {
            view.onPageSelected2(episodeId, pageIndex);
            view.setAutoPlay(autoPlay);
        }
    }
}
