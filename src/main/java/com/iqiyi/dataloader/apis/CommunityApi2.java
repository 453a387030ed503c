package com.iqiyi.dataloader.apis;

import com.iqiyi.acg.runtime.basemodel.FeedPublishSfilmCloudBean;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.dataloader.beans.CommunityFollowFeedStatusModel;
import com.iqiyi.dataloader.beans.CommunityServerBean;
import com.iqiyi.dataloader.beans.PersonalCommentBean;
import com.iqiyi.dataloader.beans.RecommendUsersBean;
import com.iqiyi.dataloader.beans.lightning.ConfigModel;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * 首页及漫评
 */
public interface CommunityApi2 {

    /**
     * 获取推荐用户列表
     */
    @GET("user/1.0/getRecommendUsers")
    Call<ComicServerBean<RecommendUsersBean>> getRecommendUsers(@QueryMap Map<String, String> params);

    /**
     * 获取网络配置
     */
    @GET("common/getprop")
    Call<ComicServerBean<FeedPublishSfilmCloudBean>> getProp(@QueryMap Map<String, String> params, @Query("key") String mappedKey);

    /**
     * pasport 初始化
     */
    @FormUrlEncoded
    @POST("common/init")
    Call<ComicServerBean<ConfigModel>> initConfig(@QueryMap Map<String, String> contentMap, @FieldMap Map<String, String> paramsMap);

    /**
     * 预发布
     */
    @POST("feed/v1/feeds/prePublish")
    Call<ComicServerBean<PrePublishBean>> prePublish(@QueryMap Map<String, String> params, @Body RequestBody picParamsRequestBody);

    /**
     * 删除预发布
     */
    @GET("feed/3.0/delPre")
    Call<ComicServerBean<PrePublishBean>> deletePrePublish(@QueryMap Map<String, String> params);

    /**
     * 发布
     */
    @POST("feed/v1/feeds/publish")
    Call<ComicServerBean<PrePublishBean>> publish(@QueryMap Map<String, String> params, @Body RequestBody picParamsRequestBody);


    /**
     * 获取个人消息数
     */
    @GET("/user/commentPostInfo")
    Call<ComicServerBean<PersonalCommentBean>> getPersonalCommentInfo(@QueryMap Map<String, String> params);

    /**
     * 新版的红点逻辑
     */
    @GET("user/2.0/red_point_notification")
    Call<CommunityServerBean<CommunityFollowFeedStatusModel>> getRedPointNotification(@QueryMap Map<String, String> params);
}
