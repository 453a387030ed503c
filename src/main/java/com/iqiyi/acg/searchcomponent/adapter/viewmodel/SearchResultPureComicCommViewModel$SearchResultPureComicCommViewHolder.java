/*
 * Row holder for a comic search result. Its constructor looks up the cover, title, author,
 * newest-order and icon views by id. It keeps none of them in fields, so nothing outside the
 * constructor can reach them.
 */
package com.iqiyi.acg.searchcomponent.adapter.viewmodel;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.commonwidget.common.HighlightTextView;

public class SearchResultPureComicCommViewModel$SearchResultPureComicCommViewHolder extends AbsSearchViewModel.AbsSearchViewHolder {
    public SearchResultPureComicCommViewModel$SearchResultPureComicCommViewHolder(@NonNull View itemView) {
        super(itemView);
        SimpleDraweeView coverView = itemView.findViewById(R.id.pic_item);
        HighlightTextView titleView = itemView.findViewById(R.id.title_item);
        HighlightTextView authorView = itemView.findViewById(R.id.author_item);
        TextView newestOrderView = itemView.findViewById(R.id.newest_order_item);
        SimpleDraweeView iconView = itemView.findViewById(R.id.icon_item);

    }
}
