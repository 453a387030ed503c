package com.iqiyi.acg.communitycomponent.base;

/**
 * The loads of a feed list page (BaseFeedListPresenter's subclasses), keyed by the id of what the
 * list shows (a tag, a topic): the first page again, or the next one.
 */
public interface FeedActionListener {

    void refreshFeeds(String id);

    void loadMoreFeeds(String id);
}
