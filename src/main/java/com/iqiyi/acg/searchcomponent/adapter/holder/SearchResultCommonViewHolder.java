/*
 * Holds the view references of the common search result row, looked up once when the holder is
 * built, so model binders such as the comic model can fill picture, title, author and chapter text
 * without searching the layout again.
 */
package com.iqiyi.acg.searchcomponent.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.AbsSearchViewModel;

public class SearchResultCommonViewHolder extends AbsSearchViewModel.AbsSearchViewHolder {

    // 图片
    public SimpleDraweeView pictureView;
    public ImageView thumbnailView;
    // 标题
    public TextView titleView;
    // 作者名称
    public TextView authorView;
    /**
     * Latest-chapter line; the comic model fills it from the bean's lastChapterOrder.
     */
    public TextView updateChapterView;

    public SearchResultCommonViewHolder(View itemView) {
        super(itemView);
        pictureView = itemView.findViewById(R.id.pic);
        thumbnailView = itemView.findViewById(R.id.img_video);
        titleView = itemView.findViewById(R.id.tv_title);
        authorView = itemView.findViewById(R.id.tv_author);
        updateChapterView = itemView.findViewById(R.id.tv_update_chapter);
    }
}
