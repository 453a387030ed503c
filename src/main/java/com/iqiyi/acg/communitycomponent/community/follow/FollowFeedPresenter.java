/*
 * Loads the follow list in one of two modes: a merged follow feed, or a paged list of recommended
 * users. It also sends feed actions such as follow, like and delete to the network layer, and
 * opens other components through MarchManager requests. A PublishSubject carries tab selections.
 * Its subscriber records currentTab and starts the matching first-page load, and loadMore later
 * reads currentTab to choose which list to page. Most request types keep their Disposable in a
 * field of their own; that field guards against overlapping calls and is disposed on termination
 * and in detachView. The first-page and load-more paths share the feed paging state and the
 * recommend page number.
 */
package com.iqiyi.acg.communitycomponent.community.follow;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.api.BaseObserver;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.ResultListener2;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.baseutils.http.ApiException;
import com.iqiyi.acg.runtime.baseutils.http.ApiNoDataException;
import com.iqiyi.acg.runtime.baseutils.http.HttpTransformer;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.runtime.baseutils.rx.TransformerFactory;
import com.iqiyi.acg.runtime.router2.AcgRouterUtils;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.tracking.TypeCodes;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.dataloader.apis.CommunityApi;
import com.iqiyi.dataloader.apis.DataLoaderApi;
import com.iqiyi.dataloader.beans.community.BaseFeedDataBean;
import com.iqiyi.dataloader.beans.community.CommunityListData;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.InterestedUserListBean;
import com.iqiyi.dataloader.beans.community.LikeBean;
import com.iqiyi.dataloader.beans.community.RecommendListData;
import com.iqiyi.dataloader.beans.share.CommonShareBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

/**
 * The view field used throughout is inherited from AcgBaseMvpModulePresenter and is set again in
 * attachView.
 */
public class FollowFeedPresenter extends AcgBaseMvpModulePresenter<FollowFeedView> implements FollowFeedContract {

    /**
     * Each request kind has one Disposable. A loader returns early while its own field is still
     * active, so a repeated tap or scroll event does not start a second identical request.
     */
    private Disposable followFeedDisposable;
    private Disposable recommendDisposable;
    private Disposable recommendMoreDisposable;
    private Disposable likeDisposable;
    private Disposable unlikeDisposable;
    private Disposable feedDisposable;
    private Disposable behaviorDisposable;
    /**
     * Subscription to tabSubject. Once it is disposed, tab selections are dropped until
     * subscribeTabChanges runs again.
     */
    private Disposable tabDisposable;

    private CommunityApi feedApi;

    private Context context;

    /**
     * Follow-feed paging: feedPage is the next page to request, and lastFeedTime/lastFeedId are
     * the last cursor values the server returned. resetFeedPaging sets the page to 1 and clears
     * both strings, and updatePagingState advances them after each response.
     */
    private int feedPage;
    private String lastFeedTime;
    private String lastFeedId;

    /**
     * Next recommended-user page to request. loadRecommendUsers resets it to 1 and each successful
     * response increments it, so the first load-more after a refresh asks for page 2.
     */
    private int recommendPage;
    /**
     * Last tab value the subscriber received; loadMore treats 2 as the follow feed and any other
     * value as the recommendation list.
     */
    private Integer currentTab = 1;

    /**
     * selectTab pushes into this subject and subscribeTabChanges consumes it. A PublishSubject
     * does not replay, so values pushed while nothing is subscribed are lost.
     */
    private PublishSubject<Integer> tabSubject = PublishSubject.create();

    /**
     * Paging is reset and the tab subscription set up here, so selectTab works as soon as the
     * presenter exists; onTabChanged null-checks view because none may be attached yet.
     */
    public FollowFeedPresenter(Context context) {
        super(context);
        this.context = context;
        this.feedApi = ApiFactory.createService(CommunityApi.class, ApiConfig.getBaseUrl());
        resetFeedPaging();
        resetRecommendPage();
        subscribeTabChanges();
    }

    public boolean isLogin() {
        return UserInfoHelper.isLogin();
    }

