/*
 * Declares the Retrofit call for update info; the time and signature go out as "T" and "SIGN"
 * headers, not as query parameters.
 */
package com.iqiyi.dataloader.apis;

import com.iqiyi.dataloader.beans.AcgUpdateNBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.QueryMap;

public interface UpdateApi {

    @GET("upgrade/1.0/init")
    Call<AcgUpdateNBean> getUpdateInfo(@Header("T")long time,@Header("SIGN")String signature,@QueryMap Map<String,String> parameters);
}
