/*
 * Retrofit interface for the server's static user info lookup: a GET whose query string comes from
 * the caller's map and whose result is the wrapped user info.
 */
package com.iqiyi.acg.rn.core.modules.imModule;

import com.iqiyi.acg.rn.core.Bean.HrnStaticUserInfo;
import com.iqiyi.dataloader.beans.CartoonServerBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface ApiCartoonServer {

    /**
     * 获取用户信息
     */
    @GET("views/1.0/staticUserInfo")
    Call<CartoonServerBean<HrnStaticUserInfo>> getStaticUserInfo(@QueryMap Map<String, String> requestMap);

}
