/*
 * Declares a Retrofit GET for the book ranking; each map entry becomes a query parameter and the
 * reply is a wrapped LBook list.
 */
package com.iqiyi.acg.rank.api;

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.basemodel.light.LBook;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface BookRankApi {
    @GET("/books/rank/v1.1.0")
    Call<ComicServerBean<List<LBook>>> getBookRank(@QueryMap Map<String, String> map);
}
