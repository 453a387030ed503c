package com.iqiyi.commonwidget.comment;

/**
 * Click callbacks that the comment user header views pass to their owner.
 */
public interface CommentItemListener {
    void onUserInfoClick();

    void onLikeClick();

    void onItemClick();

    void onLongClick2();


}
