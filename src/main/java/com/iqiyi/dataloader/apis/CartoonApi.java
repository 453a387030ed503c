package com.iqiyi.dataloader.apis;

import com.iqiyi.acg.componentmodel.pay.ReaderMemberFirstCatalog;
import com.iqiyi.acg.runtime.basemodel.ThreadPoolConfigBean;
import com.iqiyi.dataloader.beans.AnimeListBean;
import com.iqiyi.dataloader.beans.CartoonServerBean;
import com.iqiyi.dataloader.beans.CatalogBatchReadBean;
import com.iqiyi.dataloader.beans.ComicClassifyLabels;
import com.iqiyi.dataloader.beans.ComicListBean;
import com.iqiyi.dataloader.beans.ComicPagedCatalogNBean;
import com.iqiyi.dataloader.beans.ComicReaderEpisodeLikeBean;
import com.iqiyi.dataloader.beans.ComicReaderEpisodeUserLikeBean;
import com.iqiyi.dataloader.beans.EventBean;
import com.iqiyi.dataloader.beans.PureComicServerBean;
import com.iqiyi.dataloader.beans.ticket.MonthTicketCardInfo;
import com.iqiyi.dataloader.beans.ticket.MonthTicketCartoonDetailInfo;
import com.iqiyi.dataloader.beans.ticket.MonthTicketFansListInfo;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The comic service as the comic detail, reader, classify, month ticket and home screens call it:
 * every endpoint of ComicApi, and these under the names those callers use (some are ComicApi's
 * endpoints under another name: the comic classify labels and list, the anime list, the batch
 * read and paged catalog, the thread pool setting).
 */
public interface CartoonApi extends ComicApi {

    @GET("views/2.0/classify/label")
    Call<ComicClassifyLabels> getComicClassifyLabels(@QueryMap Map<String, String> params);

    @GET("views/1.0/classify/detail")
    Call<ComicListBean> getComicList(
            @Query("if") String ifSign,
            @Query("three_category") String categoryName,
            @Query("type") String type,
            @Query("mode") int mode,
            @Query("serialize_status") int serializeStatus,
            @Query("pageNum") int pageNum,
            @Query("pageSize") int pageSize,
            @Query("data_type") int dataType,
            @QueryMap Map<String, String> params);

    @GET("anime/1.0/categorySearch")
    Call<AnimeListBean> getAnimeList(
            @QueryMap Map<String, String> params,
            @Query("area") String area,
            @Query("seriallize") String serializeStatus,
            @Query("style") String style,
            @Query("sortType") String sortType,
            @Query("pageNum") int pageNum);

    @GET("v1/comic/read/batch")
    Call<CartoonServerBean<CatalogBatchReadBean>> getCompleteEpisodes(@QueryMap Map<String, String> params);

    @GET("v1/comic/catalog/view")
    Call<CartoonServerBean<ComicPagedCatalogNBean>> getPagedCatalog(@QueryMap Map<String, String> params);

    @GET("common/getprop")
    Call<CartoonServerBean<ThreadPoolConfigBean>> getConfigByKey(@QueryMap Map<String, String> params, @Query("key") String key);

    /** The signed-in user's like state and the like counts of the episodes (ids joined by commas). */
    @GET("views/episodeUserInfo")
    Call<CartoonServerBean<List<ComicReaderEpisodeLikeBean>>> getEpisodeLike(
            @Query("authCookie") String authCookie, @Query("episodeIdStr") String episodeIdStr);

    /** Likes (actionType 1) or unlikes (0) an episode for the signed-in user. */
    @GET("views/episodeLike")
    Call<CartoonServerBean<ComicReaderEpisodeUserLikeBean>> postUserLike(
            @Query("authCookie") String authCookie,
            @Query("entityId") String episodeId,
            @Query("entityType") String sourceType,
            @Query("likeStatus") int actionType);

    /** The home page's event (activity) of the channel. */
    @GET("v1/app/event")
    Observable<PureComicServerBean<EventBean>> getEvent(@QueryMap Map<String, String> params);

    @GET("v1/monthTicket/card")
    Observable<PureComicServerBean<MonthTicketCardInfo>> getMonthTicketCardInfo(@QueryMap Map<String, String> params);

    @GET("v1/monthTicket/fans")
    Observable<PureComicServerBean<List<MonthTicketFansListInfo>>> getMonthTicketFansList(@QueryMap Map<String, String> params);

    @GET("v1/monthTicket/comic")
    Observable<PureComicServerBean<MonthTicketCartoonDetailInfo>> getMonthTicketCartoonDetail(@QueryMap Map<String, String> params);

    /** The episodes a member may read before everyone else. */
    @GET("v1/comic/member/firstLook")
    Observable<CartoonServerBean<List<ReaderMemberFirstCatalog>>> getFirstLookCatalogs(@QueryMap Map<String, String> params);
}
