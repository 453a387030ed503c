/*
 * Holds an album row in a pickable list, showing the title and a marker that is visible only while
 * the album is selected.
 */
package com.iqiyi.acg.communitycomponent.album.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.dataloader.beans.community.FeedAlbumBean;

public class AlbumItemViewHolder extends RecyclerView.ViewHolder {

    private TextView titleView;
    private ImageView selectBox;
    private FeedAlbumBean album;

    public AlbumItemViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.album_title);
        selectBox = itemView.findViewById(R.id.album_select_box);
    }

    public void bind(@Nullable FeedAlbumBean album) {
        // A null album leaves the old title and marker state in place.
        if (album == null) {
            return;
        }
        this.album = album;
        titleView.setText(this.album.getAlbumTitle());
        updateSelectState();
    }

    /**
     * Redraws only the marker from the stored album; the adapter calls it for payload 3 refreshes
     * after a selection change, without a full rebind.
     */
    public void updateSelectState() {
        if (album == null) {
            return;
        }
        if (album.isSelected()) {
            selectBox.setVisibility(View.VISIBLE);
        } else {
            selectBox.setVisibility(View.GONE);
        }
    }
}
