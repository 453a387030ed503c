/*
 * Declares the Retrofit endpoints for comment data: comment counts, deleting a comment, liking an
 * episode, and the recommended, full and highlighted comment lists. Every method is a GET whose
 * query string comes entirely from the caller's parameter map, and each returns a Call that the
 * caller must execute or enqueue.
 */
package com.iqiyi.dataloader.providers.video;

import com.iqiyi.dataloader.beans.CartoonServerBean;
import com.iqiyi.dataloader.beans.comment.FlatAllCommentListBean;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentCountModel;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentLikeModel;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentsListModel;
import com.iqiyi.dataloader.beans.comment.comic.FlatDeleteCommentModel;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface CommentApi {
    /**
     * 获取评论数
     */
    @GET("views/comment/cmtInfo")
    Call<FlatCommentCountModel> getCommentCount(@QueryMap Map<String, String> params);

    @GET("views/comment/delete")
    Call<FlatDeleteCommentModel> deleteComment(@QueryMap Map<String, String> params);

    /**
     * The leading slash makes Retrofit resolve this path from the host root and drop any path
     * segment in the base URL, unlike the relative paths of the other endpoints.
     */
    @GET("/views/episodeLike")
    Call<FlatCommentLikeModel> likeEpisode(@QueryMap Map<String,String> params);

    @GET("views/comment/recommendList")
    Call<FlatCommentsListModel> getRecommendList(@QueryMap Map<String, String> params);

    /**
     * These last two responses come wrapped in CartoonServerBean, while the earlier endpoints map
     * straight to their own model types.
     */
    @GET("views/comment/list")
    Call<CartoonServerBean<FlatAllCommentListBean>> getCommentList(@QueryMap Map<String, String> params);

    @GET("views/comment/awesomeList")
    Call<CartoonServerBean<List<FlatCommentBean>>> getAwesomeList(@QueryMap Map<String, String> params);
}
