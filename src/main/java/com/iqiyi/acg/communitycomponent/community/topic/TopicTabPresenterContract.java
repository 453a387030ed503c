/*
 * Marker interface with no methods, implemented by TopicTabPresenter.
 */
package com.iqiyi.acg.communitycomponent.community.topic;

public interface TopicTabPresenterContract {
}
