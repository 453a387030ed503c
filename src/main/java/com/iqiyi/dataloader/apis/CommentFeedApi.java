/*
 * Declares the Retrofit endpoints for feed comments, Flat comments, likes and feed queries or
 * deletion. Each method returns a Call, which sends nothing until it is executed or enqueued and
 * can be run only once, so a retry needs a clone. Query parameters always come from a caller-built
 * string map. Some paths are declared twice with different result types:
 * commentProxy/delete_comment parses into SendCommentlModel under either the ComicServerBean or
 * the CommentCommonModel envelope, and commentProxy/like and unlike parse into either
 * SendCommentlModel or LikeBean. The likeEpisode path starts with a slash, so it resolves against
 * the host root and drops any path the base URL has.
 */
package com.iqiyi.dataloader.apis;

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.dataloader.beans.comment.CommentCommonModel;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.comment.FlatAllCommentListBean;
import com.iqiyi.dataloader.beans.comment.SendCommentlModel;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;
import com.iqiyi.dataloader.beans.comment.comic.FlatDeleteCommentBean;
import com.iqiyi.dataloader.beans.community.AlbumFeedModel;
import com.iqiyi.dataloader.beans.community.DeleteFeedBody;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.LikeBean;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Paths without a leading slash are appended to the path of the base URL given to the Retrofit
 * instance that implements this interface.
 */
public interface CommentFeedApi {
    /**
     * Each map entry becomes a URL-encoded query parameter, so a value x y is sent as x%20y. A
     * null key or value makes the call fail with an IllegalArgumentException.
     */
    @GET("commentProxy/get_feed_comments")
    Call<ComicServerBean<CommentDetailModel>> getFeedComments(@QueryMap Map<String, String> params);

    /**
     * Hits the same endpoint as deleteCommentCommon; this variant reads the reply through the
     * ComicServerBean envelope.
     */
    @GET("commentProxy/delete_comment")
    Call<ComicServerBean<SendCommentlModel>> deleteComment(@QueryMap Map<String, String> params);

    /**
     * 评论/回复点赞
     */
    @GET("commentProxy/like")
    Call<ComicServerBean<SendCommentlModel>> likeComment(@QueryMap Map<String, String> params);

    /**
     * Flat点赞及评论点赞
     */
    @GET("/views/episodeLike")
    Call<ComicServerBean<LikeBean>> likeEpisode(@QueryMap Map<String, String> params);

    /**
     * Flat评论点赞，Flat点赞不需要结果
     */
    @GET("commentProxy/like")
    Call<ComicServerBean<LikeBean>> likeCommentResult(@QueryMap Map<String, String> params);

    /**
     * Flat评论取消点赞，Flat取消点赞不需要结果
     */
    @GET("commentProxy/unlike")
    Call<ComicServerBean<LikeBean>> unlikeComment(@QueryMap Map<String, String> params);

    /**
     * 评论/回复取消点赞
     */
    @GET("commentProxy/unlike")
    Call<ComicServerBean<SendCommentlModel>> unlikeCommentResult(@QueryMap Map<String, String> params);

    /**
     * 获取评论回复列表
     */
    @GET("commentProxy/get_comment_comments")
    Call<ComicServerBean<CommentDetailModel>> getCommentReplies(@QueryMap Map<String, String> params);

    /**
     * 获取热门评论列表
     */
    @GET("commentProxy/get_hot_feed_comments")
    Call<ComicServerBean<CommentDetailModel>> getHotFeedComments(@QueryMap Map<String, String> params);

    /**
     * 获取Feed详情
     */
    @GET("feed/3.0/query")
    Call<ComicServerBean<FeedModel>> queryFeed(@QueryMap Map<String, String> params);

    /**
     * Hits the same endpoint as deleteComment, but parses the reply through the CommentCommonModel
     * envelope for callers that read that envelope's fields.
     */
    @GET("commentProxy/delete_comment")
    Call<CommentCommonModel<SendCommentlModel>> deleteCommentCommon(@QueryMap Map<String, String> params);

    /**
     * 获取评论列表
     */
    @GET("views/comment/list")
    Call<ComicServerBean<FlatAllCommentListBean>> getCommentList(@QueryMap Map<String, String> params);

    /**
     * 删除评论
     */
    @GET("views/comment/delete")
    Call<ComicServerBean<FlatDeleteCommentBean>> deleteFlatComment(@QueryMap Map<String, String> params);

    /**
     * The payload type is a List, so the reply's data field must be a JSON array of comment
     * objects.
     */
    @GET("views/comment/feedDetailInfo")
    Call<ComicServerBean<List<FlatCommentBean>>> getFeedDetailInfo(@QueryMap Map<String, String> params);

    /**
     * The DeleteFeedBody object is serialized into the POST body by the Retrofit instance's
     * converter, while the map entries still go into the URL.
     */
    @POST("feed/v1/feeds/delete")
    Call<ComicServerBean<SendCommentlModel>> deleteFeed(@Body DeleteFeedBody deleteFeedBody, @QueryMap Map<String, String> params);

    /**
     * Uses the feed/1.0 prefix, whereas queryFeed uses feed/3.0.
     */
    @GET("feed/1.0/album/queryFeedByAlbum")
    Call<ComicServerBean<AlbumFeedModel>> queryAlbumFeeds(@QueryMap Map<String, String> params);

}
