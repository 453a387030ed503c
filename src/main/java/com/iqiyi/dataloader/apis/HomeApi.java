/*
 * Declares one Retrofit GET for paged home content. The card id is a boxed Long, so null leaves
 * "cardId" out of the query, while pageNum is always sent.
 */
package com.iqiyi.dataloader.apis;

import com.iqiyi.dataloader.beans.CartoonServerBean;
import com.iqiyi.dataloader.beans.MoreData;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface HomeApi {
    @GET("card/homeContent")
    Call<CartoonServerBean<MoreData>> getHomeContent(@QueryMap Map<String, String> commons,
                                                     @Query("cardId") Long sortId,
                                                     @Query("pageNum") int pageNum);

}
