package com.iqiyi.dataloader.apis;

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentCountModel;
import com.iqiyi.dataloader.beans.video.EpisodeModelResponse;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The video album service as the video screens call it: VideoService's album detail, catalog and
 * comment count under the names the video presenters use.
 */
public interface VideoApi extends VideoService {

    @GET("v1/animation/album/detail")
    Call<ComicServerBean<VideoDetailBean>> getVideoDetail(
            @QueryMap Map<String, String> params, @Query("albumId") String albumId);

    /** One page (pageNo from 1) of the album's episodes. */
    @GET("v1/animation/album/catalog")
    Call<ComicServerBean<EpisodeModelResponse>> getEpisodes(
            @QueryMap Map<String, String> params,
            @Query("albumId") String albumId,
            @Query("pageNo") String pageNo,
            @Query("pageSize") String pageSize);

    @GET("views/comment/cmtInfo")
    Call<ComicServerBean<FlatCommentCountModel.DataBean>> getCommentCount(@QueryMap Map<String, String> params);
}
