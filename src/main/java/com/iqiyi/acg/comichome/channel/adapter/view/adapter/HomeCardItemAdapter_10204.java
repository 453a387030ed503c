/*
 * A RecyclerView adapter for a fixed-length row of cards that show a popularity line, each
 * inflated from home_card_item_10204 and filled from the block data at its position. Binding sets
 * the cover, title, formatted popularity text and badge, calls the listener, then applies
 * HomeCardItemAdapter_10201's 4dp margins, which skip the outer edges of the row.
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
import com.iqiyi.acg.runtime.baseutils.NumberFormatter;

import java.util.ArrayList;
import java.util.List;

public class HomeCardItemAdapter_10204 extends RecyclerView.Adapter<HomeCardItemAdapter_10204.AttentionCardViewHolder> {
    private OnCardItemClickListener listener;

    private List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> items = new ArrayList<>();

    private CHCardBean.PageBodyBean.BlockDataBean getBlockData(int position) {
        // A position outside the list gets a new empty BlockDataBean, so bind still has fields to
        // read.
        return position < items.size() && position >= 0 ? items.get(position).blockData : new CHCardBean.PageBodyBean.BlockDataBean();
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
    public AttentionCardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AttentionCardViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_card_item_10204, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AttentionCardViewHolder holder, int position) {
        holder.bind(getBlockData(position), position);
    }

    class AttentionCardViewHolder extends RecyclerView.ViewHolder {
        public CommonItemCoverView cover;
        public TextView title;
        public TextView attentionText;

        public AttentionCardViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.cover);
            title = itemView.findViewById(R.id.tv_name);
            attentionText = itemView.findViewById(R.id.tv_attention);
        }

        public void bind(CHCardBean.PageBodyBean.BlockDataBean blockDataBean, int position) {
            // The first cover argument is readCachedValue on the image with the "_500_500" suffix,
            // and the raw image is the second.
            cover.setCoverImageUrl(BitmapUtils.readCachedValue(blockDataBean.image, "_500_500"), blockDataBean.image);
            title.setText(blockDataBean.title);
            // popularity is formatted by NumberFormatter.formatCountCn, then inserted into the
            // home_card_recommend_attention string resource.
            attentionText.setText(itemView.getContext().getString(R.string.home_card_recommend_attention,
                    NumberFormatter.formatCountCn(blockDataBean.popularity)));
            // A null icon passes null and so removes the badge.
            cover.setBadgeTag(blockDataBean.icon != null ? blockDataBean.icon.rightTop : null);

            // Invoked inside bind, so the listener is told about each card whenever it is bound,
            // with its adapter position.
            if (listener != null) {
                listener.onCardItemClick(itemView, blockDataBean, position);
            }
            // Margins depend on position and the current count, so they are reapplied on every
            // bind for recycled views.
            HomeCardItemAdapter_10201.applyItemMargins(itemView, position, getItemCount(), 4);
        }
    }

    public void setItems(List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> items) {
        // A null or empty list returns early, keeping the earlier items shown.
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }
}
