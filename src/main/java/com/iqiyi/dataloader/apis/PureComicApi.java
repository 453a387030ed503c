/*
 * Declares the Retrofit endpoints of the pure-comic backend: comic detail and catalog, bookmarks,
 * read history, danmaku, rankings, home cards, growth tasks and subscriptions, plus the feed,
 * topic, comment and follow calls under feed/v1. Callers pass query parameters as a string map.
 * POST methods add either a form field map or a body. Replies arrive in one of three envelopes:
 * PureComicServerBean with a typed data payload, raw PureComicServerBean, or PureComicSuccessBean
 * for calls that report only success. Only the four danmaku list, add, like and dislike methods
 * return Call, which must be executed or enqueued once; each other method returns an Observable.
 * Every path lacks a leading slash, so each one is appended to the base URL's path.
 */
package com.iqiyi.dataloader.apis;

import com.iqiyi.acg.purecomic.bean.PureComicHotBean;
import com.iqiyi.acg.purecomic.bean.ReadHistoryBean;
import com.iqiyi.acg.purecomic.bean.StarComicBean;
import com.iqiyi.acg.runtime.basemodel.CloudConfigBean;
import com.iqiyi.acg.runtime.basemodel.PageTypeBean;
import com.iqiyi.dataloader.beans.ComicList;
import com.iqiyi.dataloader.beans.FollowedModel;
import com.iqiyi.dataloader.beans.PersonalFeedBean;
import com.iqiyi.dataloader.beans.PersonalLikeBean;
import com.iqiyi.dataloader.beans.PureComicBaseBean;
import com.iqiyi.dataloader.beans.PureComicServerBean;
import com.iqiyi.dataloader.beans.PureComicSuccessBean;
import com.iqiyi.dataloader.beans.RelatedRecommendBean;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.comment.SendCommentlModel;
import com.iqiyi.dataloader.beans.community.CommunityBannerListBean;
import com.iqiyi.dataloader.beans.community.CommunityListData;
import com.iqiyi.dataloader.beans.community.DeleteFeedBody;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.InterestedUserListBean;
import com.iqiyi.dataloader.beans.community.LikeBean;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.dataloader.beans.community.TopicListData;
import com.iqiyi.dataloader.beans.purecomic.HomeCardConfigBean;
import com.iqiyi.dataloader.beans.purecomic.PureComicRankListBean;
import com.iqiyi.dataloader.beans.purecomic.TabBean;
import com.iqiyi.dataloader.beans.purecomic.comic.BenefitPriceBean;
import com.iqiyi.dataloader.beans.purecomic.comic.CataLogBean;
import com.iqiyi.dataloader.beans.purecomic.comic.ClassifyFilterBean;
import com.iqiyi.dataloader.beans.purecomic.comic.ClassifyLabelBean;
import com.iqiyi.dataloader.beans.purecomic.comic.ComicDetailBean;
import com.iqiyi.dataloader.beans.purecomic.comic.CommentEntity;
import com.iqiyi.dataloader.beans.purecomic.comic.CommentReplyDetailBean;
import com.iqiyi.dataloader.beans.purecomic.comic.CommunityOperationBean;
import com.iqiyi.dataloader.beans.purecomic.comic.DanmakuEntity;
import com.iqiyi.dataloader.beans.purecomic.comic.DanmakuItemBean;
import com.iqiyi.dataloader.beans.purecomic.comic.FreeCouponStatusBean;
import com.iqiyi.dataloader.beans.purecomic.comic.NewerInnerBookBean;
import com.iqiyi.dataloader.beans.purecomic.comic.PublishCommentBean;
import com.iqiyi.dataloader.beans.purecomic.comic.RecommendPersonalResponse;
import com.iqiyi.dataloader.beans.purecomic.comic.ReportBody;
import com.iqiyi.dataloader.beans.purecomic.comic.SmallVideoBean;
import com.iqiyi.dataloader.beans.purecomic.comic.UserPraiseBean;
import com.iqiyi.dataloader.beans.search.SearchHotData;
import com.iqiyi.dataloader.beans.task.GrowthActivityCompleteTask;
import com.iqiyi.dataloader.beans.task.GrowthActivityTaskList;
import com.iqiyi.dataloader.beans.video.TrailerResponse;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * 所有的PureComic开头接口，都放在这里
 */
