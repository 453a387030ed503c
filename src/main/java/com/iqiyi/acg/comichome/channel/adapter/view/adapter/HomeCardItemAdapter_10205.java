/*
 * Turns a list of body-data entries into cards inflated from home_card_item_10205, each with a
 * cover, title, brief and a formatted popularity count. setItems copies the caller's list and
 * refreshes. onBindViewHolder uses getBlockData to fetch the entry's block data and passes it to
 * CardViewHolder.bind, which fills the views, calls the optional listener and sets the item's
 * margins. The listener set through setOnCardItemClickListener lives on the adapter, so every
 * holder reads the same one.
 */
package com.iqiyi.acg.comichome.channel.adapter.view.adapter;

import android.content.Context;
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

public class HomeCardItemAdapter_10205 extends RecyclerView.Adapter<HomeCardItemAdapter_10205.CardViewHolder> {
    /**
     * The adapter owns this list. setItems changes its contents but never swaps the reference, so
     * it is never null.
     */
    private List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> items = new ArrayList<>();

    private OnCardItemClickListener listener;

    /**
     * Returns the entry's own blockData when the position is in range. Out of range it returns a
     * new empty BlockDataBean, so a bad position still gives bind an object rather than null from
     * this branch.
     */
    private CHCardBean.PageBodyBean.BlockDataBean getBlockData(int position) {
        CHCardBean.PageBodyBean.BlockDataBean blockDataBean;
        if (position < items.size() && position >= 0) {
            blockDataBean = items.get(position).blockData;
        } else {
            blockDataBean = new CHCardBean.PageBodyBean.BlockDataBean();
        }
        return blockDataBean;
    }

    /**
     * A null or empty list is ignored and the current cards stay on screen. Otherwise the list is
     * copied, so later changes to the caller's list don't show until setItems is called again.
     */
    public void setItems(List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> items) {
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        return new CardViewHolder(LayoutInflater.from(context).inflate(R.layout.home_card_item_10205, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {
        holder.bind(getBlockData(position), position);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnCardItemClickListener(OnCardItemClickListener listener) {
        this.listener = listener;
    }

    class CardViewHolder extends RecyclerView.ViewHolder {
        public CommonItemCoverView coverView;
        public TextView nameView;
        public TextView attentionView;
        public TextView briefView;

        public CardViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.cover);
            nameView = itemView.findViewById(R.id.tv_name);
            attentionView = itemView.findViewById(R.id.tv_attention);
            briefView = itemView.findViewById(R.id.tv_brief);
        }

        public void bind(CHCardBean.PageBodyBean.BlockDataBean dataBean, int position) {
            // The first argument is the image URL passed through BitmapUtils.readCachedValue with
            // the "_330_440" suffix. The raw image URL goes in as the second.
            coverView.setCoverImageUrl(BitmapUtils.readCachedValue(dataBean.image, "_330_440"), dataBean.image);
            nameView.setText(dataBean.title);
            briefView.setText(dataBean.brief);
            // popularity is formatted by NumberFormatter.formatCountCn and placed into the
            // home_card_recommend_attention string resource.
            attentionView.setText(itemView.getContext().getString(R.string.home_card_recommend_attention, NumberFormatter.formatCountCn(dataBean.popularity)));
            // The badge comes from the icon's rightTop field. When icon is null, null is passed.
            coverView.setBadgeTag(dataBean.icon != null ? dataBean.icon.rightTop : null);
            // The listener is notified every time an item is bound.
            if (listener != null) {
                listener.onCardItemClick(itemView, dataBean, position);
            }

            // Margins depend on both position and getItemCount(), so the cards at either end can
            // get different margins. The helper comes from the 10201 adapter and is given 6 as its
            // last argument.
            HomeCardItemAdapter_10201.applyItemMargins(itemView, position, getItemCount(), 6);

        }


    }
}
