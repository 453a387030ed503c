/*
 * Shows up to ten recent search terms as clickable tags in a flow layout, with a clear button and
 * a "more" button. The constructor copies at most the first ten non-null-list entries into
 * mHistories, and bindViewHolder rebuilds the tag views from that list on every bind. Tag clicks,
 * the clear button and the expand button report back through the SearchItemCallback passed to
 * bindViewHolder. The file also defines the view holders for both the history row and the
 * hot-search row, so SearchHotViewModel depends on SearchHotViewHolder declared here.
 */
package com.iqiyi.acg.searchcomponent.suggest.viewmodel;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.acg.basewidget.FlowLayout;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.acg.searchcomponent.adapter.SearchItemCallback;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.AbsSearchViewModel;
import com.iqiyi.commonwidget.tag.AcgTagView;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryViewModel extends AbsSearchViewModel {
    private List<String> mHistories = new ArrayList<>();
    /**
     * Static, so one value is shared by every instance; it stays 0 until the first bind reads
     * dp_10 in pixels, and later binds reuse the cached value.
     */
    private static int itemSpacing = 0;

    public SearchHistoryViewModel(List<String> histories) {
        // The first super argument is 0 here, 1 in SearchHotViewModel and 2 in
        // SearchSuggestViewModel, which tells the three row kinds apart.
        super(0, "", "");
        if (!CollectionUtils.isEmpty(histories)) {
            // Keeps at most ten terms: with 15 histories, size > 9 holds and subList(0, 10) copies
            // indexes 0..9, while 9 histories are copied whole; a null or empty input leaves
            // mHistories empty.
            if (histories.size() > 9) {
                mHistories.addAll(histories.subList(0, 10));
            } else {
                mHistories.addAll(histories);
            }
        }

    }

    @Override
    public void bindViewHolder(AbsSearchViewHolder viewHolder, int position, final SearchItemCallback callback) {
        if (viewHolder == null) {
            return;
        }

        Resources res = null;

        if (itemSpacing == 0) {
            res = viewHolder.itemView.getResources();
            itemSpacing = res.getDimensionPixelSize(R.dimen.dp_10);
            res.getDimensionPixelSize(R.dimen.dp_12);
            res.getDimensionPixelSize(R.dimen.dp_14);
            res.getDimensionPixelSize(R.dimen.dp_16);
            res.getDimensionPixelSize(R.dimen.dp_18);
            res.getDimensionPixelSize(R.dimen.dp_30);
            res.getDimensionPixelSize(R.dimen.search_history_view_model_top_margin);
        }

        // The caller must hand in a SearchHistoryViewHolder, or the cast throws
        // ClassCastException.
        final SearchHistoryViewHolder historyViewHolder = (SearchHistoryViewHolder) viewHolder;
        // With no histories the whole row is hidden rather than drawn with an empty tag area.
        if (CollectionUtils.isEmpty(mHistories)) {
            historyViewHolder.itemView.setVisibility(View.GONE);
        } else {
            historyViewHolder.historyLayout.setHorizontalSpacing(itemSpacing);
            historyViewHolder.historyLayout.setVerticalSpacing(itemSpacing);
            historyViewHolder.itemView.setVisibility(View.VISIBLE);
            // Rebinding the same holder would otherwise stack the new tags on top of the ones from
            // an earlier bind.
            historyViewHolder.historyLayout.removeAllViews();
            // The clear button only forwards to the callback's hideLoading; nothing in this class
            // empties mHistories.
            historyViewHolder.clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.hideLoading();
                    }
                }
            });
            if (CollectionUtils.isEmpty(mHistories)) {
                return;
            }
            LayoutInflater inflater = LayoutInflater.from(historyViewHolder.itemView.getContext());
            for (int i = 0; i < mHistories.size(); i++) {
                String history = mHistories.get(i);
                // Null or empty strings get no tag, so the number of tags can be lower than
                // mHistories.size().
                if (TextUtils.isEmpty(history)) {
                    continue;
                }
                AcgTagView view = (AcgTagView)inflater.inflate(R.layout.search_history_subitem, historyViewHolder.historyLayout, false);
                view.setText(history);
                // The listener captures this iteration's history string, so each tag reports its
                // own term to showDefaultWord.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.showDefaultWord(history);
                        }
                    }
                });
                historyViewHolder.historyLayout.addView(view);
                // Every tag added re-applies the two-line cap and hides the "more" button until
                // the delayed check below decides again.
                historyViewHolder.historyLayout.setMaxLineNumber(2);
                historyViewHolder.moreButton.setVisibility(View.GONE);
                // The check runs 50 ms later, after the tags just added have had time to be laid
                // out, so isLineLimitReached reflects the real line count.
                historyViewHolder.historyLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (historyViewHolder.historyLayout.isLineLimitReached()) {
                            historyViewHolder.moreButton.setVisibility(View.VISIBLE);
                            // Tapping "more" hides itself and resets the layout's line cap so the
                            // remaining tags can be shown.
                            historyViewHolder.moreButton.setOnClickListener(view -> {
                                historyViewHolder.moreButton.setVisibility(View.GONE);
                                historyViewHolder.historyLayout.setMaxLineNumber(0);
                            });
                        } else {
                            historyViewHolder.moreButton.setVisibility(View.GONE);
                        }
                    }
                }, 50);
            }
        }
    }

    /**
     * Returns the internal list itself, so changes made by the caller show up in the next bind.
     */
    public List<String> getHistories() {
        return mHistories;
    }

    @Override
    public String toString() {
        return "SearchHistoryViewModel{" +
                "mHistories=" + mHistories +
                '}';
    }

    /**
     * Holds the flow layout for history tags plus the clear and "more" buttons, all looked up once
     * when the holder is created.
     */
    public static class SearchHistoryViewHolder extends AbsSearchViewHolder {
        public FlowLayout historyLayout;
        public View clearButton;
        public View moreButton;

        public SearchHistoryViewHolder(View itemView) {
            super(itemView);
            historyLayout = itemView.findViewById(R.id.search_history);
            RelativeLayout headerLayout = (RelativeLayout) itemView.findViewById(R.id.search_history_header);
            clearButton = itemView.findViewById(R.id.clear_history);
            moreButton = itemView.findViewById(R.id.search_history_more);
        }
    }

    /**
     * Used by SearchHotViewModel, which casts its holder to this type; holds the refresh icon and
     * the flow layout for hot tags.
     */
    public static class SearchHotViewHolder extends AbsSearchViewHolder {
        public ImageView refreshView;
        public FlowLayout hotTagsLayout;

        public SearchHotViewHolder(View itemView) {
            super(itemView);
            refreshView = itemView.findViewById(R.id.refresh_hot);
            hotTagsLayout = itemView.findViewById(R.id.search_hot);
        }
    }
}
