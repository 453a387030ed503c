/*
 * View contract for a comic comment list screen, tied to a ComicCommentListPresenter through
 * PresenterHost; the presenter pushes flat comments, the full list, a network error or an empty
 * state into it.
 */
package com.iqiyi.acg.commentcomponent.comic;

import com.iqiyi.acg.runtime.base.PresenterHost;
import com.iqiyi.dataloader.beans.comment.FlatAllCommentListBean;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;

import java.util.List;

public interface ComicCommentListView extends PresenterHost<ComicCommentListPresenter> {
    void showComments(List<FlatCommentBean> data);
    void showAllComments(FlatAllCommentListBean data);
    void showNetworkError();
    void showEmptyState();
}
