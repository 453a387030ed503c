/*
 * Shows an album's episodes as one horizontal, scrolling row. The constructor inflates the layout
 * and builds the RecyclerView and its adapter. setData then copies the detail's episode list into
 * the adapter, and setEpisodeModel marks the current episode. The click listener is kept in the
 * inherited field. It is pushed to the adapter whenever it is set and again on each data update,
 * so it reaches the adapter whichever setter runs first.
 */
package com.iqiyi.acg.videocomponent.widget.detail;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.iqiyi.acg.basewidget.SpaceItemDecoration;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.adapter.EpisodeHorizontalAdapter;
import com.iqiyi.acg.videocomponent.adapter.EpisodeRecyclerViewAdapter;
import com.iqiyi.acg.videocomponent.utils.CenterLayoutManager;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

import java.util.ArrayList;
import java.util.List;

public class AlbumEpisodeListView extends EpisodeListView {
    /**
     * Holds the episode items and the selection. It is created once in initRecyclerView, so the
     * methods that use it assume the inflated layout contained the list.
     */
    private EpisodeHorizontalAdapter horizontalAdapter;

    public AlbumEpisodeListView(Context context) {
        this(context, null);
    }

    public AlbumEpisodeListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlbumEpisodeListView(Context context, @Nullable AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rootView = LayoutInflater.from(context)
                .inflate(R.layout.episode_list, this);
        initRecyclerView();
    }

    @Override
    public void setEpisodeModel(EpisodeModel model) {
        // The base class stores the model first, and the adapter is then told to highlight that
        // stored value.
        super.setEpisodeModel(model);
        horizontalAdapter.setSelectedEpisode(episodeModel);
    }

    public void initRecyclerView() {
        if (rootView != null) {
            recyclerView = rootView.findViewById(R.id.rv_episode_list);
            CenterLayoutManager layoutManager = new CenterLayoutManager(context, LinearLayoutManager.HORIZONTAL,
                    false);
            layoutManager.setSnapOffset(3);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new SpaceItemDecoration(0,
                    ScreenUtils2.dp2px(context, 11.0f), 2));

            horizontalAdapter = new EpisodeHorizontalAdapter();
            if (episodeChangedListener != null) {
                horizontalAdapter.setOnItemClickListener(episodeChangedListener);
            }
            recyclerView.setAdapter(horizontalAdapter);
        }
    }

    /**
     * Attaches the listener again, then gives the adapter a copy of the detail's episodes. A null
     * detail or a null episode list leaves the adapter's current items in place.
     */
    public void updateEpisodes() {
        if (episodeChangedListener != null) {
            horizontalAdapter.setOnItemClickListener(episodeChangedListener);
        }
        if (videoDetail != null && videoDetail.getEpisodes() != null) {
            List<EpisodeModel> episodeModels = new ArrayList<>(videoDetail.getEpisodes());
            horizontalAdapter.setEpisodes(episodeModels);
        }
    }

    @Override
    public void setData(VideoDetailBean videoDetail) {
        super.setData(videoDetail);

        // Runs after the base class stores the detail, because updateEpisodes reads the detail
        // from the inherited field.
        updateEpisodes();
    }

    @Override
    public void setOnEpisodeChangedListener(EpisodeRecyclerViewAdapter.OnEpisodeClickListener
                                                    episodeChangedListener) {
        this.episodeChangedListener = episodeChangedListener;
        // The adapter may not exist yet, so the listener is stored first and forwarded only when
        // the adapter is present.
        if (horizontalAdapter != null) {
            horizontalAdapter.setOnItemClickListener(episodeChangedListener);
        }
    }

    @Override
    public void reset() {
        horizontalAdapter.clearEpisodes();
    }
}
