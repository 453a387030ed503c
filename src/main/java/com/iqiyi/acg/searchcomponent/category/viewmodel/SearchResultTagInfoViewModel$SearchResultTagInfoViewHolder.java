/*
 * Holds one tag row of the search results: after the base holder takes the inflated row, the
 * constructor finds its image, highlight title, feed label and feed count views by resource id.
 */
package com.iqiyi.acg.searchcomponent.category.viewmodel;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.AbsSearchViewModel;
import com.iqiyi.commonwidget.common.HighlightTextView;

public class SearchResultTagInfoViewModel$SearchResultTagInfoViewHolder extends AbsSearchViewModel.AbsSearchViewHolder {

    public SearchResultTagInfoViewModel$SearchResultTagInfoViewHolder(View itemView) {
        super(itemView);

        // The layout must declare a Fresco SimpleDraweeView at this id, since a plain ImageView
        // there would fail this cast.
        SimpleDraweeView image = (SimpleDraweeView) itemView.findViewById(R.id.search_result_taginfo_image);
        HighlightTextView title = (HighlightTextView) itemView.findViewById(R.id.search_result_taginfo_title);
        TextView feed = (TextView) itemView.findViewById(R.id.search_result_taginfo_feed);
        TextView feedCount = (TextView) itemView.findViewById(R.id.search_result_taginfo_feed_count);
    }
}
