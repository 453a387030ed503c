package com.iqiyi.dataloader.apis.light;

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.basemodel.light.LCategoryLabel;
import com.iqiyi.acg.runtime.basemodel.light.LCategoryList;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * The light novel category service as the classify screens call it: the category labels and one
 * filtered page of books (the endpoints of apis.lightning.CategoryApi under these names).
 */
public interface LightningRankApi {

    @GET("/category/label/v1")
    Call<ComicServerBean<LCategoryLabel>> getCategoryLabels(@QueryMap Map<String, String> params);

    @GET("/books/flit/v1.1.0")
    Call<ComicServerBean<LCategoryList>> getCategoryList(@QueryMap Map<String, String> params);
}
