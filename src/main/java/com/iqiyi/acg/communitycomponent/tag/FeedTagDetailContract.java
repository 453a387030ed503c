/*
 * Empty contract interface that FeedTagDetailPresenter implements; it declares no methods.
 */
package com.iqiyi.acg.communitycomponent.tag;

public interface FeedTagDetailContract {
}
