package com.iqiyi.dataloader.apis;

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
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
 * The feed and comment service as the feed comment provider and the video comment screen call it
 * (feeds, their comments and likes, album feeds). The endpoints are those of CommentFeedApi where
 * it has them; every answer is wrapped in ComicServerBean.
 */
public interface CommentApiService {

    @GET("commentProxy/get_feed_comments")
    Call<ComicServerBean<CommentDetailModel>> getComments(@QueryMap Map<String, String> params);

    @GET("commentProxy/get_hot_feed_comments")
    Call<ComicServerBean<CommentDetailModel>> getHotComments(@QueryMap Map<String, String> params);

    /** The flat comments shown under a feed's detail. */
    @GET("views/comment/feedDetailInfo")
    Call<ComicServerBean<List<FlatCommentBean>>> getFeedComments(@QueryMap Map<String, String> params);

    @POST("commentProxy/add_comment")
    Call<ComicServerBean<SendCommentlModel>> sendComment(@QueryMap Map<String, String> params);

    @GET("commentProxy/delete_comment")
    Call<ComicServerBean<SendCommentlModel>> deleteComment(@QueryMap Map<String, String> params);

    @GET("views/comment/delete")
    Call<ComicServerBean<FlatDeleteCommentBean>> deleteFlatComment(@QueryMap Map<String, String> params);

    @GET("commentProxy/like")
    Call<ComicServerBean<SendCommentlModel>> submitCommentLike(@QueryMap Map<String, String> params);

    @GET("feed/3.0/query")
    Call<ComicServerBean<FeedModel>> getFeedDetail(@QueryMap Map<String, String> params);

    @POST("feed/v1/feeds/delete")
    Call<ComicServerBean<SendCommentlModel>> deleteFeed(@Body DeleteFeedBody deleteFeedBody, @QueryMap Map<String, String> params);

    @GET("feed/v1/feeds/like")
    Call<ComicServerBean<LikeBean>> likeFeed(@QueryMap Map<String, String> params);

    @GET("feed/v1/feeds/unlike")
    Call<ComicServerBean<LikeBean>> unlikeFeed(@QueryMap Map<String, String> params);

    /** Sets the like state (likeStatus 1 or 0) of an entity (entityId, entityType). */
    @GET("/views/episodeLike")
    Call<ComicServerBean<LikeBean>> updateLikeStatus(@QueryMap Map<String, String> params);

    @GET("feed/1.0/album/queryFeedByAlbum")
    Call<ComicServerBean<AlbumFeedModel>> getAlbumFeeds(@QueryMap Map<String, String> params);
}
