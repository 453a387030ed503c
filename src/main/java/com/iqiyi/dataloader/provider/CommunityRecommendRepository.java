/*
 * Builds the community recommendation page from four network lists (banners, topics, feeds and
 * interested users), saves each to the local source as JSON and combines them into one
 * RecommendPageData. refreshRecommend pushes the page rebuilt from the cached lists, then the
 * network page, into a ReplaySubject that callers read through getRecommendStream. Loading the
 * first feed page resets the paging fields, each feed response advances them, and
 * loadCommunityFeed uses them to fetch the next page. Like, follow and feed-detail calls go
 * straight to the remote source.
 */
package com.iqiyi.dataloader.provider;

import android.content.Context;
import android.support.annotation.NonNull;

import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.dataloader.video.community.CommunityDataSource;
import com.iqiyi.dataloader.video.community.CommunityLocalSource;
import com.iqiyi.dataloader.video.community.CommunityLocalSourceApi;
import com.iqiyi.dataloader.video.community.CommunityRemoteSource;
import com.iqiyi.dataloader.video.community.CommunityRemoteSourceApi;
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

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function4;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.ReplaySubject;

import java.util.ArrayList;
import java.util.List;

public class CommunityRecommendRepository implements CommunityDataSource {

    /**
     * One instance is shared per process; only the context from the first getInstance call reaches
     * CommunityLocalSource.
     */
    private static volatile CommunityRecommendRepository instance = null;
    // 缓存
    private CommunityLocalSourceApi cacheSource;
    // 远端
    private CommunityRemoteSourceApi networkSource;

    /**
     * The paging cursor is reset to page 1 with empty ids by resetPaging and advanced by
     * updatePagingState after each feed response.
     */
    private String lastId;
    private String lastTime;
    private int pageIndex;
    private Disposable loadingDisposable;
    /**
     * A new subject replaces this one on every refresh, and close sets it to null;
     * getRecommendStream returns null while it is null.
     */
    private ReplaySubject<RecommendPageData> replaySubject;

    private CommunityRecommendRepository(Context context) {
        cacheSource = new CommunityLocalSource(context);
        networkSource = new CommunityRemoteSource();

        resetPaging();
    }

