/*
 * Retrofit declarations for the danmaku endpoints; both are GET calls whose parameters go entirely
 * through a query map and whose payloads are wrapped in VideoDetailModel.
 */
package com.iqiyi.acg.videocomponent.listenerAux;

import com.iqiyi.acg.videocomponent.model.BarrageCloudConfigBean;
import com.iqiyi.acg.videocomponent.model.SendBarrageBean;
import com.iqiyi.dataloader.beans.video.VideoDetailModel;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface BarrageService {
    @GET("control/content_config")
    Call<VideoDetailModel<BarrageCloudConfigBean>> fetchBarrageConfig(@QueryMap Map<String, String> paramsStringMap);

    /**
     * Publishing also uses GET, so the message content travels in the query string.
     */
    @GET("myna-api/publish")
    Call<VideoDetailModel<SendBarrageBean>> sendBarrage(@QueryMap Map<String, String> params);
}