    /**
     * Paging is reset when this Observable is built, not when it is subscribed, so the request
     * always asks for page 1 with null cursors. Each response advances the cursor for
     * loadMoreFollowFeeds and passes the end flag to the view.
     */
    private Observable<CommunityListData> fetchFollowFeeds() {
        this.resetFeedPaging();
        return DataLoaderApi.queryUserFeedListByCursor(String.valueOf(feedPage), null, null)
                .doOnNext(new Consumer<CommunityListData>() {
                    @Override
                    public void accept(CommunityListData data) throws Exception {
                        updatePagingState(data);
                        view.setEndReached(data.isEnd);
                    }
                });
    }

    /**
     * Reads feedPage at call time. loadMergedFeeds evaluates this after fetchFollowFeeds in its
     * argument list, so it sees the freshly reset page 1 and asks for 10 users. Any error becomes
     * an empty bean, so this source never fails the merged load.
     */
    private Observable<InterestedUserListBean> fetchInterestedUsers() {
        return DataLoaderApi.queryInterestUserList(String.valueOf(feedPage), String.valueOf(10))
                .onErrorReturnItem(new InterestedUserListBean());
    }

    private void resetFeedPaging() {
        feedPage = 1;
        lastFeedId = "";
        lastFeedTime = "";
    }

    private void resetRecommendPage() {
        recommendPage = 1;
    }

    /**
     * Synchronized because both recommend loaders increment from their observers, and those can be
     * in flight together since each has its own guard field.
     */
    private synchronized void incrementRecommendPage() {
        recommendPage++;
    }

    @Nullable
    public String getUserId() {
        // Returns "0" when the stored id is null or empty, so like and delete requests always send
        // some user id.
        return TextUtils.isEmpty(UserInfoHelper.getUserId()) ? "0" : UserInfoHelper.getUserId();
    }

    /**
     * Picks the starting tab from login state. The direct load is still needed:
     * distinctUntilChanged drops a repeated tab, so when the tab is already 2 (or 1), selectTab
     * emits nothing and only this call refreshes. When the tab does change, onTabChanged calls the
     * same loader again, and its guard skips the duplicate while the first request runs.
     */
    public void loadFeeds() {
        if (this.isLogin()) {
            this.loadMergedFeeds();
            this.selectTab(2);
        } else {
            this.loadRecommendUsers();
            this.selectTab(1);
        }
    }

