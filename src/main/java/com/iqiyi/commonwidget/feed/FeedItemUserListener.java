package com.iqiyi.commonwidget.feed;

/**
 * Taps on a feed list item's user row (FeedItemUserView, SearchFeedItemUserView), handled by the
 * item that holds the row (FeedItemView, HighlightFeedItemView, RecommendUserItemView).
 */
public interface FeedItemUserListener {

    void onItemLongPress();

    void onUserAvatarClick();

    void onUserFollowClick();

    void onContentClick();

    void onPublishRetry();
}
