/*
 * Assembles the community recommend page from four remote sources (banners, topics, feeds and
 * interested users), saving each response as JSON in a cache provider. A shared ReplaySubject
 * first publishes the cached page and then the remote page to UI observers. The same singleton
 * keeps a paging cursor (pageNo, lastId, lastTime): fetchFeeds resets it and every feed response
 * advances it, and fetchCommunityList reads it for the next page. The expected order is
 * refreshRecommend to start a load, getRecommendStream to observe it, then releaseRecommend to
 * finish. The like, follow and feed-detail calls pass straight to the remote provider.
 */
package com.iqiyi.dataloader.providers;

import android.content.Context;

import androidx.annotation.NonNull;

import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.JsonUtils2;
import com.iqiyi.acg.runtime.baseutils.rx.RxBiz;
import com.iqiyi.dataloader.beans.community.CommunityBannerItemBean;
import com.iqiyi.dataloader.beans.community.CommunityBannerListBean;
import com.iqiyi.dataloader.beans.community.CommunityDataBean;
import com.iqiyi.dataloader.beans.community.CommunityListData;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.InterestedUserListBean;
import com.iqiyi.dataloader.beans.community.LikeBean;
import com.iqiyi.dataloader.beans.community.RecommendPageData;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.dataloader.beans.community.TopicListData;
import com.iqiyi.dataloader.providers.community.CommunityCache;
import com.iqiyi.dataloader.providers.community.CommunityCacheProvider;
import com.iqiyi.dataloader.providers.community.CommunityRemote;
import com.iqiyi.dataloader.providers.community.CommunityRemoteProvider;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function4;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.ReplaySubject;

import java.util.ArrayList;
import java.util.List;

public class CommunityProviderDelegate {

    private CommunityCache cacheProvider;
    private CommunityRemote remoteProvider;

    /**
     * volatile so that the double-checked locking in getInstance never sees a partly built
     * instance.
     */
    private static volatile CommunityProviderDelegate instance;
    /**
     * Null until refreshRecommend runs, and replaced by a new subject on each refresh.
     * ReplaySubject hands every earlier page to late subscribers.
     */
    private ReplaySubject<RecommendPageData> recommendSubject;

    /**
     * The running refresh's Disposable, set in onSubscribe, which refreshRecommend checks so it
     * does not start a second load.
     */
    private Disposable subscription;

    private String lastTime;

    /**
     * Paging cursor sent by fetchCommunityList. The page number starts at 1 and goes up by one per
     * feed response.
     */
    private String lastId;
    private int pageNo;


    private CommunityProviderDelegate(Context context) {
        cacheProvider = new CommunityCacheProvider(context);
        remoteProvider = new CommunityRemoteProvider();
        resetPaging();
    }

    /**
     * The context is used only by the first call that builds the instance, and later calls ignore
     * their argument.
     */
    public static CommunityProviderDelegate getInstance(Context context) {
        if (instance == null) {
            synchronized (CommunityProviderDelegate.class) {
                if (instance == null) {
                    instance = new CommunityProviderDelegate(context);
                }
            }
        }
        return instance;
    }

    public Observable<LikeBean> fetchLikeBean(@NonNull String entityId, @NonNull String source, @NonNull String action) {
        return remoteProvider.fetchLikeBean(entityId, source, action);
    }


    public Observable<LikeBean> submitLike(@NonNull String entityId, @NonNull String source, @NonNull String action) {
        return remoteProvider.submitLike(entityId, source, action);
    }

    public Observable<Boolean> queryFollowing(@NonNull String uid) {
        return remoteProvider.queryFollowing(uid);
    }

    public Observable<Boolean> isFollowing(@NonNull String uid) {
        return remoteProvider.isFollowing(uid);
    }

    public Observable<FeedModel> fetchFeedDetail(@NonNull String feedId, @NonNull String from) {
        return remoteProvider.fetchFeedDetail(feedId, from);
    }


