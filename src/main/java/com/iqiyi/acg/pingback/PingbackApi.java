/*
 * Declares the Retrofit endpoints that the pingback worker calls. Each POST sends a batch of
 * records as a single form field named msg, and each GET sends one record's key-value pairs as
 * query parameters. Paths resolve against the base URL that PingbackSender builds. The sender
 * picks one method per record type, which is why several methods here share the same path.
 */
package com.iqiyi.acg.pingback;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface PingbackApi {
    /**
     * Form encoding sends the whole batch as one URL-encoded msg field; sendMessage passes in a
     * JSON array built from the records' parameter maps.
     */
    @FormUrlEncoded
    @POST("b/2_22_351")
    Call<ResponseBody> postDefault(@Field("msg") String msg);

    @FormUrlEncoded
    @POST("act")
    Call<ResponseBody> postActRoot(@Field("msg") String msg);

    @FormUrlEncoded
    @POST("v5/alt/act")
    Call<ResponseBody> postAltAct(@Field("msg") String msg);

    @FormUrlEncoded
    @POST("b")
    Call<ResponseBody> postB(@Field("msg") String msg);

    @FormUrlEncoded
    @POST("v5/acg/dm_zdy")
    Call<ResponseBody> postDmZdy(@Field("msg") String msg);

    @FormUrlEncoded
    @POST("v5/acg/dm_pls")
    Call<ResponseBody> postDmPls(@Field("msg") String msg);

    @FormUrlEncoded
    @POST("v5/acg/dm_lnrs")
    Call<ResponseBody> postDmLnrs(@Field("msg") String msg);

    @FormUrlEncoded
    @POST("v5/acg/dm_act")
    Call<ResponseBody> postDmAct(@Field("msg") String msg);

    @FormUrlEncoded
    @POST("v5/acg/dm_zdy")
    Call<ResponseBody> postDmZdyAlt(@Field("msg") String msg);

    /**
     * The GET methods turn one record's map into query parameters. Retrofit rejects a null value
     * in a QueryMap, so the sender replaces nulls with empty strings before calling these.
     */
    @GET("qos")
    Call<ResponseBody> queryQos(@QueryMap Map<String, String> params);

    @GET("b")
    Call<ResponseBody> queryRoot(@QueryMap Map<String, String> params);

    @GET("v5/acg/dm_zdy")
    Call<ResponseBody> queryDmZdy(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("b/2_22_351")
    Call<ResponseBody> postCore(@Field("msg") String msg);

    @GET("b/2_22_351")
    Call<ResponseBody> queryDefault(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("act/2_22_351")
    Call<ResponseBody> postActBatch(@Field("msg") String msg);

    @GET("act/2_22_351")
    Call<ResponseBody> queryAct(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("b/2_22_351")
    Call<ResponseBody> postCoreB(@Field("msg") String msg);

    @GET("b/2_22_351")
    Call<ResponseBody> queryDefaultV2(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("b/2_22_351")
    Call<ResponseBody> postBatch(@Field("msg") String msg);

    @GET("b/2_22_351")
    Call<ResponseBody> queryBatch(@QueryMap Map<String, String> params);

    /**
     * A leading slash makes Retrofit resolve these paths from the host root, so any path segment
     * in the base URL is dropped for these two methods.
     */
    @FormUrlEncoded
    @POST("/v5/mh/ps")
    Call<ResponseBody> postMh(@Field("msg") String msg);

    @GET("/v5/mh/ps")
    Call<ResponseBody> queryMh(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("mon/app")
    Call<ResponseBody> postMon(@Field("msg") String msg);

    @GET("mon/app")
    Call<ResponseBody> queryMonApp(@QueryMap Map<String, String> params);
}
