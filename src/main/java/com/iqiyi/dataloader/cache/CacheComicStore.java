/*
 * Keeps comic detail, limited-time price and catalog objects in the shared ApiFactory cache. Each
 * entry is keyed by joinKeys of a type tag and the comic id. The observe methods read
 * synchronously on subscription and either emit one hit and complete, or just complete, so an
 * empty result lets a caller fall through to another source. The ComicDataCallback methods write
 * back only when the strategy asks for memory caching. Detail reads are gated by CacheExpiry on
 * the same key that DbComicStore stamps when it stores details; this class itself never records a
 * time.
 */
package com.iqiyi.dataloader.cache;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.dataloader.comic.CacheExpiry;
import com.iqiyi.dataloader.comic.PingbackParams;
import com.iqiyi.dataloader.strategy.LoadStrategy;
import com.iqiyi.dataloader.beans.ComicDetailNBean;
import com.iqiyi.dataloader.beans.ComicPriceLimitTimeBean;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

/**
 * 从缓存中加载本地漫画数据
 */
public class CacheComicStore implements ComicDataSource, ComicDataCallback {
    /**
     * Part of every cache key, so one instance only reads and writes entries for a single comic.
     */
    private String comicId;

    public CacheComicStore(String comicId) {
        this.comicId = comicId;
    }

    public Observable<ComicDetailNBean> observeDetail(final LoadStrategy loadStrategy) {
        return Observable.create(new ObservableOnSubscribe<ComicDetailNBean>() {
            @Override
            public void subscribe(ObservableEmitter<ComicDetailNBean> emitter) throws Exception {
                String key = PingbackParams.joinKeys("comic_detail", comicId);
                // When CacheExpiry reports the key as expired, the stream completes empty instead
                // of erroring, so the next source can answer.
                if (CacheExpiry.isExpired(key, loadStrategy.getCacheExpireThreshold())) {
                    emitter.onComplete();
                    return;
                }
                key = PingbackParams.joinKeys("comic_detail", comicId);
                ComicDetailNBean comicDetailNBean = (ComicDetailNBean) ApiFactory.getCache().get(key);
                // Checked after the lookup so a subscriber that disposed in the meantime receives
                // no events.
                if (emitter.isDisposed()) return;
                if (comicDetailNBean != null) {
                    emitter.onNext(comicDetailNBean);
                }
                emitter.onComplete();
            }
        });
    }

    @Override
    public void onDetailLoaded(ComicDetailNBean comicDetailNBean, LoadStrategy loadStrategy) {
        // A null strategy means nothing is stored.
        if (loadStrategy != null && loadStrategy.isCacheToMemory()) {
            String key = PingbackParams.joinKeys("comic_detail", comicId);
            ApiFactory.getCache().put(key, comicDetailNBean);
        }
    }

    @Override
    public void onPriceLimitLoaded(ComicPriceLimitTimeBean result, LoadStrategy loadStrategy) {
        if (loadStrategy != null && loadStrategy.isCacheToMemory()) {
            String key = PingbackParams.joinKeys("comic_benefit_price", comicId);
            ApiFactory.getCache().put(key, result);
        }
    }

    public Observable<ComicPriceLimitTimeBean> observePriceLimit(final LoadStrategy loadStrategy) {
        return Observable.create(new ObservableOnSubscribe<ComicPriceLimitTimeBean>() {
            @Override
            public void subscribe(ObservableEmitter<ComicPriceLimitTimeBean> emitter) throws Exception {
                // Unlike observeDetail, no expiry check is made, so a stored price is served until
                // it is overwritten or clearAll runs.
                String priceKey = PingbackParams.joinKeys("comic_benefit_price", comicId);
                ComicPriceLimitTimeBean priceResult = (ComicPriceLimitTimeBean) ApiFactory.getCache().get(priceKey);
                if (emitter.isDisposed()) return;
                if (priceResult != null) {
                    emitter.onNext(priceResult);
                }
                emitter.onComplete();
            }
        });
    }

    @Override
    public void onCatalogLoaded(ComicCatalog comicCatalog, LoadStrategy loadStrategy) {
        if (loadStrategy != null && loadStrategy.isCacheToMemory()) {
            String key = PingbackParams.joinKeys("comic_catalog", comicId);
            ApiFactory.getCache().put(key, comicCatalog);
        }
    }

    /**
     * Episode lists are not kept in memory by this store; the call has no effect.
     */
    @Override
    public void onEpisodesLoaded(List<EpisodeItem> list, LoadStrategy loadStrategy) {

    }

    /**
     * 移除所有缓存
     */
    public static void clearAll() {
        // Clears the whole shared ApiFactory cache, not just this comic's entries, since the
        // method is static and ignores comicId.
        ApiFactory.getCache().clear();
    }
}