    /**
     * Fetches page one of the follow feed and the interested-user list, and combines them into one
     * display list; it is ignored while an earlier merged load is still active.
     */
    public void loadMergedFeeds() {
        if (RxHelper.isActive(feedDisposable)) {
            return;
        }
        // combineLatest waits for both sources. Since fetchInterestedUsers never errors, only a
        // feed failure or the empty-list exception below reaches onError.
        Observable<List<BaseFeedDataBean>> followFeedData = Observable.combineLatest(fetchFollowFeeds(),
                fetchInterestedUsers(),
                new BiFunction<CommunityListData, InterestedUserListBean, List<BaseFeedDataBean>>() {

                    @Override
                    public List<BaseFeedDataBean> apply(CommunityListData communityListData,
                                                        InterestedUserListBean interestedUserListBean) throws Exception {
                        List<BaseFeedDataBean> data = new ArrayList<>();

                        // Synchronous component call made on whatever thread runs the combiner;
                        // the result may be null.
                        List<FeedModel> cacheFeeds = getCachedFeeds();

                        // A null feed list counts as empty, and null entries are skipped.
                        List<FeedModel> feeds = communityListData.feeds == null ? new ArrayList<FeedModel>() : communityListData.feeds;
                        for (int i=0;i<feeds.size();i++) {
                            FeedModel feedModel = feeds.get(i);
                            if (feedModel != null) {
                                data.add(new BaseFeedDataBean(feedModel));
                            }
                        }

                        // locally cached feeds not yet returned by the server go to the top
                        if (cacheFeeds != null && cacheFeeds.size()>0) {
                            for (int i=0;i<cacheFeeds.size();i++) {
                                FeedModel feedModel = cacheFeeds.get(i);
                                // Duplicates are found with List.contains, that is
                                // FeedModel.equals. Each kept entry is inserted at index 0, so
                                // cached order is reversed: server [X, Y] with cache [A, B] gives
                                // [B, A, X, Y].
                                if (feedModel != null && !feeds.contains(feedModel)) {
                                    data.add(0, new BaseFeedDataBean(feedModel));
                                }
                            }
                        }

                        // Reached only when neither the server nor the cache gave a feed. The view
                        // then gets showFeedsError rather than showFeeds with an empty list.
                        if (data.size()<=0) {
                            throw new ApiException("followFeedEmpty", "FOLLOW_FEED_LIST_EMPTY", null);
                        }

                        if (interestedUserListBean.getUserInfos() != null && interestedUserListBean.getUserInfos().size() > 0) {
                            // showLocation is 1-based. With 5 items and showLocation 3, the card
                            // goes to index 2 and becomes the third row; 0, a negative value or
                            // anything above 5 appends it at the end.
                            int showLocation = interestedUserListBean.getShowLocation();
                            if (showLocation >= 1 && showLocation <= data.size()) {
                                data.add(showLocation-1, new BaseFeedDataBean(interestedUserListBean));
                            } else {
                                data.add(new BaseFeedDataBean(interestedUserListBean));
                            }
                        }
                        return data;
                    }
                });
        // feedDisposable is stored on subscribe and disposed on both terminal events, so the guard
        // at the top lets the next refresh through.
        followFeedData.compose(TransformerFactory.create())
                .subscribe(new Observer<List<BaseFeedDataBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        feedDisposable = d;
                    }

                    @Override
                    public void onNext(List<BaseFeedDataBean> feedList) {
                        if (view != null) {
                            view.showFeeds(feedList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        RxHelper.dispose(feedDisposable);
                        if (view != null) {
                            view.showFeedsError(e);
                        }
                    }

                    @Override
                    public void onComplete() {
                        RxHelper.dispose(feedDisposable);
                    }
                });
    }

