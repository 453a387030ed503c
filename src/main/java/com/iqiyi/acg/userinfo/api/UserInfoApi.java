/*
 * Declares two Retrofit GET endpoints that return a user's aggregate account info and VIP profile.
 * Each call takes its whole query, including the user id, from one map.
 */
package com.iqiyi.acg.userinfo.api;

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.userinfo.model.UserAllInfoModel;
import com.iqiyi.acg.userinfo.model.VipInfoModel;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface UserInfoApi {

    @GET("v1/user/all_info")
    Call<ComicServerBean<UserAllInfoModel>> getUserAllInfo(@QueryMap Map<String, String> queryParams);

    @GET("v1/user/profile")
    Call<ComicServerBean<VipInfoModel>> getVipProfile(@QueryMap Map<String, String> queryParams);
}
