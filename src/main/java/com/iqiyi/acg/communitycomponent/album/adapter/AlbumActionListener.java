/*
 * Callbacks for taps on the add entry, an album or a detail album, and for selection changes.
 */
package com.iqiyi.acg.communitycomponent.album.adapter;

import com.iqiyi.dataloader.beans.community.FeedAlbumBean;

public interface AlbumActionListener {
    void onAddAlbumClicked();

    void onAlbumClicked(FeedAlbumBean album);

    void onAlbumSelected(FeedAlbumBean album);

    void onDetailAlbumClicked(FeedAlbumBean albumBean, int position);
}
