/*
 * Holder for the post block header layout, built for type 25 by createViewHolder; its constructor
 * looks up the header's count text, select container, select text and arrow image in the inflated
 * item.
 */
package com.iqiyi.acg.searchcomponent.adapter.viewmodel;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.searchcomponent.R;

public class SearchBlockHeaderPostInfoViewModel$SearchBlockHeaderPostInfoViewHolder
        extends AbsSearchViewModel.AbsSearchViewHolder {

    public SearchBlockHeaderPostInfoViewModel$SearchBlockHeaderPostInfoViewHolder(View itemView) {
        super(itemView);
        TextView countView = itemView.findViewById(R.id.search_block_header_count);
        LinearLayout selectContainer = itemView.findViewById(R.id.search_block_header_select_container);
        TextView selectIndicatorView = itemView.findViewById(R.id.search_block_header_select_txt);
        ImageView selectArrowView = itemView.findViewById(R.id.search_block_header_select_img);
    }
}
