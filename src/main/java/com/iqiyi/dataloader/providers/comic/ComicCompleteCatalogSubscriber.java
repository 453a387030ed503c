/*
 * Supplies the subscribe logic behind ComicMemCacheProvider's catalog stream. It reads the owning
 * provider's in-memory catalog and emits it at most once, then completes.
 */
package com.iqiyi.dataloader.providers.comic;

import com.iqiyi.dataloader.strategy.CacheStrategy;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.utils.CacheGate;
import com.iqiyi.dataloader.utils.CommonParams;
import com.iqiyi.dataloader.utils.CatalogComparator;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class ComicCompleteCatalogSubscriber implements ObservableOnSubscribe<ComicCatalog> {
    final ComicMemCacheProvider owner;
    final CacheStrategy strategy;

    ComicCompleteCatalogSubscriber(final ComicMemCacheProvider memCacheProvider, CacheStrategy cacheStrategy) {
        owner = memCacheProvider;
        strategy = cacheStrategy;
    }

    @Override
    public void subscribe(ObservableEmitter<ComicCatalog> emitter) throws Exception {
        String cacheKey = CommonParams.buildKey("comic_complete_episode", owner.comicId);
        // The gate uses the comic_complete_episode key, which ComicDBProvider.saveEpisodes marks.
        // When it says skip, the stream completes with no item rather than failing.
        if (CacheGate.shouldSkip(cacheKey, strategy.getMaxAge())) {
            emitter.onComplete();
            return;
        }
        // queryCatalog returns a copy of the cached catalog, or null on a miss.
        ComicCatalog catalog = owner.queryCatalog(owner.comicId);
        if (emitter.isDisposed()) {
            return;
        }
        // A null or not-ready catalog is dropped, and the stream still completes empty.
        if (CatalogComparator.isCatalogReady(catalog)) {
            emitter.onNext(catalog);
        }
        emitter.onComplete();
    }
}
