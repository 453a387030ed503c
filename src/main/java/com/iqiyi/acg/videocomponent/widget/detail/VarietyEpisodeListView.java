/*
 * Shows a variety show's episodes in two horizontal rows: one row of year groups and one row of
 * the chosen year's episodes. setData stores the detail and takes its year-to-episodes map.
 * setEpisodeModel then finds the given episode's year, fills the episode row and marks the episode
 * as selected. Picking a year in the group row calls onYearSelected through the callback
 * registered in refreshEpisodes. That call refills the episode row and reports the year's first
 * episode to the listener as if it had been clicked. The year row is hidden when the map has at
 * most one year.
 */
package com.iqiyi.acg.videocomponent.widget.detail;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.iqiyi.acg.basewidget.SpaceItemDecoration;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.adapter.EpisodeRecyclerViewAdapter;
import com.iqiyi.acg.videocomponent.adapter.GroupHorizontalAdapter;
import com.iqiyi.acg.videocomponent.adapter.VarietyEpisodeHorizontalAdapter;
import com.iqiyi.acg.videocomponent.utils.CenterLayoutManager;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VarietyEpisodeListView extends EpisodeListView implements EpisodeYearListener {
    private VarietyEpisodeHorizontalAdapter episodeAdapter;
    private RecyclerView groupRecyclerView;
    private GroupHorizontalAdapter groupAdapter;
    //剧集列表数据
    private Map<String, List<EpisodeModel>> episodesByYear = new LinkedHashMap<>();

    public VarietyEpisodeListView(Context context) {
        this(context, null);
    }

    public VarietyEpisodeListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VarietyEpisodeListView(Context context, @Nullable AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rootView = LayoutInflater.from(context)
                .inflate(R.layout.variety_episode_list, this);

        bindViews();
    }

    @Override
    public void setEpisodeModel(EpisodeModel model) {
        // A null model is ignored, and both rows stay as they were.
        if (model == null) {
            return;
        }
        String year = model.getYear();
        List<EpisodeModel> episodeModels;
        // Example: with groups 2019 → [a, b] and 2020 → [c], a model from 2020 shows [c] and
        // passes 2020 to the group adapter as the current year.
        if (episodesByYear.get(year) != null) {
            episodeModels = new ArrayList<>(episodesByYear.get(year));
            if (episodesByYear.keySet().size() <= 1) {
                groupRecyclerView.setVisibility(GONE);
            } else {
                groupRecyclerView.setVisibility(VISIBLE);
                groupAdapter.updateGroups(episodesByYear, year);
            }

        } else {
            // A year not found in the map falls back to the whole flat episode list with no year
            // row. Without a detail or an episode list, the row is emptied.
            if (videoDetail != null && videoDetail.getEpisodes() != null) {
                episodeModels = new ArrayList<>(videoDetail.getEpisodes());
                groupRecyclerView.setVisibility(GONE);
            } else {
                episodeModels = new ArrayList<>();
            }

        }
        episodeAdapter.setEpisodes(episodeModels);
        // The selection is applied to the list that was just loaded.
        episodeAdapter.setSelectedEpisode(model);
    }

    @Override
    public void reset() {
        // Clears both adapters. The year map is kept until the next setData replaces it.
        episodeAdapter.clearEpisodes();
        groupAdapter.clearGroups();
    }

    public void bindViews() {
        if (rootView != null) {
            recyclerView = rootView.findViewById(R.id.rv_episode_list);
            CenterLayoutManager layoutManager =  new CenterLayoutManager(context, LinearLayoutManager.HORIZONTAL,
                    false);
            layoutManager.setSnapOffset(1);
            recyclerView.setLayoutManager(layoutManager);

            recyclerView.addItemDecoration(new SpaceItemDecoration(0,
                    ScreenUtils2.dp2px(context,11.0f), 2));
            episodeAdapter = new VarietyEpisodeHorizontalAdapter();
            if (episodeChangedListener != null) {
                episodeAdapter.setClickListener(episodeChangedListener);
            }
            recyclerView.setAdapter(episodeAdapter);

            //年份切换
            groupRecyclerView = rootView.findViewById(R.id.rv_episode_group);
            layoutManager = new CenterLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            layoutManager.setSnapOffset(2);
            groupRecyclerView.setLayoutManager(layoutManager);
            groupRecyclerView.addItemDecoration(new SpaceItemDecoration(0,
                            ScreenUtils2.dp2px(context, 13.5f), 2));
            groupAdapter = new GroupHorizontalAdapter();

            groupRecyclerView.setAdapter(groupAdapter);

        }
    }

    /**
     * video must be non-null here, because its map is read directly. The old map is cleared and
     * then replaced by the detail's map. Registering this view as the group callback lets year
     * picks reach onYearSelected.
     */
    public void refreshEpisodes() {
        episodesByYear.clear();
        episodesByYear = videoDetail.getEpisodesMap();
        if (episodeChangedListener != null) {
            episodeAdapter.setClickListener(episodeChangedListener);
        }
        groupAdapter.setCallback(this);
    }

    @Override
    public void setData(VideoDetailBean video) {
        super.setData(video);
        refreshEpisodes();
    }

    @Override
    public void setOnEpisodeChangedListener(EpisodeRecyclerViewAdapter.OnEpisodeClickListener
                                                    episodeChangedListener) {
        this.episodeChangedListener = episodeChangedListener;
        if (episodeAdapter != null) {
            episodeAdapter.setClickListener(episodeChangedListener);
        }
    }


    @Override
    public void onYearSelected(String year) {
        // year must be a key of the map, because its list is copied directly.
        List<EpisodeModel> episodeList = new ArrayList<>(episodesByYear.get(year));
        episodeAdapter.setEpisodes(episodeList);

        if (episodesByYear.keySet().size() <= 1) {
            groupRecyclerView.setVisibility(GONE);
        } else {
            groupRecyclerView.setVisibility(VISIBLE);
            groupAdapter.updateGroups(episodesByYear, year);
        }

        // Choosing a year also selects its first episode, sent with a null view, so the listener
        // must accept a null view.
        if (episodeList.size() > 0 && episodeChangedListener != null) {
            episodeChangedListener.onEpisodeClick(null, episodeList.get(0));
        }
    }
}
