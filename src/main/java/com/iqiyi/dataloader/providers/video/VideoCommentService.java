/*
 * Declares Retrofit GET endpoints for flat comments: each method sends its params map as the query
 * string and returns a Call that runs only when the caller executes or enqueues it. The Retrofit
 * instance's converter turns each response into the declared model type.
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

/**
 * The flat comment service as the flat comment provider calls it: CommentApi's endpoints (comment
 * count, recommended, featured and all comments, delete, like) under the provider's names.
 */
public interface VideoCommentService extends CommentApi {

    @GET("views/comment/cmtInfo")
    Call<FlatCommentCountModel> getFlatCommentCount(@QueryMap Map<String, String> params);

    @GET("views/comment/recommendList")
    Call<FlatCommentsListModel> getFlatCommentList(@QueryMap Map<String, String> params);

    /**
     * Unlike the count, recommended, delete and like calls, featured and all comments arrive
     * wrapped in a CartoonServerBean envelope.
     */
    @GET("views/comment/awesomeList")
    Call<CartoonServerBean<List<FlatCommentBean>>> getFeaturedFlatComments(@QueryMap Map<String, String> params);

    @GET("views/comment/list")
    Call<CartoonServerBean<FlatAllCommentListBean>> getAllFlatComments(@QueryMap Map<String, String> params);

    @GET("views/comment/delete")
    Call<FlatDeleteCommentModel> deleteFlatComment(@QueryMap Map<String, String> params);

    /**
     * The leading slash makes Retrofit resolve this path from the host root, not under the base
     * URL's path.
     */
    @GET("/views/episodeLike")
    Call<FlatCommentLikeModel> likeFlatComment(@QueryMap Map<String, String> params);
}
