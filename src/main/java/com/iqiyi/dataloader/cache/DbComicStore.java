/*
 * Serves comic detail, catalog and paged episode data from the local cartoon database, and writes
 * freshly loaded data back into it. Each observe method checks CacheExpiry for its key and reads
 * synchronously on subscription. It emits at most one value that passes its completeness test and
 * then completes, so an empty completion tells the caller to try another source. Detail and
 * catalog hits are also forwarded to the optional writer callback. The ComicDataCallback methods
 * persist rows only when the strategy allows DB caching, then stamp the key with
 * CacheExpiry.recordTime, which later reads test against.
 */
package com.iqiyi.dataloader.cache;

import android.support.annotation.NonNull;

import com.iqiyi.acg.biz.cartoon.database.bean.ComicCatalogDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicCatalogEpisodeDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicCacheDao;
import com.iqiyi.acg.biz.cartoon.database.bean.CartoonDatabaseManager;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicCatalogPictureDBean;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.dataloader.comic.CacheExpiry;
import com.iqiyi.dataloader.comic.PingbackParams;
import com.iqiyi.dataloader.comic.ComicConverter;
import com.iqiyi.dataloader.comic.ComicCatalogUtils;
import com.iqiyi.dataloader.strategy.LoadStrategy;
import com.iqiyi.dataloader.beans.ComicDetailNBean;
import com.iqiyi.dataloader.beans.ComicPriceLimitTimeBean;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.iqiyi.dataloader.beans.cache.PictureItem;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 从数据库加载本地漫画数据
 */
public class DbComicStore implements ComicDataSource, ComicDataCallback {
    /**
     * Used in every query and in every CacheExpiry key, which is joinKeys of a type tag and this
     * id.
     */
    private String comicId;
    /**
     * Optional callback that receives data read from the database; when it is null, forwarding is
     * skipped.
     */
    private ComicDataCallback writer;

    public DbComicStore(String comicId, ComicDataCallback writer) {
        this.comicId = comicId;
        this.writer = writer;
    }

    private void notifyDetail(ComicDetailNBean comicDetailNBean, LoadStrategy loadStrategy) {
        if (writer != null)
            writer.onDetailLoaded(comicDetailNBean, loadStrategy);
    }

    private void notifyCatalog(ComicCatalog comicCatalog, LoadStrategy loadStrategy) {
        if (writer != null)
            writer.onCatalogLoaded(comicCatalog, loadStrategy);
    }

    /**
     * ComicConverter handles the DAO row, including whatever it returns when no row matches; a
     * null result makes observeDetail complete without emitting.
     */
    private ComicDetailNBean loadDetail(String comicId) {
        return ComicConverter.toDetailBean(CartoonDatabaseManager.getInstance().
                getComicCacheDao().queryDetailById(comicId));
    }

    public Observable<ComicDetailNBean> observeDetail(final LoadStrategy loadStrategy) {
        return Observable.create(new ObservableOnSubscribe<ComicDetailNBean>() {
            @Override
            public void subscribe(ObservableEmitter<ComicDetailNBean> emitter) throws Exception {
                String key = PingbackParams.joinKeys("comic_detail", comicId);
                // An expired key ends the stream empty; the stamp checked here is the one
                // onDetailLoaded records after inserting.
                if (CacheExpiry.isExpired(key, loadStrategy.getCacheExpireThreshold())) {
                    emitter.onComplete();
                    return;
                }
                ComicDetailNBean comicDetailNBean = loadDetail(comicId);
                if (emitter.isDisposed()) return;
                if (comicDetailNBean != null) {
                    emitter.onNext(comicDetailNBean);
                }
                emitter.onComplete();
            }
        }).doOnNext(new Consumer<ComicDetailNBean>() {
            @Override
            public void accept(ComicDetailNBean comicDetailNBean) throws Exception {
                // Runs only for emitted values and before the subscriber sees them, so the writer
                // gets a detail only on a database hit.
                notifyDetail(comicDetailNBean, loadStrategy);
            }
        });
    }

    @Override
    public void onDetailLoaded(ComicDetailNBean comicDetailNBean, LoadStrategy loadStrategy) {
        // Insert comes before recordTime, so if the insert throws, no fresh stamp is left for data
        // that was never written.
        if (loadStrategy != null && loadStrategy.isCacheToDb()) {
            CartoonDatabaseManager.getInstance().getComicCacheDao().insertDetail(ComicConverter.toDetailDBean(comicDetailNBean));
            CacheExpiry.recordTime(PingbackParams.joinKeys("comic_detail", comicId));
        }
    }

