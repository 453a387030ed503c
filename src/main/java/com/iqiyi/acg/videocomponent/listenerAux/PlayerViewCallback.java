/*
 * View side of a video screen hosting a BaseVideoPresenter. It receives video details, buy info
 * with the history record and comment counts, and takes switches for loading, comments, tips,
 * errors and player visibility. VideoPlayerCallback extends it with player access.
 */
package com.iqiyi.acg.videocomponent.listenerAux;

import com.iqiyi.acg.biz.cartoon.database.bean.CartoonHistoryRecord;
import com.iqiyi.acg.runtime.base.PresenterHost;
import com.iqiyi.acg.videocomponent.presenter.BaseVideoPresenter;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentCountModel;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

public interface PlayerViewCallback extends PresenterHost<BaseVideoPresenter> {
    void showVideoInfo(VideoDetailBean videoDetailBean);

    void setBuyInfo(String discountTag, CartoonHistoryRecord feedHistory);

    void showCommentCount(FlatCommentCountModel.DataBean countBean);

    void setLoading(boolean show);

    void setCommentEnabled(boolean enable);

    void showTip(String message);

    void showErrorText(String error);

    void setPlayerVisible(boolean visible);
}
