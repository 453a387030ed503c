package com.iqiyi.acg.commentcomponent.presenter;

/**
 * What a feed detail presenter is to its page (BaseFeedDetailPresenter and its subclasses); no
 * caller asks it for a member of its own.
 */
public interface FeedDetailContract {
}