    /**
     * Builds the page rows in order: an optional banner row, an optional topic row, one row per
     * non-null feed, then the interested-user row. count holds the number of header rows, so
     * showLocation is counted from the first feed.
     */
    private Function4<CommunityBannerListBean, TopicListData, CommunityListData, InterestedUserListBean, RecommendPageData> buildRecommendCombiner() {
        return (bannerList, topicList, communityList, interestedUserList) -> {
            // 没有动态数据时视为已到末尾
            boolean isEnd = true;
            // With no feeds, the page reports itself as ended and uses the current time in
            // milliseconds as its next cursor.
            String next = String.valueOf(System.currentTimeMillis());
            int pos = 0;
            int count = 0;
            List<CommunityDataBean> listData = new ArrayList<>();

            List<CommunityBannerItemBean> banners = bannerList.getResList();
            if (banners != null && banners.size() > 0) {
                // All four beans are non-null here because combineLatest does not accept null
                // items. A failed source arrives as the empty fallback bean, and the null and size
                // checks cover that.
                CommunityDataBean bannerData = new CommunityDataBean(banners, 23);
                listData.add(bannerData);
                count++;
            }

            List<TopicBean> topics = topicList.topics;
            if (topics != null && topics.size() > 0) {
                CommunityDataBean topicData = new CommunityDataBean(topics);
                listData.add(topicData);
                count++;
            }

            List<FeedModel> feeds = communityList.feeds;
            if (feeds != null && feeds.size() > 0) {
                for (; pos < feeds.size(); pos++) {
                    FeedModel feed = feeds.get(pos);
                    if (feed != null) {
                        CommunityDataBean feedData = new CommunityDataBean(feed);
                        listData.add(feedData);
                    }
                }
                // isEnd and the next cursor come from the feed response only when it held at least
                // one feed.
                isEnd = communityList.isEnd;
                next = communityList.lastTime;
            }

            if (interestedUserList.getUserInfos() != null && interestedUserList.getUserInfos().size() > 0) {
                // Worked example: with banner and topics present, count is 2, and showLocation 3
                // gives location 5. With six feeds the list has 8 rows, so the user row goes in at
                // index 4, after two feeds. If showLocation is 0 (location 2) or there are too few
                // rows, the row is appended at the end.
                int location = interestedUserList.getShowLocation() + count;
                if (location >= (count + 1) && location <= listData.size()) {
                    listData.add((location - 1), new CommunityDataBean(interestedUserList));
                } else {
                    listData.add(new CommunityDataBean(interestedUserList));
                }
            }
            return new RecommendPageData(listData, isEnd, next);
        };
    }

    private Observable<CommunityBannerListBean> fetchBanners() {
        return remoteProvider.fetchBanners()
                .doOnNext(it -> {
                    // Every response is saved as JSON before it is combined. A failure becomes an
                    // empty bean so that combineLatest can still produce a page.
                    cacheProvider.saveBanners(JsonUtils2.toJson(it));
                })
                .onErrorReturnItem(new CommunityBannerListBean());
    }

    private Observable<CommunityListData> fetchFeeds() {
        // Runs when fetchFeeds is called, not on subscription, so building fetchRecommend resets
        // the cursor at once. This source has no error fallback, so a feed failure fails the whole
        // combined page.
        resetPaging();
        return remoteProvider.fetchFeeds()
                .doOnNext(it -> {
                    cacheProvider.saveFeeds(JsonUtils2.toJson(it));
                    // After the first response, pageNo becomes 2 and lastId and lastTime take the
                    // response's values, ready for fetchCommunityList.
                    updatePaging(it);
                });
    }

    private Observable<InterestedUserListBean> fetchInterestedUsers() {
        return remoteProvider.fetchInterestedUsers()
                .doOnNext(it -> {
                    cacheProvider.saveInterestedUsers(JsonUtils2.toJson(it));
                })
                .onErrorReturnItem(new InterestedUserListBean());
    }

    private Observable<TopicListData> fetchTopics() {
        return remoteProvider.fetchTopics()
                .doOnNext(it -> {
                    cacheProvider.saveTopics(JsonUtils2.toJson(it));
                })
                .onErrorReturnItem(new TopicListData());
    }

    private Observable<RecommendPageData> loadCachedRecommend() {
        // combineLatest emits only after all four cache sources have each emitted at least once.
        return Observable.combineLatest(
                    cacheProvider.getBanners(),
                    cacheProvider.getTopics(),
                    cacheProvider.getFeeds(),
                    cacheProvider.getInterestedUsers(),
                    buildRecommendCombiner())
                .map(it -> {
                    it.setFromCache(true);
                    // The cached page is always marked as ended, so it reports no further pages
                    // until remote data replaces it.
                    it.setEnd(true);
                    it.setUid(UserInfoModule.getUserId());
                    return it;
                })
                .subscribeOn(Schedulers.b());
    }