    public static CommunityRecommendRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (CommunityRecommendRepository.class) {
                if (instance == null) {
                    instance = new CommunityRecommendRepository(context);
                }
            }
        }

        return instance;
    }


    /**
     * Banner and topic rows come first, then one row per non-null feed, and index counts the
     * header rows, from 0 to 2. With no feeds, isEnd stays true and the cursor is the current time
     * in milliseconds. Otherwise both are taken from the feed data, with its lastTime used as the
     * cursor.
     */
    private Function4<CommunityBannerListBean, TopicListData, CommunityListData, InterestedUserListBean, RecommendPageData> buildRecommendCombiner() {
        return (bannerInfo, topicInfo, feedData, userData) -> {
            List<CommunityDataBean> resultList = new ArrayList<>();
            String lastId = String.valueOf(System.currentTimeMillis());
            boolean isEnd = true;

            int index = 0;

            List<CommunityBannerItemBean> bannerItems = bannerInfo.getResList();
            if (bannerItems != null && bannerItems.size() > 0) {
                resultList.add(new CommunityDataBean(bannerItems, 23));
                index++;
            }

            List<TopicBean> topicItems = topicInfo.topics;
            if (topicItems != null && topicItems.size() > 0) {
                resultList.add(new CommunityDataBean(topicItems));
                index++;
            }

            List<FeedModel> feedItems = feedData.feeds;
            if (feedItems != null && feedItems.size() > 0) {
                for (int j = 0; j < feedItems.size(); j++) {
                    FeedModel item = feedItems.get(j);
                    if (item != null) {
                        resultList.add(new CommunityDataBean(item));
                    }
                }

                isEnd = feedData.isEnd;
                lastId = feedData.lastTime;
            }
            if (userData.getUserInfos() != null && userData.getUserInfos().size() > 0) {
                // showLocation counts from 1 among the feeds. Example: a banner, a topic and 5
                // feeds give 7 rows with index 2; showLocation 3 makes insertIndex 5, so the user
                // row goes to position 4, just before the third feed. A showLocation of 0, or one
                // past the end, appends the row.
                int insertIndex = userData.getShowLocation() + index;
                if (insertIndex >= index + 1 && insertIndex <= resultList.size()) {
                    resultList.add(insertIndex - 1, new CommunityDataBean(userData));
                } else {
                    resultList.add(new CommunityDataBean(userData));
                }
            }

            return new RecommendPageData(resultList, isEnd, lastId);
        };
    }

    private Observable<CommunityBannerListBean> loadBanners() {
        Observable<CommunityBannerListBean> netBanner = networkSource.fetchBannerList();
        // A banner failure becomes an empty CommunityBannerListBean, so combineLatest still gets
        // an item and the page is built without banners; topics and users fall back the same way.
        return netBanner.doOnNext(communityBannerListBean -> cacheSource.saveBannerList(JsonUtils.toJson(communityBannerListBean)))
                .onErrorReturnItem(new CommunityBannerListBean());
    }

    private Observable<CommunityListData> loadFeeds() {
        // resetPaging runs when this stream is built, not when it is subscribed; the first feed
        // response then moves pageIndex from 1 to 2. Feeds have no error fallback, so a feed
        // failure fails the whole combined network page.
        resetPaging();

        return networkSource.fetchCommunityList()
                .doOnNext(communityListData -> {
                    cacheSource.saveCommunityList(JsonUtils.toJson(communityListData));
                    updatePagingState(communityListData);
                });
    }

    private Observable<InterestedUserListBean> loadInterestedUsers() {
        return networkSource.fetchInterestedUserList()
                .doOnNext(interestUserBean -> cacheSource.saveInterestedUserList(JsonUtils.toJson(interestUserBean)))
                .onErrorReturnItem(new InterestedUserListBean());
    }

    private Observable<TopicListData> loadTopics() {
        return networkSource.fetchTopicList()
                .doOnNext(topicListBean -> cacheSource.saveTopicList(JsonUtils.toJson(topicListBean)))
                .onErrorReturnItem(new TopicListData());
    }

    private Observable<RecommendPageData> loadCombinedRecommend() {
        // combineLatest waits until each cached list has emitted once, then builds the page;
        // CacheRecommendMapper stamps it and the work runs on the io scheduler.
        return Observable.combineLatest(
                cacheSource.getBannerList(),
                cacheSource.getTopicList(),
                cacheSource.getCommunityList(),
                cacheSource.getInterestedUserList(),
                buildRecommendCombiner())
                .map(CacheRecommendMapper.instance)
                .subscribeOn(Schedulers.io());
    }

    private void createReplaySubject() {
        replaySubject = ReplaySubject.create();
    }

    private void resetPaging() {
        pageIndex = 1;
        lastId = "";
        lastTime = "";
    }

    private Observable<RecommendPageData> loadCombinedFromCache() {
        // Any failure while reading or combining the cache yields one RecommendPageData built with
        // true instead of an error.
        return loadCombinedRecommend()
                .onErrorReturnItem(new RecommendPageData(true));
    }

    private Observable<RecommendPageData> loadCombinedFromNetwork() {
        return loadRecommendPage()
                .onErrorReturnItem(new RecommendPageData(false));
    }

    public Observable<RecommendPageData> loadRecommendPage() {
        // This uses the same combiner as the cache path, but over the network loads, with
        // NetworkRecommendMapper stamping the page. Calling it directly also resets paging through
        // loadFeeds.
        return Observable.combineLatest(
                loadBanners(),
                loadTopics(),
                loadFeeds(),
                loadInterestedUsers(),
                buildRecommendCombiner())
                .map(NetworkRecommendMapper.instance)
                .subscribeOn(Schedulers.io());
    }

    public Observable<CommunityListData> loadCommunityFeed() {
        // pageIndex, lastId and lastTime are read when this method is called. For example, right
        // after a refresh it asks for page 2 with the first page's cursor, and each answer
        // advances the cursor again.
        return networkSource.fetchCommunityListPage(pageIndex, lastId, lastTime)
                .doOnNext(communityListData -> {
                    updatePagingState(communityListData);
                });
    }

    public void refreshRecommend() {
        // Returns early while RxHelper.isActive reports the stored disposable of an earlier
        // refresh, so refreshes do not overlap.
        if (RxHelper.isActive(loadingDisposable)) {
            return;
        }

        // The subject is replaced before loading, so a stream taken from getRecommendStream before
        // this call stays on the old subject and sees none of this refresh's pages.
        createReplaySubject();

        // startWith subscribes to the cache page first and starts the network load only after the
        // cache stream completes.
        loadCombinedFromNetwork().startWith(loadCombinedFromCache())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<RecommendPageData>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        loadingDisposable = disposable;
                    }

                    @Override
                    public void onNext(RecommendPageData recommendPageData) {
                        // 先发出缓存数据，再发出网络数据
                        emitRecommend(recommendPageData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        RxHelper.dispose(loadingDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxHelper.dispose(loadingDisposable);
                    }
                });
    }

    public Observable<RecommendPageData> getRecommendStream() {
        // refreshRecommend must run first. The ReplaySubject replays every page already pushed to
        // each new subscriber, distinctUntilChanged drops a page equal to the one before it, and
        // serialize orders calls arriving from more than one thread.
        if (replaySubject == null) {
            return null;
        }
        return ((Observable<RecommendPageData>) replaySubject)
                .distinctUntilChanged()
                .serialize();
    }

    public void close() {
        // Completing the subject ends every subscriber's stream; a later refreshRecommend creates
        // a new one.
        if (replaySubject != null) {
            replaySubject.onComplete();
            replaySubject = null;
        }
    }

    private void emitRecommend(RecommendPageData recommendPageData) {
        // The field is read once into a local, so a close that sets it to null between the check
        // and onNext cannot cause a null dereference.
        ReplaySubject<RecommendPageData> subject = replaySubject;
        if (subject == null) {
            return;
        }

        // Pages are only pushed while the subject has neither completed nor failed.
        if (!subject.hasComplete() && !subject.hasThrowable()) {
            subject.onNext(recommendPageData);
        }
    }

    @Override
    public Observable<LikeBean> likeFeed(@NonNull String feedId,
                                  @NonNull String circleId,
                                  @NonNull String albumId) {
        return networkSource.likeFeed(feedId, circleId, albumId);
    }

    @Override
    public Observable<LikeBean> unlikeFeed(@NonNull String feedId, @NonNull String circleId, @NonNull String albumId) {
        return networkSource.unlikeFeed(feedId, circleId, albumId);
    }

    @Override
    public Observable<FeedModel> getFeedDetail(@NonNull String feedId, @NonNull String source) {
        return networkSource.fetchFeed(feedId, source);
    }

    @Override
    public Observable<Boolean> followUser(@NonNull String authorPeopleId) {
        return networkSource.followUser(authorPeopleId);
    }

    @Override
    public Observable<Boolean> unfollowUser(@NonNull String authorPeopleId) {
        return networkSource.isFollowing(authorPeopleId);
    }

    /**
     * Likes a feed for the user: the server's answer carries the feed's new like total.
     */
    public Observable<LikeBean> submitLike(@NonNull String userId, @NonNull String feedId, @NonNull String targetUid) {
        return networkSource.likeFeed(userId, feedId, targetUid);
    }

    /**
     * Takes the user's like off a feed: the answer carries the feed's like total after it.
     */
    public Observable<LikeBean> getLikeState(@NonNull String userId, @NonNull String feedId, @NonNull String targetUid) {
        return networkSource.unlikeFeed(userId, feedId, targetUid);
    }

    /**
     * Follows the user: emits whether the server took the follow.
     */
    public Observable<Boolean> getFollowState(@NonNull String userId) {
        return networkSource.followUser(userId);
    }

    /**
     * synchronized keeps two feed responses from interleaving their updates of the three fields;
     * for example, pageIndex 2 becomes 3 after one response.
     */
    private synchronized void updatePagingState(CommunityListData communityListData) {
        lastTime = communityListData.lastTime;
        lastId = communityListData.lastId;
        pageIndex += 1;
    }
}
