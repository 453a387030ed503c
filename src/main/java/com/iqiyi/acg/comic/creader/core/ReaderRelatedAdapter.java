/*
 * Binds related recommendation cards through ReaderRelatedItemViewHolder and passes the item
 * listener to each holder at bind time. getItem turns out-of-range positions or an empty list into
 * null, and the holder ignores null.
 */
package com.iqiyi.acg.comic.creader.core;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.dataloader.beans.RelatedRecommendBean;

import java.util.List;

public class ReaderRelatedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private LayoutInflater inflater;
    private List<RelatedRecommendBean> items;

    private RelatedRecommendBean getItem(int position) {
        // With 3 items, only positions 0 to 2 return an item.
        return CollectionUtils.isEmpty(items) || position < 0 || position > items.size() - 1  ? null : items.get(position);
    }

    private ReaderRelatedItemViewHolder.RelatedItemListener listener;

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The adapter is typed to the generic ViewHolder, so binding only goes ahead after this
        // check.
        if(holder instanceof ReaderRelatedItemViewHolder){
            ReaderRelatedItemViewHolder itemViewHolder = (ReaderRelatedItemViewHolder) holder;
            // A null listener is not passed on, so a recycled holder keeps whichever listener it
            // was given before.
            if(listener != null){
                itemViewHolder.setListener(listener);
            }

            itemViewHolder.bind(getItem(position), position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        return new ReaderRelatedItemViewHolder(inflater.inflate(R.layout.reader_related_item, viewGroup, false));
    }
}
