/*
 * Declares Retrofit GET endpoints for community feeds, tags, topics, albums, banners, recommended
 * users and comment likes. Every method takes only a QueryMap, so all request data, ids included,
 * travels as query parameters supplied by the caller, and each response is parsed into
 * ComicServerBean around the type shown. Retrofit rejects a null key or value in that map with an
 * IllegalArgumentException when the request is created.
 */
package com.iqiyi.dataloader.apis;

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.dataloader.beans.community.AlbumFeedListBean;
import com.iqiyi.dataloader.beans.community.CommunityBannerListBean;
import com.iqiyi.dataloader.beans.community.CommunityListData;
import com.iqiyi.dataloader.beans.community.CreateAlbumBean;
import com.iqiyi.dataloader.beans.community.FeedAlbumListBean;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.LikeBean;
import com.iqiyi.dataloader.beans.community.RecommendListData;
import com.iqiyi.dataloader.beans.community.TopicListData;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface CommunityApi {

    @GET("feed/tag/feeds")
    Call<ComicServerBean<CommunityListData>> getTagFeeds(@QueryMap Map<String, String> params);

    @GET("feed/tag/detail")
    Call<ComicServerBean<FeedTagBean>> getTagDetail(@QueryMap Map<String, String> params);

    /**
     * The leading "/" makes Retrofit resolve this path against the host root, dropping any path
     * the base URL carries, unlike the relative paths beside it.
     */
    @GET("/feed/2.0/topics")
    Call<ComicServerBean<TopicListData>> getTopics(@QueryMap Map<String, String> params);

    @GET("feed/1.0/album/create")
    Call<ComicServerBean<CreateAlbumBean>> createAlbum(@QueryMap Map<String, String> params);

    /**
     * The album edit calls return an Integer payload inside the wrapper rather than a bean.
     */
    @GET("feed/1.0/album/delete")
    Call<ComicServerBean<Integer>> deleteAlbum(@QueryMap Map<String, String> params);

    @GET("feed/1.0/album/removeFeedFromAlbum")
    Call<ComicServerBean<Integer>> removeFeedFromAlbum(@QueryMap Map<String, String> params);

    @GET("feed/1.0/album/orderFeedFromAlbum")
    Call<ComicServerBean<Integer>> orderFeedInAlbum(@QueryMap Map<String, String> params);

    @GET("feed/1.0/album/listBypage")
    Call<ComicServerBean<FeedAlbumListBean>> listAlbums(@QueryMap Map<String, String> params);

    @GET("feed/1.0/album/queryFeedByAlbum")
    Call<ComicServerBean<AlbumFeedListBean>> queryFeedByAlbum(@QueryMap Map<String, String> params);

    /**
     * Uses the same "views/resource/getRes" endpoint as ComicApi.getResource; only the parsed
     * payload type, CommunityBannerListBean, differs.
     */
    @GET("views/resource/getRes")
    Call<ComicServerBean<CommunityBannerListBean>> getCommunityBanners(@QueryMap Map<String, String> params);

    @GET("user/1.0/talentUsers")
    Call<ComicServerBean<RecommendListData>> getTalentUsers(@QueryMap Map<String, String> params);

    @GET("commentProxy/like")
    Call<ComicServerBean<LikeBean>> likeComment(@QueryMap Map<String, String> params);

    @GET("commentProxy/unlike")
    Call<ComicServerBean<LikeBean>> unlikeComment(@QueryMap Map<String, String> params);
}
