package com.iqiyi.acg.communitycomponent.album.activity;

import com.iqiyi.acg.communitycomponent.album.presenter.AlbumDetailPresenter;
import com.iqiyi.acg.runtime.base.PresenterHost;
import com.iqiyi.dataloader.beans.community.AlbumDetailPageDataBean;

import java.util.List;

/**
 * Contract AlbumDetailPresenter uses to drive the album detail screen.
 */
public interface AlbumDetailView extends PresenterHost<AlbumDetailPresenter> {
    void showLoadingDialog();

    void onRemoveFailed();

    void onDeleteSuccess(String albumId);

    void onDeleteFailed();

    void onShareFailed2();

    void onLoadFailed(Throwable e);

    void onRefreshFailed(Throwable e);

    void onSelectModeReset();

    void onFeedsRemoved(int total, List<AlbumDetailPageDataBean> removedFeeds);

    /**
     * Carries the total count and whether the album's owner may manage it. onPageLoaded carries
     * only the next page; both say whether it is the last.
     */
    void onFeedsLoaded(List<AlbumDetailPageDataBean> feeds, long total, boolean isEnd, boolean canManage);

    void onPageLoaded(List<AlbumDetailPageDataBean> feeds, boolean isEnd);

}
