/*
 * Base class for the episode list views. It keeps the detail, the current episode, the click
 * listener and the list's RecyclerView in protected fields that subclasses fill and read. The
 * setters here only store values; subclasses override them to redraw after calling the base
 * version.
 */
package com.iqiyi.acg.videocomponent.widget.detail;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.iqiyi.acg.videocomponent.adapter.EpisodeRecyclerViewAdapter;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

public class EpisodeListView extends LinearLayout implements EpisodeListMarker {
    protected VideoDetailBean videoDetail;
    protected EpisodeModel episodeModel;
    protected RecyclerView recyclerView;
    protected EpisodeRecyclerViewAdapter.OnEpisodeClickListener episodeChangedListener;
    protected Context context;
    protected View rootView;

    public EpisodeListView(Context context) {
        this(context, null);
    }

    public EpisodeListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EpisodeListView(Context context, @Nullable AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void setEpisodeModel(EpisodeModel model) {
        this.episodeModel = model;
    }

    /**
     * Does nothing here. Subclasses that hold adapters override it to clear them.
     */
    public void reset() {
    }

    /**
     * Jumps the layout manager to pos, then starts a smooth scroll to the same position. It
     * requires a layout manager on the list and does nothing when recyclerView was never assigned.
     */
    public void scrollToEpisode(int pos) {
        if (recyclerView != null) {
            recyclerView.getLayoutManager().scrollToPosition(pos);
            recyclerView.smoothScrollToPosition(pos);
        }
    }

    public void setData(VideoDetailBean videoDetail) {
        this.videoDetail = videoDetail;
    }

    public void setOnEpisodeChangedListener(EpisodeRecyclerViewAdapter.OnEpisodeClickListener
                                                    episodeChangedListener) {
        this.episodeChangedListener = episodeChangedListener;
    }
}
