/*
 * Callbacks for an album detail screen, tied to AlbumDetailPresenter through IAcgView. Loading
 * feeds, loading more, deleting the album, and removing, adding and ordering feeds each have a
 * success and a failure callback, plus a loading dialog hook.
 */
package com.iqiyi.acg.communitycomponent.album.activity;

import com.iqiyi.acg.communitycomponent.album.presenter.AlbumDetailPresenter;
import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.dataloader.beans.community.AlbumDetailPageDataBean;

import java.util.List;

public interface IAlbumDetailActivity extends IAcgView<AlbumDetailPresenter> {
    /**
     * The first load also delivers the play count, ownership and subscription state with the
     * feeds.
     */
    void onGetFeedByAlbumIdSuccess(List<AlbumDetailPageDataBean> feedList, long albumPlayCount, 
                                   boolean isOwn, boolean subscribeState);

    void onGetFeedByAlbumIdFailed(Throwable e);

    void onLoadMoreSuccess(List<AlbumDetailPageDataBean> loadMoreList, boolean noMore);

    void onLoadMoreFailed(Throwable e);

    void onDeleteAlbumSuccess(String albumId);

    void onDeleteAlbumFailed();

    /**
     * Receives the removed position together with the resulting list.
     */
    void onRemoveFeedSuccess(int removePosition, List<AlbumDetailPageDataBean> resultList);

    void onRemoveFeedFailed();

    void showLoadingDialog();

    void onAddFeedSuccess();

    void onAddFeedFailed();

    void onOrderFeedsSuccess();

    void onOrderFeedsFailed();
}
