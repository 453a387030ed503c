/*
 * Marks a recommendation page rebuilt from cached lists before it reaches subscribers.
 */
package com.iqiyi.dataloader.provider;

import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.dataloader.beans.community.RecommendPageData;

import io.reactivex.functions.Function;

public final class CacheRecommendMapper implements Function {
    public static final CacheRecommendMapper instance = new CacheRecommendMapper();

    private CacheRecommendMapper() {
    }

    /**
     * The input must be a RecommendPageData or the cast throws; the same object is flagged as
     * cached, as ended, tagged with the current user id and returned.
     */
    @Override
    public Object apply(Object o) {
        RecommendPageData data = (RecommendPageData) o;
        data.setFromCache(true);
        data.setEnd(true);
        data.setUid(UserInfoHelper.getUserId());
        return data;
    }
}
