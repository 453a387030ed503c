/*
 * Retrofit interface for search-related server calls: query suggestions, recommended and searched
 * tags, topic lists and configured default words. Most calls carry a caller-built map of common
 * parameters plus one explicit query value. Each returns a Call that the caller runs.
 */
package com.iqiyi.acg.searchcomponent.search;

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.TopicListData;
import com.iqiyi.dataloader.beans.search.SearchDefaultWordData;
import com.iqiyi.dataloader.beans.search.SearchResultTTData;
import com.iqiyi.dataloader.beans.search.SearchSuggestData;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface SearchApiService {


    @GET("v1/search/suggest")
    Call<ComicServerBean<List<SearchSuggestData.InnerDataBean>>> suggest(@Query("key") String key, @QueryMap Map<String, String> params);

    /**
     * Under Retrofit rules, paths with a leading slash resolve from the host root, while paths
     * without one resolve under the base URL's path.
     */
    @GET("/feed/tag/recommend")
    Call<ComicServerBean<List<FeedTagBean>>> recommendTags(@QueryMap Map<String, String> params,@Query("topicId") String topicId);

    @GET("/feed/2.0/topics")
    Call<ComicServerBean<TopicListData>> listTopics(@QueryMap Map<String, String> params);

    @GET("/feed/tag/search")
    Call<ComicServerBean<SearchResultTTData>> searchTags(@QueryMap Map<String,String> params,@Query("keyword") String keyword);

    @GET("views/resource/getRes")
    Call<ComicServerBean<SearchDefaultWordData>> fetchDefaultWords(@QueryMap Map<String,String> params);
}
