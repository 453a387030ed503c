/*
 * Lists variety-show episodes in a horizontal row, showing each episode's description and date.
 * The selected episode is highlighted, and paid or preview episodes get a tag icon. setEpisodes
 * adopts the caller's list without copying, and setSelectedEpisode sets the selection and rebinds
 * every row. Taps forward the row view and its episode to an OnEpisodeClickListener declared by
 * EpisodeRecyclerViewAdapter. clearEpisodes empties the adopted list in place and drops the
 * listener.
 */
package com.iqiyi.acg.videocomponent.adapter;

import android.graphics.Color;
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

public class VarietyEpisodeHorizontalAdapter extends RecyclerView.Adapter<VarietyEpisodeHorizontalAdapter.VarietyViewHolder> implements EpisodeListMarker{
    List<EpisodeModel> episodes = new ArrayList<>();
    private EpisodeRecyclerViewAdapter.OnEpisodeClickListener clickListener;
    private EpisodeModel selectedEpisode;

    @Override
    public int getItemCount() {
        return episodes.size();
    }

    public void setClickListener(EpisodeRecyclerViewAdapter.OnEpisodeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public VarietyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View root = layoutInflater.inflate(R.layout.episode_list_variety_layout_item, viewGroup, false);
        VarietyViewHolder viewHolder = new VarietyViewHolder(root);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(VarietyViewHolder holder, int position) {
        final EpisodeModel episode = episodes.get(position);
        // Rows are recycled, so every bind sets either the selected or the normal state.
        if (selectedEpisode != null && episode.getEntity_id() == selectedEpisode.getEntity_id()) {
            holder.setSelected(true);
        } else {
            holder.setSelected(false);
        }
        holder.bindEpisode(episode);
        // A free episode shows the new tag only when shouldShowNewTag allows it, and that method
        // returns false, so free episodes hide the icon. Paid episodes always show the fun tag.
        if (episode.isIs_free()) {
            if (shouldShowNewTag()) {
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconView.setImageResource(R.drawable.ca_details_tag_new);
            } else {
                holder.iconView.setVisibility(View.GONE);
            }
        } else {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(R.drawable.ca_details_tag_fun);
        }
        //预告显示
        if (episode.isPreview()) {
            // This runs last, so a preview's tag overrides either earlier icon, and its title
            // becomes the order number instead of the description.
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(R.drawable.ca_details_tag_yugao);
            holder.titleView.setText(String.valueOf(episode.order));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onEpisodeClick(view, episode);
                }
            }
        });

    }

    private boolean shouldShowNewTag() {
        return false;
    }

    public void setSelectedEpisode(EpisodeModel episode) {
        // A null episode is ignored, so the selection cannot be cleared through this method.
        if (episode == null) {
            return;
        }
        selectedEpisode = episode;
        notifyDataSetChanged();
    }

    /**
     * Clears the current list and notifies before adopting the caller's list. The clear is
     * skipped if the caller passes back the same instance.
     */
    public void setEpisodes(List<EpisodeModel> episodes) {
        if (episodes == null) {
            return;
        }
        if (this.episodes != episodes) {
            this.episodes.clear();
            notifyDataSetChanged();
        }
        // From here on the adapter shares the caller's list, so the caller's later edits appear on
        // the next notify.
        this.episodes = episodes;
        notifyDataSetChanged();
    }

    public void clearEpisodes() {
        if (episodes != null) {
            // The list is cleared in place, so the list last passed to setEpisodes is emptied for
            // its owner too.
            episodes.clear();
            notifyDataSetChanged();
        }
        if (clickListener != null) {
            clickListener = null;
        }
    }

    class VarietyViewHolder extends RecyclerView.ViewHolder {

        View root;
        TextView titleView;
        ImageView iconView;
        TextView dateView;

        public VarietyViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            titleView = itemView.findViewById(R.id.tv_title);
            dateView = itemView.findViewById(R.id.tv_date);
            iconView = itemView.findViewById(R.id.img_icon);
        }

        /**
         * A selected row gets the highlighted background and both texts are tinted. Any other row
         * gets the normal background and text color.
         */
        public void setSelected(boolean selected) {
            if (selected) {
                root.setBackgroundResource(R.drawable.episode_list_item_bg_s);
                dateView.setTextColor(Color.parseColor("#1CDD74"));
                titleView.setTextColor(Color.parseColor("#1CDD74"));
            } else {
                root.setBackgroundResource(R.drawable.episode_list_item_bg);
                dateView.setTextColor(Color.parseColor("#333333"));
                titleView.setTextColor(Color.parseColor("#333333"));
            }
        }

        /**
         * A null episode leaves the row's previous texts in place.
         */
        public void bindEpisode(EpisodeModel episode) {
            if (episode != null) {
                titleView.setText(episode.getDesc());
                dateView.setText(episode.getDate());
            }
        }
    }
}
