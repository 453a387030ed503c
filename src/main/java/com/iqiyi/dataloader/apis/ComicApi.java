/*
 * Declares Retrofit endpoints for comic and anime browsing, reading, ordering, VIP and account
 * data. Retrofit builds the implementation at runtime, and each method returns a lazy Call, or in
 * one case an Observable, that sends nothing until it is executed or subscribed. Almost every
 * method takes a QueryMap of shared request parameters, and explicit @Query arguments are appended
 * alongside it, so a key present in both is sent twice rather than overridden. The invite-code
 * path starts with "/", so Retrofit resolves it against the host root and drops any path segment
 * on the base URL.
 */
package com.iqiyi.dataloader.apis;

import com.iqiyi.acg.runtime.basemodel.FreeDlgBean;
import com.iqiyi.acg.runtime.basemodel.ThreadPoolConfigBean;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.dataloader.beans.AnimeClassifyLabels;
import com.iqiyi.dataloader.beans.AnimeListBean;
import com.iqiyi.dataloader.beans.AuthorWorksBean;
import com.iqiyi.dataloader.beans.AutoBuyChangeResultBean;
import com.iqiyi.dataloader.beans.CartoonServerBean;
import com.iqiyi.dataloader.beans.CatalogBatchReadBean;
import com.iqiyi.dataloader.beans.ComicCatalogPayBean;
import com.iqiyi.dataloader.beans.ComicClassifyLabels;
import com.iqiyi.dataloader.beans.ComicDetailNBean;
import com.iqiyi.dataloader.beans.ComicEpisodeStrategyBean;
import com.iqiyi.dataloader.beans.ComicListBean;
import com.iqiyi.dataloader.beans.ComicPagedCatalogNBean;
import com.iqiyi.dataloader.beans.ComicPriceLimitTimeBean;
import com.iqiyi.dataloader.beans.ComicReaderEpisodeLikeBean;
import com.iqiyi.dataloader.beans.ComicReaderEpisodeUserLikeBean;
import com.iqiyi.dataloader.beans.EpisodeIds;
import com.iqiyi.dataloader.beans.EventBean;
import com.iqiyi.dataloader.beans.GetInviteCodeData;
import com.iqiyi.dataloader.beans.MemberRewardBean;
import com.iqiyi.dataloader.beans.MineInfoData;
import com.iqiyi.dataloader.beans.PureComicServerBean;
import com.iqiyi.dataloader.beans.RelatedRecommendBean;
import com.iqiyi.dataloader.beans.ResBean;
import com.iqiyi.dataloader.beans.VipProductBean;
import com.iqiyi.dataloader.beans.comicpreview.PreviewDataBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ComicApi {

    /**
     * Primitive int arguments are always sent, so 0 goes out as "0", while String arguments that
     * are null are left out of the URL.
     */
    @GET("views/1.0/classify/detail")
    Call<ComicListBean> getClassifyDetail(
            @Query("if") String ifSign,
            @Query("three_category") String categoryName,
            @Query("type") String type,
            @Query("mode") int mode,
            @Query("serialize_status") int serializeStatus,
            @Query("pageNum") int pageNum,
            @Query("pageSize") int pageSize,
            @Query("data_type") int dataType,
            @QueryMap Map<String, String> params);

    @GET("views/2.0/classify/label")
    Call<ComicClassifyLabels> getClassifyLabels(@QueryMap Map<String, String> params);

    /**
     * Shares the "common/getprop" endpoint with getThreadPoolConfig. The key argument selects the
     * property, and the declared return type only decides how the JSON is parsed, here into
     * FreeDlgBean.
     */
    @GET("common/getprop")
    Call<CartoonServerBean<FreeDlgBean>> getFreeDialogProp(@QueryMap Map<String, String> params,
                                                           @Query("key") String key);


    /**
     * 获取作者更多作品
     *
     * @param count 展示的作品数量
     */
    @GET("views/1.0/authorComic")
    Call<CartoonServerBean<AuthorWorksBean>> getAuthorWorks(
            @QueryMap Map<String, String> params,
            @Query("comicId") String comicId,
            @Query("pageSize") int pageSize,
            @Query("count") int count);

    /**
     * likeStatus is an int, so it is always present in the query next to the entity id and type.
     */
    @GET("views/episodeLike")
    Call<CartoonServerBean<ComicReaderEpisodeUserLikeBean>> getEpisodeLike(
            @QueryMap Map<String, String> params,
            @Query("entityId") String entityId,
            @Query("entityType") String entityType,
            @Query("likeStatus") int likeStatus
            );

    /**
     * A POST that carries data in two places. EpisodeIds is serialized by the registered converter
     * into the request body, while the comic id, the episode id string under "field", the coupon
     * values, auto_buy and channel travel as query parameters.
     */
    @POST("order/1.0/submit/designate")
    Call<CartoonServerBean<ComicCatalogPayBean>> submitDesignatePay(
            @QueryMap Map<String, String> params,
            @Query("comicId") String comicId,
            @Query("field") String episodeIdList,
            @Query("couponCount") int couponCount,
            @Query("couponType") int couponType,
            @Body EpisodeIds episodeIds,
            @Query("auto_buy") int autoBuy,
            @Query("channel") String channel
    );

    /**
     * serializeStatus goes out under the key written in the annotation, not under its Java name,
     * so renaming the argument changes nothing on the wire.
     */
    @GET("anime/1.0/categorySearch")
    Call<AnimeListBean> searchAnime(
            @QueryMap Map<String, String> params,
            @Query("area") String area,
            @Query("seriallize") String serializeStatus,
            @Query("style") String style,
            @Query("sortType") String sortType,
            @Query("pageNum") int pageNum
    );

    @GET("anime/1.0/categoryLabel")
    Call<AnimeClassifyLabels> getAnimeClassifyLabels(@QueryMap Map<String, String> params);


    /**
     * Same endpoint as getFreeDialogProp; the caller's key picks the property, which is parsed
     * into ThreadPoolConfigBean.
     */
    @GET("common/getprop")
    Call<CartoonServerBean<ThreadPoolConfigBean>> getThreadPoolConfig(@QueryMap Map<String, String> params, @Query("key") String key);

    @GET("v1/comic/detail/view")
    Call<CartoonServerBean<ComicDetailNBean>> getComicDetail(@QueryMap Map<String, String> params);

    /**
     * episodeIdStr is sent as one query value; no splitting or joining happens here, so the caller
     * must build the string.
     */
    @GET("views/episodeUserInfo")
    Call<CartoonServerBean<List<ComicReaderEpisodeLikeBean>>> getEpisodeUserInfo (
            @QueryMap Map<String, String> params, @Query("episodeIdStr") String episodeIdStr);

    /**
     * 获取广告事件
     */
    @GET("v1/app/ad/scene")
    Observable<PureComicServerBean<EventBean>> getAdScene(@QueryMap Map<String, String> params);

    @GET("order/1.0/monthly/openMemberReward")
    Call<CartoonServerBean<MemberRewardBean>> openMemberReward(@QueryMap Map<String, String> params,
                                                               @Query("orderId") String orderId);

    @GET("v1/comic/read/batch")
    Call<CartoonServerBean<CatalogBatchReadBean>> getBatchRead(@QueryMap Map<String, String> params);

    @GET("v1/comic/catalog/preview")
    Call<CartoonServerBean<PreviewDataBean>> getCatalogPreview(@QueryMap Map<String, String> params);

    @GET("v1/comic/catalog/view")
    Call<CartoonServerBean<ComicPagedCatalogNBean>> getCatalogView(@QueryMap Map<String, String> params);

    @GET("v1/comic/recommend/related")
    Call<CartoonServerBean<List<RelatedRecommendBean>>> getRelatedRecommend(@QueryMap Map<String, String> params);

    /**
     * Unlike submitDesignatePay, this order call is a GET with every argument in the QueryMap and
     * no request body.
     */
    @GET("v1/order/submit")
    Call<CartoonServerBean<ComicCatalogPayBean>> submitOrder(@QueryMap Map<String, String> params);

    /**
     * Parsed into ComicServerBean rather than CartoonServerBean, so its response is read with a
     * different wrapper type from most methods here.
     */
    @GET("views/resource/getRes")
    Call<ComicServerBean<ResBean>> getResource(@QueryMap Map<String, String> params);

    @GET("views/1.0/mine_views")
    Call<MineInfoData> getMineInfo(@QueryMap Map<String, String> params);

    /**
     * 获取VIP产品列表
     */
    @GET("order/2.0/monthly/products")
    Call<VipProductBean> getVipProducts(@QueryMap Map<String, String> params);

    @GET("v1/order/strategy")
    Call<CartoonServerBean<ComicEpisodeStrategyBean>> getEpisodeStrategy(@QueryMap Map<String, String> params);

    @GET("views/1.0/comic_benefit_price")
    Call<CartoonServerBean<ComicPriceLimitTimeBean>> getPriceLimitTime(@QueryMap Map<String, String> params);

    /**
     * AutoBuyChangeResultBean is parsed directly, with no CartoonServerBean wrapper around it.
     */
    @GET("v1/order/autobuy")
    Call<AutoBuyChangeResultBean> getAutoBuyStatus (@QueryMap Map<String, String> params);

    /**获取邀请码*/
    @GET("/invite/1.0/getInviteCode")
    Call<GetInviteCodeData> getInviteCode(@QueryMap Map<String, String> params);

}
