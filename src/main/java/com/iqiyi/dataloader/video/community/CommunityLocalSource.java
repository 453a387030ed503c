/*
 * Stores community screen data as JSON strings on two levels: each save writes to the ApiFactory
 * in-memory cache and to a file through FileCacheUtils. Each read checks memory first, falls back
 * to the file, and copies a file hit back into memory. Each getter wraps one read in an Observable
 * that parses the JSON into a bean and emits one item, an empty bean when nothing is cached or
 * parsing gives null, then completes.
 */
package com.iqiyi.dataloader.video.community;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.dataloader.beans.community.CommunityBannerListBean;
import com.iqiyi.dataloader.beans.community.CommunityListData;
import com.iqiyi.dataloader.beans.community.InterestedUserListBean;
import com.iqiyi.dataloader.beans.community.TopicListData;
import com.iqiyi.dataloader.cache2.CommunityCacheKeys;
import com.iqiyi.dataloader.cache2.FileCacheUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

public class CommunityLocalSource implements CommunityLocalSourceApi {

    private Context context;

    public CommunityLocalSource(Context context) {
        this.context = context;
    }

    @Nullable
    private String readCache(@NonNull String key) {
        // The result is null or empty when neither level holds data. The write-back sends later
        // reads for this key down the memory path.
        String data = (String) ApiFactory.getCache().get(key);
        if (TextUtils.isEmpty(data)) {
            data = FileCacheUtils.loadFromCache(context, key);
            if (!TextUtils.isEmpty(data)) {
                ApiFactory.getCache().put(key, data);
            }
        }
        return data;
    }

    @Override
    public void saveTopicList(@NonNull String topicList) {
        saveToCache(CommunityCacheKeys.topicListCacheKey, topicList);
    }

    /**
     * The file copy is what readCache falls back to when the memory cache has nothing for the key.
     */
    private void saveToCache(@NonNull String key, @NonNull String data) {
        ApiFactory.getCache().put(key, data);
        FileCacheUtils.saveToCache(context, key, data);
    }

    @Override
    public void saveCommunityList(@NonNull String communityList) {
        saveToCache(CommunityCacheKeys.feedListCacheKey, communityList);
    }

    @Override
    public void saveInterestedUserList(@NonNull String interestedUsers) {
        saveToCache(CommunityCacheKeys.interestedListCacheKey, interestedUsers);
    }

    @Override
    public Observable<CommunityListData> getCommunityList() {
        // This getter has no onErrorReturnItem, so an exception thrown while parsing reaches
        // subscribers as onError instead of an empty bean.
        return Observable.create(emitter -> {
            String storeData = readCache(CommunityCacheKeys.feedListCacheKey);
            CommunityListData listData = null;
            if (!TextUtils.isEmpty(storeData)) {
                listData = JsonUtils.fromJson(storeData, CommunityListData.class);
            }
            // A null parse result becomes an empty CommunityListData, so subscribers never receive
            // null.
            if (listData != null) {
                emitter.onNext(listData);
            } else {
                emitter.onNext(new CommunityListData());
            }
            emitter.onComplete();
        });
    }

    @Override
    public Observable<CommunityBannerListBean> getBannerList() {
        // onErrorReturnItem turns any exception from reading or parsing into one empty banner
        // bean, so subscribers see a normal completion.
        return Observable.create((ObservableOnSubscribe<CommunityBannerListBean>) emitter -> {
            String bannerStr = readCache(CommunityCacheKeys.bannerListCacheKey);
            CommunityBannerListBean listBean = null;
            if (!TextUtils.isEmpty(bannerStr)) {
                listBean = JsonUtils.fromJson(bannerStr, CommunityBannerListBean.class);
            }
            if (listBean != null) {
                emitter.onNext(listBean);
            } else {
                emitter.onNext(new CommunityBannerListBean());
            }
            emitter.onComplete();
        }).onErrorReturnItem(new CommunityBannerListBean());
    }

    @Override
    public void saveBannerList(@NonNull String bannerJson) {
        saveToCache(CommunityCacheKeys.bannerListCacheKey, bannerJson);
    }

    @Override
    public Observable<TopicListData> getTopicList() {
        // Reads the same key that saveTopicList writes, with the same empty-bean fallback for
        // missing data and for errors.
        return Observable.create((ObservableOnSubscribe<TopicListData>) emitter -> {

            String json = readCache(CommunityCacheKeys.topicListCacheKey);
            TopicListData topicData = null;
            if (!TextUtils.isEmpty(json)) {
                topicData = JsonUtils.fromJson(json, TopicListData.class);
            }
            if (topicData != null) {
                emitter.onNext(topicData);
            } else {
                emitter.onNext(new TopicListData());
            }
            emitter.onComplete();
        }).onErrorReturnItem(new TopicListData());
    }

    @Override
    public Observable<InterestedUserListBean> getInterestedUserList() {
        // Reads the key that saveInterestedUserList writes. A missing entry, a null parse result
        // or an exception each produce an empty InterestedUserListBean.
        return Observable.create((ObservableOnSubscribe<InterestedUserListBean>) emitter -> {
            String bannerStr = readCache(CommunityCacheKeys.interestedListCacheKey);
            InterestedUserListBean listBean = null;
            if (!TextUtils.isEmpty(bannerStr)) {
                listBean = JsonUtils.fromJson(bannerStr, InterestedUserListBean.class);
            }
            if (listBean != null) {
                emitter.onNext(listBean);
            } else {
                emitter.onNext(new InterestedUserListBean());
            }
            emitter.onComplete();
        }).onErrorReturnItem(new InterestedUserListBean());
    }
}
