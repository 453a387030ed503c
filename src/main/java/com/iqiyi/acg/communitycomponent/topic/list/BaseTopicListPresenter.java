/*
 * Loads topic pages from DataLoaderApi.getCommunityRankListByProfile and follows or unfollows
 * topics, reporting each result to the attached TopicListView. The sort type set by the fragment
 * picks the sort key. Both load methods share one page counter: loadFirstPage resets it to 1, and
 * every successful response moves it forward. Topic detail pages are opened through a MarchManager
 * request built for "COMMUNITY_COMPONENT".
 */
package com.iqiyi.acg.communitycomponent.topic.list;

import android.content.Context;
import android.os.Bundle;

import com.iqiyi.acg.api.BaseObserver;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.dataloader.apis.DataLoaderApi;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.dataloader.beans.community.TopicListData;

public class BaseTopicListPresenter extends AcgBaseMvpModulePresenter<TopicListView> {
    /**
     * Set by setSortType. TOPIC_LIST_HOT selects "heat", and any other value selects "followTime".
     */
    private int sortType;
    /**
     * Number of the next page to request. For example, loadFirstPage asks for page 1 and leaves 2,
     * then each successful loadNextPage asks for 2, 3 and so on. A failed request leaves it
     * unchanged, so a retry asks for the same page.
     */
    private int page;
    private Context context;

    BaseTopicListPresenter(Context context) {
        super(context);
        this.context = context;
    }

    private void resetPage() {
        page = 1;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public void loadFirstPage() {
        resetPage();
        // Requests 20 topics per page, with an empty string as the second argument.
        DataLoaderApi.getCommunityRankListByProfile(sortType == TopicListType.TOPIC_LIST_HOT ? "heat" : "followTime",
                "", String.valueOf(page), String.valueOf(20))
        .as(this.<TopicListData>bindAutoDispose()).subscribe(new BaseObserver<TopicListData>() {
            @Override
            public void onNext(TopicListData topics) {
                page++;
                // Every topic in the follow list is given status 1 locally before the view sees
                // it.
                if (sortType == TopicListType.TOPIC_LIST_FOLLOW) {
                    for (TopicBean topic : topics.topics) {
                        topic.userFollowStatus = 1;
                    }
                }

                if (view != null) {
                    view.onTopicsLoaded(topics);
                }
            }

            @Override
            public void onError(Throwable t) {
                if (view != null) {
                    view.onLoadFailed(t);
                }
            }
        });
    }

    public void loadNextPage() {
        // Same request as loadFirstPage but uses the current page without resetting it. A failure
        // is reported through onRefreshFailed.
        DataLoaderApi.getCommunityRankListByProfile(sortType == TopicListType.TOPIC_LIST_HOT ? "heat" : "followTime",
                "",  String.valueOf(page), String.valueOf(20))
                .as(this.<TopicListData>bindAutoDispose()).subscribe(new BaseObserver<TopicListData>() {
            @Override
            public void onNext(TopicListData topics) {
                page++;
                if (sortType == TopicListType.TOPIC_LIST_FOLLOW) {
                    for (TopicBean topic : topics.topics) {
                        topic.userFollowStatus = 1;
                    }
                }

                if (view != null) {
                    view.onMoreTopicsLoaded(topics);
                }
            }

            @Override
            public void onError(Throwable t) {
                if (view != null) {
                    view.onRefreshFailed(t);
                }
            }
        });
    }

    public void toggleFollow(long topicId, int followStatus, int postion) {
        // Status 1 means followed. The request sends "0" for a followed topic and "1" for any
        // other status.
        final boolean followedBefore = followStatus == 1;

        DataLoaderApi.updateTopicOperationStatus(String.valueOf(topicId), followedBefore ? "0" : "1").as(this.<TopicBean>bindAutoDispose())
                .subscribe(new BaseObserver<TopicBean>() {
            @Override
            public void onNext(TopicBean t) {
                // Reports the new status: a topic that had status 1 comes back as 0, and any other
                // comes back as 1.
                view.onFollowStatusChanged(topicId, !followedBefore ? 1 : 0, postion);
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                view.onLoadMoreFailed(t);
            }
        });
    }

    public void openTopicDetail(long topicId) {
        Bundle bundle = new Bundle();
        // The "topic_id" and "action" keys form the request that is handed to the
        // "COMMUNITY_COMPONENT" target and executed in this presenter's context.
        bundle.putLong("topic_id", topicId);
        bundle.putString("action", "show_topic_detail_page");
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("COMMUNITY_COMPONENT");
        builder.setContext(context);
        builder.putAll(bundle);
        builder.build().execute();
    }
}
