package com.iqiyi.acg.communitycomponent.base;

/**
 * Callbacks for changes to a single feed, keyed by feed id.
 */
public interface FeedActionListener {

    void onFeedUpdated(String feedId);

    void onFeedRemoved(String feedId);
}