    /**
     * The page counter is reset before params are built, so a refresh always asks for page 1 with
     * 20 users.
     */
    public void loadRecommendUsers() {
        if (RxHelper.isActive(recommendDisposable)) {
            return;
        }
        resetRecommendPage();

        Map<String, String> params = buildCommonParams(this.context);
        params.put("agentType", TypeCodes.typeCodeD);
        params.put("pageSize", String.valueOf(20));
        params.put("pageNo", String.valueOf(recommendPage));

        HttpTransformer.transform(feedApi.getTalentUsers(params)).compose(TransformerFactory.<RecommendListData>create())
                .subscribe(new Observer<RecommendListData>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        recommendDisposable = d;
                    }

                    @Override
                    public void onNext(RecommendListData recommendListData) {
                        if (view != null) {
                            view.showRecommendUsers(recommendListData.getUserInfos(), recommendListData.isEnd());
                        }
                        // Advanced even when no view is attached, so the next page number still
                        // follows what the server has already returned.
                        incrementRecommendPage();
                    }

                    @Override
                    public void onError(Throwable e) {
                        RxHelper.dispose(recommendDisposable);
                        if (view == null) {
                            return;
                        }
                        view.onRecommendError(e);
                    }

                    @Override
                    public void onComplete() {
                        RxHelper.dispose(recommendDisposable);
                    }
                });
    }

    /**
     * Tab 2 pages the follow feed; every other value pages recommended users.
     */
    public void loadMore() {
        if (currentTab == 2) {
            loadMoreFollowFeeds();
        } else {
            loadMoreRecommendUsers();
        }
    }

    /**
     * Requests the next follow-feed page using the page number and last id/time cursor saved by
     * updatePagingState. Without an earlier first-page load, the cursor is still cleared and page
     * 1 is requested.
     */
    public void loadMoreFollowFeeds() {
        if (RxHelper.isActive(followFeedDisposable)) {
            return;
        }
        Observable<CommunityListData> followFeedData =
                DataLoaderApi.queryUserFeedListByCursor(String.valueOf(feedPage), lastFeedId, lastFeedTime);
        followFeedData.subscribe(new BaseObserver<CommunityListData>() {

            @Override
            public void onSubscribe(Disposable d) {
                followFeedDisposable = d;
            }

            @Override
            public void onNext(CommunityListData communityListData) {
                if (view != null) {
                    view.appendFeeds(communityListData.feeds, communityListData.isEnd);
                }
                // The cursor advances after the view receives the page, so the next call continues
                // from this response's lastId and lastTime.
                updatePagingState(communityListData);
            }

            @Override
            public void onError(Throwable e) {
                // BaseObserver's own error handling runs before the guard is cleared and the view
                // is told.
                super.onError(e);
                RxHelper.dispose(followFeedDisposable);
                if (view == null) {
                    return;
                }
                view.onLoadMoreFeedError(e);
            }

            @Override
            public void onComplete() {
                RxHelper.dispose(followFeedDisposable);
            }
        });

    }

    /**
     * Continues from recommendPage without resetting it. It has its own guard field, so a running
     * first-page load does not block it.
     */
    public void loadMoreRecommendUsers() {
        if (RxHelper.isActive(recommendMoreDisposable)) {
            return;
        }
        Map<String, String> params = buildCommonParams(this.context);
        params.put("agentType", TypeCodes.typeCodeD);
        params.put("pageNo", String.valueOf(recommendPage));
        params.put("pageSize", String.valueOf(20));

        HttpTransformer.transform(feedApi.getTalentUsers(params)).compose(TransformerFactory.<RecommendListData>create())
                .subscribe(new Observer<RecommendListData>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        recommendMoreDisposable = d;
                    }

                    @Override
                    public void onNext(RecommendListData recommendListData) {
                        if (view != null) {
                            view.appendRecommendUsers(recommendListData.getUserInfos(), recommendListData.isEnd());
                        }
                        incrementRecommendPage();
                    }

                    @Override
                    public void onError(Throwable e) {
                        RxHelper.dispose(recommendMoreDisposable);
                        if (view == null) {
                            return;
                        }
                        view.onLoadMoreRecommendError(e);
                    }

                    @Override
                    public void onComplete() {
                        RxHelper.dispose(recommendMoreDisposable);
                    }
                });
    }

    public void openLogin() {
        UserInfoHelper.login(context);
    }

    /**
     * Returns early while already subscribed. distinctUntilChanged drops a tab equal to the
     * previous one, and serialize makes pushes from several threads reach the observer one at a
     * time.
     */
    public void subscribeTabChanges() {
        if (RxHelper.isActive(tabDisposable)) {
            return;
        }
        tabSubject.distinctUntilChanged().serialize().compose(TransformerFactory.<Integer>create())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        tabDisposable = d;
                    }

                    @Override
                    public void onNext(Integer tab) {
                        // currentTab is updated before the load starts, so a loadMore issued
                        // meanwhile pages the list now being shown.
                        currentTab = tab;
                        onTabChanged(tab);
                    }

                    @Override
                    public void onError(Throwable e) {
                        RxHelper.dispose(tabDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxHelper.dispose(tabDisposable);
                    }
                });
    }

    // 2 shows the follow feeds, 1 and 3 show the recommended users
    public void onTabChanged(Integer tab) {
        // Any other value only updates currentTab and loads nothing.
        switch (tab) {
            default:
                break;

            case 2:
                if (view != null) {
                    view.showLoadingView();
                }
                this.loadMergedFeeds();
                break;

            case 1:
            case 3:
                if (view != null) {
                    view.showLoadingView();
                }
                this.loadRecommendUsers();
                break;
        }
    }

    /**
     * Sends DataLoaderApi.deleteFeed for this feed under the current user id (or "0"). It then
     * reports the feed id through onFeedFetched, or the error through onFeedFetchError. It is
     * bound with bindAutoDispose instead of a guard field, so repeated calls are not filtered.
     */
    public void fetchFeed(final String feedId) {
        DataLoaderApi.deleteFeed(getUserId(), feedId)
                .as(bindAutoDispose())
                .subscribe(new BaseObserver<FeedModel>() {

                    @Override
                    public void onNext(FeedModel feedModel) {
                        if (view != null) {
                            view.onFeedFetched(feedId);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.onFeedFetchError(e);
                        }
                    }
                });
    }

    /**
     * Reports back with the same user id. An ApiNoDataException is treated as success, so the view
     * shows the user as followed in that case too; other errors go to onFollowError.
     */
    public void followUser(final String userId) {
        DataLoaderApi.followUser(userId)
                .as(bindAutoDispose())
                .subscribe(new BaseObserver<Boolean>() {

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (view != null) {
                            view.onFollowSuccess(userId);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (e instanceof ApiNoDataException) {
                            if (view != null) {
                                view.onFollowSuccess(userId);
                            }
                        } else if (view != null) {
                            view.onFollowError(userId, e);
                        }
                    }
                });
    }

    public void openPersonalCenter(final String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        ActivityLauncher.launch(context, "personal_center", bundle);
    }

    /**
     * Synchronous MarchManager request to FeedPublishComponent. The unchecked cast assumes it
     * returns a List of FeedModel, and null is possible.
     */
    @Nullable
    public List<FeedModel> getCachedFeeds() {
        MarchManager.RequestBuilder builder = MarchManager.createRequest("FeedPublishComponent", context, "ACTION_GET_CACHE_LIST");
        return (List<FeedModel>) builder.build().executeAndGet();
    }

    public Integer getCurrentTab() {
        return currentTab;
    }

    /**
     * Stores the view again after the base class attaches it. The callbacks null-check view
     * because requests can finish while none is attached.
     */
    @Override
    public void attachView(FollowFeedView view) {
        super.attachView(view);
        this.view = view;
    }

    @Override
    public void detachView() {
        super.detachView();
        RxHelper.dispose(tabDisposable);
        RxHelper.dispose(followFeedDisposable);
        RxHelper.dispose(recommendDisposable);
        RxHelper.dispose(recommendMoreDisposable);
        RxHelper.dispose(likeDisposable);
        RxHelper.dispose(unlikeDisposable);
        RxHelper.dispose(feedDisposable);
        RxHelper.dispose(behaviorDisposable);
    }

    /**
     * Asks ACG_TASK_COMPONENT about the follow-user behavior and turns its callback into an
     * Observable. A missing or non-Integer result becomes 0, and a reply slower than 3 seconds
     * also becomes 0 through timeout and onErrorReturnItem.
     */
    public void triggerFollowBehavior() {
        if (RxHelper.isActive(behaviorDisposable)) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(final ObservableEmitter<Integer> emitter) throws Exception {
                Bundle bundle = new Bundle();
                bundle.putString("ACTION", "ACTION_TRIGGER_BY_BEHAVIOR");
                bundle.putString("KEY_TRIGGER_BEHAVIOR", "BEHAVIOR_FOLLOW_USER");
                MarchManager.RequestBuilder builder = MarchManager.createBuilder("ACG_TASK_COMPONENT");
                builder.setContext(context);
                builder.putAll(bundle);
                builder.build().enqueue(new ResultListener2() {
                    @Override
                    public void onResult(MarchResponse reponse) {
                        int R = 0;
                        if (reponse != null && reponse.getResult() != null && reponse.getResult().getResult() instanceof Integer) {
                            R = (int) reponse.getResult().getResult();
                        }

                        emitter.onNext(R);
                        emitter.onComplete();
                    }
                });
            }
        }).timeout(3, TimeUnit.SECONDS).onErrorReturnItem(0).compose(TransformerFactory.create())
                .subscribe(new Observer<Integer>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        behaviorDisposable = d;
                    }

                    @Override
                    public void onNext(Integer integer) {
                        // Results 1 and 2 end here. Any other value, including 0 from a timeout or
                        // a missing result, notifies the view with BEHAVIOR_FOLLOW_USER.
                        if (integer == 1 || integer == 2) {
                            return;
                        }
                        if (view != null) {
                            view.onBehaviorTriggered("BEHAVIOR_FOLLOW_USER");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        RxHelper.dispose(behaviorDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxHelper.dispose(behaviorDisposable);
                    }
                });
    }

    /**
     * Same handling as followUser: ApiNoDataException also counts as success.
     */
    public void unfollowUser(final String userId) {
        DataLoaderApi.unfollowUser(userId)
                .as(bindAutoDispose())
                .subscribe(new BaseObserver<Boolean>() {

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (view != null) {
                            view.onUnfollowSuccess(userId);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (e instanceof ApiNoDataException) {
                            if (view != null) {
                                view.onUnfollowSuccess(userId);
                            }
                        } else if (view != null) {
                            view.onUnfollowError(userId, e);
                        }
                    }
                });
    }

    /**
     * Stores the server cursor and advances the page. Example: after the first page, feedPage goes
     * from 1 to 2, and the next loadMoreFollowFeeds sends page 2 with this response's lastId and
     * lastTime.
     */
    private synchronized void updatePagingState(CommunityListData data) {
        this.lastFeedTime = data.lastTime;
        this.lastFeedId = data.lastId;
        feedPage++;
    }


    /**
     * Likes a feed, sending its owner as toUid. While a like is in flight, further likes are
     * ignored. Like and unlike have separate guards, so one of each can run at once.
     */
    public void likeFeed(final String feedId, String ownerId) {
        if (RxHelper.isActive(likeDisposable)) {
            return;
        }

        Map<String, String> params = buildCommonParams(context);
        params.put("userId", getUserId());
        params.put("entityId", feedId);
        params.put("entityType", "FEED");
        params.put("toUid", ownerId);
        HttpTransformer.transform(feedApi.likeComment(params)).compose(TransformerFactory.<LikeBean>create())
                .subscribe(new Observer<LikeBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        likeDisposable = d;
                    }

                    @Override
                    public void onNext(LikeBean likeBean) {
                        // Both task-component triggers fire only after a successful like and only
                        // while a view is attached; the March reply is ignored.
                        if (view != null) {
                            view.onLikeSuccess(feedId, likeBean.total);
                            AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(FollowFeedFragment.class.getSimpleName(), "BEHAVIOR_COMMUNITY_5_LIKES", null);

                            Bundle bundle = new Bundle();
                            bundle.putString("ACTION", "ACTION_TRIGGER_BY_BEHAVIOR");
                            bundle.putString("KEY_TRIGGER_BEHAVIOR", "BEHAVIOR_LIKE_5_FEEDS");
                            MarchManager.RequestBuilder builder = MarchManager.createBuilder("ACG_TASK_COMPONENT");
                            builder.setContext(context);
                            builder.putAll(bundle);
                            builder.build().enqueue(new ResultListener2() {
                                @Override
                                public void onResult(MarchResponse reponse) {

                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.onLikeError(feedId, e);
                        }
                        RxHelper.dispose(likeDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxHelper.dispose(likeDisposable);
                    }
                });
    }

    /**
     * Pushes only while the subject has not terminated. The subscriber drops a value equal to the
     * last one, so selecting the current tab again triggers no reload.
     */
    public void selectTab(Integer module) {
        if (!tabSubject.hasComplete() && !tabSubject.hasThrowable()) {
            tabSubject.onNext(module);
        }
    }
    /**
     * Same params and guard rules as likeFeed, sent to the unlike endpoint and without the task
     * triggers.
     */
    public void unlikeFeed(final String feedId, String ownerId) {
        if (RxHelper.isActive(unlikeDisposable)) {
            return;
        }

        Map<String, String> params = buildCommonParams(context);
        params.put("userId", getUserId());
        params.put("entityId", feedId);
        params.put("entityType", "FEED");
        params.put("toUid", ownerId);
        HttpTransformer.transform(feedApi.unlikeComment(params)).compose(TransformerFactory.<LikeBean>create())
                .subscribe(new Observer<LikeBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        unlikeDisposable = d;
                    }

                    @Override
                    public void onNext(LikeBean likeBean) {
                        if (view != null) {
                            view.onUnlikeSuccess(feedId, likeBean.total);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.onUnlikeError(feedId, e);
                        }
                        RxHelper.dispose(unlikeDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxHelper.dispose(unlikeDisposable);
                    }
                });
    }

    public void reportEvent(String rpage, String type, String rseat, String block, long duration) {

    }

    public void onPageEvent(String RPageConstants) {

    }

    /**
     * Transition extras are added only on API 21 or newer in AppState.debugMode, with a
     * non-negative position, a positive image size and non-null options; otherwise the browser
     * gets only the plain extras. feedTabPos is passed under CONTENT_TOTAL.
     */
    public void openPhotoBrowser(List<FeedContentsBean> contentsBeans, int contentPos, String feedID, int feedTabPos,
                                 int imageWidth, int imageHeight, ActivityOptionsCompat optionsCompat, FeedModel feedModel) {
        Bundle bundle = new Bundle();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && AppState.debugMode
                && contentPos >= 0
                && imageWidth > 0
                && imageHeight > 0
                && optionsCompat != null) {
            bundle.putBoolean("KEY_TRANSITION_ANIM_ENABLE", true);
            bundle.putInt("KEY_TRANSITION_ANIM_IMAGE_WIDTH", imageWidth);
            bundle.putInt("KEY_TRANSITION_ANIM_IMAGE_HEIGHT", imageHeight);
            bundle.putBundle("KEY_TRANSITION_ANIM_OPTION_BUNDLE", optionsCompat.toBundle());
        }

        bundle.putInt("COMIC_PHOTO_CONTENT_POSITION", contentPos);
        bundle.putString("COMIC_PHOTO_CONTENT_FEED_ID", feedID);
        bundle.putBoolean("COMIC_PHOTO_CONTENT_IS_NEED_DETAIL", true);
        bundle.putInt("CONTENT_TOTAL", feedTabPos);
        // The list is copied because Bundle takes an ArrayList; a null contentsBeans throws here.
        bundle.putParcelableArrayList("COMIC_PHOTO_CONTENT_LIST", new ArrayList<FeedContentsBean>(contentsBeans));
        bundle.putSerializable("CONTENT_FEED_MODEL", feedModel);
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("COMIC_PHOTO_BROWSER_COMPONENT");
        builder.setContext(context);
        builder.putAll(bundle);
        builder.build().run();
    }

    /**
     * showKeyboard is sent as FEED_SCROLL_COMMENT and isReply as AUTO_REPLY.
     */
    public void openFeedDetail(@NonNull String feedId, boolean showKeyboard, boolean isReply) {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_FEED_DETAIL");
        bundle.putString("FEED_ID", feedId);
        bundle.putBoolean("FEED_SCROLL_COMMENT", showKeyboard);
        bundle.putBoolean("AUTO_REPLY", isReply);
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("COMIC_COMMENT_DETAIL")
                .setContext(context)
                .putAll(bundle);
        builder.build().run();
    }


    public void openTopicDetail(long topicId) {
        Bundle bundle = new Bundle();
        bundle.putLong("topicId", topicId);
        ActivityLauncher.launch(context, "topic_detail", bundle);
    }

    /**
     * Sends the whole FeedModel and the caller's origin code to the video component.
     */
    public void playVideo(int from, @NonNull FeedModel feedModel) {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_PLAY");
        bundle.putSerializable("FEED_CONTENT", feedModel);
        bundle.putInt("ORIGIN_FROM", from);
        MarchManager.RequestBuilder builder1 = MarchManager.createBuilder("COMIC_VIDEO_COMPONENT");
        builder1.setContext(context);
        builder1.putAll(bundle);
        builder1.build().run();
    }

    /**
     * Uses the given activity, not the stored context, for the share request; fromWhere is sent as
     * the appended share item.
     */
    public void showShareDialog(String fromWhere, @NonNull CommonShareBean commonShareBean, FragmentActivity activity) {
        MarchManager.RequestBuilder requestBuilder = MarchManager.createRequest("ShareComponent", activity, "ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN");
        requestBuilder.putSerializable("EXTRA_COMMON_SHARE_BEAN", commonShareBean);
        requestBuilder.putString("EXTRA_APPEND_SHARE_ITEM", fromWhere);
        requestBuilder.build().execute();
    }
}
