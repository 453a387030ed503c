package com.iqiyi.dataloader.apis;

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/** The video album detail, as the video network provider reads it (VideoService's endpoint). */
public interface VideoDetailApi {

    @GET("v1/animation/album/detail")
    Call<ComicServerBean<VideoDetailBean>> getVideoDetail(
            @QueryMap Map<String, String> params, @Query("albumId") String albumId);
}
