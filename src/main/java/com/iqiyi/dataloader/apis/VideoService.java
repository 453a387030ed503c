/*
 * Declares Retrofit endpoints for animation albums: recommendations, album detail, a paged episode
 * catalog and comment counts. Each method returns an unexecuted Call whose body is converted into
 * the named bean. Callers pass the shared query parameters in a map, and the album id and paging
 * values go as separate query parameters.
 */
package com.iqiyi.dataloader.apis;

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentCountModel;
import com.iqiyi.dataloader.beans.video.EpisodeModelResponse;
import com.iqiyi.dataloader.beans.video.RelatedVideosBean;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;
import com.iqiyi.dataloader.beans.video.VideoDetailModel;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface VideoService {

    /**
     * Returns the related albums as a list wrapped in VideoDetailModel rather than
     * ComicServerBean.
     */
    @GET("v1/animation/album/recommend")
    Call<VideoDetailModel<List<RelatedVideosBean>>> fetchRecommendVideos(
            @QueryMap Map<String, String> stringLongMap);


    @GET("v1/animation/album/detail")
    Call<ComicServerBean<VideoDetailBean>> fetchVideoDetail(
            @QueryMap Map<String, String> stringLongMap, @Query("albumId") String comicId);


    /**
     * Page number and size are strings and are sent next to the map's entries; the album id goes
     * out as albumId.
     */
    @GET("v1/animation/album/catalog")
    Call<ComicServerBean<EpisodeModelResponse>> fetchVideoCatalog(
            @QueryMap Map<String, String> stringLongMap,
            @Query("albumId") String comicId,
            @Query("pageNo") String pageNo,
            @Query("pageSize") String pageSize
    );

    /**
     * Every parameter for the comment count, including any target id, must come through the map.
     */
    @GET("views/comment/cmtInfo")
    Call<ComicServerBean<FlatCommentCountModel.DataBean>> fetchCommentCount(@QueryMap Map<String, String> params);


}
