/*
 * Contract for community feed actions as RxJava Observables: liking and unliking a feed by feed,
 * circle and album id, loading one feed's detail for a given source, and following or unfollowing
 * an author by people id.
 */
package com.iqiyi.dataloader.video.community;

import android.support.annotation.NonNull;

import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.LikeBean;

import io.reactivex.Observable;

public interface CommunityDataSource {
    Observable<LikeBean> likeFeed(@NonNull String feedId, @NonNull String circleId, @NonNull String albumId);

    Observable<LikeBean> unlikeFeed(@NonNull String feedId, @NonNull String circleId, @NonNull String albumId);

    Observable<FeedModel> getFeedDetail(@NonNull String feedId, @NonNull String source);

    Observable<Boolean> followUser(@NonNull String authorPeopleId);

    Observable<Boolean> unfollowUser(@NonNull String authorPeopleId);
}
