/*
 * Disk tier for one comic's detail, catalog and episode ranges, read from and written to the
 * AcgDatabase comicDao. Each observe method builds a cold Observable that asks
 * CacheGate.shouldSkip about a per-comic key and the strategy's max age. If the gate does not
 * skip, it reads the database, emits at most one value and completes. Detail and catalog hits are
 * then passed to nextProvider through doOnNext, while episode lists are not forwarded. Save
 * methods write only when the strategy allows disk, then call CacheGate.markUpdated on the same
 * key the matching observe method checks.
 */
package com.iqiyi.dataloader.providers.comic;

import androidx.annotation.NonNull;

import com.iqiyi.acg.biz.cartoon.database.bean.CatalogRecord;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicCatalogEpisodeDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicCatalogPictureDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicDao;
import com.iqiyi.acg.biz.cartoon.database.bean.AcgDatabase;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.dataloader.strategy.CacheStrategy;
import com.iqiyi.dataloader.beans.ComicDetailNBean;
import com.iqiyi.dataloader.beans.ComicPriceLimitTimeBean;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.iqiyi.dataloader.beans.cache.PictureItem;
import com.iqiyi.dataloader.utils.DataTypeConverter;
import com.iqiyi.dataloader.utils.CacheGate;
import com.iqiyi.dataloader.utils.CommonParams;
import com.iqiyi.dataloader.utils.CatalogComparator;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComicDBProvider implements ComicDataProvider {
    /**
     * Cache keys and most DAO calls here use this id. saveCatalog's delete is the exception, since
     * it is keyed by catalog.comicId.
     */
    private String comicId;

    /**
     * May be null. Disk hits are then still emitted to the subscriber but are cached nowhere else.
     */
    private ComicDataProvider nextProvider;

    public ComicDBProvider(String comicId, ComicDataProvider nextProvider) {
        this.comicId = comicId;
        this.nextProvider = nextProvider;
    }


    /**
     * Runs inside doOnNext, so the next provider stores each detail read from disk before the
     * subscriber receives it.
     */
    private void forwardDetail(ComicDetailNBean detailNBean, CacheStrategy cacheStrategy) {
        if (nextProvider != null) {
            nextProvider.saveDetail(detailNBean, cacheStrategy);
        }
    }

    private void forwardCatalog(ComicCatalog comicCatalog, CacheStrategy strategy) {
        if (nextProvider != null) {
            nextProvider.saveCatalog(comicCatalog, strategy);
        }
    }

    /**
     * A null result from here is filtered out in observeDetail rather than emitted.
     */
    private ComicDetailNBean queryDetail(String comicId) {
        return DataTypeConverter.toDetailNBean(AcgDatabase.getInstance().comicDao().findDetail(comicId));
    }

    public Observable<ComicDetailNBean> observeDetail(CacheStrategy strategy) {
        Observable<ComicDetailNBean> observable = Observable.create(new ObservableOnSubscribe<ComicDetailNBean>() {
            @Override
            public void subscribe(ObservableEmitter<ComicDetailNBean> emitter) throws Exception {
                String cacheKey = CommonParams.buildKey("comic_detail", comicId);
                // A skip completes the stream without touching the database, so the caller moves
                // on to whatever source follows this one.
                if (CacheGate.shouldSkip(cacheKey, strategy.getMaxAge())) {
                    emitter.onComplete();
                    return;
                }
                ComicDetailNBean detailBean = queryDetail(comicId);
                // The database read can block. If the subscriber has gone by then, it gets no
                // further events, not even completion.
                if (emitter.isDisposed()) {
                    return;
                }
                if (detailBean != null) {
                    emitter.onNext(detailBean);
                }
                emitter.onComplete();
            }
        });
        return observable.doOnNext(new Consumer<ComicDetailNBean>() {
            @Override
            public void accept(ComicDetailNBean detail) throws Exception {
                forwardDetail(detail, strategy);
            }
        });
    }

    @Override
    public void saveDetail(ComicDetailNBean detail, CacheStrategy strategy) {
        // A null strategy, or one that disallows disk, makes this a no-op that also leaves the
        // gate key unmarked.
        if (strategy == null || !strategy.allowDisk()) {
            return;
        }
        AcgDatabase.getInstance().comicDao().insertDetail(DataTypeConverter.toDetailBean(detail));
        String cacheKey = CommonParams.buildKey("comic_detail", comicId);
        // Records the write under the key that observeDetail checks with shouldSkip, and only
        // after the insert has run.
        CacheGate.markUpdated(cacheKey);
    }

    @Override
    public void savePriceLimitTime(ComicPriceLimitTimeBean limitTimeBean, CacheStrategy cacheStrategy) {
        //ignore
    }

    /**
     * initEpisode is used only by the validity check; it does not select what is read.
     */
    public Observable<ComicCatalog> observeCatalog(CacheStrategy strategy, String initEpisode) {
        Observable<ComicCatalog> observable = Observable.create(new ObservableOnSubscribe<ComicCatalog>() {
            @Override
            public void subscribe(ObservableEmitter<ComicCatalog> emitter) throws Exception {
                String cacheKey = CommonParams.buildKey("comic_catalog", comicId);
                if (CacheGate.shouldSkip(cacheKey, strategy.getMaxAge())) {
                    emitter.onComplete();
                    return;
                }
                ComicCatalog comicCatalog = queryCatalog(comicId);
                if (emitter.isDisposed()) {
                    return;
                }
                // CatalogComparator judges the stored catalog against initEpisode. A catalog that
                // fails is discarded and not forwarded, and the stream completes empty.
                if (CatalogComparator.isValidCatalog(comicCatalog, initEpisode)) {
                    emitter.onNext(comicCatalog);
                }
                emitter.onComplete();
            }
        });
        return observable.doOnNext(new Consumer<ComicCatalog>() {
            @Override
            public void accept(ComicCatalog comicCatalog) throws Exception {
                forwardCatalog(comicCatalog, strategy);
            }
        });
    }

    @Override
    public void saveCatalog(ComicCatalog catalog, CacheStrategy strategy) {
        if (strategy == null || !strategy.allowDisk()) {
            return;
        }
        // Flattens the catalog into one catalog row, one row per episode and one row per picture.
        // Picture rows are tagged with this provider's comicId and the episode's episodeId, and an
        // episode with null or empty pictureItems contributes only its episode row.
        CatalogRecord catalogRecord = DataTypeConverter.EntityMapper.toCatalogRecord(catalog);
        List<ComicCatalogEpisodeDBean> episodeEntities = new ArrayList<>();
        List<ComicCatalogPictureDBean> pictureEntities = new ArrayList<>();
        for (EpisodeItem item : catalog.episodeItemList) {
            episodeEntities.add(DataTypeConverter.EntityMapper.toEpisodeRecord(item));
            if (CollectionUtils.isEmpty(item.pictureItems)) {
                continue;
            }
            for (PictureItem pictureItem : item.pictureItems) {
                pictureEntities.add(DataTypeConverter.EntityMapper.toPictureRecord(pictureItem, comicId, item.episodeId));
            }
        }
        // The delete runs before the insert and is keyed by the catalog's own comicId, whereas the
        // picture rows above use this provider's comicId.
        AcgDatabase.getInstance().comicDao().deleteCatalog(catalog.comicId);
        AcgDatabase.getInstance().comicDao().insertCatalog(catalogRecord, episodeEntities, pictureEntities);
        String cacheKey = CommonParams.buildKey("comic_catalog", comicId);
        CacheGate.markUpdated(cacheKey);
    }

    /**
     * Returns null when no catalog row exists and otherwise uses only the first row. Every stored
     * episode is attached in the order findEpisodes returns it. Pictures are not loaded here, so
     * pictureItems stays as toEpisodeItem sets it.
     */
    public ComicCatalog queryCatalog(String comicId) {
        List<CatalogRecord> catalogRecords = AcgDatabase.getInstance().comicDao().findCatalogs(comicId);
        if (CollectionUtils.isEmpty(catalogRecords)) {
            return null;
        }
        CatalogRecord record = catalogRecords.get(0);
        List<ComicCatalogEpisodeDBean> episodeDBeans = AcgDatabase.getInstance().comicDao().findEpisodes(comicId);
        List<EpisodeItem> episodeItems = new ArrayList<>();
        for (ComicCatalogEpisodeDBean episodeDBean : episodeDBeans) {
            EpisodeItem item = DataTypeConverter.EntityMapper.toEpisodeItem(episodeDBean);
            episodeItems.add(item);
        }
        ComicCatalog catalog = DataTypeConverter.EntityMapper.toCatalog(record);
        catalog.episodeItemList = episodeItems;
        return catalog;
    }

    /**
     * Only fromEpisode.episodeOrder is read, as the starting index of the range.
     */
    public Observable<List<EpisodeItem>> observeEpisodes(CacheStrategy strategy, EpisodeItem fromEpisode, int count) {
        return observeEpisodeRange(strategy, fromEpisode.episodeOrder, count);
    }

    private Observable<List<EpisodeItem>> observeEpisodeRange(CacheStrategy strategy, final int fromIndex, final int count) {
        Observable<List<EpisodeItem>> observable = Observable.create(new ObservableOnSubscribe<List<EpisodeItem>>() {
            @Override
            public void subscribe(ObservableEmitter<List<EpisodeItem>> emitter) throws Exception {
                // Shares the comic_complete_episode key with saveEpisodes and with the memory
                // tier's catalog gate.
                String cacheKey = CommonParams.buildKey("comic_complete_episode", comicId);
                if (CacheGate.shouldSkip(cacheKey, strategy.getMaxAge())) {
                    emitter.onComplete();
                    return;
                }
                //我们认为如果有章节，必定有目录信息
                List<EpisodeItem> episodeList = new ArrayList<>();
                ComicDao comicDao = AcgDatabase.getInstance().comicDao();
                List<CatalogRecord> records = comicDao.findCatalogs(comicId);
                // With no catalog row, episodeList stays empty and the stream completes with no
                // item.
                if (!CollectionUtils.isEmpty(records)) {
                    episodeList = queryEpisodeRange(comicDao, comicId, fromIndex, count);
                }
                if (emitter.isDisposed()) {
                    return;
                }
                if (!CollectionUtils.isEmpty(episodeList)) {
                    // 检测数据有效性，失效数据丢弃
                    if (CatalogComparator.isEpisodeListValid(episodeList)) {
                        emitter.onNext(episodeList);
                    }
                }
                emitter.onComplete();
            }
        });

        // Unlike detail and catalog, episode lists are not passed to nextProvider here.
        return observable.doOnNext(new Consumer<List<EpisodeItem>>() {
            @Override
            public void accept(List<EpisodeItem> episodeItems) throws Exception {
                //传递数据由调用者控制
            }
        });
    }

    @Override
    public void saveEpisodes(List<EpisodeItem> episodeItems, CacheStrategy strategy) {
        // Same disk gate as the other save methods; a refusal also leaves the key unmarked.
        if (strategy == null || !strategy.allowDisk()) {
            return;
        }
        List<ComicCatalogEpisodeDBean> episodeEntities = new ArrayList<>();
        List<ComicCatalogPictureDBean> pictureEntities = new ArrayList<>();
        for (EpisodeItem item : episodeItems) {
            episodeEntities.add(DataTypeConverter.EntityMapper.toEpisodeRecord(item));
            if (CollectionUtils.isEmpty(item.pictureItems)) {
                continue;
            }
            for (PictureItem pictureItem : item.pictureItems) {
                pictureEntities.add(DataTypeConverter.EntityMapper.toPictureRecord(pictureItem, comicId, item.episodeId));
            }
        }

        // Unlike saveCatalog, nothing is deleted first, so how existing rows for the same episodes
        // are handled rests with insertEpisodes.
        AcgDatabase.getInstance().comicDao().insertEpisodes(episodeEntities, pictureEntities);
        String cacheKey = CommonParams.buildKey("comic_complete_episode", comicId);
        CacheGate.markUpdated(cacheKey);
    }

    /**
     * Loads every stored picture of the comic, groups them by episodeId, then fetches episodes
     * from fromEpisodeIndex and attaches each one's pictures. An episode absent from the map keeps
     * the pictureItems toEpisodeItem gave it.
     */
    private List<EpisodeItem> queryEpisodeRange(ComicDao comicDao, String comicId, int fromEpisodeIndex, int range) {
        List<ComicCatalogPictureDBean> records = comicDao.findPictures(comicId);
        Map<String, List<PictureItem>> pictureMap = buildPictureMap(records);
        // The DAO is asked for range + 1 rows: for example, fromEpisodeIndex 10 and range 5
        // request 6 episodes starting at 10.
        List<ComicCatalogEpisodeDBean> episodeDBeans = comicDao.findEpisodeRange(comicId, fromEpisodeIndex, range + 1);
        List<EpisodeItem> episodeItems = new ArrayList<>();
        for (ComicCatalogEpisodeDBean episodeDBean : episodeDBeans) {
            EpisodeItem item = DataTypeConverter.EntityMapper.toEpisodeItem(episodeDBean);
            if (pictureMap.containsKey(episodeDBean.episodeId)) {
                item.pictureItems = pictureMap.get(episodeDBean.episodeId);
            }
            episodeItems.add(item);
        }

        return episodeItems;
    }

    /**
     * Groups pictures by episodeId, keeping the order in which records arrive within each list. An
     * empty input gives an empty map, not null.
     */
    @NonNull
    private Map<String, List<PictureItem>> buildPictureMap(List<ComicCatalogPictureDBean> records) {
        Map<String, List<PictureItem>> pictureMap = new HashMap<>();
        for (ComicCatalogPictureDBean pictureDBean : records) {
            PictureItem pictureItem = DataTypeConverter.EntityMapper.toPictureItem(pictureDBean);
            if (pictureMap.containsKey(pictureDBean.episodeId)) {
                pictureMap.get(pictureDBean.episodeId).add(pictureItem);
            } else {
                List<PictureItem> pictureItems = new ArrayList<>();
                pictureItems.add(pictureItem);
                pictureMap.put(pictureDBean.episodeId, pictureItems);
            }
        }
        return pictureMap;
    }

    /**
     * Takes no comic id, so these clears are not scoped by this class to one comic. CacheGate
     * marks are left as they are.
     */
    public static void clearDatabase() {
        AcgDatabase.getInstance().comicDao().clearEpisodes();
        AcgDatabase.getInstance().comicDao().clearCatalogs();
    }

}
