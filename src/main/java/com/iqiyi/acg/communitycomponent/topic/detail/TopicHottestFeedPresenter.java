/*
 * Loads pages of a topic's feeds, sorted by heat, for a feed list view, using separate refresh and
 * load-more requests. Each request is tracked by its own Disposable, which both blocks a duplicate
 * call while that request runs and lets detachView cancel it. A refresh cancels any pending
 * load-more, calls initState, and requests a page without a cursor; load-more sends the page,
 * lastId and lastTime held by the base presenter. Both responses drop null entries and content
 * type 8 before wrapping the feeds, and both update paging from the response before they call the
 * view.
 */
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

public class TopicHottestFeedPresenter extends BaseFeedListPresenter<FeedListView> {
    /**
     * Set in onSubscribe and disposed on completion or error; RxHelper.isActive on this field is
     * what gates refreshFeeds.
     */
    private Disposable refreshDisposable;
    private Disposable loadMoreDisposable;
    protected TopicHottestFeedPresenter(Context context) {
        super(context);
    }

    @Override
    public void detachView() {
        // Cancelling both in-flight requests keeps their observers, which call view without a null
        // check, from running after detach.
        super.detachView();
        RxHelper.dispose(refreshDisposable);
        RxHelper.dispose(loadMoreDisposable);
    }

    @Override
    public void refreshFeeds(String params) {
        // A refresh that is already running wins; a second call returns without sending a request.
        if(RxHelper.isActive(refreshDisposable)) {
            return;
        }
        // Cancelling load-more first keeps a response based on the old paging from reaching the
        // view after the reset.
        RxHelper.dispose(loadMoreDisposable);
        // initState must run before page is read on the next line.
        initState();
        final String sortType = "heat";
        // A refresh sends no lastId or lastTime, unlike loadMoreFeeds.
        DataLoaderApi.queryTopicFeedList(params, String.valueOf(page), null, null, sortType)
                .subscribe(new com.iqiyi.acg.api.BaseObserver<CommunityListData>() {
                    @Override
                    public void onNext(CommunityListData communityListData) {
                        List<BaseFeedDataBean> feedList = new ArrayList<>();
                        // Example: feeds [A, null, B with content type 8, C] gives [A, C] in
                        // order; a null or empty feeds list gives an empty list.
                        if (communityListData.feeds != null && communityListData.feeds.size() > 0) {
                            for (int i = 0; i < communityListData.feeds.size(); i++) {
                                FeedModel feedModel = communityListData.feeds.get(i);
                                if (feedModel != null && feedModel.getContentType() != 8) {
                                    feedList.add(new BaseFeedDataBean(feedModel));
                                }
                            }
                        }
                        // Paging is updated before the view is called, so a load-more that the
                        // view starts next uses the new cursor.
                        updatePaging(communityListData);
                        view.onRefreshSuccess(feedList, communityListData.isEnd);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.onLoadError(e);
                        // Disposing clears the guard so that a later refresh can run.
                        RxHelper.dispose(refreshDisposable);
                    }

                    @Override
                    public void onComplete() {
                        // After a normal finish the guard is also cleared, so isActive reports
                        // false again.
                        RxHelper.dispose(refreshDisposable);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The disposable is stored when subscription starts, which is what lets
                        // the isActive check see this request as running.
                        refreshDisposable = d;
                    }
                });
    }


    @Override
    public void loadMoreFeeds(String params) {
        // Only a running load-more blocks this call; a running refresh does not.
        if(RxHelper.isActive(loadMoreDisposable)) {
            return;
        }
        final String sortType = "heat";
        // Sends the page, lastId and lastTime that updatePaging kept from the previous response.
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
                        // Advancing the paging here means the next loadMoreFeeds call asks for the
                        // following page.
                        updatePaging(communityListData);
                        view.onLoadSuccess(feedList, communityListData.isEnd);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.onRefreshError(e);
                        // Disposing on error releases the load-more guard so the user can retry.
                        RxHelper.dispose(loadMoreDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxHelper.dispose(loadMoreDisposable);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored at subscription time so the isActive check at the top of this
                        // method sees the running request.
                        loadMoreDisposable = d;
                    }
                });
    }

}
