/*
 * Click handler that asks the host activity's presenter data loader to delete one comment, passing
 * whether the activity's sourcePage is 1 and the activity itself.
 */
package com.iqiyi.acg.commentcomponent.comic;

import android.view.View;

import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;

class CommentItemClickListener implements View.OnClickListener {
    final FlatCommentBean bean;
    final ComicCommentListActivity activity;
    CommentItemClickListener(ComicCommentListActivity activity, FlatCommentBean bean) {
        this.activity = activity;
        this.bean = bean;
    }
    @Override
    public void onClick(View v) {
        // A null presenter makes the click a no-op.
        if(activity.mPresenter == null) return;
        activity.mPresenter.getDataLoader().deleteComment(bean, activity.sourcePage == 1, activity);
    }
}
