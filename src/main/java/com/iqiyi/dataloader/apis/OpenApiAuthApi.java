/*
 * Declares one Retrofit GET to api/person/authorize whose query comes entirely from the caller's
 * map, parsed into an OpenAPIServerBean envelope.
 */
package com.iqiyi.dataloader.apis;

import com.iqiyi.dataloader.beans.OpenAPIServerBean;
import com.iqiyi.dataloader.beans.publish.OpenAPITokenResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface OpenApiAuthApi {

    @GET("api/person/authorize")
    Call<OpenAPIServerBean<OpenAPITokenResult>> authorizePerson(@QueryMap Map<String, String> contentMap);
}
