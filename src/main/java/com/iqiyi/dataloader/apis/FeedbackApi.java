/*
 * Declares one Retrofit POST that sends a caller-built body to feedbacks and parses the reply as a
 * FeedbackBean.
 */
package com.iqiyi.dataloader.apis;

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.dataloader.beans.FeedbackBean;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface FeedbackApi {

    @POST("feedbacks")
    Call<ComicServerBean<FeedbackBean>> submitFeedback(@Body RequestBody requestBody);
}
