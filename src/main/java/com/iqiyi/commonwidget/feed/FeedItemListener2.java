package com.iqiyi.commonwidget.feed;

/**
 * Taps on a feed detail's user row (FeedDetailItemUserView, FeedDetailUserView), handled by the
 * detail that holds the row (ComicFeedDetailView, the detail screens). The list rows' listener is
 * FeedItemUserListener.
 */
public interface FeedItemListener2 {

    void onUserLongClick();

    void onRootClick();

    void onAttentionClick();

    void onUserClick();

    void onDeleteClick();
}
