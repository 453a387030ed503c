/*
 * Presenter for the personal-center screens, handing out Observables for followed users, fans,
 * follow and unfollow, recommended users and a user's comics. getRecommendUsers sends common
 * parameters to CommunityApi2, created once in the constructor, and wraps the reply with
 * HttpTransformer. The other data calls go through DataLoaderApi. Callers pass 0-based pages, and
 * each paging method sends page + 1, so the server sees 1-based numbers.
 */
package com.iqiyi.acg.communitycomponent.personalcenter;

import android.content.Context;

import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.runtime.userinfo.AppInfo;
import com.iqiyi.acg.runtime.tracking.TypeCodes;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.baseutils.http.HttpTransformer;
import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.dataloader.apis.CommunityApi2;
import com.iqiyi.dataloader.apis.DataLoaderApi;
import com.iqiyi.dataloader.beans.ComicList;
import com.iqiyi.dataloader.beans.FollowedModel;
import com.iqiyi.dataloader.beans.RecommendUsersBean;

import io.reactivex.Observable;

import java.util.Map;

public class BaseActionBarPresenter extends AcgBaseMvpModulePresenter<BaseActionBarActivity> {
    private CommunityApi2 api;
    public BaseActionBarPresenter(Context context) {
        super(context);
        api = ApiFactory.createService(CommunityApi2.class, ApiConfig.getBaseUrl());
    }
    public void reportEvent(String action, String block, String rseat, String extra, String immediate) {

    }

    public void reportClickEvent(String action, String rpage, String block, String rseat, String extra, String immediate) {

    }
    public void attachParams(Map<String, String> extraParams) {
    }

    public Observable<FollowedModel> getFollowed(String userId, int page) {
        // Caller page 0 is sent as page 1.
        return DataLoaderApi.queryFollowedUserModel(userId, String.valueOf(page + 1));
    }

    public Observable<FollowedModel> getFans(String userId, int page) {
        return DataLoaderApi.queryFollowUserModel(userId, String.valueOf(page + 1));
    }

    public Observable<Boolean> followUser(String userId) {
        return DataLoaderApi.followUser(userId);
    }

    public Observable<Boolean> unfollowUser(String userId) {
        return DataLoaderApi.unfollowUser(userId);
    }

    public Map<String, String> getCommonParams() {
        Map<String, String> params = buildCommonParams(appContext);
        try {
            // If the timestamp lookup throws, the error is printed and the params are returned
            // without it.
            params.put("timeStamp", "" + AppInfo.getCurrentTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    public Observable<RecommendUsersBean> getRecommendUsers(int page) {
        Map<String, String> params = getCommonParams();
        params.put("agentType", TypeCodes.agentType);
        // Fixed page size of 20.
        params.put("pageSize", String.valueOf(20));
        params.put("pageNo", String.valueOf(page + 1));
        return HttpTransformer.transform(api.getRecommendUsers(params));
    }

    public Observable<ComicList> getComics(String userId, int pageSize, int page) {
        Map<String, String> params = getCommonParams();
        params.put("agentType", String.valueOf(115));
        // The activity passes page + 1, starting at 0, so its first request asks the server for
        // page 1.
        return DataLoaderApi.queryComicListByProfileId(userId, String.valueOf(pageSize), String.valueOf(page + 1));
    }
}
