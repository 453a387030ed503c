/*
 * Holder for a tag result row: it gives the row view to the base holder, then finds the tag image,
 * title, view and join counts, follow button and bottom divider by id.
 */
package com.iqiyi.acg.searchcomponent.mix.viewmodel;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.AbsSearchViewModel;

public class SearchResultTagBlockViewModel$SearchResultTagBlockViewHolder extends AbsSearchViewModel.AbsSearchViewHolder {

    public SearchResultTagBlockViewModel$SearchResultTagBlockViewHolder(View itemView) {
        super(itemView);
        // Each cast throws ClassCastException if the layout gives one of these ids to a different
        // view type.
        SimpleDraweeView imageView = (SimpleDraweeView) itemView.findViewById(R.id.search_result_taginfo_image);
        TextView titleView = (TextView) itemView.findViewById(R.id.search_result_taginfo_title);

        TextView viewCount = (TextView) itemView.findViewById(R.id.search_result_tagblock_view_count);
        TextView joinCount = (TextView) itemView.findViewById(R.id.search_result_tagblock_join_count);
        View joinButton = itemView.findViewById(R.id.search_result_tagblock_follow_btn);

        View divider = itemView.findViewById(R.id.search_result_tagblock_bottom_divider);

    }
}
