/*
 * Callbacks for a comic comment list view, tied to ComicCommentListPresenter through IAcgView.
 * There is one success and error pair for the full comment list and one for the awesome comments.
 */
package com.iqiyi.acg.commentcomponent.comic;

import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.dataloader.beans.comment.FlatAllCommentListBean;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;

import java.util.List;

public interface IComicCommentListView extends IAcgView<ComicCommentListPresenter> {
    void getAllCommentSuccess(FlatAllCommentListBean bean);
    void getAllCommentError();

    void getAwesomeCommentSuccess(List<FlatCommentBean> beanList);
    void getAwesomeCommentError();
}
