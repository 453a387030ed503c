/*
 * Declares the Retrofit endpoint that loads a community profile by profile id, with
 * caller-supplied common query parameters, wrapped in the shared server envelope.
 */
package com.iqiyi.acg.userinfo.api;

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.userinfo.model.CommunityUserInfoModel;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface CommunityUserInfoApi {

    @GET("feed/v1/user/profile")
    Call<ComicServerBean<CommunityUserInfoModel>> getUserProfile(@QueryMap Map<String, String> queryParams, @Query("profileId") String userId);
}