    private void createRecommendSubject() {
        recommendSubject = ReplaySubject.create();
    }

    private void resetPaging() {
        pageNo = 1;
        lastId = "";
        lastTime = "";
    }

    /**
     * A cache failure becomes a page built with true instead of an error, so the remote load that
     * follows still runs.
     */
    private Observable<RecommendPageData> loadCachedRecommendSafe() {
        return loadCachedRecommend()
                .onErrorReturnItem(new RecommendPageData(true));
    }

    private Observable<RecommendPageData> loadRemoteRecommend() {
        // A remote failure becomes a page built with false, which is published like any other
        // page, and the refresh then completes.
        return fetchRecommend().onErrorReturnItem(new RecommendPageData(false));
    }

    public Observable<RecommendPageData> fetchRecommend() {
        // This is public, and calling it directly also resets the paging cursor and rewrites all
        // four cache entries.
        return Observable.combineLatest(fetchBanners(),
                fetchTopics(),
                fetchFeeds(),
                fetchInterestedUsers(),
                buildRecommendCombiner())
                .map(it -> {
                    it.setFromCache(false);
                    it.setUid(UserInfoModule.getUserId());
                    return it;
                })
                .subscribeOn(Schedulers.b());
    }

    public Observable<CommunityListData> fetchCommunityList() {
        // The cursor is read when this method is called, not on subscription. Each response then
        // advances it: for example, page 2 moves pageNo to 3.
        return remoteProvider.fetchMoreFeeds(pageNo, lastId, lastTime)
                .doOnNext(it -> {
                    updatePaging(it);
                });
    }

    public void refreshRecommend() {
        // Returns early while the previous load is still active, as RxBiz.isActive judges it, so
        // two loads never publish into the same subject.
        if(RxBiz.isActive(subscription)) {
            return;
        }
        // A new subject is created on every refresh. Observers taken from getRecommendStream
        // before this stay on the old subject and must fetch the stream again.
        createRecommendSubject();

        loadRemoteRecommend()
                .startWith(loadCachedRecommendSafe())
                .subscribeOn(Schedulers.b())
                .subscribe(new Observer<RecommendPageData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        subscription = d;
                    }

                    @Override
                    public void onNext(RecommendPageData recommendPageData) {
                        CommunityProviderDelegate.this.publishRecommend(recommendPageData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both terminal paths dispose and do not complete the subject, so
                        // observers stay attached until releaseRecommend.
                        RxBiz.dispose(subscription);
                    }

                    @Override
                    public void onComplete() {
                        RxBiz.dispose(subscription);
                    }
                });
    }

    public Observable<RecommendPageData> getRecommendStream() {
        // Returns null before the first refresh and after releaseRecommend, so callers must check
        // for null.
        if(recommendSubject == null) {
            return null;
        }
        // distinctUntilChanged drops a page equal to the previous one, by
        // RecommendPageData.equals. serialize keeps emissions ordered when pages are pushed from
        // other threads.
        return recommendSubject.distinctUntilChanged().serialize();
    }

    public void releaseRecommend() {
        if(recommendSubject != null) {
            // Completes the current observers. Clearing the field makes later publishRecommend
            // calls drop their data and getRecommendStream return null.
            recommendSubject.onComplete();
            recommendSubject = null;
        }
    }

    private void publishRecommend(RecommendPageData data) {
        // Read into a local once, so a releaseRecommend that clears the field after the null check
        // cannot cause a NullPointerException on onNext.
        ReplaySubject<RecommendPageData> subject = recommendSubject;
        if(subject == null) {
            return;
        }

        // A subject that has already terminated would ignore onNext, so a page arriving after
        // completion is dropped here.
        if(subject.hasComplete() || subject.hasThrowable()) {
            // stream ended
            return;
        }

        subject.onNext(data);

    }

    /**
     * Synchronized on the singleton so that concurrent feed responses each advance pageNo exactly
     * once.
     */
    private synchronized void updatePaging(CommunityListData it) {
        lastTime = it.lastTime;
        lastId = it.lastId;
        pageNo++;
    }
}
