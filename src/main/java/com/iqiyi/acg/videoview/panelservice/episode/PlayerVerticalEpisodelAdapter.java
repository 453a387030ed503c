/*
 * Works like the variety adapter but uses VerticalEpisodeItemView rows and a plain ViewHolder.
 * Every position gets one full-width item view, which is bound with its EpisodeModel, tagged with
 * it and wired to forward clicks to the shared listener.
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

public class PlayerVerticalEpisodelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private List<EpisodeModel> episodes;
    private View.OnClickListener clickListener;
    private boolean highlighted; // 是否高亮当前剧集

    public PlayerVerticalEpisodelAdapter(Activity activity, List<EpisodeModel> episodes, View.OnClickListener clickListener) {
        this.activity = activity;
        this.episodes = episodes;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return episodes == null ? 0 : episodes.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((VerticalEpisodeItemView) holder.itemView).setData(episodes.get(position));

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


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view is built without a parent, hence the explicit match-parent width and
        // wrap-content height.
        FrameLayout itemView = new VerticalEpisodeItemView(activity, highlighted);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is created.
        return new RecyclerView.ViewHolder(itemView) {
        };
    }

    /**
     * Swaps the list reference and redraws every row.
     */
    public void setEpisodes(List<EpisodeModel> eps) {
        episodes = eps;
        notifyDataSetChanged();
    }
}
