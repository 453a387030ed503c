/*
 * A RecyclerView adapter for a fixed-length row of cover cards, each inflated from
 * home_card_item_10202 and filled from the block data at its position. It follows the same flow as
 * HomeCardItemAdapter_10201 without the video icon. Binding sets the cover, title, brief and
 * badge, calls the listener, then applies the shared 4dp margins that skip the outer edges.
 */
package com.iqiyi.acg.comichome.channel.adapter.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.CommonItemCoverView;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.runtime.baseutils.BitmapUtils;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeCardItemAdapter_10202 extends RecyclerView.Adapter<HomeCardItemAdapter_10202.CoverCardViewHolder> {
    private OnCardItemClickListener listener;

    private List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> items = new ArrayList<>();

    /**
     * Returns a new empty BlockDataBean for an out-of-range position, so bind never indexes past
     * the list.
     */
    private CHCardBean.PageBodyBean.BlockDataBean getBlockData(int position) {
        return position < items.size()  && position >= 0 ? items.get(position).blockData : new CHCardBean.PageBodyBean.BlockDataBean();
    }

    public void setListener(OnCardItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public CoverCardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CoverCardViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_card_item_10202, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CoverCardViewHolder holder, int position) {
        holder.bind(getBlockData(position), position);
    }

    class CoverCardViewHolder extends RecyclerView.ViewHolder {
        public CommonItemCoverView cover;
        public TextView title;
        public TextView brief;

        public CoverCardViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.cover);
            title = itemView.findViewById(R.id.tv_name);
            brief = itemView.findViewById(R.id.tv_brief);
        }

        public void bind(CHCardBean.PageBodyBean.BlockDataBean blockDataBean, int position) {
            // The first cover argument is readCachedValue on the image with the "_330_440" suffix.
            // The raw image goes in as the second argument.
            cover.setCoverImageUrl(BitmapUtils.readCachedValue(blockDataBean.image, "_330_440"), blockDataBean.image);
            title.setText(blockDataBean.title);
            brief.setText(blockDataBean.brief);
            // A null icon passes null, which clears the badge.
            cover.setBadgeTag(blockDataBean.icon != null ? blockDataBean.icon.rightTop : null);

            // Called from bind, so it fires each time a card is bound, with that card's adapter
            // position.
            if (listener != null) {
                listener.onCardItemClick(itemView, blockDataBean, position);
            }
            // Recomputed on every bind from the current item count. Only the first card loses its
            // left margin and only the last loses its right.
            HomeCardItemAdapter_10201.applyItemMargins(itemView, position, getItemCount(), 4);
        }
    }

    public void setItems(List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> items) {
        // A null or empty list is ignored, so the cards shown before stay in place.
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }
}