    public Observable<ComicCatalog> observeCatalog(final LoadStrategy loadStrategy, final String episodeId) {
        return Observable.create(new ObservableOnSubscribe<ComicCatalog>() {
            @Override
            public void subscribe(ObservableEmitter<ComicCatalog> emitter) throws Exception {
                String key = PingbackParams.joinKeys("comic_catalog", comicId);
                // Uses the catalog key stamped by onCatalogLoaded, not the complete-episode key.
                if (CacheExpiry.isExpired(key, loadStrategy.getCacheExpireThreshold())) {
                    emitter.onComplete();
                    return;
                }

                ComicCatalog comicCatalog = loadCatalog(comicId);
                if (emitter.isDisposed()) return;
                // The catalog is emitted only if ComicCatalogUtils.hasEpisode accepts it for the
                // requested episode id, so a stored catalog that lacks that episode counts as a
                // miss.
                if (ComicCatalogUtils.hasEpisode(comicCatalog, episodeId)) {
                    emitter.onNext(comicCatalog);
                }
                emitter.onComplete();
            }
        }).doOnNext(catalog -> notifyCatalog(catalog, loadStrategy));
    }

    @Override
    public void onCatalogLoaded(ComicCatalog comicCatalog, LoadStrategy loadStrategy) {
        if (loadStrategy != null && loadStrategy.isCacheToDb()) {
            // All rows are built in memory before the database is touched. Each episode yields one
            // episode row, plus one picture row per picture tagged with this comicId and the
            // episode's id. For example, three episodes with 0, 2 and 5 pictures give 3 episode
            // rows and 7 picture rows.
            ComicCatalogDBean catalogDBean = ComicConverter.CatalogConverter.toCatalogDBean(comicCatalog);

            List<ComicCatalogEpisodeDBean> episodeDBeans = new ArrayList<>();
            List<ComicCatalogPictureDBean> pictureDBeans = new ArrayList<>();

            for (EpisodeItem episodeItem : comicCatalog.episodeItemList) {
                episodeDBeans.add(ComicConverter.CatalogConverter.toEpisodeDBean(episodeItem));
                // Episodes without pictures still get their episode row; only their picture loop
                // is skipped.
                if (CollectionUtils.isEmpty(episodeItem.pictureItems))
                    continue;
                for (PictureItem pictureItem : episodeItem.pictureItems)
                    pictureDBeans.add(ComicConverter.CatalogConverter.toPictureDBean(pictureItem,
                            comicId, episodeItem.episodeId));
            }

            // 先删除旧的剧集信息
            CartoonDatabaseManager.getInstance().getComicCacheDao().deleteEpisodesByComic(comicCatalog.comicId);
            // Catalog, episodes and pictures go in through one DAO call, after the old episodes
            // for this comic have been removed.
            CartoonDatabaseManager.getInstance().getComicCacheDao().insertCatalogWithEpisodes(catalogDBean, episodeDBeans, pictureDBeans);
            // The stamp comes last, once both database calls have returned.
            CacheExpiry.recordTime(PingbackParams.joinKeys("comic_catalog", comicId));
        }
    }

    public ComicCatalog loadCatalog(String comicId) {
        List<ComicCatalogDBean> catalogs = CartoonDatabaseManager.getInstance().getComicCacheDao().queryCatalogs(comicId);
        // No catalog row yields null, which observeCatalog passes to hasEpisode as the catalog.
        if (CollectionUtils.isEmpty(catalogs))
            return null;
        // If the query returns several catalog rows, only the first is used.
        ComicCatalogDBean catalogDBean = catalogs.get(0);
        List<ComicCatalogEpisodeDBean> episodes = CartoonDatabaseManager.getInstance().getComicCacheDao().queryEpisodes(comicId);
        List<EpisodeItem> list = new ArrayList<>();
        // Episodes are converted without attaching pictures; pictures are joined only on the paged
        // path through loadEpisodes.
        for (ComicCatalogEpisodeDBean episodeDBean : episodes)
            list.add(ComicConverter.CatalogConverter.toEpisodeItem(episodeDBean));

        ComicCatalog comicCatalog = ComicConverter.CatalogConverter.toComicCatalog(catalogDBean);
        comicCatalog.episodeItemList = list;
        return comicCatalog;
    }

    public Observable<List<EpisodeItem>> observeEpisodesFrom(LoadStrategy loadStrategy, EpisodeItem episodeItem, int pageSize) {
        // The episode's episodeOrder becomes the starting index, so paging begins at that episode.
        return observeCompleteEpisodes(loadStrategy, episodeItem.episodeOrder, pageSize);
    }

