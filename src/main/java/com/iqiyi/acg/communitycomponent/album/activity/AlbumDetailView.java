package com.iqiyi.acg.communitycomponent.album.activity;

import com.iqiyi.acg.communitycomponent.album.presenter.AlbumDetailPresenter;
import com.iqiyi.acg.runtime.base.PresenterHost;
import com.iqiyi.dataloader.beans.community.AlbumDetailPageDataBean;

import java.util.List;

/**
 * Contract AlbumDetailPresenter uses to drive the album detail screen.
 */
public interface AlbumDetailView extends PresenterHost<AlbumDetailPresenter> {
    void showLoading();

    void hideLoading();

    void showMessage(String message);

    void showContent();

    void showLoadMoreEnd();

    void showLoadFailure(Throwable e);

    void showRefreshFailure(Throwable e);

    void stopRefresh();

    void updateAlbumDetail(int index, List<AlbumDetailPageDataBean> albumDetails);

    /**
     * Carries the total count and whether this is a refresh. showPageData carries only the page
     * and whether another follows.
     */
    void showDetailPage(List<AlbumDetailPageDataBean> pageDataList, long total, boolean hasNextPage, boolean isRefresh);

    void showPageData(List<AlbumDetailPageDataBean> pageDataList, boolean hasNextPage);

}
