/*
 * Callbacks for a paged album list tied to AlbumListPresenter. The first page and later pages each
 * report non-null albums with a hasNext flag, or a Throwable on failure.
 */
package com.iqiyi.acg.communitycomponent.album.activity;

import androidx.annotation.NonNull;

import com.iqiyi.acg.communitycomponent.album.presenter.AlbumListPresenter;
import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.dataloader.beans.community.FeedAlbumBean;

import java.util.List;

public interface IAlbumListActivity extends IAcgView<AlbumListPresenter> {
    void onInitDataSuccess(@NonNull List<FeedAlbumBean> albumList, boolean hasNext);
    void onInitDataFailed(Throwable e);

    void onLoadMoreSuccess(@NonNull List<FeedAlbumBean> loadMoreList, boolean hasNext);
    void onLoadMoreFailed(Throwable e);
}
