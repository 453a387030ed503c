/*
 * Declares Retrofit endpoints for category labels, filtered book lists, author rankings, book
 * catalogs and book details. Each request takes all of its query parameters from one map and
 * returns an unexecuted Call.
 */
package com.iqiyi.dataloader.apis.lightning;

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.basemodel.light.LCategoryLabel;
import com.iqiyi.acg.runtime.basemodel.light.LCategoryList;
import com.iqiyi.dataloader.beans.lightning.BookDetailBean;
import com.iqiyi.dataloader.beans.lightning.CatalogBean;
import com.iqiyi.dataloader.beans.lightning.LRankListBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface CategoryApi {

    @GET("/category/label/v1")
    Call<ComicServerBean<LCategoryLabel>> fetchCategoryLabels(@QueryMap Map<String, String> params);

    @GET("/books/flit/v1.1.0")
    Call<ComicServerBean<LCategoryList>> fetchCategoryList(@QueryMap Map<String, String> params);

    /**
     * The response is read straight into LRankListBean, not wrapped in ComicServerBean.
     */
    @GET("/books/author/v1.1.0")
    Call<LRankListBean> fetchAuthorRankList(@QueryMap Map<String, String> params);

    /**
     * This path has no leading slash, so Retrofit resolves it against the base URL's path, while
     * the slash-led paths resolve from the host root.
     */
    @GET("book/catalog/v1.4.0")
    Call<ComicServerBean<CatalogBean>> fetchBookCatalog(@QueryMap Map<String, String> params);

    @GET("/book/detail")
    Call<ComicServerBean<BookDetailBean>> fetchBookDetail(@QueryMap Map<String, String> params);
}
