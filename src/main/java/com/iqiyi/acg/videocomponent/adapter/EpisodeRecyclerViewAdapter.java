/*
 * Shows a grid of episode numbers from the list given at construction. The row whose entity id
 * matches the selected episode is highlighted, and paid member-only or preview episodes get a
 * small icon. A tap forwards the row view and its episode to the registered
 * OnEpisodeClickListener. setSelectedEpisode changes the selection and rebinds every row, while
 * clearEpisodes drops both the list and the listener.
 */
package com.iqiyi.acg.videocomponent.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.dataloader.beans.video.EpisodeModel;

import java.util.ArrayList;
import java.util.List;

public class EpisodeRecyclerViewAdapter extends RecyclerView.Adapter<EpisodeRecyclerViewAdapter.EpisodeViewHolder>{
    /**
     * Starts as an empty list, so a null list passed to the constructor still gives zero rows.
     */
    List<EpisodeModel> episodes = new ArrayList<>();
    private OnEpisodeClickListener clickListener;
    private  EpisodeModel selectedEpisode;

    public EpisodeRecyclerViewAdapter() {

    }

    public  EpisodeRecyclerViewAdapter(List<EpisodeModel> episodes, EpisodeModel selectedEpisode) {
        if (episodes != null) {
            // The caller's list is kept as is, not copied, so a subList view passed in keeps
            // reading from its backing list.
            this.episodes = episodes;
        }
        this.selectedEpisode = selectedEpisode;
    }

    @Override
    public EpisodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View root = layoutInflater.inflate(R.layout.player_episode_grid_layout_item, parent, false);
        EpisodeViewHolder viewHolder = new EpisodeViewHolder(root);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(EpisodeViewHolder holder, int position) {
        final EpisodeModel episode = episodes.get(position);
        // Rows are recycled, so both branches set the background, the state icon's visibility and
        // the text color on every bind.
        if (selectedEpisode != null && episode.getEntity_id().equals(selectedEpisode.getEntity_id())) {
            holder.setSelected(true);
            holder.stateView.setVisibility(View.VISIBLE);
            holder.titleView.setText(episode.getOrder() + "");
            holder.titleView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_ff00e699));
        } else {
            holder.setSelected(false);
            holder.stateView.setVisibility(View.GONE);
            holder.titleView.setText(episode.getOrder() + "");
            holder.titleView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_ff1a1a1a));
        }
        // Only an episode that is not free and is flagged for members gets the VIP badge; every
        // other episode hides the icon here.
        if (!episode.isIs_free() && episode.isFun_member()) {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(R.drawable.video_vip_small);
        } else {
            holder.iconView.setVisibility(View.GONE);
        }
        //预告显示
        if (episode.isPreview()) {
            // This runs after the VIP check, so a preview's tag replaces the VIP badge and the
            // title is set again from the order field.
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(R.drawable.ca_details_tag_yugao);
            holder.titleView.setText(String.valueOf(episode.order));
        }
        // The listener field is read at click time, so a listener set after binding still receives
        // taps.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onEpisodeClick(view, episode);
                }
            }
        });

    }

    public void setSelectedEpisode(EpisodeModel episode) {
        selectedEpisode = episode;
        notifyDataSetChanged();
    }
    public void clearEpisodes() {
        if (episodes != null) {
            // A new list replaces the old one instead of clearing it. When the old list is a
            // subList view, clear() would delete those episodes from the backing list.
            episodes = new ArrayList<>();
            notifyDataSetChanged();
        }
        // Dropping the listener stops taps on rows that are still attached from reaching the
        // previous owner.
        if (clickListener != null) {
            clickListener = null;
        }
    }

    @Override
    public int getItemCount() {
        return episodes == null ? 0 : episodes.size();
    }

    public void setClickListener(OnEpisodeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnEpisodeClickListener {
        void onEpisodeClick(View view, EpisodeModel episode);
    }

    class EpisodeViewHolder extends RecyclerView.ViewHolder {

        View root;
        TextView titleView;
        ImageView stateView;
        ImageView iconView;

        public EpisodeViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            titleView = itemView.findViewById(R.id.tv_title);
            stateView = itemView.findViewById(R.id.img_state);
            iconView = itemView.findViewById(R.id.img_icon);
        }

        /**
         * Selected rows get the highlighted background drawable and all others get the normal item
         * background.
         */
        public void setSelected(boolean selected) {
            if (selected) {
                root.setBackgroundResource(R.drawable.bg_video_full_select);
            } else {
                root.setBackgroundResource(R.drawable.episode_list_item_bg);
            }
        }
    }
}
