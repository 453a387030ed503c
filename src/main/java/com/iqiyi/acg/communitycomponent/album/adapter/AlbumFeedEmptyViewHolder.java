/*
 * Holder for the placeholder row shown when an album has no posts; nothing is bound to it.
 */
package com.iqiyi.acg.communitycomponent.album.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class AlbumFeedEmptyViewHolder extends RecyclerView.ViewHolder {
    public AlbumFeedEmptyViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