public interface PureComicApi {
    /**
     * Unlike the Call-based APIs, most methods here return the RxJava type Observable, so a request is sent
     * only when it is subscribed, and again on each resubscription.
     */
    @GET("v1/comic/comment/list")
    Observable<PureComicServerBean<CommentEntity>> getComicComments(@QueryMap Map<String, String> params);
    /**
     * 获取动漫官方配置数据
     */
    @GET("v1/app/config")
    Observable<PureComicServerBean<CloudConfigBean>> getAppConfig(@QueryMap Map<String, String> params);

    /**
     * Each map entry is URL-encoded into the query string, so a value x y goes out as x%20y. A
     * null key or value in the map makes the request fail with an IllegalArgumentException instead
     * of reaching the server.
     */
    @GET("v1/comic/recommend/schedule")
    Observable<PureComicServerBean<PureComicHotBean>> getSchedule(@QueryMap Map<String, String> params);

    /**
     * 根据id获取标签名
     */
    @GET("v1/comic/classify/label")
    Observable<PureComicServerBean<ClassifyLabelBean>> getClassifyLabel(@QueryMap Map<String, String> map);

    /**
     * 根据标签id获得漫画数据
     */
    @GET("v1/comic/classify/filter")
    Observable<PureComicServerBean<ClassifyFilterBean>> getClassifyFilter(@QueryMap Map<String, String> map);

    /**
     * A read-only GET whose typed payload is a UserPraiseBean inside the PureComicServerBean
     * envelope. The Observable emits that envelope once per request, or an error if the HTTP call
     * or parsing fails.
     */
    @GET("v1/user/praise")
    Observable<PureComicServerBean<UserPraiseBean>> getUserPraise(@QueryMap Map<String, String> map);

    /**
     * 获取漫画列表
     */
    @GET("v1/page/type")
    Observable<PureComicServerBean<PageTypeBean>> getPageType(@QueryMap Map<String, String> map);

    /**
     * 获取卡片整个区域的配置
     */
    @GET("v1/home/card/config")
    Observable<PureComicServerBean<List<HomeCardConfigBean>>> getHomeCardConfig(@QueryMap Map<String, String> map);

    /**
     * 获取casel内数据
     */
    @GET("v1/page/comic")
    Observable<PureComicServerBean<List<PageTypeBean.PageInfo>>> getPageComics(@QueryMap Map<String, String> map);

    /**
     * 获取排行榜标签
     */
    @GET("v1/billboard/index/label")
    Observable<PureComicServerBean<List<TabBean>>> getBillboardTabs(@QueryMap Map<String, String> map);

    /**
     * 获取排行榜数据
     */
    @GET("v1/billboard/index/query")
    Observable<PureComicServerBean<PureComicRankListBean>> getBillboardRankList(@QueryMap Map<String, String> map);


    /**
     * The data field is parsed as a JSON array into StarComicBean entries. The read-history list
     * uses the same shape with ReadHistoryBean.
     */
    @GET("v1/user/bookmark/list")
    Observable<PureComicServerBean<List<StarComicBean>>> getBookmarkList(@QueryMap Map<String, String> map);

    /**
     * Removes a book's bookmarks through a plain GET, with the book chosen by the query map. The
     * payload is a bare Integer, so the reply's data field must be a JSON number.
     */
    @GET("v1/user/bookmark/removeByBook")
    Observable<PureComicServerBean<Integer>> removeBookmarkByBook(@QueryMap Map<String, String> map);

    /**
     * Adds several bookmarks in one POST. The RequestBody is passed to the server unchanged, so
     * the caller sets both its media type and its content, while the map supplies the query
     * string.
     */
    @POST("v1/user/bookmark/multiAdd")
    Observable<PureComicServerBean<Integer>> addBookmarks(@Body RequestBody raw, @QueryMap Map<String, String> map);

