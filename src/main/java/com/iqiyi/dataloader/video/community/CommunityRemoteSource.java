/*
 * Network side of community data. Most calls go through DataLoaderApi's static helpers, while
 * banner and like requests use a CommunityApi service built in the constructor and pass through
 * HttpTransformer. Those requests start from PingbackParams common parameters and add per-call
 * fields.
 */
package com.iqiyi.dataloader.video.community;

import android.support.annotation.NonNull;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.runtime.baseutils.http.HttpTransformer;
import com.iqiyi.dataloader.apis.CommunityApi;
import com.iqiyi.dataloader.apis.DataLoaderApi;
import com.iqiyi.dataloader.beans.community.CommunityBannerListBean;
import com.iqiyi.dataloader.beans.community.CommunityListData;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.InterestedUserListBean;
import com.iqiyi.dataloader.beans.community.LikeBean;
import com.iqiyi.dataloader.beans.community.TopicListData;
import com.iqiyi.dataloader.comic.PingbackParams;

import io.reactivex.Observable;

import java.util.Map;

public class CommunityRemoteSource implements CommunityRemoteSourceApi {

    /**
     * Created once per instance against ApiConfig's base URL; only fetchBannerList, likeFeed and
     * unlikeFeed use it.
     */
    private CommunityApi api;

    public CommunityRemoteSource() {
        api = ApiFactory.createService(CommunityApi.class, ApiConfig.getBaseUrl());
    }

    @Override
    public Observable<CommunityListData> fetchCommunityListPage(int lastId, String flag, String pcursor) {
        // lastId is sent as its decimal string, so 42 becomes "42". fetchCommunityList calls the
        // same endpoint with all three arguments null.
        return DataLoaderApi.getFeedListPage(String.valueOf(lastId), flag, pcursor);
    }

    @Override
    public Observable<CommunityListData> fetchCommunityList() {
        return DataLoaderApi.getFeedListPage(null, null, null);
    }

    @Override
    public Observable<CommunityBannerListBean> fetchBannerList() {
        Map data = PingbackParams.getCommonParams();
        // Adds resType COMMUNITY_REC_BANNER to the common parameters before requesting banners.
        data.put("resType", "COMMUNITY_REC_BANNER");
        return HttpTransformer.transform(api.getCommunityBanners(data));
    }

    @Override
    public Observable<InterestedUserListBean> fetchInterestedUserList() {
        return DataLoaderApi.queryInterestUserList(String.valueOf(1), String.valueOf(10));
    }

    @Override
    public Observable<FeedModel> fetchFeed(@NonNull String uid, @NonNull String id) {
        return DataLoaderApi.deleteFeed(uid, id);
    }

    @Override
    public Observable<LikeBean> likeFeed(@NonNull String userId, @NonNull String entityId, @NonNull String targetUid) {
        // Like and unlike build identical maps, with entityType fixed to FEED and targetUid sent
        // as toUid. They differ only in calling likeComment or unlikeComment.
        Map data = PingbackParams.getCommonParams();
        data.put("userId", userId);
        data.put("entityId", entityId);
        data.put("entityType", "FEED");
        data.put("toUid", targetUid);
        return HttpTransformer.transform(api.likeComment(data));
    }

    @Override
    public Observable<LikeBean> unlikeFeed(@NonNull String userId, @NonNull String entityId, @NonNull String targetUid) {
        Map data = PingbackParams.getCommonParams();
        data.put("userId", userId);
        data.put("entityId", entityId);
        data.put("entityType", "FEED");
        data.put("toUid", targetUid);
        return HttpTransformer.transform(api.unlikeComment(data));
    }

    @Override
    public Observable<TopicListData> fetchTopicList() {
        return DataLoaderApi.getTopicList(null);
    }

    @Override
    public Observable<Boolean> followUser(@NonNull String uid) {
        return DataLoaderApi.followUser(uid);
    }

    @Override
    public Observable<Boolean> isFollowing(@NonNull String uid) {
        return DataLoaderApi.unfollowUser(uid);
    }
}
