/*
 * Fetches a book's catalog, detail and related recommendations from the server. On each successful
 * result it writes the data to the local database and to the memory cache, under the cache keys
 * the memory-cache provider reads. Catalog and detail use Retrofit calls unwrapped by AcgHttpUtil
 * and turn any failure into an empty bean, so their subscribers never see onError. Recommendations
 * are fetched with a blocking execute() inside Observable.create, checked by hand, and failures
 * propagate as onError.
 */
package com.iqiyi.dataloader.providers.lightning;

import android.text.TextUtils;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.dataloader.apis.CartoonApi;
import com.iqiyi.dataloader.apis.lightning.CategoryApi;
import com.iqiyi.dataloader.beans.CartoonServerBean;
import com.iqiyi.dataloader.beans.RelatedRecommendBean;
import com.iqiyi.dataloader.beans.lightning.BookDetailBean;
import com.iqiyi.dataloader.beans.lightning.CatalogBean;
import com.iqiyi.dataloader.utils.CommonParams;
import com.iqiyi.dataloader.epub.LightningHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

public class LightningNetworkProvider {
    /**
     * Built once per provider instance against the lightning base URL; serves the catalog and
     * detail requests.
     */
    private CategoryApi bookApi =
            ApiFactory.createApi(CategoryApi.class, ApiConfig.getLightningBaseUrl());

    /**
     * A separate client on the cartoon base URL, used only for related recommendations.
     */
    private CartoonApi recommendApi =
            ApiFactory.createApi(CartoonApi.class, ApiConfig.getCartoonBaseUrl());

    public Observable<CatalogBean> getCatalogFromNetwork(final String bookId) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("bookId", bookId);
        // Common params are added after bookId, so a same-named common entry would replace it.
        hashMap.putAll(LightningHelper.getCommonParams());
        Observable<CatalogBean> data =
                AcgHttpUtil.unwrapResponse(bookApi.fetchBookCatalog(hashMap))
                .doOnNext(new Consumer<CatalogBean>() {
                    // Runs for each unwrapped result before subscribers see it. A non-numeric
                    // bookId or a failing save throws here, and onErrorReturnItem below swallows
                    // that error.
                    @Override
                    public void accept(CatalogBean catalogBean) throws Exception {
                        //save data to db
                        LightningHelper.saveCatalog(catalogBean.toDBEntity(LightningHelper.getUserKey(), Long.valueOf(bookId)));
                        //save data to local cache
                        String key = CommonParams.buildKey("lightning_catalog", LightningHelper.makeCacheKey(bookId));
                        ApiFactory.getMemoryCache().put(key, catalogBean);
                    }
                })
                .onErrorReturnItem(new CatalogBean());
        // Errors from the request, the unwrapping or the saves all end in one freshly constructed
        // CatalogBean followed by completion, so callers must tell an empty bean apart from real
        // data.
        return data;
    }

    public Observable<BookDetailBean> getDetailFromNetwork(final String bookId) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("bookId", bookId);
        hashMap.putAll(LightningHelper.getCommonParams());
        Observable<BookDetailBean> data =
                AcgHttpUtil.unwrapResponse(bookApi.fetchBookDetail(hashMap))
                .doOnNext(new Consumer<BookDetailBean>() {
                    // The detail entity is built from the user key and the bean only; bookId is
                    // used here just for the cache key.
                    @Override
                    public void accept(BookDetailBean bookDetailBean) throws Exception {
                        //save data to db
                        LightningHelper.saveDetail(bookDetailBean.toDBEntity(LightningHelper.getUserKey()));
                        //save data to local cache
                        String key = CommonParams.buildKey("lightning_detail", LightningHelper.makeCacheKey(bookId));
                        ApiFactory.getMemoryCache().put(key, bookDetailBean);
                    }
                })
                .onErrorReturnItem(new BookDetailBean());
        // As with the catalog, every failure becomes a freshly constructed BookDetailBean followed
        // by completion.
        return data;
    }

    public Observable<List<RelatedRecommendBean>> getRecommendFromNetwork(final String bookId) {
        return Observable.create(new ObservableOnSubscribe<List<RelatedRecommendBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<RelatedRecommendBean>> emitter) throws Exception {
                Response<CartoonServerBean<List<RelatedRecommendBean>>> responseData;
                Map<String, String> map = new HashMap<>();
                map.put("bookId", bookId);
                map.put("size", "3");
                map.putAll(LightningHelper.getCommonParams());
                try {
                    // A synchronous execute() that runs on whatever scheduler the subscription
                    // uses; on Android it must not run on the main thread.
                    responseData = recommendApi.getRelatedRecommend(map).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Network or I/O failures are reported as a bare Throwable; the original
                    // exception is only printed.
                    emitter.onError(new Throwable());
                    return;
                }
                if (emitter.isDisposed()) {
                    return;
                }
                // Data is emitted only for HTTP 200 with a non-null body whose code passes the
                // TextUtils.equals check and whose data is non-null; anything else goes to
                // onError.
                if (responseData != null
                        && responseData.code() == 200
                        && responseData.body() != null
                        && TextUtils.equals(responseData.body().code, "")
                        && responseData.body().data != null) {
                    emitter.onNext(responseData.body().data);
                } else {
                    emitter.onError(new Throwable());
                }
                // After onError the emitter ignores this call, so it ends the stream only on the
                // success path.
                emitter.onComplete();
            }
        }).doOnNext(new Consumer<List<RelatedRecommendBean>>() {
            // No onErrorReturn follows this stream, so failures reach subscribers, unlike the
            // catalog and detail calls.
            @Override
            public void accept(List<RelatedRecommendBean> recommendBeans) throws Exception {
                //save data to db
                LightningHelper.saveRecommend(RelatedRecommendBean.toRecommendEntity(recommendBeans,
                        LightningHelper.getUserKey(), Long.valueOf(bookId)));
                //save data to memory
                String key = CommonParams.buildKey("lightning_recommend", bookId);
                ApiFactory.getMemoryCache().put(key, recommendBeans);
            }
        });
    }

}
