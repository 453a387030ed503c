/*
 * Looks up a lightning book's catalog, detail and related recommendations in ApiFactory's cache.
 * Each method returns a cold Observable that does the lookup when subscribed. On a hit it emits
 * the value and completes; on a miss it completes with no item, so a caller can fall back to
 * another source. The keys are the ones DbDataSource and RemoteDataSource write after loading the
 * same data.
 */
package com.iqiyi.dataloader.lightning;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.dataloader.beans.RelatedRecommendBean;
import com.iqiyi.dataloader.beans.lightning.BookDetailBean;
import com.iqiyi.dataloader.beans.lightning.CatalogBean;
import com.iqiyi.dataloader.comic.PingbackParams;
import com.iqiyi.dataloader.epub.LightningHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

public class CacheDataSource implements DataSource2 {

    public Observable<CatalogBean> getCatalog(String bookId) {
        return Observable.create(new ObservableOnSubscribe<CatalogBean>() {
            @Override
            public void subscribe(ObservableEmitter<CatalogBean> emitter) throws Exception {
                // The key must match the puts in DbDataSource.getCatalog and
                // RemoteDataSource.getCatalog, or this lookup never hits.
                String catalogKey = PingbackParams.joinKeys("lightning_catalog", LightningHelper.makeCacheKey(bookId));
                CatalogBean catalogBean = ApiFactory.getCache().get(catalogKey);
                // If the subscriber left during the lookup, nothing is emitted, not even
                // completion.
                if (emitter.isDisposed()) {
                    return;
                }
                // A miss ends as an empty completion rather than an error.
                if (catalogBean != null) {
                    emitter.onNext(catalogBean);
                }
                emitter.onComplete();
            }
        });
    }

    public Observable<BookDetailBean> getBookDetail(String bookId) {
        return Observable.create(new ObservableOnSubscribe<BookDetailBean>() {
            @Override
            public void subscribe(ObservableEmitter<BookDetailBean> emitter) throws Exception {
                // The same key scheme as the catalog, with the "lightning_detail" prefix.
                String detailKey = PingbackParams.joinKeys("lightning_detail", LightningHelper.makeCacheKey(bookId));
                BookDetailBean detailBean = ApiFactory.getCache().get(detailKey);
                if (emitter.isDisposed()) {
                    return;
                }
                if (detailBean != null) {
                    emitter.onNext(detailBean);
                }
                emitter.onComplete();
            }
        });
    }

    public Observable<List<RelatedRecommendBean>> getRecommendations(String bookId) {
        return Observable.create(new ObservableOnSubscribe<List<RelatedRecommendBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<RelatedRecommendBean>> emitter) throws Exception {
                // This key uses the raw bookId, not makeCacheKey, matching RemoteDataSource's and
                // DbDataSource's puts.
                String recommendationKey = PingbackParams.joinKeys("lightning_recommend", bookId);
                List<RelatedRecommendBean> recommendBeans = ApiFactory.getCache().get(recommendationKey);
                if (emitter.isDisposed()) {
                    return;
                }
                // A cached empty list is still a hit and is emitted as is.
                if (recommendBeans != null) {
                    emitter.onNext(recommendBeans);
                }
                emitter.onComplete();
            }
        });
    }

}
