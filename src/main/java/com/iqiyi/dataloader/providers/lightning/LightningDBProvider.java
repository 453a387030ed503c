/*
 * Wraps local database reads of a book's catalog, detail and related recommendations as cold
 * Observables for the current user key. Each read runs only when subscribed and emits at most one
 * converted bean, so a missing row produces no item instead of an error. Each emitted bean is also
 * written to the process-wide memory cache in doOnNext, so a database hit warms the in-process
 * cache.
 */
package com.iqiyi.dataloader.providers.lightning;

import android.text.TextUtils;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningCatalogEntity;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningDetailEntity;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningRecommendEntity;
import com.iqiyi.dataloader.beans.RelatedRecommendBean;
import com.iqiyi.dataloader.beans.lightning.BookDetailBean;
import com.iqiyi.dataloader.beans.lightning.CatalogBean;
import com.iqiyi.dataloader.utils.CommonParams;
import com.iqiyi.dataloader.epub.LightningHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.List;

public class LightningDBProvider {

    public Observable<CatalogBean> getCatalogFromDb(final String bookId) {
        return Observable.create(new ObservableOnSubscribe<CatalogBean>() {
            @Override
            public void subscribe(ObservableEmitter<CatalogBean> emitter) throws Exception {
                // A null or empty id returns before any query, which also keeps Long.valueOf below
                // from throwing.
                if (TextUtils.isEmpty(bookId)) {
                    return;
                }
                LightningCatalogEntity entity =
                        LightningHelper.getCatalog(LightningHelper.getUserKey(), Long.valueOf(bookId));
                // The lookup above blocks; if the subscriber disposed in the meantime, nothing is
                // emitted.
                if (emitter.isDisposed()) {
                    return;
                }
                // A missing row is not an error: the stream simply completes with no item.
                if (entity != null) {
                    emitter.onNext(CatalogBean.fromDBEntity(entity));
                }
                emitter.onComplete();
            }
        }).doOnNext(new Consumer<CatalogBean>() {
            @Override
            public void accept(CatalogBean catalogBean) throws Exception {
                // The key joins the "lightning_catalog" prefix with makeCacheKey(bookId), the same
                // form the memory-cache and network providers use for catalogs, so a later catalog
                // cache read finds this entry.
                String key = CommonParams.buildKey("lightning_catalog",
                        LightningHelper.makeCacheKey(bookId));
                ApiFactory.getMemoryCache().put(key, catalogBean);
            }
        });
    }

    public Observable<BookDetailBean> getDetailFromDb(final String bookId) {
        return Observable.create(new ObservableOnSubscribe<BookDetailBean>() {
            @Override
            public void subscribe(ObservableEmitter<BookDetailBean> emitter) throws Exception {
                // There is no empty-id guard here, unlike the catalog read: a null or non-numeric
                // bookId makes Long.valueOf throw, which Observable.create reports through
                // onError.
                LightningDetailEntity entity =
                        LightningHelper.getDetail(LightningHelper.getUserKey(), Long.valueOf(bookId));
                if (emitter.isDisposed()) {
                    return;
                }
                if (entity != null) {
                    emitter.onNext(BookDetailBean.fromDBEntity(entity));
                }
                emitter.onComplete();
            }
        }).doOnNext(new Consumer<BookDetailBean>() {
            @Override
            public void accept(BookDetailBean bookDetailBean) throws Exception {
                // Stored under the same detail key the memory-cache and network providers build.
                String key = CommonParams.buildKey("lightning_detail",
                        LightningHelper.makeCacheKey(bookId));
                ApiFactory.getMemoryCache().put(key, bookDetailBean);
            }
        });
    }

    public Observable<List<RelatedRecommendBean>> getRecommendFromDb(final String bookId) {
        return Observable.create(new ObservableOnSubscribe<List<RelatedRecommendBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<RelatedRecommendBean>> emitter) throws Exception {
                // Same pattern as the detail read: a bad id reaches onError, and a missing row
                // completes empty.
                LightningRecommendEntity entity =
                        LightningHelper.getRecommend(LightningHelper.getUserKey(), Long.valueOf(bookId));
                if (emitter.isDisposed()) {
                    return;
                }
                if (entity != null) {
                    emitter.onNext(RelatedRecommendBean.fromDBEntity(entity));
                }
                emitter.onComplete();
            }
        }).doOnNext(new Consumer<List<RelatedRecommendBean>>() {
            @Override
            public void accept(List<RelatedRecommendBean> recommendBeans) throws Exception {
                String key = CommonParams.buildKey("lightning_recommend",
                        LightningHelper.makeCacheKey(bookId));
                ApiFactory.getMemoryCache().put(key, recommendBeans);
            }
        });
    }

}
