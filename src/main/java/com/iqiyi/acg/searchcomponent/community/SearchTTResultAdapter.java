/*
 * Adapts search result beans for a RecyclerView. Each row shows the bean's title and one of two
 * type labels, and clicks go to the listener given at construction. setResults keeps its own copy
 * of the beans: an empty or null input clears the rows with notifyDataSetChanged, and any other
 * input is diffed against the previous list with DiffUtil so only changed rows are animated.
 */
package com.iqiyi.acg.searchcomponent.community;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.dataloader.beans.search.SearchResultTTData;

import java.util.ArrayList;
import java.util.List;

public class SearchTTResultAdapter extends RecyclerView.Adapter<SearchTTResultAdapter.ResultViewHolder> {
    /**
     * Owned by the adapter; setResults copies items in, so later changes to the caller's list do
     * not reach the rows.
     */
    private final List<SearchResultTTData.Bean> results = new ArrayList<>();
    private LayoutInflater inflater;
    private SearchTTMixResultsContainer.OnResultClickListener itemClickListener;

    public SearchTTResultAdapter(Context context,
                                 SearchTTMixResultsContainer.OnResultClickListener itemClickListener) {
        inflater = LayoutInflater.from(context);
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    /**
     * With old [A, B] and new [B, C], items matched through equals give a removal of A and an
     * insertion of C, and B keeps its holder.
     */
    public void setResults(final List<SearchResultTTData.Bean> newResults) {
        if (CollectionUtils.isEmpty(newResults)) {
            results.clear();
            notifyDataSetChanged();
        } else {
            // The snapshot is taken before clearing, because the diff callback must still read the
            // old items after results holds the new ones.
            final List<SearchResultTTData.Bean> oldResults = new ArrayList<>(results);
            synchronized (results) {
                results.clear();
                results.addAll(newResults);
                DiffUtil.calculateDiff(new DiffUtil.Callback() {
                    @Override
                    public int getOldListSize() {
                        return oldResults.size();
                    }

                    @Override
                    public int getNewListSize() {
                        return results.size();
                    }

                    @Override
                    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                        return oldResults.get(oldItemPosition).equals(results.get(newItemPosition));
                    }

                    @Override
                    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                        return true;
                    }
                }).dispatchUpdatesTo(this);
            }
        }
    }

    @NonNull
    @Override
    public SearchTTResultAdapter.ResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ResultViewHolder(inflater.inflate(R.layout.search_tt_mix_result_item,
                parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SearchTTResultAdapter.ResultViewHolder holder, int position) {
        holder.bind(position, results.get(position));
    }

    class ResultViewHolder extends RecyclerView.ViewHolder {
        private TextView contentView;
        private TextView typeView;

        ResultViewHolder(View itemView) {
            super(itemView);
            contentView = (TextView)itemView.findViewById(R.id.search_tt_result_item_content);
            typeView = (TextView)itemView.findViewById(R.id.search_tt_result_item_type);
        }

        /**
         * The bean is captured at bind time, while the position comes from the adapter when
         * clicked.
         */
        private void bind(final int position, final SearchResultTTData.Bean bean) {
            // Matching items are never rebound, so the listener reads the current adapter position
            // at click time and falls back to the bind-time position only when none is available.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        int current = getAdapterPosition();
                        itemClickListener.onResultClick(current != RecyclerView.NO_POSITION ? current : position, bean);
                    }
                }
            });
            contentView.setText(bean.title);
            // Type 1 gets the first label; every other type value, including unknown ones, gets
            // the second.
            typeView.setText(bean.type == 1 ? "话题" : "标签");
        }
    }
}
