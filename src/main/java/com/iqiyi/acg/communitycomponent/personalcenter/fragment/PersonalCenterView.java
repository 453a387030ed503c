/*
 * Defines the callbacks a personal-center fragment gets from its presenter. `isRefresh` marks
 * whether a page replaces the list or extends it.
 */
package com.iqiyi.acg.communitycomponent.personalcenter.fragment;

import com.iqiyi.acg.runtime.base.PresenterHost;
import com.iqiyi.dataloader.beans.PersonalCommentBean;
import com.iqiyi.dataloader.beans.PersonalFeedBean;
import com.iqiyi.dataloader.beans.PersonalLikeBean;

/**
 * Bound to `AbsPCFragmentPresenter` through `PresenterHost`.
 */
public interface PersonalCenterView extends PresenterHost<AbsPCFragmentPresenter> {

    void onTagChanged(String rpage, String raction);


    void showFeeds(boolean isRefresh, PersonalFeedBean feedBean);


    void showComments(boolean isRefresh, PersonalCommentBean commentBean);


    void showLikes(boolean isRefresh, PersonalLikeBean likeBean);


    /**
     * Receives the `isRefresh` flag of the request that failed, so the view can tell a failed
     * refresh from a failed next page.
     */
    void onLoadError(boolean isRefresh, Throwable e);


    void onLikeChanged(String entityId, long count);


    void onLikeCountChanged(String feedId, long count);

    void onLikeError(String entityId, Throwable e);

    void onEmptyState(String emptyText);

    void onNoticeReceived(String id);
}
