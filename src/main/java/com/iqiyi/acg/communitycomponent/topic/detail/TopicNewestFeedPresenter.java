package com.iqiyi.acg.communitycomponent.topic.detail;

import android.content.Context;

import com.iqiyi.acg.communitycomponent.base.BaseFeedListPresenter;
import com.iqiyi.acg.communitycomponent.base.FeedListView;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.dataloader.apis.DataLoaderApi;
import com.iqiyi.dataloader.beans.community.BaseFeedDataBean;
import com.iqiyi.dataloader.beans.community.CommunityListData;
import com.iqiyi.dataloader.beans.community.FeedModel;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a topic's feeds sorted by time into a feed list view, using a refresh request and a
 * load-more request that each keep their own Disposable. The Disposable serves as a re-entry guard
 * and lets detachView cancel the request. A refresh drops any pending load-more, runs initState,
 * and asks without a cursor; load-more sends the page, lastId and lastTime kept by the base
 * presenter. Each response skips null feeds and content type 8, then updates paging before it
 * calls the view.
 */
public class TopicNewestFeedPresenter extends BaseFeedListPresenter<FeedListView> {
    /**
     * Assigned in onSubscribe and disposed when the refresh completes or fails; RxHelper.isActive
     * reads it to reject overlapping refreshes.
     */
    private Disposable refreshDisposable;
    private Disposable loadMoreDisposable;
    protected TopicNewestFeedPresenter(Context context) {
        super(context);
    }

    @Override
    public void detachView() {
        super.detachView();
        // Both pending requests are cancelled, because their observers call view without a null
        // check.
        RxHelper.dispose(refreshDisposable);
        RxHelper.dispose(loadMoreDisposable);
    }

    @Override
    public void refreshFeeds(String params) {
        // While a refresh is in flight, further refresh calls do nothing.
        if(RxHelper.isActive(refreshDisposable)) {
            return;
        }
        // A pending load-more is cancelled so that its page cannot arrive after the list has been
        // reset.
        RxHelper.dispose(loadMoreDisposable);
        // initState runs before page is read for the request below.
        initState();
        final String sortType = "time";
        // Refresh passes null for lastId and lastTime; only loadMoreFeeds sends a cursor.
        DataLoaderApi.queryTopicFeedList(params, String.valueOf(page), null, null, sortType)
                .subscribe(new com.iqiyi.acg.api.BaseObserver<CommunityListData>() {
                    @Override
                    public void onNext(CommunityListData communityListData) {
                        List<BaseFeedDataBean> feedList = new ArrayList<>();
                        // Example: feeds [null, A, B with content type 8] yields [A]; a null or
                        // empty feeds list yields an empty list.
                        if (communityListData.feeds != null && communityListData.feeds.size() > 0) {
                            for (int i = 0; i < communityListData.feeds.size(); i++) {
                                FeedModel feedModel = communityListData.feeds.get(i);
                                if (feedModel != null && feedModel.getContentType() != 8) {
                                    feedList.add(new BaseFeedDataBean(feedModel));
                                }
                            }
                        }
                        // Paging is advanced before the view reacts, so a following load-more uses
                        // this response's cursor.
                        updatePaging(communityListData);
                        view.onRefreshSuccess(feedList, communityListData.isEnd);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.onLoadError(e);
                        // Disposing releases the refresh guard so that the next refresh is
                        // allowed.
                        RxHelper.dispose(refreshDisposable);
                    }

                    @Override
                    public void onComplete() {
                        // Completion also releases the guard.
                        RxHelper.dispose(refreshDisposable);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Storing the disposable at subscription time makes the isActive check see
                        // this request as running.
                        refreshDisposable = d;
                    }
                });
    }


    @Override
    public void loadMoreFeeds(String params) {
        // Blocked only by a running load-more; an active refresh does not stop it.
        if(RxHelper.isActive(loadMoreDisposable)) {
            return;
        }
        final String sortType = "time";
        // Uses the page, lastId and lastTime that updatePaging stored from the last response.
        DataLoaderApi.queryTopicFeedList(params, String.valueOf(page), lastId, lastTime, sortType)
                .subscribe(new com.iqiyi.acg.api.BaseObserver<CommunityListData>() {
                    @Override
                    public void onNext(CommunityListData communityListData) {
                        List<BaseFeedDataBean> feedList = new ArrayList<>();
                        if (communityListData.feeds != null && communityListData.feeds.size() > 0) {
                            for (int i = 0; i < communityListData.feeds.size(); i++) {
                                FeedModel feedModel = communityListData.feeds.get(i);
                                if (feedModel != null && feedModel.getContentType() != 8) {
                                    feedList.add(new BaseFeedDataBean(feedModel));
                                }
                            }
                        }
                        // Moves paging forward so that the next call fetches the following page.
                        updatePaging(communityListData);
                        view.onLoadSuccess(feedList, communityListData.isEnd);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.onRefreshError(e);
                        // Disposing on error frees the guard so the next load-more can retry.
                        RxHelper.dispose(loadMoreDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxHelper.dispose(loadMoreDisposable);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored here so the isActive guard at the top of this method recognises
                        // the running request.
                        loadMoreDisposable = d;
                    }
                });
    }

}
