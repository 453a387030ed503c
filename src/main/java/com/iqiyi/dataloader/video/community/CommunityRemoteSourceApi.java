/*
 * Contract for the network calls behind community screens: paged and unpaged feed lists, banners,
 * interested users and topics, plus per-feed like actions and per-user follow calls, each returned
 * as an RxJava Observable. fetchCommunityListPage takes a last id, a flag and a cursor, which
 * CommunityRemoteSource forwards to DataLoaderApi's paging call.
 */
package com.iqiyi.dataloader.video.community;

import android.support.annotation.NonNull;

import com.iqiyi.dataloader.beans.community.CommunityBannerListBean;
import com.iqiyi.dataloader.beans.community.CommunityListData;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.InterestedUserListBean;
import com.iqiyi.dataloader.beans.community.LikeBean;
import com.iqiyi.dataloader.beans.community.TopicListData;

import io.reactivex.Observable;

public interface CommunityRemoteSourceApi {
    Observable<CommunityListData> fetchCommunityListPage(int lastId, String flag, String pcursor);

    Observable<CommunityListData> fetchCommunityList();

    Observable<CommunityBannerListBean> fetchBannerList();

    Observable<InterestedUserListBean> fetchInterestedUserList();

    Observable<FeedModel> fetchFeed(@NonNull String uid, @NonNull String id);

    Observable<LikeBean> likeFeed(@NonNull String userId, @NonNull String entityId, @NonNull String targetUid);

    Observable<LikeBean> unlikeFeed(@NonNull String userId, @NonNull String entityId, @NonNull String targetUid);

    Observable<TopicListData> fetchTopicList();

    Observable<Boolean> followUser(@NonNull String uid);

    Observable<Boolean> isFollowing(@NonNull String uid);
}
