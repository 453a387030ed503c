/*
 * Empty interface that TopicDetailPresenter implements; it declares no methods.
 */
package com.iqiyi.acg.communitycomponent.topic.detail;

public interface TopicDetailContract {
}
