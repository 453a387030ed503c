/*
 * Declares the view callbacks, typed to BaseVideoPresenter through IAcgView, that deliver
 * video-page results: video detail, like and comment counts, collection state, watch history and
 * album like or unlike outcomes.
 */
package com.iqiyi.acg.videocomponent.iface;

import com.iqiyi.acg.biz.cartoon.database.bean.CartoonHistoryRecord;
import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.acg.videocomponent.presenter.BaseVideoPresenter;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentCountModel;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

public interface IBaseVideoPresenter extends IAcgView<BaseVideoPresenter> {
    void queryVideoDetailSuccess(VideoDetailBean videoDetailBean);
    void queryVideoDetailError(String s);

    void queryLikeAndCommentSuccess(FlatCommentCountModel.DataBean dataBean);
    void queryLikeAndCommentError(String message);
    void queryCollectionResult(boolean isCollected);

    /**
     * Passes the resource id together with its history record in one call.
     */
    void queryHistoryResult(String resourceId, CartoonHistoryRecord record);

    void albumLikeSuccess(boolean b);
    void albumUnLikeSuccess(boolean b);
}
