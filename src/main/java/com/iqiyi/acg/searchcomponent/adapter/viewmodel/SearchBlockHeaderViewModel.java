/*
 * Model for the header row above a result block. It records which block type it heads and how many
 * items that block holds, then shows a title, a formatted count and, for larger blocks, a more
 * button. The constructor decides once whether that button shows. bindViewHolder picks string
 * resources by header type, and a tap on the button sends the block to the callback's
 * markItemChanged.
 */
package com.iqiyi.acg.searchcomponent.adapter.viewmodel;

import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.acg.searchcomponent.adapter.SearchItemCallback;
import com.iqiyi.acg.searchcomponent.adapter.SearchItemModelType;

public class SearchBlockHeaderViewModel extends AbsSearchViewModel {
    /**
     * Type code of the block under this header, not this model's own type, which is always 12.
     */
    @SearchItemModelType
    private int mHeaderType;
    private long mItemCount;
    private boolean mShowMoreIcon;

    public SearchBlockHeaderViewModel(@SearchItemModelType int headerType, long itemCount, String key) {
        super(12, key, "");
        this.mHeaderType = headerType;
        this.mItemCount = itemCount;
        mShowMoreIcon = false;

        // The more button needs a count above a per-type limit, 2 for most block types and 4 for
        // users, and stays hidden for any other header type; a comic block (3) with 3 items shows
        // it, one with 2 does not.
        switch (mHeaderType) {
            case 3:
            case 4:
            case 5:
            case 23:
                mShowMoreIcon = mItemCount > 2;
                break;

            case 13:
            case 14:
            case 16:
            case 17:
                mShowMoreIcon = mItemCount > 2;
                break;

            case 15:
                // User blocks need more than 4 items: 4 users give no button, 5 do.
                mShowMoreIcon = mItemCount > 4;
                break;
        }
    }

    @Override
    public void bindViewHolder(AbsSearchViewHolder holder, int position, SearchItemCallback callback) {
        // Returns without binding for any other holder class, such as the post header holder built
        // for type 25.
        if (!(holder instanceof SearchBlockHeaderViewHolder)) {
            return;
        }
        SearchBlockHeaderViewHolder headerViewHolder = (SearchBlockHeaderViewHolder) holder;
        // -1 marks that no case matched; such header types get empty title and count text.
        int titleResId = -1;
        int countResId = -1;
        switch (mHeaderType) {
            case 3:
                titleResId = R.string.search_type_comic;
                countResId = R.string.search_result_count_post;
                break;
            case 4:
                titleResId = R.string.search_type_cartoon;
                countResId = R.string.search_result_count_post;
                break;
            case 14:
                titleResId = R.string.search_type_album;
                countResId = R.string.search_result_count_tag;
                break;
            case 13:
                titleResId = R.string.search_type_pure_comic_community;
                countResId = R.string.search_result_count_post;
                break;
            case 5:
                titleResId = R.string.search_type_lightning;
                countResId = R.string.search_result_count_post;
                break;
            case 17:
                titleResId = R.string.search_type_post;
                countResId = R.string.search_result_count_post;
                break;

            case 15:
                titleResId = R.string.search_type_user;
                countResId = R.string.search_result_count_user;
                break;

            case 16:
                titleResId = R.string.search_type_topic;
                countResId = R.string.search_result_count_tag;
                break;


            case 23:
                titleResId = R.string.search_type_tag;
                countResId = R.string.search_result_count_tag;
                break;
        }
        if (titleResId != -1) {
            headerViewHolder.titleView.setText(headerViewHolder.titleView.getResources().getString(titleResId));
        } else {
            headerViewHolder.titleView.setText("");
        }
        if (countResId != -1) {
            // mItemCount is the format argument of the count string, so a block of 12 items puts
            // 12 into its placeholder.
            headerViewHolder.countView.setText(headerViewHolder.countView.getResources().getString(countResId, mItemCount));
        } else {
            headerViewHolder.countView.setText("");
        }
        // Visibility and listener are reset on every bind because holders are reused and an
        // earlier header may have set them.
        headerViewHolder.moreView.setVisibility(mShowMoreIcon ? View.VISIBLE : View.GONE);
        // The tap sends s_e and the header type; callback is tested when the tap happens because
        // it may be null.
        headerViewHolder.moreView.setOnClickListener(mShowMoreIcon ? v -> {
            if (callback != null) {
                callback.markItemChanged(s_e, mHeaderType);
            }
        } : null);
    }

    /**
     * Holder for type 12 headers; its three views are looked up once and rewritten on every bind.
     */
    public static class SearchBlockHeaderViewHolder extends AbsSearchViewHolder {

        public TextView titleView;
        public TextView countView;
        public TextView moreView;

        public SearchBlockHeaderViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.search_block_header_title);
            countView = itemView.findViewById(R.id.search_block_header_count);
            moreView = itemView.findViewById(R.id.search_block_header_more);
        }
    }
}
