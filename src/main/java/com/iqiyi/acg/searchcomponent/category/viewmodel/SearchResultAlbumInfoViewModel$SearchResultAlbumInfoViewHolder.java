/*
 * Holds one album row of the search results: the constructor passes the inflated row to the shared
 * search view holder base, then finds the row's image, highlight title, description and source
 * text views by their resource ids.
 */
package com.iqiyi.acg.searchcomponent.category.viewmodel;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.AbsSearchViewModel;
import com.iqiyi.commonwidget.common.HighlightTextView;

public class SearchResultAlbumInfoViewModel$SearchResultAlbumInfoViewHolder extends AbsSearchViewModel.AbsSearchViewHolder {

    public SearchResultAlbumInfoViewModel$SearchResultAlbumInfoViewHolder(View itemView) {
        super(itemView);

        // Each cast fixes the view type the layout must declare at this id: another type throws
        // ClassCastException, while an absent id yields null.
        ImageView image = (ImageView) itemView.findViewById(R.id.search_result_albuminfo_image);
        HighlightTextView title = (HighlightTextView) itemView.findViewById(R.id.search_result_albuminfo_title);
        TextView desc = (TextView) itemView.findViewById(R.id.search_result_albuminfo_desc);
        TextView albumFrom = (TextView) itemView.findViewById(R.id.search_result_albuminfo_from);
    }
}
