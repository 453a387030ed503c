/*
 * Declares two Retrofit GETs for comic rankings, one by sales and one by popularity. Both take
 * their query parameters from a map and parse a different wrapped bean. Their paths have no
 * leading slash, so Retrofit resolves them against the base URL's path.
 */
package com.iqiyi.acg.rank.api;

import com.iqiyi.acg.rank.bean.ComicRankData;
import com.iqiyi.acg.rank.bean.ComicSalesListBean;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface ComicRankApi {
    @GET("views/1.0/classify/sales_list")
    Call<ComicServerBean<ComicSalesListBean>> getSalesList(@QueryMap Map<String, String> map);

    @GET("views/1.0/classify/popularity_list")
    Call<ComicServerBean<ComicRankData>> getPopularityList(@QueryMap Map<String, String> map);
}
