/*
 * Retrofit GET to `views/resource/getRes`. The shared parameters are sent as a query map next to
 * `resType`, and the body is parsed into `ResponseWrapper<AcgADResourceBean>`.
 */
package com.iqiyi.acg.adcomponent;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

@Deprecated
public interface AdApi {
    @GET("views/resource/getRes")
    Call<ResponseWrapper<AcgADResourceBean>> fetchAdResources(@QueryMap Map<String, String> commonParams, @Query("resType") String resType);
}
