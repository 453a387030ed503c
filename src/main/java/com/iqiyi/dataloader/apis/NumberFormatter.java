package com.iqiyi.dataloader.apis;

import com.iqiyi.dataloader.beans.video.RelatedVideosBean;
import com.iqiyi.dataloader.beans.video.VideoDetailModel;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * The video service under the name the video page provider gives it: VideoService, and the
 * recommended (related) videos of an album (albumId in the parameters) under the provider's name.
 * The count formatters stand in com.iqiyi.acg.runtime.baseutils.NumberFormatter.
 */
public interface NumberFormatter extends VideoService {

    @GET("v1/animation/album/recommend")
    Call<VideoDetailModel<List<RelatedVideosBean>>> getRelatedVideos(@QueryMap Map<String, String> params);
}
