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

import io.reactivex.u;

import java.util.Map;

/**
 * Presenter for the action bar screens. Page arguments are zero-based and converted to the API's
 * one-based numbering.
 */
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
    @Override
    public void attachParams(Map<String, String> extraParams) {
    }

    public u<FollowedModel> getFollowed(String userId, int page) {
        // For example, page 0 is sent as "1".
        return DataLoaderApi.getFollowers(userId, String.valueOf(page + 1));
    }

    public u<FollowedModel> getFans(String userId, int page) {
        // Same conversion: page 0 is sent as "1".
        return DataLoaderApi.getFollowedUsers(userId, String.valueOf(page + 1));
    }

    public u<Boolean> followUser(String userId) {
        return DataLoaderApi.followUser(userId);
    }

    public u<Boolean> unfollowUser(String userId) {
        return DataLoaderApi.unfollowUser(userId);
    }

    public Map<String, String> getCommonParams() {
        Map<String, String> params = buildCommonParams(appContext);
        try {
            // If the timestamp fails, the error is only logged and the params are returned without
            // it.
            params.put("timeStamp", "" + AppInfo.getTimeStamp());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    public u<RecommendUsersBean> getRecommendUsers(int page) {
        Map<String, String> params = getCommonParams();
        params.put("agentType", TypeCodes.agentType);
        params.put("pageSize", String.valueOf(20));
        // Twenty users per page; page 0 becomes pageNo "1".
        params.put("pageNo", String.valueOf(page + 1));
        return HttpTransformer.transform(api.getRecommendUsers(params));
    }

    public u<ComicList> getComics(String userId, int pageSize, int page) {
        Map<String, String> params = getCommonParams();
        params.put("agentType", String.valueOf(115));
        // The activity passes its page + 1, so its first request (page -1 + 1 = 0) is sent as "1".
        return DataLoaderApi.getUserComics(userId, String.valueOf(pageSize), String.valueOf(page + 1));
    }
}
