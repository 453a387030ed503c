/*
 * Contract between ReaderPresenter and its two page renderers, the scrolling controller and the
 * pager. The presenter attaches one implementation to a container and hands it a ViewCallback. It
 * then pushes episode, position and side data into it and reads getCurrentPosition back before
 * detaching it. The renderer reports user actions and loading through ViewCallback, and the
 * presenter forwards most of them on through ReaderListener. Events therefore travel from renderer
 * to ViewCallback to ReaderListener.
 */
package com.iqiyi.acg.comic.creader.core;

import android.content.Context;
import android.view.ViewGroup;

import com.iqiyi.dataloader.beans.ComicDetailNBean;
import com.iqiyi.dataloader.beans.ComicReaderEpisodeLikeItem;
import com.iqiyi.dataloader.beans.ReaderItemData;
import com.iqiyi.dataloader.beans.RelatedRecommendBean;
import com.iqiyi.dataloader.beans.purecomic.comic.CommentEntity;

import java.util.List;

public interface ReaderView {

    void attachView(Context context, ViewGroup parent);

    /**
     * The presenter sets this before attaching and passes null when detaching, so an
     * implementation may hold null between a detach and the next attach.
     */
    void setCallback(ViewCallback callback);

    void addComment(CommentEntity.CommentsBean item, int replyCount);

    void updateComment(CommentEntity.CommentsBean item, int replyCount);

    void onPageRefresh(String episodeId, int pageNumber);

    /**
     * ReaderPresenter calls this with reset true and a count of 0 when a view is activated. It
     * also calls it with the list's visible count when a new list changes that count.
     */
    void updateEpisodes(String episodeId, boolean reset, int pageCount);

    void setPageText(String title, String pageCount);

    /**
     * Used on episode changes: reset is true only when the old and new page counts differ, and
     * position is the presenter's retained page index.
     */
    void updateEpisodesWithPosition(String episodeId, boolean reset, int pageCount, int position);

    void detachView(Context context, ViewGroup parent);

    /**
     * Moves to a page of the given episode; the presenter calls it after a mode switch and from
     * updatePageIndex.
     */
    void onPageSelected2(String episodeId, int pageIndex);

    void clear();

    void setLoading(boolean loading);

    void show();

    void hide();

    void setAutoPlay(boolean autoPlay);

    void setDanmakuSwitch(boolean isOn);

    void refreshPages();

    void setComicDetail(ComicDetailNBean comicDetail);

    void setComment(CommentEntity commentEntity);

    void setRecommendations(List<RelatedRecommendBean> recommendations);

    /**
     * Read when the view is detached or a listener is installed; the value becomes the presenter's
     * pageIndex.
     */
    int getCurrentPosition();

    void onDestroy();

    /**
     * Host-side events that the presenter raises. Most forward the same-named ViewCallback
     * methods, while onDataReset comes from clearing views and restoring a view's state.
     */
    interface ReaderListener {
        void onPageChangedTo(String episodeId, int pageIndex);
        void onEpisodeSelected(String episodeId);
        void onScreenLockChanged(boolean isLock);

        void onRequestLoad();

        ComicReaderEpisodeLikeItem getEpisodeItem(String episodeId);

        void onProgressSaved(String episodeId, long progress);

        void onPageScrolled(int position, int positionOffset);

        boolean isEpisodeLocked(String episodeId);

        boolean isEpisodeDownloaded(String episodeId);

        boolean shouldInterceptSwipe(String episodeId, boolean fromLeft, boolean isLandscape);

        void onFirstPageLoaded();

        void onEpisodeStateChanged(String episodeId, boolean ended);

        void onNextEpisodeRequested();

        void onPreviousEpisodeRequested();

        void onEpisodeEnd();

        void onReaderReady();

        void onPageShown();
        void onDanmakuShown();
        void onLoadingChanged(boolean isShow);

        void onReaderClosed();
        void onDataReset();
    }

    /**
     * Implemented by ReaderPresenter's viewCallback. Queries that depend on the host return null
     * or false when no listener is set.
     */
    interface ViewCallback {
        void setPosition(int position);

        /** The related comics the presenter holds, shown at an episode's end. */
        List<RelatedRecommendBean> getRecommendations();

        ComicReaderEpisodeLikeItem getEpisodeLikeItem();

        /**
         * Looked up in the presenter's page list under its current episode id.
         */
        ReaderItemData getPageData(int pageIndex);

        int getPageCount();

        void onEpisodeSelected(String episodeId);

        void onProgressSaved(String episodeId, long progress);

        void onPageScrolled(int position, int positionOffset);

        boolean isEpisodeLocked(String episodeId);

        boolean isEpisodeDownloaded(String episodeId);

        void onEpisodeStatusChanged(boolean isEnd);

        boolean shouldHandleTouch(boolean isClick, boolean isCurrentPage);

        void onScreenLockChanged(boolean isLock);

        void onRequestLoad();

        void onEpisodeEnd();

        void onReaderReady();

        void onEpisodeLoaded(String episodeId, boolean isCurrentPage);

        void onLoadingChanged(boolean isShow);

        void onPreviousEpisodeRequested();

        void onNextEpisodeRequested();

        void onFirstPageLoaded();

        void onPageShown();

        void onDanmakuShown();

        void onReaderClosed();
    }
}
