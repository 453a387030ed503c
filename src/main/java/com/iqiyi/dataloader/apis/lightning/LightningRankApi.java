package com.iqiyi.dataloader.apis.lightning;

import com.iqiyi.dataloader.beans.lightning.LRankListBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/** The light novel author service: one page of an author's books (CategoryApi's author list). */
public interface LightningRankApi {

    @GET("/books/author/v1.1.0")
    Call<LRankListBean> getAuthorWorks(@QueryMap Map<String, String> params);
}
