/*
 * Shows episodes as cards with a cover and a "第N话 title" caption. The current episode is marked by
 * a visible cover background, and placeholder views pad the first and last card. Tapping a card
 * reports the episode together with the current episode id. Out-of-range positions bind nothing.
 */
package com.iqiyi.acg.comic.creader.core;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.runtime.view.HomeCardItemView_101;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;

import java.util.ArrayList;
import java.util.List;

public class ReaderCatalogPopUpAdapter extends RecyclerView.Adapter<ReaderCatalogPopUpAdapter.PopUpViewHolder>{

    /**
     * Starts out empty, so getItemCount never needs a null check.
     */
    private List<EpisodeItem> episodes = new ArrayList<>();
    private String currentEpisodeId = "";

    interface OnPopUpEpisodeClickListener {
        void onEpisodeClick(EpisodeItem episode, String currentEpisodeId);
    }
    private OnPopUpEpisodeClickListener listener;

    @Override
    public int getItemCount() {
        return episodes.size();
    }

    /**
     * Returns null outside 0..size-1; the item holder's bind returns early on null.
     */
    private EpisodeItem getEpisode(int position) {
        return (position < episodes.size() && position >= 0) ? episodes.get(position) : null;
    }

    @Override
    public int getItemViewType(int position) {
        // Only one view type exists, so every holder is the PopUpItemViewHolder created below.
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull PopUpViewHolder holder, int position) {
        holder.bind(getEpisode(position), position);
    }

    @NonNull
    @Override
    public PopUpViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // Creates the subclass, because the base holder's bind does nothing.
        return new PopUpItemViewHolder(inflater.inflate(R.layout.reader_bottom_catalog_item, viewGroup, false));
    }

    class PopUpViewHolder extends RecyclerView.ViewHolder {
        protected View rootView;
        PopUpViewHolder(View view) {
            super(view);
            rootView = view;
        }

        void bind(EpisodeItem episode, int position) {}
    }

    class PopUpItemViewHolder extends PopUpViewHolder {

        private View coverBg;
        private HomeCardItemView_101 cover;
        private TextView titleView;
        private View leftPlaceholder;
        private View rightPlaceholder;

        PopUpItemViewHolder(View view) {
            super(view);
            coverBg = view.findViewById(R.id.item_cover_bg);
            cover = view.findViewById(R.id.item_cover);
            titleView = view.findViewById(R.id.item_title);
            leftPlaceholder = view.findViewById(R.id.item_placeholder_l);
            rightPlaceholder = view.findViewById(R.id.item_placeholder_r);
        }

        @Override
        public void bind(EpisodeItem episode, int position) {
            super.bind(episode, position);
            if(episode == null) {
                return;
            }

            // Only the card whose id equals currentEpisodeId shows the background;
            // TextUtils.equals tolerates nulls.
            coverBg.setVisibility(TextUtils.equals(currentEpisodeId, episode.episodeId) ? View.VISIBLE : View.GONE);
            cover.setCover(episode.episodeCover);
            // The lambda reads currentEpisodeId when it runs, so the listener gets the id current
            // at tap time, not at bind time.
            rootView.setOnClickListener(v -> {
                if(listener != null) {
                    listener.onEpisodeClick(episode, currentEpisodeId);
                }
            });
            // An episode with order 12 and title "X" is shown as "第12话 X".
            titleView.setText("第" + episode.episodeOrder + "话 " + episode.episodeTitle);
            // With 5 cards, the left placeholder shows only on card 0 and the right one only on
            // card 4. A single card shows both.
            leftPlaceholder.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            rightPlaceholder.setVisibility(position == episodes.size() - 1 ? View.VISIBLE : View.GONE);
        }
    }
}