    /**
     * Mirrors getBookmarkList: the map selects the page or user, and the data array is parsed into
     * ReadHistoryBean entries.
     */
    @GET("v1/user/history/list")
    Observable<PureComicServerBean<List<ReadHistoryBean>>> getReadHistory(@QueryMap Map<String, String> map);

    /**
     * Uploads history entries in a caller-built RequestBody, with the same body-plus-query shape
     * as addBookmarks and the same Integer payload.
     */
    @POST("v1/user/history/push")
    Observable<PureComicServerBean<Integer>> pushReadHistory(@Body RequestBody raw, @QueryMap Map<String, String> map);

    /**
     * One of three history removals, each at a different path: this one selects entries by book
     * through a GET, removeReadHistory uses a GET at history/remove, and deleteReadHistory POSTs a
     * body listing the entries.
     */
    @GET("v1/user/history/removeByBook")
    Observable<PureComicServerBean<Integer>> removeHistoryByBook(@QueryMap Map<String, String> map);

    /**
     * Shares the Integer payload of the other history removals but takes all of its input from the
     * query map, with no body.
     */
    @GET("v1/user/history/remove")
    Observable<PureComicServerBean<Integer>> removeReadHistory(@QueryMap Map<String, String> map);

    /**
     * 获取漫画详情
     */
    @GET("v1/comic/detail/view")
    Observable<PureComicServerBean<ComicDetailBean>> getComicDetail(@QueryMap Map<String, String> params);

    /**
     * 收藏动画详情
     */
    @GET("v1/animation/album/like")
    Observable<PureComicSuccessBean> likeAlbum(@QueryMap Map<String, String> params);

    /**
     * 取消收藏 动画详情
     */
    @GET("v1/animation/album/unlike")
    Observable<PureComicSuccessBean> unlikeAlbum(@QueryMap Map<String, String> params);

    /**
     * 获取相关推荐数据
     */
    @GET("v1/recommend/comic")
    Observable<PureComicServerBean<List<RelatedRecommendBean>>> getRelatedComics(@QueryMap Map<String, String> params);

    /**
     * 相关推荐取消显示
     */
    @GET("v1/comic/recommend/unlike")
    Observable<PureComicServerBean<Object>> unlikeRecommend(@QueryMap Map<String, String> params);

    /**
     * Shares the RelatedRecommendBean list type with getRelatedComics but calls
     * v1/comic/recommend/related rather than v1/recommend/comic, so both results can be handled by
     * the same list code.
     */
    @GET("v1/comic/recommend/related")
    Observable<PureComicServerBean<List<RelatedRecommendBean>>> getRelatedRecommend(@QueryMap Map<String, String> params);

    /**
     * 漫画弹幕列表
     */
    @GET("v1/comic/danmaku/list")
    Call<PureComicServerBean<List<DanmakuItemBean>>> getDanmakuList(@QueryMap Map<String, String> params);

    /**
     * 发送弹幕
     */
    @FormUrlEncoded
    @POST("v1/comic/danmaku/add")
    Call<PureComicServerBean<Object>> addDanmaku(@FieldMap Map<String, String> fieldMap, @QueryMap Map<String, String> params);

    /**
     * 弹幕的dislike
     */
    @GET("v1/comic/danmaku/dislike")
    Call<PureComicServerBean> dislikeDanmaku(@QueryMap Map<String, String> params);

    /**
     * 弹幕的like
     */
    @GET("v1/comic/danmaku/like")
    Call<PureComicServerBean> likeDanmaku(@QueryMap Map<String, String> params);

    /**
     * 获取VIP半价批量价格
     */
    @GET("v1/comic/detail/benefit_price")
    Observable<PureComicServerBean<BenefitPriceBean>> getBenefitPrice(@QueryMap Map<String, String> map);

    /**
     * 章节点赞
     */
    @GET("v1/episode/like")
    Observable<PureComicServerBean<Boolean>> likeEpisodeV1(@QueryMap Map<String, String> params);

    /**
     * Counterpart of likeEpisodeV1 with the same Boolean payload and the same call shape, so the
     * caller picks the method by the current like state.
     */
    @GET("v1/episode/unlike")
    Observable<PureComicServerBean<Boolean>> unlikeEpisode(@QueryMap Map<String, String> params);


