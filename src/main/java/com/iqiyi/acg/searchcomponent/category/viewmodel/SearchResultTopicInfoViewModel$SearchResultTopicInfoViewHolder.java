/*
 * Holds one topic row of the search results: the constructor passes the inflated row to the base
 * search holder, then finds the image, highlight title and description views and the follow and
 * feed views by resource id.
 */
package com.iqiyi.acg.searchcomponent.category.viewmodel;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.AbsSearchViewModel;
import com.iqiyi.commonwidget.common.HighlightTextView;

public class SearchResultTopicInfoViewModel$SearchResultTopicInfoViewHolder extends AbsSearchViewModel.AbsSearchViewHolder {

    public SearchResultTopicInfoViewModel$SearchResultTopicInfoViewHolder(View itemView) {
        // Java requires the base constructor to run first, so the base holder receives the row
        // before any lookup.
        super(itemView);

        SimpleDraweeView image = (SimpleDraweeView) itemView.findViewById(R.id.search_result_topicinfo_image);
        HighlightTextView title = (HighlightTextView) itemView.findViewById(R.id.search_result_topicinfo_title);
        TextView desc = (TextView) itemView.findViewById(R.id.search_result_topicinfo_desc);
        // Follow and feed each use a label view plus a separate count view, so the layout needs
        // two text views for each.
        TextView follow = (TextView) itemView.findViewById(R.id.search_result_topicinfo_follow);
        TextView followCount = (TextView) itemView.findViewById(R.id.search_result_topicinfo_follow_count);
        TextView feed = (TextView) itemView.findViewById(R.id.search_result_topicinfo_feed);
        TextView feedCount = (TextView) itemView.findViewById(R.id.search_result_topicinfo_feed_count);
    }
}
