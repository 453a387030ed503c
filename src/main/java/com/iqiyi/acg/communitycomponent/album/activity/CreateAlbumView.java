/*
 * Callbacks CreateAlbumPresenter uses to show progress and to report whether creating an album
 * succeeded or failed.
 */
package com.iqiyi.acg.communitycomponent.album.activity;

import com.iqiyi.acg.communitycomponent.album.presenter.CreateAlbumPresenter;
import com.iqiyi.acg.runtime.base.PresenterHost;
import com.iqiyi.dataloader.beans.community.FeedAlbumBean;

public interface CreateAlbumView extends PresenterHost<CreateAlbumPresenter> {
    void showLoadingDialog();

    void onCreateSuccess(FeedAlbumBean feedAlbumBean);

    void onCreateFailed(Throwable err);
}
