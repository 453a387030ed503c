/*
 * Reads cached catalog, detail and recommendation data for a book from the process-wide memory
 * cache and exposes each lookup as an Observable. Each subscription builds the key, casts the
 * stored object, emits it if present and then completes unless disposed. A cache miss is therefore
 * an empty stream that a caller can fall back from. The database and network providers put entries
 * there.
 */
package com.iqiyi.dataloader.providers.lightning;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.dataloader.beans.RelatedRecommendBean;
import com.iqiyi.dataloader.beans.lightning.BookDetailBean;
import com.iqiyi.dataloader.beans.lightning.CatalogBean;
import com.iqiyi.dataloader.utils.CommonParams;
import com.iqiyi.dataloader.epub.LightningHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

public class LightningMemCacheProvider {

    public Observable<CatalogBean> getCatalogFromCache(final String bookId) {
        return Observable.create(new ObservableOnSubscribe<CatalogBean>() {
            @Override
            public void subscribe(ObservableEmitter<CatalogBean> emitter) throws Exception {
                String key = CommonParams.buildKey("lightning_catalog",
                        LightningHelper.makeCacheKey(bookId));
                // The cast assumes only a CatalogBean is stored under this key; any other type
                // throws ClassCastException, which is delivered as onError.
                CatalogBean catalogBean = (CatalogBean) ApiFactory.getMemoryCache().get(key);
                // Checked after the read, so a disposed subscriber receives neither an item nor
                // completion.
                if (emitter.isDisposed()) {
                    return;
                }
                if (catalogBean != null) {
                    emitter.onNext(catalogBean);
                }
                emitter.onComplete();
            }
        });
    }

    public Observable<BookDetailBean> getDetailFromCache(final String bookId) {
        return Observable.create(new ObservableOnSubscribe<BookDetailBean>() {
            @Override
            public void subscribe(ObservableEmitter<BookDetailBean> emitter) throws Exception {
                String key = CommonParams.buildKey("lightning_detail",
                        LightningHelper.makeCacheKey(bookId));
                BookDetailBean detailBean = (BookDetailBean) ApiFactory.getMemoryCache().get(key);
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

    public Observable<List<RelatedRecommendBean>> getRecommendFromCache(final String bookId) {
        return Observable.create(new ObservableOnSubscribe<List<RelatedRecommendBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<RelatedRecommendBean>> emitter) throws Exception {
                // This key uses the raw bookId rather than makeCacheKey, matching how
                // LightningNetworkProvider stores recommendations.
                String key = CommonParams.buildKey("lightning_recommend", bookId);
                List<RelatedRecommendBean> recommendBeans =
                        (List<RelatedRecommendBean>) ApiFactory.getMemoryCache().get(key);
                if (emitter.isDisposed()) {
                    return;
                }
                if (recommendBeans != null) {
                    emitter.onNext(recommendBeans);
                }
                emitter.onComplete();
            }
        });
    }
}
