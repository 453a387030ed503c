/*
 * Binds rank entries to HomeCardItemView_10401 views, which are built in code rather than
 * inflated. setItems copies a non-null list and refreshes. onBindViewHolder gets the entry through
 * getItem, which may return null. ComicItemViewHolder_10401.bind then passes only the nested
 * comicRankBean on to the view. When the entry, its blockData or its comicRankBean is null, bind
 * leaves the view as it was.
 */
package com.iqiyi.acg.comichome.channel.adapter.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.comichome.channel.adapter.view.HomeCardItemView_10401;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.comichome.model.HomeRankBean;

import java.util.ArrayList;
import java.util.List;

public class HomeCardItemAdapter_10401 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> items = new ArrayList<>();

    public HomeCardItemAdapter_10401(Context context){}

    @Nullable
    private CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean getItem(int position) {
        // Returns null for an empty list or an out-of-range position. For example, position 3 with
        // 3 items gives null, so callers must accept null.
        CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean itemBean = null;
        if (items != null && items.size() > 0) {
            itemBean = position < items.size() && position >= 0 ? items.get(position) : null;
        }
        return itemBean;
    }

    /**
     * Only null is ignored. An empty list goes through and clears the adapter. If this.items is
     * ever missing, it is recreated before copying.
     */
    public void setItems(@Nullable List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> items) {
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

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        HomeCardItemView_10401 itemView = new HomeCardItemView_10401(parent.getContext());
        return new ComicItemViewHolder_10401(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only the holder type that onCreateViewHolder creates is bound; any other holder is left
        // untouched.
        if (holder instanceof ComicItemViewHolder_10401) {
            ((ComicItemViewHolder_10401) holder).bind(getItem(position), position);
        }
    }

    @Override
    public int getItemCount() {
        // Reports zero items when the list reference is null.
        return items == null ? 0 : items.size();
    }

    public void setOnCardItemClickListener(OnCardItemClickListener listener) {
    }

    public class ComicItemViewHolder_10401 extends RecyclerView.ViewHolder {

        private HomeCardItemView_10401 cardView;

        public ComicItemViewHolder_10401(View itemView) {
            super(itemView);
            // The cast holds because onCreateViewHolder always passes a HomeCardItemView_10401 as
            // the item view.
            cardView = (HomeCardItemView_10401) itemView;
        }

        public void bind(CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean itemData, int position) {
            if (itemData != null && itemData.blockData != null && itemData.blockData.comicRankBean != null) {
                cardView.bindData(itemData.blockData.comicRankBean);
            }
        }
    }
}