    /**
     * 根据弹幕id进行分页加载
     */
    @GET("v1/comic/danmaku/listByPage")
    Observable<PureComicServerBean<List<DanmakuEntity>>> getDanmakuPage(@QueryMap Map<String, String> params);


    /**
     * Returns PureComicSuccessBean, which has no typed data parameter, so a subscriber learns only
     * whether the request succeeded.
     */
    @GET("v1/redpacket/accomplish/task")
    Observable<PureComicSuccessBean> accomplishRedpacketTask(@QueryMap Map<String, String> params);

    /**
     * 获取最终的任务结果
     */
    @FormUrlEncoded
    @POST("v1/growth/task/complete")
    Observable<PureComicServerBean<GrowthActivityCompleteTask>> completeGrowthTask(
        @QueryMap Map<String, String> params,
        @FieldMap Map<String, String> fieldMap);

    /**
     * 获取漫画成长活动配置
     */
    @GET("v1/growth/task/config")
    Observable<PureComicServerBean<GrowthActivityTaskList>> getGrowthTaskConfig(@QueryMap Map<String, String> params);


    /*
     * 漫画详情封面捧读开通
     */
    @GET("v1/coupon/freecoupons")
    Observable<PureComicServerBean<FreeCouponStatusBean>> getFreeCoupons(@QueryMap Map<String, String> params);

    /**
     * 获取评论回复列表--新版本
     */
    @GET("v1/comic/comment/reply/list")
    Observable<PureComicServerBean<CommentReplyDetailBean>> getCommentReplyList(@QueryMap Map<String, String> params);

    /**
     * 回复点赞接口
     */
    @GET("v1/comic/comment/like")
    Observable<PureComicServerBean<Boolean>> likeComicComment(@QueryMap Map<String, String> params);

    /**
     * 回复取消点赞
     */
    @GET("v1/comic/comment/unlike")
    Observable<PureComicServerBean<PureComicBaseBean>> unlikeComicComment(@QueryMap Map<String, String> params);

    /**
     * 评论举报
     */
    @GET("v1/comic/comment/report")
    Observable<PureComicServerBean<SendCommentlModel>> reportComicComment(@QueryMap Map<String, String> params);

    /**
     * 获取评论回复列表
     */
    @GET("feed/v1/comment/replies")
    Observable<PureComicServerBean<CommentDetailModel>> getCommentRepliesV1(@QueryMap Map<String, String> params);

    /**
     * 获取评论列表
     */
    @GET("feed/v1/comment/list")
    Observable<PureComicServerBean<CommentDetailModel>> getCommentListV1(@QueryMap Map<String, String> params);

    /**
     * 获取热门评论列表
     */
    @GET("feed/v1/comment/hot")
    Observable<PureComicServerBean<CommentDetailModel>> getHotComments(@QueryMap Map<String, String> params);

    /**
     * 动态点赞
     */
    @GET("feed/v1/feeds/like")
    Observable<PureComicServerBean<LikeBean>> likeFeed(@QueryMap Map<String, String> params);

    /**
     * 取消点赞
     */
    @GET("feed/v1/feeds/unlike")
    Observable<PureComicServerBean<LikeBean>> unlikeFeed(@QueryMap Map<String, String> params);

    /**
     * 获取关注动态列表
     */
    @GET("feed/v1/feeds/follow")
    Observable<PureComicServerBean<CommunityListData>> getFollowFeeds(@QueryMap Map<String, String> params);

    /**
     * 获取话题动态列表
     */
    @GET("feed/v1/topic/feeds")
    Observable<PureComicServerBean<CommunityListData>> getTopicFeeds(@QueryMap Map<String, String> params);

    /**
     * 获取个人动态列表
     */
    @GET("feed/v1/feeds/person")
    Observable<PureComicServerBean<PersonalFeedBean>> getPersonalFeeds(@QueryMap Map<String, String> params);

    /**
     * 获取动态详情
     */
    @GET("feed/v1/feeds/query")
    Observable<PureComicServerBean<FeedModel>> queryFeed(@QueryMap Map<String, String> params);

