/*
 * Single-type RecyclerView adapter that shows each EpisodeModel in a full-width
 * VarietyEpisodeItemView. The highlighted flag is handed to every item view when it is created.
 * Each bound view carries its model as tag and passes clicks on to the shared listener.
 */
package com.iqiyi.acg.videoview.panelservice.episode;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iqiyi.dataloader.beans.video.EpisodeModel;

import java.util.List;

public class PlayerVarietyEpisodelAdapter extends RecyclerView.Adapter<PlayerVarietyEpisodelAdapter.VarietyViewHolder> {
    private Activity activity;
    private List<EpisodeModel> episodes;
    private View.OnClickListener clickListener;
    /**
     * Passed into each item view at creation, where it decides whether the playing episode gets a
     * selected background.
     */
    private boolean highlighted; // 是否高亮当前剧集

    public PlayerVarietyEpisodelAdapter(Activity activity, List<EpisodeModel> episodes, View.OnClickListener clickListener) {
        this.activity = activity;
        this.episodes = episodes;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return episodes == null ? 0 : episodes.size();
    }

    /**
     * Replaces the list reference and redraws every row; the adapter holds the caller's list
     * itself.
     */
    public void setEpisodes(List<EpisodeModel> eps) {
        episodes = eps;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VarietyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout itemView = new VarietyEpisodeItemView(activity, highlighted);
        // The item view is built without a parent, so layout params are set here: the full width
        // of the list and a height taken from the content.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new VarietyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull VarietyViewHolder holder, int position) {
        ((VarietyEpisodeItemView) holder.itemView).setData(episodes.get(position));

        // The tag lets the click listener recover the tapped model with getTag.
        holder.itemView.setTag(episodes.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Always 0, so every row shares one view pool.
        return 0;
    }

    class VarietyViewHolder extends RecyclerView.ViewHolder {
        public VarietyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
