/*
 * Marks a recommendation page built from network data as not cached and tags it with the current
 * user id.
 */
package com.iqiyi.dataloader.provider;

import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.dataloader.beans.community.RecommendPageData;

import io.reactivex.functions.Function;

public final class NetworkRecommendMapper implements Function {
    public static final NetworkRecommendMapper instance = new NetworkRecommendMapper();

    private NetworkRecommendMapper() {
    }

    /**
     * Unlike the cache mapper, this leaves the end flag the combiner set; the input is cast to
     * RecommendPageData and returned after being changed.
     */
    @Override
    public Object apply(Object o) {
        RecommendPageData data = (RecommendPageData) o;
        data.setFromCache(false);
        data.setUid(UserInfoHelper.getUserId());
        return data;
    }
}
