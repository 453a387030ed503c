/*
 * Shows up to ten hot search terms as tags, marking the third and fourth with a badge icon. The
 * constructor trims the list and bindViewHolder rebuilds the tag views on each bind, reusing
 * SearchHotViewHolder from SearchHistoryViewModel. The refresh icon and each tag report to the
 * SearchItemCallback given at bind time; spacing is read from resources once per process and kept
 * in static fields.
 */
package com.iqiyi.acg.searchcomponent.suggest.viewmodel;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.acg.searchcomponent.adapter.SearchItemCallback;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.AbsSearchViewModel;
import com.iqiyi.dataloader.beans.search.SearchHotData;

import java.util.List;

public class SearchHotViewModel extends AbsSearchViewModel {
    private List<SearchHotData.InnerDataBean> mHots;
    /**
     * Doubles as a "dimensions already read" marker: it holds the dp_12 size in pixels after the
     * first bind, so the resource reads run again only while that value is 0.
     */
    private static int dimenCacheFlag = 0;
    private static int itemSpacing = 0;

    public SearchHotViewModel(List<SearchHotData.InnerDataBean> hots) {
        super(1, "", "");
        // Keeps a reference to the caller's list, not a copy; beyond ten entries subList(0, 10) is
        // a view over the caller's first ten, so with 12 items only indexes 0..9 remain.
        mHots = hots;
        if (!CollectionUtils.isEmpty(mHots)) {
            if (mHots.size() > 10) {
                mHots = mHots.subList(0, 10);
            }
        }
    }

    @Override
    public void bindViewHolder(AbsSearchViewHolder viewHolder, int position, SearchItemCallback callback) {
        if (viewHolder == null) {
            return;
        }

        Resources res = null;

        if (dimenCacheFlag == 0) {
            res = viewHolder.itemView.getResources();
            itemSpacing = res.getDimensionPixelSize(R.dimen.dp_8);
            dimenCacheFlag = res.getDimensionPixelSize(R.dimen.dp_12);
            res.getDimensionPixelSize(R.dimen.dp_14);
        }

        // The holder must be a SearchHotViewHolder, or the cast throws ClassCastException.
        final SearchHistoryViewModel.SearchHotViewHolder hotViewHolder = (SearchHistoryViewModel.SearchHotViewHolder)viewHolder;

        if (CollectionUtils.isEmpty(mHots)) {
            hotViewHolder.itemView.setVisibility(View.GONE);
        } else {
            // The refresh icon only forwards to the callback's showEmptyState.
            hotViewHolder.refreshView.setOnClickListener(view -> {
                if (callback != null) {
                    callback.showEmptyState();
                }
            });
            hotViewHolder.hotTagsLayout.setHorizontalSpacing(itemSpacing);
            hotViewHolder.hotTagsLayout.setVerticalSpacing(itemSpacing);
            hotViewHolder.itemView.setVisibility(View.VISIBLE);
            // Clears the tags from any earlier bind so rebinding does not duplicate them.
            hotViewHolder.hotTagsLayout.removeAllViews();

            if (CollectionUtils.isEmpty(mHots)) {
                return;
            }
            // Writes subType into the shared beans themselves: with 5 items, index 2 gets 1 and
            // index 3 gets 2; with 3 items only index 2 is set; a null bean at either index is
            // skipped.
            if (mHots.size() > 2) {
                if (mHots.get(2) != null) {
                    mHots.get(2).subType = 1;
                }
                if (mHots.size() > 3 && mHots.get(3) != null) {
                    mHots.get(3).subType = 2;
                }
            }
            LayoutInflater inflater = LayoutInflater.from(hotViewHolder.itemView.getContext());
            for (int i = 0; i < mHots.size(); i++) {
                final SearchHotData.InnerDataBean item = mHots.get(i);
                // Null beans and beans with an empty title get no tag, so a tag's place in the
                // layout can differ from its index in mHots.
                if (item == null) {
                    continue;
                }
                final String title = item.title;
                if (TextUtils.isEmpty(title)) {
                    continue;
                }
                View itemView = inflater.inflate(R.layout.search_hot_subitem, hotViewHolder.hotTagsLayout,false);
                TextView textView = itemView.findViewById(R.id.hot_search_item_title);
                ImageView tagView = itemView.findViewById(R.id.hot_search_item_tag);
                textView.setText(title);
                // The badge shows for any non-zero subType, including values the bean already had
                // before the marking above.
                tagView.setVisibility(item.subType == 0 ? View.GONE : View.VISIBLE);

                final int subType = item.subType;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            // Passes the whole bean plus the adapter position of this row, not the
                            // tag's index within the row.
                            callback.bindHotItem(item, position);
                        }
                    }
                });
                hotViewHolder.hotTagsLayout.addView(itemView);
            }
        }

    }

    @Override
    public String toString() {
        return "SearchHotViewModel{" +
                "mHots=" + mHots +
                '}';
    }
}
