/*
 * Implements ComicDao with three concurrent in-memory maps: ComicCollect entries and
 * CartoonHistoryRecord entries, both keyed by comicId, and CollectionFilter entries keyed by id.
 * The remaining DAO methods return empty lists, null, 0 or -1, or do nothing. Each write to the
 * download or record map ends by calling the matching notify method, which pushes a fresh copy of
 * the whole map to every live emitter. Those emitters are registered by subscribing to a Flowable
 * from downloadFlowable or recordFlowable. The observe methods map each copy through a per-call
 * filter on user, comic and status. The filter map instead publishes its copies through a
 * BehaviorSubject, and bulk updates change the stored objects in place.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

import android.text.TextUtils;

import com.iqiyi.acg.biz.cartoon.database.bean.auxiliary.AuxComicEntity;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningCatalogEntity;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningDetailEntity;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningRecommendEntity;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ComicDaoMemImpl extends ComicDao {
    /**
     * Only saveEntities, deleteEntity and clearEntities touch this map, and each republishes the
     * full contents on entitySubject.
     */
    private final Map<String, CollectionFilter> comicEntities = new ConcurrentHashMap<>();
    /**
     * Replays the latest published list to each new subscriber; until the first save, delete or
     * clear, subscribers receive nothing.
     */
    private BehaviorSubject<List<CollectionFilter>> entitySubject = BehaviorSubject.create();

    /**
     * Keyed by comicId alone, so two users cannot both hold an entry for the same comic: a later
     * put replaces the earlier entry.
     */
    private final Map<String, ComicCollect> downloadEntities = new ConcurrentHashMap<>();
    /**
     * Holds one emitter per subscription to downloadFlowable; an emitter leaves the list only when
     * notifyDownloadObservers finds it cancelled.
     */
    private final List<FlowableEmitter<List<ComicCollect>>> downloadEmitters = new ArrayList<>();
    /**
     * Subscribing only registers the emitter and emits nothing, so a subscriber's first item comes
     * from startWith.
     */
    private FlowableOnSubscribe<List<ComicCollect>> downloadSource = downloadEmitters::add;

    /**
     * Uses the same comicId keying as downloadEntities, with one record per comic across all
     * users.
     */
    private final Map<String, CartoonHistoryRecord> records = new ConcurrentHashMap<>();
    private final List<FlowableEmitter<List<CartoonHistoryRecord>>> recordEmitters = new ArrayList<>();
    private FlowableOnSubscribe<List<CartoonHistoryRecord>> recordSource = recordEmitters::add;

    /**
     * Sends each live emitter its own new copy of every download entry, unfiltered; per-user
     * filtering happens in the observers' map steps. Cancelled emitters are removed through the
     * iterator in the same pass.
     */
    private void notifyDownloadObservers() {
        if (isCollectionEmpty(downloadEmitters)) {
            return;
        }
        Iterator<FlowableEmitter<List<ComicCollect>>> iterator = downloadEmitters.iterator();
        while (iterator.hasNext()) {
            FlowableEmitter<List<ComicCollect>> emitter = iterator.next();
            if (emitter == null) {
                continue;
            }
            if (emitter.isCancelled()) {
                iterator.remove();
                continue;
            }
            emitter.onNext(new ArrayList<>(downloadEntities.values()));
        }
    }

    /**
     * The snapshot is taken when the caller builds the Flowable, not when it subscribes, and it is
     * emitted first. LATEST keeps only the newest undelivered snapshot for a slow consumer.
     */
    private Flowable<List<ComicCollect>> downloadFlowable(List<ComicCollect> entities) {
        return Flowable.create(downloadSource, BackpressureStrategy.LATEST).startWith(entities);
    }

    /**
     * Does the same as notifyDownloadObservers, but pushes copies of the history records to
     * recordEmitters and prunes cancelled emitters.
     */
    private void notifyRecordObservers() {
        if (isCollectionEmpty(recordEmitters)) {
            return;
        }
        Iterator<FlowableEmitter<List<CartoonHistoryRecord>>> iterator = recordEmitters.iterator();
        while (iterator.hasNext()) {
            FlowableEmitter<List<CartoonHistoryRecord>> emitter = iterator.next();
            if (emitter == null) {
                continue;
            }
            if (emitter.isCancelled()) {
                iterator.remove();
                continue;
            }
            emitter.onNext(new ArrayList<>(records.values()));
        }
    }

    /**
     * Starts with the caller's snapshot and then emits a new copy on each notifyRecordObservers
     * call.
     */
    private Flowable<List<CartoonHistoryRecord>> recordFlowable(List<CartoonHistoryRecord> entities) {
        return Flowable.create(recordSource, BackpressureStrategy.LATEST).startWith(entities);
    }

    /**
     * The section, episode, catalog, detail and history-list methods below use no map: they return
     * new empty lists, null or 0, and the void ones do nothing.
     */
    @Override
    public List<ComicPerformancePingbackDBean> listSectionsByStatus(int status) {
        return new ArrayList<>();
    }

    @Override
    public void saveSections(List<ComicPerformancePingbackDBean> entities) {

    }

    @Override
    public void deleteSections(List<String> ids) {

    }

    @Override
    public void saveEpisodes(List<ComicCatalogPictureDBean> entities) {

    }

    @Override
    public List<ComicCatalogEpisodeDBean> queryDetailsPaged(String userId, int pos, int pageSize) {
        return new ArrayList<>();
    }

    @Override
    public List<ComicCatalogPictureDBean> queryChaptersByComic(String originalId, String userId) {
        return new ArrayList<>();
    }

    @Override
    public void deleteIds(List<String> ids) {

    }

    @Override
    public LightningCatalogEntity queryCatalog(String key, long oldestTime) {
        return null;
    }

    @Override
    public List<CloudCollectionBean> listHistory() {
        return new ArrayList<>();
    }

    @Override
    public List<LightningHistoryDBean> listVersions() {
        return new ArrayList<>();
    }

    @Override
    public LightningDetailEntity queryDetail(String comicId, long oldestTime) {
        return null;
    }

    @Override
    public void deleteHistory(List<String> ids) {

    }

    @Override
    public void deleteFavorites(List<String> ids) {

    }

    @Override
    public void deleteVersions(List<String> ids) {

    }

    @Override
    public void clearCache() {

    }

    @Override
    public long insertCatalog(LightningCatalogEntity lightningEntity) {
        return 0;
    }

    @Override
    public long insertDetail(LightningDetailEntity lightningEntity) {
        return 0;
    }

    /**
     * Scans every record, so the result follows the map's iteration order, not insertion order.
     */
    @Override
    public List<CartoonHistoryRecord> queryRecordsByUser(String userId) {
        List<CartoonHistoryRecord> entities = new ArrayList<>();
        for (String key : records.keySet()) {
            CartoonHistoryRecord operationDBean = records.get(key);
            if (operationDBean == null) {
                continue;
            }
            // TextUtils.equals treats two nulls as equal, so a null userId selects the records
            // whose userId is null.
            if (!TextUtils.equals(userId, operationDBean.userId)) {
                continue;
            }
            entities.add(operationDBean);
        }
        return entities;
    }

    @Override
    public List<ComicCollect> queryDownloadsByUser(String userId) {
        List<ComicCollect> entities = new ArrayList<>();
        for (String key : downloadEntities.keySet()) {
            ComicCollect operationDBean = downloadEntities.get(key);
            if (operationDBean == null) {
                continue;
            }
            if (!TextUtils.equals(userId, operationDBean.userId)) {
                continue;
            }
            entities.add(operationDBean);
        }
        return entities;
    }

    @Override
    public void saveDownloadsBatch(List<ComicCollect> entities) {
        if (isCollectionEmpty(entities)) {
            return;
        }
        for (ComicCollect entity : entities) {
            downloadEntities.put(entity.comicId, entity);
        }
        notifyDownloadObservers();
    }

    @Override
    public List<CartoonHistoryRecord> queryRecordByComicUser(String userId, String comicId) {
        List<CartoonHistoryRecord> entities = new ArrayList<>(1);
        for (String key : records.keySet()) {
            CartoonHistoryRecord operationDBean = records.get(key);
            if (operationDBean == null) {
                continue;
            }
            if (!TextUtils.equals(userId, operationDBean.userId)) {
                continue;
            }
            if (!TextUtils.equals(comicId, operationDBean.comicId)) {
                continue;
            }
            if (2 == operationDBean.status) {
                continue;
            }
            entities.add(operationDBean);
            break;
        }
        return entities;
    }

    @Override
    public int countRecordsByUser(String userId) {
        int count = 0;
        for (String key : records.keySet()) {
            CartoonHistoryRecord operationDBean = records.get(key);
            if (operationDBean == null) {
                continue;
            }
            if (TextUtils.equals(userId, operationDBean.userId)) {
                ++count;
            }
        }
        return count;
    }

    @Override
    public List<ComicCollect> queryDownloadsByUserAndComic(String userId, String comicId) {
        List<ComicCollect> entities = new ArrayList<>(1);
        for (String key : downloadEntities.keySet()) {
            ComicCollect operationDBean = downloadEntities.get(key);
            if (operationDBean == null) {
                continue;
            }
            if (!TextUtils.equals(userId, operationDBean.userId)) {
                continue;
            }
            if (!TextUtils.equals(comicId, operationDBean.comicId)) {
                continue;
            }
            entities.add(operationDBean);
            break;
        }
        return entities;
    }

    @Override
    public int countDownloadsByUser(String userId) {
        int count = 0;
        for (String key : downloadEntities.keySet()) {
            ComicCollect operationDBean = downloadEntities.get(key);
            if (operationDBean == null) {
                continue;
            }
            if (TextUtils.equals(userId, operationDBean.userId)) {
                ++count;
            }
        }
        return count;
    }

    @Override
    public Flowable<List<ComicCollect>> observeDownloadsNotStatus(String userId, final int notStatus) {
        Flowable<List<ComicCollect>> filterFlowable = downloadFlowable(new ArrayList<>(downloadEntities.values())).map(new Function<List<ComicCollect>, List<ComicCollect>>() {
            @Override
            public List<ComicCollect> apply(List<ComicCollect> collectOperationDBeans) throws Exception {
                List<ComicCollect> entities = new ArrayList<>();
                if (isCollectionEmpty(collectOperationDBeans)) {
                    return entities;
                }
                for (ComicCollect dBean : collectOperationDBeans) {
                    if (dBean == null) {
                        continue;
                    }
                    if (!TextUtils.equals(userId, dBean.userId)) {
                        continue;
                    }
                    if (notStatus == dBean.status) {
                        continue;
                    }
                    entities.add(dBean);
                }
                return entities;
            }
        });
        return filterFlowable;
    }

    @Override
    public Flowable<List<ComicCollect>> observeDownloadsByComic(String userId, final String comicId) {
        Flowable<List<ComicCollect>> filterFlowable = downloadFlowable(new ArrayList<>(downloadEntities.values())).map(new Function<List<ComicCollect>, List<ComicCollect>>() {
            @Override
            public List<ComicCollect> apply(List<ComicCollect> collectOperationDBeans) throws Exception {
                List<ComicCollect> entities = new ArrayList<>();
                if (isCollectionEmpty(collectOperationDBeans)) {
                    return entities;
                }
                for (ComicCollect dBean : collectOperationDBeans) {
                    if (dBean == null) {
                        continue;
                    }
                    if (!TextUtils.equals(userId, dBean.userId)) {
                        continue;
                    }
                    if (!TextUtils.equals(comicId, dBean.comicId)) {
                        continue;
                    }
                    if (2 == dBean.status) {
                        continue;
                    }
                    entities.add(dBean);
                }
                return entities;
            }
        });
        return filterFlowable;
    }

    @Override
    public void updateRecordUser(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        if (isMapEmpty(records)) {
            return;
        }
        Set<Map.Entry<String, CartoonHistoryRecord>> entrySet = records.entrySet();
        for (Map.Entry<String, CartoonHistoryRecord> entry : entrySet) {
            CartoonHistoryRecord value = entry.getValue();
            value.userId = userId;
        }
        notifyRecordObservers();
    }

    @Override
    public void updateDownloadUser(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        if (isMapEmpty(downloadEntities)) {
            return;
        }
        Set<Map.Entry<String, ComicCollect>> entrySet = downloadEntities.entrySet();
        for (Map.Entry<String, ComicCollect> entry : entrySet) {
            ComicCollect value = entry.getValue();
            value.userId = userId;
        }
        notifyDownloadObservers();
    }

    @Override
    public int updateDownloadStatus(int status) {
        if (isMapEmpty(downloadEntities)) {
            return 0;
        }
        Collection<ComicCollect> values = downloadEntities.values();
        for (ComicCollect dBean : values) {
            dBean.status = status;
        }
        notifyDownloadObservers();
        return 1;
    }

    @Override
    public int updateRecordStatus(int status) {
        if (isMapEmpty(records)) {
            return 0;
        }
        Collection<CartoonHistoryRecord> values = records.values();
        for (CartoonHistoryRecord dBean : values) {
            dBean.status = status;
        }
        notifyRecordObservers();
        return 1;
    }

    @Override
    public long insertRecord(CartoonHistoryRecord record) {
        records.put(record.comicId, record);
        notifyRecordObservers();
        return 1;
    }

    @Override
    public void replaceRecords(List<CartoonHistoryRecord> entities) {
        if (isCollectionEmpty(entities)) {
            return;
        }
        for (CartoonHistoryRecord entity : entities) {
            records.put(entity.comicId, entity);
        }
        notifyRecordObservers();
    }

    @Override
    public void deleteRecords(List<CartoonHistoryRecord> records) {
        if (isCollectionEmpty(records)) {
            return;
        }
        for (CartoonHistoryRecord entity : records) {
            ComicDaoMemImpl.this.records.remove(entity.comicId);
        }
        notifyRecordObservers();
    }

    @Override
    public void deleteRecordsByStatus(int status) {
        if (isMapEmpty(records)) {
            return;
        }
        Set<Map.Entry<String, CartoonHistoryRecord>> entrySet = records.entrySet();
        for (Iterator<Map.Entry<String, CartoonHistoryRecord>> iterator = entrySet.iterator(); iterator.hasNext(); ) {
            Map.Entry<String, CartoonHistoryRecord> next = iterator.next();
            if (next.getValue().status == status) {
                iterator.remove();
            }
        }
        notifyRecordObservers();
    }

    /**
     * keySet collects keys whose userId equals userId, and the second loop removes every entry
     * whose key is not in it, so only that user's records remain. Observers are notified.
     */
    @Override
    public void deleteRecordsNotUser(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        if (isMapEmpty(records)) {
            return;
        }
        Set<Map.Entry<String, CartoonHistoryRecord>> entrySet = records.entrySet();
        Set<String> keySet = new HashSet<>();
        for (Map.Entry<String, CartoonHistoryRecord> entry : entrySet) {
            CartoonHistoryRecord value = entry.getValue();
            if (TextUtils.equals(value.userId, userId)) {
                keySet.add(entry.getKey());
            }
        }

        Iterator<Map.Entry<String, CartoonHistoryRecord>> iterator = entrySet.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, CartoonHistoryRecord> next = iterator.next();
            CartoonHistoryRecord value = next.getValue();
            if (TextUtils.equals(value.userId, userId)) {
                continue;
            }

            if (!keySet.contains(next.getKey())) {
                iterator.remove();
            }
        }

        // Observers are notified even when no record was removed.
        notifyRecordObservers();
    }

    @Override
    public Flowable<List<CartoonHistoryRecord>> observeRecordsPaged(String userId, final int notSyncStatus, final int pageSize) {
        Flowable<List<CartoonHistoryRecord>> filterFlowable = recordFlowable(new ArrayList<>(records.values())).map(new Function<List<CartoonHistoryRecord>, List<CartoonHistoryRecord>>() {
            @Override
            public List<CartoonHistoryRecord> apply(List<CartoonHistoryRecord> collectOperationDBeans) throws Exception {
                List<CartoonHistoryRecord> entities = new ArrayList<>();
                if (isCollectionEmpty(collectOperationDBeans)) {
                    return entities;
                }
                for (CartoonHistoryRecord dBean : collectOperationDBeans) {
                    if (dBean == null) {
                        continue;
                    }
                    if (!TextUtils.equals(userId, dBean.userId)) {
                        continue;
                    }
                    if (notSyncStatus == dBean.status) {
                        continue;
                    }
                    entities.add(dBean);
                    // The size is checked after each add, so a pageSize of 0 or less still emits
                    // one record when any record matches.
                    if (entities.size() >= pageSize) {
                        return entities;
                    }
                }
                return entities;
            }
        });
        return filterFlowable;
    }

    @Override
    public Flowable<List<CartoonHistoryRecord>> observeRecordsByComic(String userId, final String comicId) {
        Flowable<List<CartoonHistoryRecord>> filterFlowable = recordFlowable(new ArrayList<>(records.values())).map(new Function<List<CartoonHistoryRecord>, List<CartoonHistoryRecord>>() {
            @Override
            public List<CartoonHistoryRecord> apply(List<CartoonHistoryRecord> collectOperationDBeans) throws Exception {
                List<CartoonHistoryRecord> entities = new ArrayList<>();
                if (isCollectionEmpty(collectOperationDBeans)) {
                    return entities;
                }
                for (CartoonHistoryRecord dBean : collectOperationDBeans) {
                    if (dBean == null) {
                        continue;
                    }
                    if (!TextUtils.equals(userId, dBean.userId)) {
                        continue;
                    }
                    if (!TextUtils.equals(comicId, dBean.comicId)) {
                        continue;
                    }
                    if (2 == dBean.status) {
                        continue;
                    }
                    entities.add(dBean);
                }
                return entities;
            }
        });
        return filterFlowable;
    }

    @Override
    public List<ComicDownloadEpisodeDBean> queryEpisodesByComic(String comicId) {
        return new ArrayList<>();
    }

    @Override
    public LightningRecommendEntity queryRecommend(String mComicId, long oldestTime) {
        return null;
    }

    @Override
    public long insertRecommend(LightningRecommendEntity entity) {
        return 0;
    }

    @Override
    public void clearRecommends() {
        //donothing
    }

    @Override
    public List<ComicDownloadDBean> listPending() {
        return new ArrayList<>();
    }

    @Override
    public List<ComicCollect> queryActiveDownloads() {
        List<ComicCollect> entities = new ArrayList<>();
        for (String key : downloadEntities.keySet()) {
            ComicCollect operationDBean = downloadEntities.get(key);
            if (operationDBean == null) {
                continue;
            }
            if (2 == operationDBean.status) {
                continue;
            }
            entities.add(operationDBean);
        }
        return entities;
    }

    @Override
    public void deleteDownload(ComicCollect download) {
        if (download == null) {
            return;
        }
        downloadEntities.remove(download.comicId);
        notifyDownloadObservers();
    }

    @Override
    public void deleteDownloadsByStatus(int status) {
        if (isMapEmpty(downloadEntities)) {
            return;
        }
        Set<Map.Entry<String, ComicCollect>> entrySet = downloadEntities.entrySet();
        for (Iterator<Map.Entry<String, ComicCollect>> iterator = entrySet.iterator(); iterator.hasNext(); ) {
            Map.Entry<String, ComicCollect> next = iterator.next();
            if (next.getValue().status == status) {
                iterator.remove();
            }
        }
        notifyDownloadObservers();
    }

    @Override
    public void updateDownloadRecordTime(String comicId, long localTime) {
        //donothing
    }

    @Override
    public ComicDetailDBean queryTag(String comicId) {
        return null;
    }

    @Override
    public void replaceChapterDetails(CatalogRecord record, List<ComicCatalogEpisodeDBean> detailEntities, List<ComicCatalogPictureDBean> episodeEntities) {
        //donothing
    }

    @Override
    public void deleteChapter(CatalogRecord record) {
        //donothing
    }

    @Override
    public void clearSearches() {
        //donothing
    }

    @Override
    public void saveCategory(ComicCategoryEntity entity) {
        //donothing
    }

    @Override
    public void saveTag(ComicDetailDBean entity) {
        //donothing
    }

    @Override
    public void clearTags() {
        //donothing
    }

    @Override
    public void saveDetailsAndEpisodes(List<ComicCatalogEpisodeDBean> details, List<ComicCatalogPictureDBean> episodes) {
        //donothing
    }

    @Override
    public List<CatalogRecord> listCategoriesByUser(String userId) {
        return new ArrayList<>();
    }

    @Override
    public void deleteByUser(String userId) {
        //donothing
    }

    @Override
    public List<ComicCatalogEpisodeDBean> listDetailsByUser(String userId) {
        return new ArrayList<>();
    }

    @Override
    public List<ComicCatalogPictureDBean> listEpisodesByUser(String userId) {
        return new ArrayList<>();
    }

    @Override
    public List<ComicDownloadDBean> queryPendingByUser(String userId) {
        return new ArrayList<>();
    }

    @Override
    public List<ComicCatalogPictureDBean> queryChaptersByIds(String userId, List<String> episodeIds) {
        return new ArrayList<>();
    }

    @Override
    public void registerListener(AuxComicEntity entity) {
        //donothing
    }

    @Override
    public Flowable<List<CollectionFilter>> observeEntities() {
        return entitySubject.toFlowable(BackpressureStrategy.LATEST);
    }

    @Override
    public List<CollectionFilter> listEntities() {
        return new ArrayList<>();
    }

    @Override
    public void deleteEntity(CollectionFilter entity) {
        if (entity == null) {
            return;
        }
        comicEntities.remove(entity.id);
        entitySubject.onNext(new ArrayList<>(comicEntities.values()));
    }

    @Override
    public void clearEntities() {
        comicEntities.clear();
        entitySubject.onNext(new ArrayList<>(comicEntities.values()));
    }

    @Override
    public List<Long> insertDownloads(List<ComicCollect> entities) {
        List<Long> ids = new ArrayList<>();
        if (isCollectionEmpty(entities)) {
            ids.add(-1L);
            return ids;
        }
        for (ComicCollect entity : entities) {
            downloadEntities.put(entity.comicId, entity);
            ids.add(-1L);
        }
        notifyDownloadObservers();
        return ids;
    }

    @Override
    public long insertDownload(ComicCollect download) {
        downloadEntities.put(download.comicId, download);
        notifyDownloadObservers();
        return 1L;
    }

    @Override
    public int updateDownloads(List<ComicCollect> entities) {
        if (isCollectionEmpty(entities)) {
            return -1;
        }
        for (ComicCollect entity : entities) {
            downloadEntities.put(entity.comicId, entity);
        }
        notifyDownloadObservers();
        return entities.size();
    }

    @Override
    public void replaceDownloads(List<ComicCollect> entities) {
        if (isCollectionEmpty(entities)) {
            return;
        }
        for (ComicCollect entity : entities) {
            downloadEntities.put(entity.comicId, entity);
        }
        notifyDownloadObservers();
    }

    @Override
    public List<ComicCollect> queryDownloadsNotStatus(String userId, final int notStatus) {
        final List<ComicCollect> entities = new ArrayList<>();
        if (!isMapEmpty(downloadEntities)) {
            Collection<ComicCollect> values = downloadEntities.values();
            for (ComicCollect dBean : values) {
                if (dBean == null) {
                    continue;
                }
                if (!TextUtils.equals(dBean.userId, userId)) {
                    continue;
                }

                if (dBean.status == notStatus) {
                    continue;
                }
                entities.add(dBean);
            }
        }
        return entities;
    }

    @Override
    public void saveBookmark(ComicBookmark comicBookmark) {
        //donothing
    }

    @Override
    public long countByUser(String userId) {
        return -1L;
    }

    @Override
    public void saveRecords(List<CartoonHistoryRecord> entities) {
        if (isCollectionEmpty(entities)) {
            return;
        }
        for (CartoonHistoryRecord entity : entities) {
            records.put(entity.comicId, entity);
        }
        notifyRecordObservers();
    }

    @Override
    public int updateRecords(List<CartoonHistoryRecord> entities) {
        if (isCollectionEmpty(entities)) {
            return -1;
        }
        for (CartoonHistoryRecord entity : entities) {
            records.put(entity.comicId, entity);
        }
        notifyRecordObservers();
        return entities.size();
    }

    @Override
    public void clearDownloads() {
        downloadEntities.clear();
        notifyDownloadObservers();
    }

    @Override
    public void clearRecords() {
        // The notify sends an empty list, so history observers emit empty results.
        records.clear();
        notifyRecordObservers();
    }

    @Override
    public void saveEntities(List<CollectionFilter> filters) {
        if (isCollectionEmpty(filters)) {
            return;
        }
        for (CollectionFilter filter : filters) {
            comicEntities.put(filter.id, filter);
        }
        entitySubject.onNext(new ArrayList<>(comicEntities.values()));
    }

    /**
     * As in deleteRecordsNotUser, entries of other users are removed.
     */
    @Override
    public void deleteDownloadsNotUser(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        if (isMapEmpty(downloadEntities)) {
            return;
        }
        Set<Map.Entry<String, ComicCollect>> entrySet = downloadEntities.entrySet();
        Set<String> keySet = new HashSet<>();
        for (Map.Entry<String, ComicCollect> entry : entrySet) {
            ComicCollect value = entry.getValue();
            if (TextUtils.equals(value.userId, userId)) {
                keySet.add(entry.getKey());
            }
        }

        Iterator<Map.Entry<String, ComicCollect>> iterator = entrySet.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ComicCollect> next = iterator.next();
            ComicCollect value = next.getValue();
            if (TextUtils.equals(value.userId, userId)) {
                continue;
            }

            if (!keySet.contains(next.getKey())) {
                iterator.remove();
            }
        }

        // Observers are notified even when every entry already belonged to userId.
        notifyDownloadObservers();
    }

    @Override
    public void keepDownloadsForUsers(String[] userArray) {
        // A null or empty array leaves the map unchanged and sends no notify.
        if (userArray == null || userArray.length <= 0) {
            return;
        }
        if (isMapEmpty(downloadEntities)) {
            return;
        }
        // Each pass keeps the entries of every listed user and removes everyone else.
        // Observers are notified once per user here, but only once in keepRecordsForUsers.
        Set<String> userSet = new HashSet<>(Arrays.asList(userArray));
        for (String userId : userArray) {
            Set<Map.Entry<String, ComicCollect>> entrySet = downloadEntities.entrySet();
            for (Iterator<Map.Entry<String, ComicCollect>> iterator = entrySet.iterator(); iterator.hasNext(); ) {
                Map.Entry<String, ComicCollect> next = iterator.next();
                ComicCollect value = next.getValue();
                // An entry with a null userId is kept only if the array contains null, because
                // HashSet.contains accepts null.
                if (userSet.contains(value.userId)) {
                    continue;
                }
                iterator.remove();
            }
            notifyDownloadObservers();
        }
    }

    @Override
    public void keepRecordsForUsers(String[] userArray) {
        if (userArray == null || userArray.length <= 0) {
            return;
        }
        if (isMapEmpty(records)) {
            return;
        }
        Set<String> userSet = new HashSet<>(Arrays.asList(userArray));
        for (String userId : userArray) {
            Set<Map.Entry<String, CartoonHistoryRecord>> entrySet = records.entrySet();
            for (Iterator<Map.Entry<String, CartoonHistoryRecord>> iterator = entrySet.iterator(); iterator.hasNext(); ) {
                Map.Entry<String, CartoonHistoryRecord> next = iterator.next();
                CartoonHistoryRecord value = next.getValue();
                if (userSet.contains(value.userId)) {
                    continue;
                }
                iterator.remove();
            }
        }
        notifyRecordObservers();
    }

    /**
     * Package-private so the filter classes in this package can share the null-or-size-zero check.
     */
    boolean isCollectionEmpty(Collection<?> entities) {
        return entities == null || entities.size() == 0;
    }

    /**
     * Treats null and size zero the same, so callers can skip work and skip notifying.
     */
    private boolean isMapEmpty(Map<?, ?> entities) {
        return entities == null || entities.size() == 0;
    }
}