    /**
     * Returns the same CommunityListData as getFollowFeeds and getTopicFeeds, so a single list
     * parser can serve all three feed sources.
     */
    @GET("feed/v1/feeds/sns")
    Observable<PureComicServerBean<CommunityListData>> getSnsFeeds(@QueryMap Map<String, String> params);

    /**
     * 获取话题标签列表
     */
    @GET("feed/v1/topic/tag/hot")
    Observable<PureComicServerBean<List<FeedTagBean>>> getHotTopicTags(@QueryMap Map<String, String> params);

    /**
     * 获取感兴趣的人
     */
    @GET("feed/v1/user/getRecommendUsers")
    Observable<PureComicServerBean<InterestedUserListBean>> getRecommendUsersV1(@QueryMap Map<String, String> params);

    /**
     * 获取关注的人
     */
    @GET("feed/v1/user/following")
    Observable<PureComicServerBean<FollowedModel>> getFollowingUsers(@QueryMap Map<String, String> params);

    /**
     * 关注他人
     */
    @GET("feed/v1/user/follow")
    Observable<PureComicSuccessBean> followUser(@QueryMap Map<String, String> params);

    /**
     * 获取粉丝
     */
    @GET("feed/v1/user/follower")
    Observable<PureComicServerBean<FollowedModel>> getFollowers(@QueryMap Map<String, String> params);

    /**
     *     获取发现数据
     */
    @GET("v1/resource/query")
    Observable<PureComicServerBean<CommunityBannerListBean>> queryResource(@QueryMap Map<String, String> params);

    /**
     * 获取话题列表
     */
    @GET("feed/v1/topic/list")
    Observable<PureComicServerBean<TopicListData>> getTopicList(@QueryMap Map<String, String> params);

    /**
     * 获取漫评某个话题
     */
    @GET("feed/v1/topic/detail")
    Observable<PureComicServerBean<TopicBean>> getTopicDetail(@QueryMap Map<String, String> params);

    /**
     * 获取默认搜索关键词
     */
    @GET("v1/search/keyword/default")
    Observable<PureComicServerBean<List<SearchHotData.InnerDataBean>>> getDefaultSearchKeywords(@QueryMap Map<String, String> params);

    /**
     * 获取热门话题推荐和编辑推荐
     */
    @GET("feed/v1/topic/home")
    Observable<PureComicServerBean<TopicListData>> getTopicHome(@QueryMap Map<String, String> params);

    /**
     * 记录某个页面有用户看到了
     */
    @GET("feed/v1/user/shieldView")
    Observable<PureComicServerBean<Object>> getShieldView(@QueryMap Map<String, String> params);

    /*
     * 漫评运营位
     */
    @GET("feed/v1/navigator/label")
    Observable<PureComicServerBean<List<CommunityOperationBean>>> getNavigatorLabels(@QueryMap Map<String, String> params);

    /**
     * 获取用户关注的话题
     */
    @GET("feed/v1/topic/follow")
    Observable<PureComicServerBean<TopicBean>> getFollowedTopics(@QueryMap Map<String, String> params);

    /**
     * 首页推荐
     */
    @GET("v1/comic/recommend/home2")
    Observable<PureComicServerBean<RecommendPersonalResponse>> getHomeRecommend(@QueryMap Map<String, String> params);

    /*
     * 取消关注他人
     */
    @GET("feed/v1/user/unFollow")
    Observable<PureComicSuccessBean> unfollowUser(@QueryMap Map<String, String> params);

    /**
     * Shares the RecommendPersonalResponse payload with getHomeRecommend, so card content and the
     * home recommendation parse into the same structure.
     */
    @GET("v1/home/card/content")
    Observable<PureComicServerBean<RecommendPersonalResponse>> getHomeCardContent(@QueryMap Map<String, String> params);

    /**
     * 获取动画详情的预告信息
     */
    @GET("v1/animation/album/trailer")
    Observable<PureComicServerBean<TrailerResponse>> getAlbumTrailer(@QueryMap Map<String, String> params);

    /**
     * 动态举报
     */
    @POST("feed/v1/feeds/report")
    Observable<PureComicServerBean<SendCommentlModel>> reportFeed(@Body ReportBody bodyParams, @QueryMap Map<String, String> params);

