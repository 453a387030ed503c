/*
 * Callbacks for album creation tied to CreateAlbumPresenter: a loading dialog hook, the created
 * FeedAlbumBean on success and the Throwable on failure.
 */
package com.iqiyi.acg.communitycomponent.album.activity;

import com.iqiyi.acg.communitycomponent.album.presenter.CreateAlbumPresenter;
import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.dataloader.beans.community.FeedAlbumBean;

public interface ICreateAlbumActivity extends IAcgView<CreateAlbumPresenter> {
    void showCreateLoadingDialog();
    void onCreateAlbumSuccess(FeedAlbumBean albumBean);
    void onCreateAlbumFailed(Throwable e);
}