    private Observable<List<EpisodeItem>> observeCompleteEpisodes(final LoadStrategy loadStrategy, final int index, final int pageSize) {
        return Observable.create(new ObservableOnSubscribe<List<EpisodeItem>>() {
            @Override
            public void subscribe(ObservableEmitter<List<EpisodeItem>> emitter) throws Exception {
                String key = PingbackParams.joinKeys("comic_complete_episode", comicId);
                // Checked against the complete-episode key that onEpisodesLoaded stamps, which is
                // separate from the catalog key.
                if (CacheExpiry.isExpired(key, loadStrategy.getCacheExpireThreshold())) {
                    emitter.onComplete();
                    return;
                }

                List<EpisodeItem> episodes = new ArrayList<>();
                ComicCacheDao comicCacheDao = CartoonDatabaseManager.getInstance().getComicCacheDao();
                List<ComicCatalogDBean> catalogs = comicCacheDao.queryCatalogs(comicId);
                // Episodes are read only when a catalog row exists for the comic; otherwise the
                // list stays empty and nothing is emitted.
                if (!CollectionUtils.isEmpty(catalogs)) {
                    episodes = loadEpisodes(comicCacheDao, comicId, index, pageSize);
                }
                if (emitter.isDisposed())
                    return;
                // A page is emitted only when it is non-empty and
                // ComicCatalogUtils.allHavePictures accepts it, so a page with an episode lacking
                // pictures is treated as a miss.
                if (!CollectionUtils.isEmpty(episodes) && ComicCatalogUtils.allHavePictures(episodes)) {
                    emitter.onNext(episodes);
                }
                emitter.onComplete();
            }
        }).doOnNext(new Consumer<List<EpisodeItem>>() {
            @Override
            public void accept(List<EpisodeItem> episodeItems) throws Exception {
            }
        });
    }

    /**
     * Price data is not persisted by this store; the call has no effect.
     */
    @Override
    public void onPriceLimitLoaded(ComicPriceLimitTimeBean comicPriceLimitTimeBean, LoadStrategy loadStrategy) {

    }

    @Override
    public void onEpisodesLoaded(List<EpisodeItem> list, LoadStrategy loadStrategy) {
        // Builds rows the same way as onCatalogLoaded, but deletes no existing episodes and writes
        // no catalog row.
        if (loadStrategy != null && loadStrategy.isCacheToDb()) {
            List<ComicCatalogEpisodeDBean> episodeDBeans = new ArrayList<>();
            List<ComicCatalogPictureDBean> pictureDBeans = new ArrayList<>();

            for (EpisodeItem episodeItem : list) {
                episodeDBeans.add(ComicConverter.CatalogConverter.toEpisodeDBean(episodeItem));
                if (CollectionUtils.isEmpty(episodeItem.pictureItems))
                    continue;
                for (PictureItem pictureItem : episodeItem.pictureItems)
                    pictureDBeans.add(ComicConverter.CatalogConverter.toPictureDBean(pictureItem,
                            comicId, episodeItem.episodeId));
            }
            CartoonDatabaseManager.getInstance().getComicCacheDao().insertEpisodesAndPictures(episodeDBeans, pictureDBeans);
            // Stamps the complete-episode key that observeCompleteEpisodes checks.
            CacheExpiry.recordTime(PingbackParams.joinKeys("comic_complete_episode", comicId));
        }
    }

    private List<EpisodeItem> loadEpisodes(ComicCacheDao comicCacheDao, String comicId,
                                           int index, int count) {
        // Every picture of the comic is loaded and grouped, even though only one page of episodes
        // is read.
        List<ComicCatalogPictureDBean> pictures = comicCacheDao.queryPictures(comicId);
        Map<String, List<PictureItem>> pictureMap = groupPicturesByEpisode(pictures);
        // Asks for count + 1 rows starting at index; with a pageSize of 20, up to 21 episodes come
        // back.
        List<ComicCatalogEpisodeDBean> episodeDBeans = comicCacheDao.queryEpisodesFrom(comicId, index, count + 1);
        List<EpisodeItem> episodes = new ArrayList<>();
        for (ComicCatalogEpisodeDBean episodeDBean : episodeDBeans) {
            EpisodeItem episodeItem = ComicConverter.CatalogConverter.toEpisodeItem(episodeDBean);
            // Episodes with no grouped pictures keep whatever pictureItems toEpisodeItem produced.
            if (pictureMap.containsKey(episodeDBean.episodeId)) {
                episodeItem.pictureItems = pictureMap.get(episodeDBean.episodeId);
            }
            episodes.add(episodeItem);
        }
        return episodes;
    }

    /**
     * 将图片归类，在加载剧集信息时进行匹配
     */
    @NonNull
    private Map<String, List<PictureItem>> groupPicturesByEpisode(List<ComicCatalogPictureDBean> pictures) {
        // Within each episode's list, pictures keep the order of the query; an empty input yields
        // an empty map, never null.
        Map<String, List<PictureItem>> pictureMap = new HashMap<>();
        for (ComicCatalogPictureDBean pictureDBean : pictures) {
            PictureItem item = ComicConverter.CatalogConverter.toPictureItem(pictureDBean);
            if (pictureMap.containsKey(pictureDBean.episodeId)) {
                pictureMap.get(pictureDBean.episodeId).add(item);
            } else {
                List<PictureItem> items = new ArrayList<>();
                items.add(item);
                pictureMap.put(pictureDBean.episodeId, items);
            }
        }
        return pictureMap;
    }

    /**
     * 移除所有缓存
     */
    public static void clearAll() {
        // Clears details and catalogs for every comic; this method does not reset any CacheExpiry
        // stamps.
        CartoonDatabaseManager.getInstance().getComicCacheDao().clearDetails();
        CartoonDatabaseManager.getInstance().getComicCacheDao().clearCatalogs();
    }

}
