/*
 * Callback contract for delivering loaded comic data (detail, price limit, catalog and episode
 * lists), each paired with the LoadStrategy it was loaded under, so that receivers can decide how
 * to cache it.
 */
package com.iqiyi.dataloader.cache;

import com.iqiyi.dataloader.beans.ComicDetailNBean;
import com.iqiyi.dataloader.beans.ComicPriceLimitTimeBean;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.iqiyi.dataloader.strategy.LoadStrategy;

import java.util.List;

public interface ComicDataCallback {
    void onDetailLoaded(ComicDetailNBean detailBean, LoadStrategy strategy);

    void onPriceLimitLoaded(ComicPriceLimitTimeBean priceLimitTimeBean, LoadStrategy strategy);

    void onCatalogLoaded(ComicCatalog comicCatalog, LoadStrategy strategy);

    void onEpisodesLoaded(List<EpisodeItem> episodeItems, LoadStrategy strategy);
}
