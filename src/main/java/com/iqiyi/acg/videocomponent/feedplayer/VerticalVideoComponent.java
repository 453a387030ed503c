/*
 * Runs a vertical feed with one page per episode on a VerticalVideoViewPager. setEpisodes builds a
 * page for every episode, mostly empty FrameLayouts, plus up to three VerticalVideoItem views:
 * index 0 for the previous page, 1 for the current page holding the player view, and 2 for the
 * next. On each page selection, the items move to the pages around the new position when the move
 * is upward, their episode data and covers are refreshed, and the episode goes to the
 * VerticalVideoPresenter. Panel callbacks show or hide the current item's right tools.
 */
package com.iqiyi.acg.videocomponent.feedplayer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iqiyi.acg.videocomponent.listenerAux.BaseViewCallback;
import com.iqiyi.acg.videocomponent.listenerAux.VideoPlayerCallback;
import com.iqiyi.acg.videocomponent.widget.VerticalVideoItem;
import com.iqiyi.acg.videocomponent.widget.VerticalVideoViewPager;
import com.iqiyi.acg.videoview.playerpresenter.PanelCallback;
import com.iqiyi.dataloader.beans.video.EpisodeModel;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.mode.PlayData;

public class VerticalVideoComponent extends AbstractVideoComponent implements VerticalVideoViewPager.OnVerticalPageChangeListener
        , BaseViewCallback, PanelCallback {
    VerticalVideoViewPager pager;
    /**
     * One page per episode, in episode order; only the current page's item holds the player view.
     */
    List<View> pageViews = new ArrayList<>();
    /**
     * Holds one item, the player item, or three items ordered previous, current, next.
     */
    List<VerticalVideoItem> items = new ArrayList<>();
    List<EpisodeModel> episodes;
    /**
     * Stays -1 until the first page selection.
     */
    int currentPosition = -1;
    int startIndex;

    public VerticalVideoComponent(Context context, VideoPlayerCallback videoPlayer, VerticalVideoViewPager pager) {
        super(context, videoPlayer);
        this.pager = pager;
        this.pager.setOnVerticalPageChangeListener(this);
    }

    public VerticalVideoItem getCurrentItem() {
        if (items == null || items.size() == 0) {
            return null;
        }
        // With one item, that item is the current one; with three, the middle one is.
        return items.size() == 1? items.get(0) : items.get(1);
    }

    @Override
    public void onVerticalPageSelected(int position, boolean upward) {
        // context is cast to Activity here, so it must be one.
        if (context == null || ((Activity) context).isFinishing() ) {
            return;
        }
        this.currentPosition = position;
        if (upward) {
            // Every item is detached first, because a view can be added to a new parent only after
            // it leaves the old one.
            for (VerticalVideoItem item : items) {
                if (item != null && item.getParent() != null) {
                    ((ViewGroup) item.getParent()).removeView(item);
                }
            }
            // Visits pages position-1 to position+1. For position 5 with three items, page 4 gets
            // items[0], page 5 gets items[1] and page 6 gets items[2]. A null page at either end
            // is skipped.
            for (int i = position - 1; i < position + 2; i++) {
                ViewGroup parent = (ViewGroup) pager.getChildAt(i);
                if (parent != null) {
                    int index = 0;
                    if (items.size() > 1) {
                        if (position == i) {
                            index = 1;
                        } else if ((position + 1) == i) {
                            index = 2;
                        }
                    }
                    parent.addView(items.get(index));
                }
            }
        }
        refreshItems(upward);
        // A null or empty episode list passes a null episode to the presenter.
        EpisodeModel episodeModel = episodes == null || episodes.size() == 0? null : episodes.get(position);
        ((VerticalVideoPresenter)videoPlayer).setCurrentEpisode(episodeModel, position);
    }

    public void selectPage(int position, boolean smooth) {
        if (pager != null) {
            pager.setCurrentPage(position, smooth);
        }
    }

    /** Adds a page whose item shows the episode and holds the player view. */
    private void addPlayerPage(EpisodeModel episode) {
        FrameLayout page = new FrameLayout(context);
        page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        VerticalVideoItem videoItem = new VerticalVideoItem(context);
        videoItem.setData(episode);
        videoItem.addVideoView(videoPlayer.getVideoView());
        videoItem.setTag(true);
        items.add(videoItem);
        page.addView(videoItem, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        pageViews.add(page);
    }

    public void setEpisodes(List<EpisodeModel> episodeList, boolean needPlay) {
        this.episodes = episodeList;
        // Without playback, only the first episode's player page is built, with no empty pages and
        // no neighbor items.
        if (!needPlay) {
            addPlayerPage(episodeList.get(0));
            pager.setViewList(pageViews, currentPosition);
            onVerticalPageSelected(0, false);
            return;
        }
        // startIndex becomes the index of the episode whose entity id equals the playing tvId; if
        // none matches, it keeps its earlier value.
        PlayData playData = videoPlayer.getPlayData();
        if (playData != null) {
            for (int i = 0; i < episodeList.size(); i++) {
                EpisodeModel episodeModel = episodeList.get(i);
                if (episodeModel == null) {
                    continue;
                }
                if (TextUtils.equals(playData.getTvId(), episodeModel.getEntity_id())) {
                    startIndex = i;
                    break;
                }
            }
        }else {
            startIndex = 0;
        }
        // Only acts while startIndex is 0.
        computeStartIndex();
        // The player page is added only once, even if setEpisodes is called again.
        if (items.size() == 0) {
            addPlayerPage(episodeList.get(startIndex));
        }
        //填充前面的空页
        for (int i = 0; i < startIndex; i++) {
            FrameLayout page = new FrameLayout(context);
            page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Inserted at the front so the player page ends up at startIndex; for 5 episodes with
            // startIndex 2, two pages go in front and two behind.
            pageViews.add(0, page);
        }
        //填充后面的空页
        for (int i = 0; startIndex + 1 + i < episodeList.size(); i++) {
            FrameLayout page = new FrameLayout(context);
            page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            pageViews.add(page);
        }
        // The view list is handed to the pager only when there is more than one page.
        if (pageViews.size() > 1) {
            pager.setViewList(pageViews, startIndex);
            pager.setCurrentPage(startIndex, false);
        }

        // With several episodes, the items become [previous, player, next], placed on the pages
        // next to startIndex when those exist.
        if (episodeList.size() > 1) {
            VerticalVideoItem preItem = new VerticalVideoItem(context);
            preItem.setTag(false);
            items.add(0, preItem);
            if (startIndex - 1 >= 0 && startIndex - 1 < pageViews.size()) {
                ((ViewGroup) pager.getChildAt(startIndex - 1)).addView(preItem);
            }
            VerticalVideoItem nextItem = new VerticalVideoItem(context);
            nextItem.setTag(false);
            items.add(2, nextItem);
            if (startIndex + 1 >= 0 && startIndex + 1 < pageViews.size()) {
                ((ViewGroup) pager.getChildAt(startIndex + 1)).addView(nextItem);
            }
        }
        // Posted to the pager so the first selection runs after this method returns.
        pager.post(new Runnable() {
            @Override
            public void run() {
                onVerticalPageSelected(startIndex, false);
            }
        });
    }

    void computeStartIndex() {
        // Skips leading episodes whose status is not "ONLINE", and null entries are not counted.
        // Statuses [OFF, OFF, ONLINE] give 2. If no episode is online, startIndex falls back to 0.
        if (startIndex != 0 || episodes == null || episodes.size() <= 0) {
            return;
        }
        for (int i = 0; i < episodes.size(); i++) {
            EpisodeModel episode = episodes.get(i);
            if (episode != null) {
                if (TextUtils.equals(episode.getAvailable_status(), "ONLINE")) {
                    break;
                }else {
                    startIndex ++;
                }
            }
        }
        if (startIndex >= episodes.size()) {
            startIndex = 0;
        }
    }

    void refreshItems(boolean upward) {
        // With a single item or a single episode, nothing needs refreshing.
        if (items.size() <= 1 || episodes.size() <= 1) {//只有一个视频的情况
            return;
        }
        // The previous item is covered and refilled only when the current position has a
        // predecessor, and the next item only when it has a successor.
        if (currentPosition - 1 >= 0 && currentPosition < episodes.size()) {
            items.get(0).showCover();
            items.get(0).setData(episodes.get(currentPosition - 1));
            items.get(0).getMaskView().setMaskStatu(-1);
        }
        // The middle item always shows the current episode, but it is covered again only after an
        // upward move.
        items.get(1).setData(episodes.get(currentPosition));
        if (upward) {
            items.get(1).showCover();
        }
        if (currentPosition + 1 >= 0 && currentPosition + 1 < episodes.size()) {
            items.get(2).showCover();
            items.get(2).setData(episodes.get(currentPosition + 1));
            items.get(2).getMaskView().setMaskStatu(-1);
        }
    }

    @Override
    public void onPanelOpened() {
        // Does nothing until items exist.
        if (getCurrentItem() != null) {
            getCurrentItem().showRightTools();
        }
    }

    @Override
    public void onPanelClosed() {
        if (getCurrentItem() != null) {
            getCurrentItem().hideRightTools();
        }
    }

    //region activity life
    @Override
    public void onActivityCreate(Activity activity) {

    }

    @Override
    public void onConfigurationChanged2(Configuration newConfig) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }
    //endregion

    @Override
    public int getPriority() {
        return 0;
    }

    /** The player paused: the current page keeps its frame, nothing to reset. */
    @Override
    public void onInit() {
    }

    @Override
    public void onViewReady() {
        // Uncovers the current item's player and resets its mask status.
        if (getCurrentItem() != null) {
            getCurrentItem().hideCover();
            getCurrentItem().getMaskView().setMaskStatu(-1);
        }
    }
}
