/*
 * A RecyclerView adapter that shows its body data as an endless strip. It reports
 * Integer.MAX_VALUE items when the list is non-empty and maps each position back into the list
 * with modulo. Each holder wraps one HomeCardItemView_10102, passes it the block data together
 * with the real list size, and calls the listener while binding.
 */
package com.iqiyi.acg.comichome.channel.adapter.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.iqiyi.acg.comichome.channel.adapter.view.HomeCardItemView_10102;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeCardItemAdapter_10102 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnCardItemClickListener listener;

    /**
     * Starts empty. setItems replaces the contents in place and keeps the same list object.
     */
    private List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> items = new ArrayList<>();

    public HomeCardItemAdapter_10102(Context context) {}

    @Nullable
    private CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean getItem(int position) {
        // Returns null for an empty list or a negative position. bind handles that null by
        // returning early.
        if (items == null || items.size() <= 0 || position >= getItemCount() || position < 0) {
            return null;
        }

        // Wraps the endless position onto the real list. For example, with 3 items, position 7
        // reads index 7 % 3 = 1.
        return items.get(position % getDataSize());
    }

    public void setListener(OnCardItemClickListener listener) {
        this.listener = listener;
    }


    /**
     * An empty list gives 0, so nothing is laid out.
     */
    @Override
    public int getItemCount() {
        //无限滚动 返回无限的Item数量
        return CollectionUtils.isEmpty(items) ? 0 : Integer.MAX_VALUE;

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CardItemViewHolder_10102) {
            ((CardItemViewHolder_10102) holder).bind(getItem(position), listener);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CardItemViewHolder_10102(new HomeCardItemView_10102(parent.getContext()));
    }

    public int getDataSize() {
        return CollectionUtils.isEmpty(items) ? 0 : items.size();
    }

    public class CardItemViewHolder_10102 extends RecyclerView.ViewHolder {
        private HomeCardItemView_10102 cardView;
        private CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean item;

        public CardItemViewHolder_10102(HomeCardItemView_10102 itemView) {
            super(itemView);
            this.cardView = itemView;

        }

        /**
         * Skips binding when the item or its block data is null, so the view keeps whatever it
         * showed before. On each successful bind the listener is called with position 0; it is not
         * tied to a tap.
         */
        public void bind(CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean bodyDataBean, OnCardItemClickListener listener) {
            if (bodyDataBean == null || bodyDataBean.blockData == null) {
                return;
            }
            this.item = bodyDataBean;
            // Passes getDataSize(), the real list size, not the endless count.
            cardView.bindData(item.blockData, getDataSize());
            if (listener != null) {
                listener.onCardItemClick(cardView, item.blockData, 0);
            }
        }

    }

    public void setItems(@Nullable List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> items) {
        // A null list is ignored. An empty list clears the items, and getItemCount then returns 0,
        // which empties the strip.
        if (items == null) {
            return;
        }
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }
}
