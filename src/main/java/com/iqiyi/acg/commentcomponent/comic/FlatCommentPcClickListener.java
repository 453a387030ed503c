/*
 * Click handler bound to one comment on a FlatComicCommentViewPC: on click it asks the view's
 * presenter comment service to delete that comment, passing the view's isEpisodeSource flag and
 * the view itself.
 */
package com.iqiyi.acg.commentcomponent.comic;

import android.view.View;

import com.iqiyi.acg.commentcomponent.presenter.FlatCommentBlockPresenter;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;

class FlatCommentPcClickListener implements View.OnClickListener {
    final FlatCommentBean bean;
    final FlatComicCommentViewPC pcView;
    FlatCommentPcClickListener(FlatComicCommentViewPC pcView, FlatCommentBean bean) {
        this.pcView = pcView;
        this.bean = bean;
    }
    @Override
    public void onClick(View v) {
        // Read at click time rather than at construction, so whichever presenter the view holds
        // now is used; null skips the delete.
        FlatCommentBlockPresenter presenter = pcView.presenter;
        if(presenter != null) {
            presenter.getCommentService().deleteComment(bean, pcView.isEpisodeSource, pcView);
        }
    }
}
