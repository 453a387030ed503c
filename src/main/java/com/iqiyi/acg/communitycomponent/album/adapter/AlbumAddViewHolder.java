/*
 * Plain holder for the add-album row; the adapter attaches its click handler when binding.
 */
package com.iqiyi.acg.communitycomponent.album.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class AlbumAddViewHolder extends RecyclerView.ViewHolder {

    public AlbumAddViewHolder(View itemView) {
        super(itemView);
    }
}
