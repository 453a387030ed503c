/*
 * Shows a horizontal row of episode numbers, highlighting the selected one and marking paid-member
 * or preview episodes with an icon. setEpisodes and setSelectedEpisode change the state and redraw
 * the whole row. Each bind compares entity ids to mark the selection, then picks the icon, and
 * forwards clicks to a listener of EpisodeRecyclerViewAdapter's click type. clearEpisodes empties
 * the list and drops that listener.
 */
package com.iqiyi.acg.videocomponent.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.widget.detail.EpisodeListMarker;
import com.iqiyi.dataloader.beans.video.EpisodeModel;

import java.util.ArrayList;
import java.util.List;

public class EpisodeHorizontalAdapter extends RecyclerView.Adapter<EpisodeHorizontalAdapter.EpisodeViewHolder>
        implements EpisodeListMarker {

    /**
     * Starts as an empty list so getItemCount works before setEpisodes. setEpisodes then stores
     * the caller's list reference itself.
     */
    List<EpisodeModel> episodes = new ArrayList<>();
    /**
     * Matched by entity id rather than by reference, so a different object with the same id is
     * still highlighted.
     */
    private EpisodeModel selectedEpisode;
    private EpisodeRecyclerViewAdapter.OnEpisodeClickListener itemClickListener;

    @Override
    public int getItemCount() {
        return episodes.size();
    }

    public void setOnItemClickListener(EpisodeRecyclerViewAdapter.OnEpisodeClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public EpisodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.player_layout_item, parent, false);
        return new EpisodeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final EpisodeViewHolder holder, int position) {
        // The selection test calls equals on this episode's entity id, so listed episodes need a
        // non-null id once a selection is set.
        final EpisodeModel episode = episodes.get(position);
        // 匹配选择
        if (selectedEpisode != null && episode.getEntity_id().equals(selectedEpisode.getEntity_id())) {
            // 选中
            holder.setSelectedState(true);
            // Selected items show the state icon and the accent text color; unselected ones hide
            // it and use dark text. Both show the episode order as the title.
            holder.stateView.setVisibility(View.VISIBLE);
            holder.titleView.setText(episode.getOrder() + "");
            holder.titleView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_ff00e699));
        } else {
            // 未选中
            holder.setSelectedState(false);
            holder.stateView.setVisibility(View.GONE);
            holder.titleView.setText(episode.getOrder() + "");
            holder.titleView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_ff1a1a1a));
        }

        // 设置vip
        if (!episode.isIs_free() && episode.isFun_member()) {
            // The member icon appears only for episodes that are not free and are marked for
            // members.
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(R.drawable.video_vip_small);
        } else {
            holder.iconView.setVisibility(View.GONE);
        }

        // 单独处理预告的情况
        if (episode.isPreview()) {
            // A preview overrides the icon chosen above, so a paid preview shows the preview tag
            // instead of the member icon.
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(R.drawable.ca_details_tag_yugao);

            holder.titleView.setText(String.valueOf(episode.order));
        }

        // The listener is read at click time, so clicks do nothing after clearEpisodes has dropped
        // it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onEpisodeClick(v, episode);
                }
            }
        });
    }

    public void setSelectedEpisode(EpisodeModel episode) {
        // Null is ignored, so the selection cannot be cleared through this method.
        if (episode == null) {
            return;
        }
        selectedEpisode = episode;
        notifyDataSetChanged();
    }

    public void setEpisodes(List<EpisodeModel> episodes) {
        if (episodes == null) {
            return;
        }
        // A different list causes the old list to be emptied in place, including a list the caller
        // handed in earlier, before the new reference is stored. Passing the same list skips the
        // clearing.
        if (this.episodes != episodes) {
            this.episodes.clear();
            notifyDataSetChanged();
        }
        this.episodes = episodes;
        notifyDataSetChanged();
    }

    /**
     * Empties the list in place and removes the click listener.
     */
    public void clearEpisodes() {
        if (episodes != null) {
            episodes.clear();
            notifyDataSetChanged();
        }
        if (itemClickListener != null) {
            itemClickListener = null;
        }
    }

    class EpisodeViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView titleView;
        ImageView stateView;
        ImageView iconView;
        public EpisodeViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            titleView = itemView.findViewById(R.id.tv_title);
            stateView = itemView.findViewById(R.id.img_state);
            iconView = itemView.findViewById(R.id.img_icon);
        }

        /**
         * Only the background changes here; onBindViewHolder sets the text color and state icon.
         */
        public void setSelectedState(boolean selected) {
            if (selected) {
                rootView.setBackgroundResource(R.drawable.bg_video_full_select);
            } else {
                rootView.setBackgroundResource(R.drawable.episode_list_item_bg);
            }
        }
    }
}
