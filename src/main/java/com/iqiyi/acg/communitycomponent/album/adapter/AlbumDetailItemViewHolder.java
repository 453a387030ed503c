/*
 * Holds an album row that shows the title and description of the bound album.
 */
package com.iqiyi.acg.communitycomponent.album.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.dataloader.beans.community.FeedAlbumBean;

public class AlbumDetailItemViewHolder extends RecyclerView.ViewHolder {

    private TextView titleView;
    private TextView descView;
    private FeedAlbumBean album;

    public AlbumDetailItemViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.album_title);
        descView = itemView.findViewById(R.id.album_desc);
    }

    public void bind(@Nullable FeedAlbumBean album) {
        // A null album leaves the row's previous text in place and does not replace the stored
        // album.
        if (album == null) {
            return;
        }
        this.album = album;
        titleView.setText(this.album.getAlbumTitle());
        descView.setText(this.album.getAlbumDesc());
    }
}
