/*
 * Binds a ComicBean to a feed row that holds two alternative layouts: a big cover view and a list
 * cover view. The bean's show type picks which one is visible. An optional ItemClickListener gets
 * a pingback call on every bind and a click call from whichever view is visible. Both calls use
 * the position read when the row was bound.
 */
package com.iqiyi.acg.comichome.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.purecomic.bean.ComicBean;
import com.iqiyi.commonwidget.common.FindBigCoverView;
import com.iqiyi.commonwidget.common.FindListCoverView;

import me.drakeet.multitype.ItemViewBinder;

public class FeedRecommendViewBinder extends ItemViewBinder<ComicBean, FeedRecommendViewBinder.FeedViewHolder> {
    /**
     * May stay null. Every use checks it first, so the binder also works with no listener set.
     */
    private ItemClickListener mListener;

    void setChaseItemClickListener(ItemClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    protected FeedViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_feed_recommend, parent, false);
        return new FeedViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull FeedViewHolder holder, @NonNull final ComicBean item) {
        // Read once at bind time. The click lambdas capture this value, so a click reports the
        // position the row had when it was bound, even if items have moved since.
        final int adapterPosition = holder.getAdapterPosition();
        if (mListener != null) {
            // Fires on every bind, including rebinds of recycled rows. The position is passed as a
            // decimal string, for example 3 becomes "3".
            mListener.uploadPingback(String.valueOf(adapterPosition), item);
        }

        // Only show type 1 uses the big cover. Every other value, including 0 and unknown types,
        // falls through to the list layout.
        if (item.getShowType() == 1) {
            holder.bigCoverView.setData(item);
            holder.bigCoverView.setCoverClickListener(() -> {
                if (mListener != null) {
                    mListener.onItemClick(item, adapterPosition);
                }
            });
            // Both visibilities are set in each branch because holders are recycled. A row that
            // showed the other layout before would otherwise keep both views visible.
            holder.listCoverView.setVisibility(View.GONE);
            holder.bigCoverView.setVisibility(View.VISIBLE);
        } else {
            holder.listCoverView.setData(item);
            holder.listCoverView.setListItemClickListener(() -> {
                if (mListener != null) {
                    mListener.onItemClick(item, adapterPosition);
                }
            });
            holder.listCoverView.setVisibility(View.VISIBLE);
            holder.bigCoverView.setVisibility(View.GONE);
        }
    }

    /**
     * Caches the two alternative cover views from item_feed_recommend. They are looked up once per
     * inflated row.
     */
    class FeedViewHolder extends RecyclerView.ViewHolder {
        private FindBigCoverView bigCoverView;
        private FindListCoverView listCoverView;

        FeedViewHolder(View itemView) {
            super(itemView);
            bigCoverView = itemView.findViewById(R.id.item_feed_recommend_cover);
            listCoverView = itemView.findViewById(R.id.small_layout);
        }
    }

    /**
     * Implemented by the screen that owns the feed list. It receives a position string for
     * pingbacks and an int position for clicks.
     */
    public interface ItemClickListener {
        void uploadPingback(String rSeat, ComicBean item);

        void onItemClick(ComicBean entity, int position);
    }
}
