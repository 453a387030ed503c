/*
 * Declares a Retrofit endpoint that sends a GET to the relative path control/content_config. Each
 * map entry becomes a query parameter, and the method returns an unexecuted Call for the wrapped
 * config bean.
 */
package com.iqiyi.acg.runtime.api;

import com.iqiyi.acg.runtime.basemodel.CloudConfigBean;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface CloudConfigApi {
    /**
     *  获取内容云控配置
     * @param params
     * @return
     */
    @GET("control/content_config")
    Call<ComicServerBean<CloudConfigBean>> fetchContentConfig(@QueryMap Map<String, String> params);
}
