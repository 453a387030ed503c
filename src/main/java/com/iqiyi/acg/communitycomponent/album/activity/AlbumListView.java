/*
 * Callbacks through which AlbumListPresenter returns album pages: setAlbums replaces the list,
 * appendAlbums adds a page, both with a has-more flag, and separate callbacks report load and
 * refresh errors.
 */
package com.iqiyi.acg.communitycomponent.album.activity;

import android.support.annotation.NonNull;

import com.iqiyi.acg.communitycomponent.album.presenter.AlbumListPresenter;
import com.iqiyi.acg.runtime.base.PresenterHost;
import com.iqiyi.dataloader.beans.community.FeedAlbumBean;

import java.util.List;

public interface AlbumListView extends PresenterHost<AlbumListPresenter> {
    void setAlbums(@NonNull List<FeedAlbumBean> list, boolean hasMore);

    void appendAlbums(@NonNull List<FeedAlbumBean> list, boolean hasMore);

    void showLoadError(Throwable e);

    void onRefreshError(Throwable err);
}
