/*
 * Fetches a lightning book's catalog, detail and related recommendations from the network. Each
 * successful result is written both to the database through LightningHelper's save methods and to
 * ApiFactory's cache, the places DbDataSource and CacheDataSource read. Catalog and detail go
 * through HttpTransformer. Any of their errors is replaced by an empty bean, and that replacement
 * comes after the save step, so the placeholder is neither saved nor cached. Recommendations use a
 * blocking Retrofit call inside Observable.create, and only a fully valid response is emitted;
 * everything else becomes an error.
 */
package com.iqiyi.dataloader.lightning;

import android.text.TextUtils;

import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.runtime.baseutils.http.HttpTransformer;
import com.iqiyi.acg.runtime.userinfo.AppInfo;
import com.iqiyi.dataloader.apis.ComicApi;
import com.iqiyi.dataloader.apis.lightning.CategoryApi;
import com.iqiyi.dataloader.beans.CartoonServerBean;
import com.iqiyi.dataloader.beans.RelatedRecommendBean;
import com.iqiyi.dataloader.beans.lightning.BookDetailBean;
import com.iqiyi.dataloader.beans.lightning.CatalogBean;
import com.iqiyi.dataloader.comic.PingbackParams;
import com.iqiyi.dataloader.epub.LightningHelper;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

public class RemoteDataSource implements DataSource2 {

    /**
     * One service built on the reader base URL serves both the catalog and the detail requests.
     */
    private CategoryApi catalogApi = ApiFactory.createService(CategoryApi.class, ApiConfig.getReaderBaseUrl());
    /**
     * Built on the comic base URL and used only for recommendations.
     */
    private ComicApi recommendApi = ApiFactory.createService(ComicApi.class, ApiConfig.getComicBaseUrl());

    public Observable<CatalogBean> getCatalog(final String bookId) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("bookId", bookId);
        params.putAll(LightningHelper.getCommonParams());
        return HttpTransformer.transform(catalogApi.fetchBookCatalog(params))
                .doOnNext(new Consumer<CatalogBean>() {
                    @Override
                    public void accept(CatalogBean catalogBean) throws Exception {
                        // A non-numeric bookId throws here and turns a successful fetch into an
                        // error, which the fallback below then replaces with an empty bean.
                        LightningHelper.saveCatalog(catalogBean.toDBEntity(LightningHelper.getUserKey(), Long.valueOf(bookId)));
                        String catalogKey = PingbackParams.joinKeys("lightning_catalog", LightningHelper.makeCacheKey(bookId));
                        ApiFactory.getCache().put(catalogKey, catalogBean);
                    }
                })
                .onErrorReturnItem(new CatalogBean());
    }

    public Observable<BookDetailBean> getBookDetail(final String bookId) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("bookId", bookId);
        params.putAll(LightningHelper.getCommonParams());
        return HttpTransformer.transform(catalogApi.fetchBookDetail(params))
                .doOnNext(new Consumer<BookDetailBean>() {
                    @Override
                    public void accept(BookDetailBean detailBean) throws Exception {
                        // The detail entity is built from the user key alone, while the cache key
                        // still uses the bookId argument.
                        LightningHelper.saveDetail(detailBean.toDBEntity(LightningHelper.getUserKey()));
                        String catalogKey = PingbackParams.joinKeys("lightning_detail", LightningHelper.makeCacheKey(bookId));
                        ApiFactory.getCache().put(catalogKey, detailBean);
                    }
                })
                .onErrorReturnItem(new BookDetailBean());
    }

    public Observable<List<RelatedRecommendBean>> getRecommendations(final String bookId) {
        // execute() blocks the thread that subscribes until the HTTP call returns.
        return Observable.<List<RelatedRecommendBean>>create(emitter -> {
            Map<String, String> map = new HashMap<>();
            map.put("id", bookId);
            map.put("size", "3");
            map.putAll(LightningHelper.getCommonParams());
            Response<CartoonServerBean<List<RelatedRecommendBean>>> response = null;
            try {
                response = recommendApi.getRelatedRecommend(map).execute();
            } catch (Exception e) {
                e.printStackTrace();
                // The subscriber receives a bare Throwable with no message; the cause only goes to
                // the stack trace print.
                emitter.onError(new Throwable());
                return;
            }

            // If the subscriber left while the request was running, nothing is emitted, saved or
            // cached.
            if (emitter.isDisposed())
                return;

            // Only HTTP 200 with a non-null body, body code "A00000" and non-null data is
            // accepted; any other response ends in onError.
            if (response == null || response.code() != 200 || response.body() == null
                    || !TextUtils.equals(response.body().code, "A00000") || response.body().data == null){
                emitter.onError(new Throwable());
            } else {
                emitter.onNext(response.body().data);
            }

            emitter.onComplete();
        })
                .doOnNext(new Consumer<List<RelatedRecommendBean>>() {
                    @Override
                    public void accept(List<RelatedRecommendBean> recommendBeans) throws Exception {
                        // Both the database row and the cache entry use the raw bookId, the key
                        // CacheDataSource reads for recommendations.
                        LightningHelper.saveRecommend(RelatedRecommendBean.toRecommendEntity(recommendBeans,
                                LightningHelper.getUserKey(), Long.valueOf(bookId)));

                        String catalogKey = PingbackParams.joinKeys("lightning_recommend", bookId);
                        ApiFactory.getCache().put(catalogKey, recommendBeans);
                    }
                });
    }
}
