/*
 * Loads a lightning book's catalog, detail and recommendations from the local database through
 * LightningHelper. Rows are keyed by the current user key and the bookId parsed as a long, and
 * each row is converted to its bean. Each Observable emits at most one item and completes. When a
 * row is found, doOnNext also writes the bean into ApiFactory's cache under the key
 * CacheDataSource reads, so a later cache lookup can be served without the database.
 */
package com.iqiyi.dataloader.lightning;

import android.text.TextUtils;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningCatalogEntity;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningDetailEntity;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningRecommendEntity;
import com.iqiyi.dataloader.beans.RelatedRecommendBean;
import com.iqiyi.dataloader.beans.lightning.BookDetailBean;
import com.iqiyi.dataloader.beans.lightning.CatalogBean;
import com.iqiyi.dataloader.comic.PingbackParams;
import com.iqiyi.dataloader.epub.LightningHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.List;

public class DbDataSource implements DataSource2 {

    public Observable<CatalogBean> getCatalog(String bookId) {
        return Observable.create(new ObservableOnSubscribe<CatalogBean>() {
            @Override
            public void subscribe(ObservableEmitter<CatalogBean> emitter) throws Exception {
                // An empty id emits nothing and completes at once, like a missing row.
                if (TextUtils.isEmpty(bookId)) {
                    emitter.onComplete();
                    return;
                }
                // Long.valueOf throws for a non-numeric id. Thrown inside subscribe, that reaches
                // the subscriber as onError.
                LightningCatalogEntity entity = LightningHelper.getCatalog(LightningHelper.getUserKey(), Long.valueOf(bookId));
                // If the subscriber left during the query, nothing is emitted and so the cache is
                // not written.
                if (emitter.isDisposed()) {
                    return;
                }
                if (entity != null) {
                    emitter.onNext(CatalogBean.fromDBEntity(entity));
                }
                emitter.onComplete();
            }
        }).doOnNext(new Consumer<CatalogBean>() {
            @Override
            public void accept(CatalogBean catalogBean) throws Exception {
                String catalogKey = PingbackParams.joinKeys("lightning_catalog", LightningHelper.makeCacheKey(bookId));
                // Runs only for an emitted bean, so a missing row leaves the cache unchanged.
                ApiFactory.getCache().put(catalogKey, catalogBean);
            }
        });
    }

    public Observable<BookDetailBean> getBookDetail(String bookId) {
        return Observable.create(new ObservableOnSubscribe<BookDetailBean>() {
            @Override
            public void subscribe(ObservableEmitter<BookDetailBean> emitter) throws Exception {
                // This method has no empty-id check, so a null or empty bookId fails in
                // Long.valueOf and ends in onError.
                LightningDetailEntity entity = LightningHelper
                        .getDetail(LightningHelper.getUserKey(), Long.valueOf(bookId));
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
                // The same key CacheDataSource.getBookDetail looks up.
                String detailKey = PingbackParams.joinKeys("lightning_detail", LightningHelper.makeCacheKey(bookId));
                ApiFactory.getCache().put(detailKey, bookDetailBean);
            }
        });
    }

    public Observable<List<RelatedRecommendBean>> getRecommendations(String bookId) {
        return Observable.create(new ObservableOnSubscribe<List<RelatedRecommendBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<RelatedRecommendBean>> emitter) throws Exception {
                // As in getBookDetail, a non-numeric or empty id ends in onError.
                LightningRecommendEntity entity = LightningHelper
                        .getRecommend(LightningHelper.getUserKey(), Long.valueOf(bookId));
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
                // The raw bookId, the key CacheDataSource reads and RemoteDataSource writes.
                String recommendationKey = PingbackParams.joinKeys("lightning_recommend", bookId);
                // Only a found row reaches this point, so a miss never caches anything.
                ApiFactory.getCache().put(recommendationKey, recommendBeans);
            }
        });
    }
}
