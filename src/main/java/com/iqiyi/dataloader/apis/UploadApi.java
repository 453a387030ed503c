/*
 * Declares one Retrofit POST that sends a caller-built RequestBody unchanged to common_upload with
 * extra query parameters, and parses the reply as FeedUploadPictureResult.
 */
package com.iqiyi.dataloader.apis;

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.dataloader.beans.publish.FeedUploadPictureResult;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface UploadApi {

    @POST("common_upload")
    Call<ComicServerBean<FeedUploadPictureResult>> uploadPicture(@QueryMap Map<String, String> params, @Body RequestBody requestBody);
}
