/*
 * Like, reply and delete actions on flat comments, plus a state update after a comment changes.
 */
package com.iqiyi.acg.videocomponent.listenerAux;

import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;

public interface FlatCommentCallback {

    /**
     * isAdd comes with the root id and two positions, one within the comment and one within the
     * list.
     */
    void updateCommentState(boolean isAdd, String rootId, int position, int listPosition);

    void onLikeComment(FlatCommentBean comment);

    void onReplyComment(FlatCommentBean comment);

    void onDeleteComment(FlatCommentBean comment);
}
