package com.iqiyi.dataloader.apis;

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.dataloader.beans.CommunityFollowFeedStatusModel;
import com.iqiyi.dataloader.beans.CommunityServerBean;
import com.iqiyi.dataloader.beans.lightning.ConfigModel;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * The community service as the home presenter calls it: whether the followed users posted new
 * feeds, and the app's feature configuration (the device's skin among it) for the features named
 * in the second map.
 */
public interface CommentAction {

    @GET("feed/1.0/follow/feedStatus")
    Call<CommunityServerBean<CommunityFollowFeedStatusModel>> getFollowFeedStatus(@QueryMap Map<String, String> params);

    @GET("common/config/feature")
    Call<ComicServerBean<ConfigModel>> getAppConfig(@QueryMap Map<String, String> params,
                                                    @QueryMap Map<String, String> feature);
}
