/*
 * Declares a Retrofit GET for the anime rank list; each map entry becomes a query parameter and
 * the reply is a wrapped CartoonRankBean list.
 */
package com.iqiyi.acg.rank.api;

import com.iqiyi.acg.rank.bean.CartoonRankBean;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface CartoonRankApi {
    @GET("/anime/1.0/rankList")
    Call<ComicServerBean<List<CartoonRankBean>>> getRankList(@QueryMap Map<String, String> map);
}
