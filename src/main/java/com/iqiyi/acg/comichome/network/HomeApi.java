/*
 * Declares the home feed's HTTP endpoints for Retrofit: card lists, operation slots, total config,
 * feedback, recommendations and a mini billboard. Each method's map of parameters is sent as query
 * parameters.
 */
package com.iqiyi.acg.comichome.network;

import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.comichome.model.HomeOperateBean;
import com.iqiyi.acg.comichome.model.HomeOperationBean;
import com.iqiyi.acg.comichome.model.HomeRankBean;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.dataloader.beans.PureComicServerBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Retrofit service for the home feed; Call methods are run by the caller, while the Observable return type
 * is the RxJava observable wrapper and only starts a request when subscribed.
 */
public interface HomeApi {
    @GET
    Call<ComicServerBean<CHCardBean>> fetchCardByUrl(@Url String url, @QueryMap Map<String, String> params);

    @GET("card/operation/contents")
    Call<ComicServerBean<CHCardBean>> getOperationContents(@QueryMap Map<String, String> params);

    /**
     * Same as getTotalConfig but at a caller-given URL; scenarioId is added as its own query
     * parameter.
     */
    @GET
    Call<ComicServerBean<HomeOperationBean>> fetchOperationByUrl(@Url String url, @QueryMap Map<String, String> params,@Query("scenarioId") int scenarioId);

    @GET("card/totalConfig")
    Call<ComicServerBean<HomeOperationBean>> getTotalConfig(@QueryMap Map<String, String> params, @Query("scenarioId") int scenarioId);

    /**
     * Form-encoded POST: params go in the query string and requestBody goes into the form body.
     */
    @FormUrlEncoded
    @POST("views/1.0/feedbackPush")
    Call<ComicServerBean> postFeedback(@QueryMap Map<String, String> params, @FieldMap Map<String, String> requestBody);

    /**
     * Returns an Observable of the plainer response wrapper, as getTrocCardRecommend and
     * getHomeCardContent do.
     */
    @GET("v1/troc/card/extra")
    Observable<PureComicServerBean<CHCardBean>> getTrocCardExtra(@QueryMap Map<String, String> params);

    @GET("v1/troc/card/recommend2")
    Observable<PureComicServerBean<CHCardBean>> getTrocCardRecommend(@QueryMap Map<String, String> params);

    /**
     * 首页小内容榜单
     */
    @GET("v1/billboard/index/mini")
    Call<ComicServerBean<List<HomeRankBean>>> getBillboardMini(@QueryMap Map<String, String> params);

    /**
     * 首页运营位使用v1接口
     */
    @GET("v1/home/card/content")
    Observable<PureComicServerBean<List<HomeOperateBean>>> getHomeCardContent(@QueryMap Map<String, String> params);
}