    /**
     * 删除动态
     */
    @POST("feed/v1/feeds/delete")
    Observable<PureComicServerBean<FeedModel>> deleteFeed(@QueryMap Map<String, String> params, @Body DeleteFeedBody deleteFeedBody);

    /**
     * 评论举报
     */
    @GET("feed/v1/comment/report")
    Observable<PureComicServerBean<SendCommentlModel>> reportFeedComment(@QueryMap Map<String, String> params);

    /**
     * 获取我点赞的话题
     */
    @GET("feed/v1/user/likePostInfo")
    Observable<PureComicServerBean<PersonalLikeBean>> getPersonalLikes(@QueryMap Map<String, String> params);

    /**
     * 获取小视频推荐
     */
    @GET("feed/v1/video/sns")
    Observable<PureComicServerBean<SmallVideoBean>> getSnsVideos(@QueryMap Map<String, String> params);

    /**
     * 获取漫画目录
     */
    @GET("v1/comic/catalog/view")
    Observable<PureComicServerBean<CataLogBean>> getCatalog(@QueryMap Map<String, String> params);

    /**
     *     新人圈作者列表
     */
    @GET("v1/author/all")
    Observable<PureComicServerBean<ComicList>> getAllAuthors(@QueryMap Map<String, String> params);

    /**
     * 获取新人圈书籍列表页的综合排序
     */
    @GET("v1/device/config/favorite")
    Observable<PureComicServerBean<List<NewerInnerBookBean>>> getFavoriteBooks(@QueryMap Map<String, String> params);

    /**
     *     二级评论发送
     */
    @FormUrlEncoded
    @POST("v1/comic/comment/publish")
    Observable<PureComicServerBean<PublishCommentBean>> publishComicComment(@FieldMap Map<String, String> fieldMap, @QueryMap Map<String, String> params);

    /**
     * 二级评论发送
     */
    @FormUrlEncoded
    @POST("feed/v1/comment/publish")
    Observable<PureComicServerBean<SendCommentlModel>> publishFeedComment(@QueryMap Map<String, String> params, @FieldMap Map<String, String> fieldMap);

    /** Marks a comic's unread updates (of the given type) as read. */
    @GET("v1/user/unread/clear")
    Observable<PureComicServerBean<Object>> clearUnreadCount(@QueryMap Map<String, String> params);

    /**
     * Deletes a reply through a GET. The payload is typed Object, so any data in the reply stays
     * untyped and only the envelope can be read in a fixed way.
     */
    @GET("v1/comic/comment/reply/delete")
    Observable<PureComicServerBean<Object>> deleteCommentReply(@QueryMap Map<String, String> params);

    /**
     * Deletes a top-level comic comment; replies to it are removed through deleteCommentReply
     * instead. Like that method, it returns untyped Object data.
     */
    @GET("v1/comic/comment/delete")
    Observable<PureComicServerBean<Object>> deleteComment(@QueryMap Map<String, String> params);

    /** The SVip subscription state of the albums in idList. */
    @GET("v1/svip/subscribe/status")
    Observable<PureComicServerBean<Integer>> querySVipSubStatus(@QueryMap Map<String, String> params);

    /** The subscription state of the albums in idList. */
    @GET("v1/album/subscribe/status")
    Observable<PureComicServerBean<Integer>> queryAlbumSubStatus(@QueryMap Map<String, String> params);

    /**
     * Unlike querySVipSubStatus, whose payload is an Integer, this leaves the data as untyped
     * Object, so the caller has to interpret its structure.
     */
    @GET("v1/svip/status")
    Observable<PureComicServerBean<Object>> queryNewSVipStatus(@QueryMap Map<String, String> params);

    /** The users who liked a feed (feedId, limit). */
    @GET("feed/v1/feeds/likeUsers")
    Observable<PureComicServerBean<CommentDetailModel>> getFeedPraiseList(@QueryMap Map<String, String> params);

    /** Removes the read history entries listed in the body. */
    @POST("v1/user/history/delete")
    Observable<PureComicServerBean<Integer>> deleteReadHistory(@Body RequestBody raw, @QueryMap Map<String, String> map);
}
