/*
 * Contract for storing community data as raw JSON strings and reading it back as parsed beans
 * through Observables. Each save method pairs with the getter for the same data: feed list,
 * interested users, banners and topics.
 */
package com.iqiyi.dataloader.video.community;

import android.support.annotation.NonNull;

import com.iqiyi.dataloader.beans.community.CommunityBannerListBean;
import com.iqiyi.dataloader.beans.community.CommunityListData;
import com.iqiyi.dataloader.beans.community.InterestedUserListBean;
import com.iqiyi.dataloader.beans.community.TopicListData;

import io.reactivex.Observable;

public interface CommunityLocalSourceApi {
    void saveCommunityList(@NonNull String data);

    void saveInterestedUserList(@NonNull String data);

    void saveBannerList(@NonNull String data);

    Observable<CommunityBannerListBean> getBannerList();

    Observable<CommunityListData> getCommunityList();

    void saveTopicList(@NonNull String data);

    Observable<TopicListData> getTopicList();

    Observable<InterestedUserListBean> getInterestedUserList();
}
