/*
 * RecyclerView adapter that builds two kinds of row from one episode list. Models flagged as
 * titles become EpisodeSelectionView headers showing a range of up to 50 episode numbers, and all
 * others become EpisodeItemView cells. Every bound row carries its EpisodeModel as the view tag
 * and forwards clicks to the shared listener, which can read the model back with getTag.
 */
package com.iqiyi.acg.videoview.panelservice.episode;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.dataloader.beans.video.EpisodeModel;

import java.util.List;

public class PlayerEpisodelAdapter extends RecyclerView.Adapter<PlayerEpisodelAdapter.ItemViewHolder> {

    private Activity activity;
    private List<EpisodeModel> episodes;
    private View.OnClickListener clickListener;

    /**
     * Total episode count, used to cap the end of each header's range.
     */
    private int totalCount;
    private EpisodeNumberFormatter numberFormatter;

    /**
     * Turns a zero-based episode number into the number shown in header labels.
     */
    interface EpisodeNumberFormatter {
        int format(int oldNumber);
    }

    public PlayerEpisodelAdapter(Activity activity, List<EpisodeModel> episodes, int totalCount,
                                 View.OnClickListener clickListener, EpisodeNumberFormatter numberFormatter) {
        this.activity = activity;
        this.episodes = episodes;
        this.clickListener = clickListener;
        this.totalCount = totalCount;
        this.numberFormatter = numberFormatter;
    }

    @Override
    public int getItemCount() {
        return episodes == null ? 0 : episodes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // -999 marks header rows, and onCreateViewHolder picks the view class by this value. It is
        // only called for positions below getItemCount, so episodes is non-null here.
        return episodes.get(position).isTitle() ? -999 : 0;
    }

    public void setEpisodes(List<EpisodeModel> eps) {
        episodes = eps;
        notifyDataSetChanged();
    }

    @Override
    public PlayerEpisodelAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == -999) {
            return new ItemViewHolder(new EpisodeSelectionView(activity));
        }
        return new ItemViewHolder(new EpisodeItemView(activity));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        if (holder.itemView instanceof EpisodeItemView) {
            ((EpisodeItemView) holder.itemView).setData(episodes.get(position));
        } else {
            // Each header starts at 1 + getIndex()*50 and ends at (getIndex()+1)*50 capped at
            // totalCount, while position 0 is fixed to 1 and 50. For example, index 2 with
            // totalCount 120 gives 101 and min(150, 120) = 120, so "101-120"; with totalCount 101
            // both ends are 101 and the label is just "101".
            int initA = position == 0 ? 1 : 1 + episodes.get(position).getIndex() * 50;
            int initB = position == 0 ? 50 : (episodes.get(position).getIndex() + 1) * 50 <= totalCount
                    ? (episodes.get(position).getIndex() + 1) * 50 : totalCount;
            // Without a formatter the one-based numbers are shown. With one, initA-1 and initB-1
            // are formatted, so 101-120 becomes format(100)-format(119).
            if (numberFormatter == null) {
                ((EpisodeSelectionView) holder.itemView).setData(initA == initB ? initA + "" :
                        initA + "-" + initB, episodes.get(position).isPlay(), position);
            } else {
                ((EpisodeSelectionView) holder.itemView).setData(initA == initB ? numberFormatter.format(initA - 1) + "" :
                        numberFormatter.format(initA - 1) + "-" + numberFormatter.format(initB - 1), episodes.get(position).isPlay(), position);
            }
        }
        // The tag is how the click listener finds out which episode was tapped.
        holder.itemView.setTag(episodes.get(position));
        // A new listener is attached on every bind, and it checks clickListener at click time, so
        // with a null listener taps do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

}
