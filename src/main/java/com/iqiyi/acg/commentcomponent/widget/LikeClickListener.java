/*
 * Sends a like or unlike request for one reply when its like area is tapped, and hands the
 * callback this listener so it can reach the same bean and view holder.
 */
package com.iqiyi.acg.commentcomponent.widget;

import android.view.View;

import com.iqiyi.dataloader.apis.ApiService;
import com.iqiyi.dataloader.beans.purecomic.comic.CommentEntity;

class LikeClickListener implements View.OnClickListener {

    final CommentEntity.CommentsBean comment;
    final ReplyItemBinder.ReplyViewHolder holder;

    LikeClickListener(ReplyItemBinder replyItemBinder, CommentEntity.CommentsBean comment, ReplyItemBinder.ReplyViewHolder holder) {
        this.comment = comment;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The bean's agree flag picks the request: an agreed comment is unliked, any other is
        // liked.
        if (comment.isAgree()) {
            ApiService.cancelLikeComment(comment.getId(), new UnlikeCallback(this));
        } else {
            ApiService.likeComment(comment.getId(), new LikeCallback(this));
        }
    }
}
