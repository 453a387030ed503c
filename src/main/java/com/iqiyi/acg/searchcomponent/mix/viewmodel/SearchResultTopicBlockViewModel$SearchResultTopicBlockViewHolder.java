/*
 * Holder for a topic result row: it gives the row view to the base holder, then finds the topic
 * image, title, view and join counts, follow button and bottom divider by id.
 */
package com.iqiyi.acg.searchcomponent.mix.viewmodel;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.AbsSearchViewModel;

public class SearchResultTopicBlockViewModel$SearchResultTopicBlockViewHolder extends AbsSearchViewModel.AbsSearchViewHolder {

    public SearchResultTopicBlockViewModel$SearchResultTopicBlockViewHolder(View itemView) {
        super(itemView);
        // Each cast throws ClassCastException if the layout gives one of these ids to a different
        // view type.
        SimpleDraweeView imageView = (SimpleDraweeView) itemView.findViewById(R.id.search_result_topicinfo_image);
        TextView titleView = (TextView) itemView.findViewById(R.id.search_result_topicinfo_title);

        TextView viewCount = (TextView) itemView.findViewById(R.id.search_result_topicblock_view_count);
        TextView joinCount = (TextView) itemView.findViewById(R.id.search_result_topicblock_join_count);
        View joinButton = itemView.findViewById(R.id.search_result_topicblock_follow_btn);

        View divider = itemView.findViewById(R.id.search_result_topicblock_bottom_divider);

    }
}
