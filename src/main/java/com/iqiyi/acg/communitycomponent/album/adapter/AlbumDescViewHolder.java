/*
 * Holds the header row of an album detail page and fills its title and description text from the
 * page data's album detail.
 */
package com.iqiyi.acg.communitycomponent.album.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.dataloader.beans.community.AlbumDetailPageDataBean;

public class AlbumDescViewHolder extends RecyclerView.ViewHolder {

    private TextView titleView;
    private TextView briefView;

    public AlbumDescViewHolder(@NonNull View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.album_detail_title);
        briefView = itemView.findViewById(R.id.album_detail_brief);
    }

    public void bind(AlbumDetailPageDataBean album){
        // Without data or detail the views keep whatever text they last showed, since a recycled
        // holder is not cleared here.
        if (album == null|| album.getFeedAlbumDetailBean()==null){
            return;
        }
        titleView.setText(album.getFeedAlbumDetailBean().getAlbumTitle());
        briefView.setText(album.getFeedAlbumDetailBean().getAlbumDesc());
    }
}
