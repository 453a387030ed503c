/*
 * Retrofit interface for the keyword search and the hot-word list.
 */
package com.iqiyi.acg.searchcomponent.search;

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.dataloader.beans.search.SearchHotData;
import com.iqiyi.dataloader.beans.search.SearchResultData;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface SearchResultApi {

    /**
     * Page, size and category are sent as separate query parameters next to the common parameter
     * map.
     */
    @GET("v1/search/do")
    Call<ComicServerBean<SearchResultData>> search(@Query("keyword") String query, @Query("page") int page,
                                                 @Query("size") int size, @Query("category") int category, @QueryMap Map<String, String> params);


    /**
     * Unlike search, this reply is parsed straight into SearchHotData without the ComicServerBean
     * wrapper.
     */
    @GET("v1/search/keyword/default")
    Call<SearchHotData> getHotWords(@QueryMap Map<String, String> params);


}
