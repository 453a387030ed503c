/*
 * Declares the callbacks a personal-center tab implements for its presenter, which loads the
 * user's feeds, likes or comments and reports delete, follow and like results. Each load callback
 * carries isRefresh, so the view can tell a fresh first page from an appended one.
 */
package com.iqiyi.acg.communitycomponent.personalcenter.fragment;

import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.dataloader.beans.PersonalCommentBean;
import com.iqiyi.dataloader.beans.PersonalFeedBean;
import com.iqiyi.dataloader.beans.PersonalLikeBean;

public interface IPersonalCenterSnsView extends IAcgView<AbsPCFragmentPresenter> {

    void onGetPersonalFeeds(boolean isRefresh, PersonalFeedBean personalFeedBean);

    void onGetPersonalLiked(boolean isRefresh, PersonalLikeBean personalLikeBean);

    void onGetPersonalComments(boolean isRefresh, PersonalCommentBean personalCommentBean);

    /**
     * One failure callback serves all three content kinds; isRefresh again tells the view whether
     * a first page or a later page failed.
     */
    void onGetContentFailed(boolean isRefresh, Throwable e);

    void onDeleteFeedSucceed(String feedId);

    void onDeleteFeedFailed(String feedId, String msg);

    void onFollowSuccess(String userId);

    void onFollowFailed(String userId, Throwable t);

    void onLikeSuccess(String feedId, long likeCount);

    void onDisLikeSuccess(String feedId, long likeCount);
}
