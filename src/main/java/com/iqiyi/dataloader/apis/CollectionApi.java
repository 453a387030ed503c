/*
 * Declares the Retrofit endpoints for a user's collection list, last-chapter lookups, bulk add,
 * history sync and removal. Each call carries the caller's shared parameters through the QueryMap,
 * and every response is parsed into an AcgCollectionServerBean wrapper.
 */
package com.iqiyi.dataloader.apis;

import com.iqiyi.dataloader.beans.ComicBookUpdateBean;
import com.iqiyi.dataloader.beans.collection.AcgCollectionPullBean;
import com.iqiyi.dataloader.beans.collection.AcgCollectionServerBean;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface CollectionApi {
    @GET("acgn/collect/list")
    Call<AcgCollectionServerBean<List<AcgCollectionPullBean>>> fetchCollectionList(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("acgn/books/lastChapters")
    Call<AcgCollectionServerBean<List<ComicBookUpdateBean>>> fetchLastChapters(@QueryMap Map<String, String> params, @Field("bookIds") String ids);

    @POST("acgn/collect/multiAdd")
    Call<AcgCollectionServerBean> multiAddCollection(@QueryMap Map<String, String> params, @Body RequestBody collectionBodyParams);

    @GET("acgn/history/sync")
    Call<AcgCollectionServerBean<Integer>> syncHistory(@QueryMap Map<String, String> params);

    @GET("acgn/collect/remove")
    Call<AcgCollectionServerBean> removeCollection(@QueryMap Map<String, String> params, @Query("idList") String ids);
}
