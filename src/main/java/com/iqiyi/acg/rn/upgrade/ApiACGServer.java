/*
 * Retrofit GET endpoint for upgrade info, sending a timestamp and signature as headers plus query
 * parameters.
 */
package com.iqiyi.acg.rn.upgrade;

import com.iqiyi.dataloader.beans.AcgUpdateNBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.QueryMap;

public interface ApiACGServer {
    @GET("upgrade/1.0/init")
    Call<AcgUpdateNBean> getUpdateInfo(@Header("T") long t, @Header("SIGN") String s, @QueryMap Map<String, String> params);

}
