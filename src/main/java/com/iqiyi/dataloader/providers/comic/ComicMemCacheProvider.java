/*
 * In-memory tier for one comic, keeping detail, catalog and limited-time price beans in the cache
 * from ApiFactory.getCache(), under keys built from a prefix and comicId. Each observer reads the
 * cached object, emits it at most once and completes. Detail and catalog reads first consult
 * CacheGate, while the price read does not. Save methods write only when the strategy allows
 * memory, episodes are not stored, and no save here calls CacheGate.markUpdated.
 */
package com.iqiyi.dataloader.providers.comic;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.dataloader.strategy.CacheStrategy;
import com.iqiyi.dataloader.beans.ComicDetailNBean;
import com.iqiyi.dataloader.beans.ComicPriceLimitTimeBean;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.iqiyi.dataloader.utils.CacheGate;
import com.iqiyi.dataloader.utils.CommonParams;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

public class ComicMemCacheProvider implements ComicDataProvider {
    /**
     * Package-private so ComicCompleteCatalogSubscriber can build its key and query from it.
     */
    String comicId;

    public ComicMemCacheProvider(String comicId) {
        this.comicId = comicId;
    }

    public Observable<ComicDetailNBean> observeDetail(CacheStrategy strategy) {
        return Observable.create(new ObservableOnSubscribe<ComicDetailNBean>() {
            @Override
            public void subscribe(ObservableEmitter<ComicDetailNBean> emitter) throws Exception {
                String cacheKey = CommonParams.buildKey("comic_detail", comicId);
                if (CacheGate.shouldSkip(cacheKey, strategy.getMaxAge())) {
                    emitter.onComplete();
                    return;
                }
                String key = CommonParams.buildKey("comic_detail", comicId);
                // The cast expects whatever saveDetail stored under this key; a miss yields null,
                // which is not emitted.
                ComicDetailNBean detailBean = (ComicDetailNBean) ApiFactory.getCache().get(key);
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

    @Override
    public void saveDetail(ComicDetailNBean detail, CacheStrategy strategy) {
        if (strategy == null || !strategy.allowMemory()) {
            return;
        }
        String key = CommonParams.buildKey("comic_detail", comicId);
        ApiFactory.getCache().put(key, detail);
    }

    public Observable<ComicCatalog> observeCatalog(CacheStrategy strategy, String initEpisode) {
        // Delegates to ComicCompleteCatalogSubscriber, which gates on comic_complete_episode and
        // checks isCatalogReady; initEpisode is unused.
        return Observable.create(new ComicCompleteCatalogSubscriber(this, strategy));
    }

    @Override
    public void saveCatalog(ComicCatalog catalog, CacheStrategy strategy) {
        if (strategy == null || !strategy.allowMemory()) {
            return;
        }
        String key = CommonParams.buildKey("comic_catalog", comicId);
        ApiFactory.getCache().put(key, catalog);
    }

    /**
     * Keyed by the parameter, not the field. It returns catalog.copy() rather than the cached
     * instance, or null on a miss, and ComicCatalog.copy decides how deep the copy goes.
     */
    public ComicCatalog queryCatalog(String comicId) {
        String key = CommonParams.buildKey("comic_catalog", comicId);
        ComicCatalog catalog = (ComicCatalog) ApiFactory.getCache().get(key);
        if (catalog == null) {
            return null;
        }
        catalog = catalog.copy();
        return catalog;
    }

    /**
     * No CacheGate check and the strategy is unused: any cached price is emitted.
     */
    public Observable<ComicPriceLimitTimeBean> observePriceLimit(CacheStrategy cacheStrategy) {
        return Observable.create(new ObservableOnSubscribe<ComicPriceLimitTimeBean>() {
            @Override
            public void subscribe(ObservableEmitter<ComicPriceLimitTimeBean> emitter) throws Exception {
                String key = CommonParams.buildKey("comic_benefit_price", comicId);
                final ComicPriceLimitTimeBean bean = (ComicPriceLimitTimeBean) ApiFactory.getCache().get(key);
                if (emitter.isDisposed()) {
                    return;
                }
                if (bean != null) {
                    emitter.onNext(bean);
                }
                emitter.onComplete();
            }
        });
    }

    @Override
    public void savePriceLimitTime(ComicPriceLimitTimeBean limitTimeBean, CacheStrategy cacheStrategy) {
        if (cacheStrategy == null || !cacheStrategy.allowMemory()) {
            return;
        }
        String key = CommonParams.buildKey("comic_benefit_price", comicId);
        ApiFactory.getCache().put(key, limitTimeBean);
    }

    /**
     * Episodes have no memory tier, so this does nothing.
     */
    @Override
    public void saveEpisodes(List<EpisodeItem> episodeItems, CacheStrategy strategy) {

    }

    /**
     * Clears the whole cache returned by ApiFactory.getCache(), not only this comic's keys.
     */
    public static void clearCache() {
        ApiFactory.getCache().clear();
    }


}
