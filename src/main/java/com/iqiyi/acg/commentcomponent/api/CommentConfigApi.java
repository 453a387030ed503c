package com.iqiyi.acg.commentcomponent.api;

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.dataloader.beans.comment.CommentCloudConfigBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * The comment business's switches from the cloud config service (the "comment_acgn" business):
 * whether comments may be written and shown.
 */
public interface CommentConfigApi {
    @GET("control/content_config")
    Call<ComicServerBean<CommentCloudConfigBean>> getCloudConfig(@QueryMap Map<String, String> params);
}
