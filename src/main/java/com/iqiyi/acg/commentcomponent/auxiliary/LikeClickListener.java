/*
 * Toggles the like state of one comment on click. A comment that is already liked gets an unlike
 * request and any other gets a like request; the matching subscriber updates the comment and the
 * holder's icon when the server answers.
 */
package com.iqiyi.acg.commentcomponent.auxiliary;

import android.view.View;

import com.iqiyi.dataloader.apis.ApiService;
import com.iqiyi.dataloader.beans.purecomic.comic.CommentEntity;

class LikeClickListener implements View.OnClickListener {

    final CommentEntity.CommentsBean comment;
    final ReplyBinder.ReplyHolder holder;

    LikeClickListener(ReplyBinder replyBinder, CommentEntity.CommentsBean comment, ReplyBinder.ReplyHolder holder) {
        this.comment = comment;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (comment.isAgree()) {
            ApiService.cancelLikeComment(comment.getId(), new UnlikeSubscriber(this));
        } else {
            ApiService.likeComment(comment.getId(), new LikeSubscriber(this));
        }
    }

}
