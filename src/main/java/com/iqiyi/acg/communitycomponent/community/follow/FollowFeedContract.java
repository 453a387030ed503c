/*
 * Empty interface that FollowFeedPresenter implements; it declares no methods.
 */
package com.iqiyi.acg.communitycomponent.community.follow;

public interface FollowFeedContract {

}
