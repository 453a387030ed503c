/*
 * In-memory ComicCacheDao that keeps collects, collect updates and reading histories in
 * ConcurrentHashMaps keyed by comicId, so a later put for a comic replaces the earlier entry
 * whatever its userId. Each collect or history write that gets past its empty-input guards ends by
 * pushing a fresh snapshot list to every registered FlowableEmitter. The observe methods turn
 * those snapshots into filtered Flowables that start with the map contents as of the observe call.
 * Collect updates are pushed through a BehaviorSubject instead. Catalog, episode, picture, detail,
 * download, auxiliary, lightning and cache-timestamp members hold nothing: writes do nothing or
 * return 0, and reads return an empty list, null or -1.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.FlowableEmitter;
import io.reactivex.subjects.BehaviorSubject;
import android.text.TextUtils;

import com.iqiyi.acg.biz.cartoon.database.bean.auxiliary.AuxSyncItem;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningCatalogEntity;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningDetailEntity;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningRecommendEntity;

import io.reactivex.BackpressureStrategy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Memory-based cache implementation.
 */
public class MemoryComicDao extends ComicCacheDao {
    /**
     * Pending collect updates keyed by comicId; each change is followed by an onNext of the full
     * snapshot on collectUpdatesSubject.
     */
    private final Map<String, ComicCollectUpdate> collectUpdates = new ConcurrentHashMap<>();

    /**
     * Replays its latest snapshot to each new subscriber; until updates are first inserted or
     * deleted it holds none, so observeCollectUpdates emits nothing before then.
     */
    private BehaviorSubject<List<ComicCollectUpdate>> collectUpdatesSubject = BehaviorSubject.create();

    /**
     * Collects keyed by comicId only: there is one entry per comic across all users, and every put
     * for that comicId replaces it.
     */
    private final Map<String, ComicCollect> comicCollects = new ConcurrentHashMap<>();

    /**
     * Emitters of live collect Flowables; entries are added on subscription and removed in
     * notifyCollectSubscribers once they are cancelled.
     */
    private final List<FlowableEmitter<List<ComicCollect>>> collectSubscribers = new ArrayList<>();
    /**
     * Subscribe callback for Flowable.create: it only registers the subscriber's emitter, so
     * pushed values reach that subscriber through notifyCollectSubscribers alone.
     */
    private FlowableOnSubscribe<List<ComicCollect>> collectEmitter = collectSubscribers::add;

    /**
     * The same registration scheme for history Flowables, fed by notifyHistorySubscribers.
     */
    private final List<FlowableEmitter<List<CartoonHistoryRecord>>> historySubscribers = new ArrayList<>();
    private FlowableOnSubscribe<List<CartoonHistoryRecord>> historyEmitter = historySubscribers::add;
    /**
     * Histories keyed by comicId alone, although the table behind CartoonHistoryRecord keys by
     * comicId and userId.
     */
    private final Map<String, CartoonHistoryRecord> histories = new ConcurrentHashMap<>();

    /**
     * No catalog data is kept in memory, so these lookups return a new empty list.
     */
    @Override
    public List<ComicCatalogEpisodeDBean> queryEpisodesFrom(String comicId, int start, int end) {
        return new ArrayList<>();
    }

    @Override
    public List<ComicCatalogPictureDBean> queryPicturesByEpisode(String comicId, String episodeId) {
        return new ArrayList<>();
    }

    @Override
    public List<ComicCatalogPictureDBean> queryPicturesByEpisodes(String comicId, List<String> ids) {
        return new ArrayList<>();
    }

    /**
     * Counts across the whole map. The keySet iterator of a ConcurrentHashMap may still yield a
     * key whose entry was removed meanwhile; get then returns null, which is skipped.
     */
    @Override
    public int countCollects(String userId) {
        int count = 0;
        for (String comicId : comicCollects.keySet()) {
            ComicCollect collect = comicCollects.get(comicId);
            if (collect == null) {
                continue;
            }
            if (TextUtils.equals(userId, collect.userId)) {
                count++;
            }
        }
        return count;
    }

    @Override
    public Flowable<List<ComicCollect>> observeCollect(final String userId, final String comicId) {
        // The startWith snapshot is taken now, when observeCollect is called, not at subscription;
        // later lists come from notifyCollectSubscribers. Each list is narrowed to this user and
        // comic, and collects with syncStatus 2 are dropped.
        return createCollectObservable(new ArrayList<>(comicCollects.values())).map(new Function<List<ComicCollect>, List<ComicCollect>>() {
            @Override
            public List<ComicCollect> apply(List<ComicCollect> comicCollects) throws Exception {
                List<ComicCollect> collects = new ArrayList<>();
                // The incoming list is a copy of the map values, so this guard triggers only when
                // nothing was held, and the result is then an empty list.
                if (isNullOrEmpty(comicCollects)) {
                    return collects;
                }
                for (ComicCollect collect : comicCollects) {
                    if (collect != null && TextUtils.equals(userId, collect.userId) && TextUtils.equals(comicId, collect.comicId)
                            && 2 != collect.syncStatus) {
                        collects.add(collect);
                    }
                }
                return collects;
            }
        });
    }

    /**
     * Keeps the user's collects whose syncStatus differs from the argument. Example: held statuses
     * 0, 1 and 2 with syncStatus 2 yield the first two.
     */
    @Override
    public Flowable<List<ComicCollect>> observeCollectsBySyncStatus(final String userId, final int syncStatus) {
        return createCollectObservable(new ArrayList<>(comicCollects.values())).map(new Function<List<ComicCollect>, List<ComicCollect>>() {
            @Override
            public List<ComicCollect> apply(List<ComicCollect> comicCollects) throws Exception {
                List<ComicCollect> collects = new ArrayList<>();
                if (isNullOrEmpty(comicCollects)) {
                    return collects;
                }
                for (ComicCollect collect : comicCollects) {
                    if (collect != null && TextUtils.equals(userId, collect.userId)
                            && syncStatus != collect.syncStatus) {
                        collects.add(collect);
                    }
                }
                return collects;
            }
        });
    }

    /**
     * The same filter as observeCollectsBySyncStatus, computed once over the current map.
     */
    @Override
    public List<ComicCollect> queryCollectsBySyncStatus(String userId, int syncStatus) {
        List<ComicCollect> collects = new ArrayList<>();
        if (isNullOrEmpty(comicCollects)) {
            return collects;
        }
        for (ComicCollect collect : comicCollects.values()) {
            if (collect != null && TextUtils.equals(collect.userId, userId)
                    && collect.syncStatus != syncStatus) {
                collects.add(collect);
            }
        }
        return collects;
    }

    /**
     * Returns the user's collects in any syncStatus, unlike queryAllCollects, which drops status 2
     * but spans all users.
     */
    @Override
    public List<ComicCollect> queryCollectsByUser(String userId) {
        List<ComicCollect> collects = new ArrayList<>();
        for (String comicId : comicCollects.keySet()) {
            ComicCollect collect = comicCollects.get(comicId);
            if (collect == null) {
                continue;
            }
            if (TextUtils.equals(userId, collect.userId)) {
                collects.add(collect);
            }
        }
        return collects;
    }

    /**
     * Returns at most one element, the first match in map iteration order, with no syncStatus
     * filter.
     */
    @Override
    public List<ComicCollect> queryCollect(String userId, String comicId) {
        List<ComicCollect> results = new ArrayList<>(1);
        for (String id : comicCollects.keySet()) {
            ComicCollect collect = comicCollects.get(id);
            if (collect == null) {
                continue;
            }
            if (TextUtils.equals(userId, collect.userId)
                    && TextUtils.equals(comicId, collect.comicId)) {
                results.add(collect);
                break; // 只查询到一个或者没有,就停止遍历
            }
        }
        return results;
    }
    @Override
    public List<ComicCollect> queryAllCollects() {
        List<ComicCollect> collects = new ArrayList<>();
        for (String id : comicCollects.keySet()) {
            ComicCollect collect = comicCollects.get(id);
            if (collect == null) {
                continue;
            }
            if (2 != collect.syncStatus) {
                collects.add(collect);
            }
        }
        return collects;
    }

    /**
     * Returns -1 for null or empty input, otherwise the input size, repeated comicIds included.
     * Example: collects for A, A and B return 3 while the map gains two keys.
     */
    @Override
    public int updateCollects(List<ComicCollect> comicCollects) {
        if (isNullOrEmpty(comicCollects)) {
            return -1;
        }
        for (ComicCollect collect : comicCollects) {
            this.comicCollects.put(collect.comicId, collect);
        }
        notifyCollectSubscribers();
        return comicCollects.size();
    }

    @Override
    public void updateCollect(ComicCollect collect) {
        // A null collect is ignored; otherwise it replaces the held collect of its comic.
        if (collect == null) {
            return;
        }
        this.comicCollects.put(collect.comicId, collect);
        notifyCollectSubscribers();
    }

    /**
     * Overwrites syncStatus on the held objects themselves, which are the instances callers passed
     * in. Returns 0 when nothing is held and 1 otherwise, whatever the count.
     */
    @Override
    public int updateAllSyncStatus(int startSyncStatus) {
        if (isNullOrEmpty(comicCollects)) {
            return 0;
        }
        for (ComicCollect comic : this.comicCollects.values()) {
            comic.syncStatus = startSyncStatus;
        }
        notifyCollectSubscribers();
        return 1;
    }

    /**
     * Precondition: collect is non-null, since collect.comicId is read directly. Always returns 1,
     * not a row id.
     */
    @Override
    public long insertCollect(ComicCollect collect) {
        this.comicCollects.put(collect.comicId, collect);
        notifyCollectSubscribers();
        return 1;
    }

    /**
     * Ids are placeholders, one -1 per input collect: three collects give [-1, -1, -1]. Null or
     * empty input gives the single list [-1] and sends no notification.
     */
    @Override
    public List<Long> insertCollectsReturningIds(List<ComicCollect> collects) {
        List<Long> ids = new ArrayList<>();
        if (isNullOrEmpty(collects)) {
            ids.add(-1L); // invalid first id
            return ids;
        }
        for (ComicCollect collect : collects) {
            this.comicCollects.put(collect.comicId, collect);
            ids.add(-1L); // invalid id forever
        }
        notifyCollectSubscribers();
        return ids;
    }

    /**
     * Behaves like updateCollects without a result; null or empty input skips the notification.
     */
    @Override
    public void saveCollects(List<ComicCollect> collects) {
        if (isNullOrEmpty(collects)) {
            return;
        }
        for (ComicCollect collect : collects) {
            this.comicCollects.put(collect.comicId, collect);
        }
        notifyCollectSubscribers();
    }

    /**
     * Removes by comicId only, so the collect held for that comic goes even if its userId differs
     * from the argument's.
     */
    @Override
    public void deleteCollect(ComicCollect collect) {
        if (collect == null) {
            return;
        }
        this.comicCollects.remove(collect.comicId);
        notifyCollectSubscribers();
    }

    @Override
    public void deleteAllCollects() {
        this.comicCollects.clear();
        notifyCollectSubscribers();
    }

    /**
     * Removes collects whose syncStatus equals status, the opposite test to
     * queryCollectsBySyncStatus.
     */
    @Override
    public void deleteCollectsBySyncStatus(int status) {
        if (isNullOrEmpty(comicCollects)) {
            return;
        }
        // Entries are removed through the entry-set iterator, which ConcurrentHashMap supports
        // during iteration.
        Iterator<Map.Entry<String, ComicCollect>> iterator = this.comicCollects.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ComicCollect> entry = iterator.next();
            if (entry.getValue().syncStatus == status) {
                iterator.remove();
            }
        }
        notifyCollectSubscribers();
    }

    /**
     * Works in two passes. The first gathers the comicIds of userId's collects; the second skips
     * userId's own entries and removes an entry of another user only when its comicId is in that
     * set. An empty userId or an empty map returns without notifying.
     */
    @Override
    public void deleteOtherUsersCollects(String userId) {
        if (TextUtils.isEmpty(userId) || isNullOrEmpty(comicCollects)) {
            return;
        }
        Set<Map.Entry<String, ComicCollect>> entries = comicCollects.entrySet();
        Set<String> comicIds = new HashSet<>();
        for (Map.Entry<String, ComicCollect> entry : entries) {
            if (TextUtils.equals(entry.getValue().userId, userId)) {
                comicIds.add(entry.getKey());
            }
        }
        Iterator<Map.Entry<String, ComicCollect>> iterator = entries.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ComicCollect> entry = iterator.next();
            if (TextUtils.equals(entry.getValue().userId, userId)) {
                continue;
            }
            // check whether to delete
            if (comicIds.contains(entry.getKey())) {
                iterator.remove();
            }
        }
        notifyCollectSubscribers();
    }

    /**
     * Keeps only collects whose userId is in userIds, compared with TextUtils.equals, so a null in
     * the array keeps null-user collects. Example: userIds {"a", "b"} removes a collect of user
     * "c". A null or empty array removes nothing.
     */
    @Override
    public void deleteCollectsNotIn(String[] userIds) {
        if (userIds == null || userIds.length <= 0) {
            return;
        }
        if (isNullOrEmpty(comicCollects)) {
            return;
        }
        Iterator<Map.Entry<String, ComicCollect>> iterator = comicCollects.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ComicCollect> entry = iterator.next();
            if (containsUserId(userIds, entry.getValue().userId)) {
                continue;
            }
            iterator.remove();
        }
        notifyCollectSubscribers();
    }

    /**
     * Emits an empty snapshot so observers see the cleared state.
     */
    @Override
    public void deleteCollectUpdates() {
        this.collectUpdates.clear();
        collectUpdatesSubject.onNext(new ArrayList<>(collectUpdates.values()));
    }

    /**
     * LATEST keeps only the newest snapshot when the subscriber falls behind.
     */
    @Override
    public Flowable<List<ComicCollectUpdate>> observeCollectUpdates() {
        return collectUpdatesSubject.toFlowable(BackpressureStrategy.LATEST);
    }

    /**
     * Returns a new empty list, not the held updates; those are delivered through
     * observeCollectUpdates.
     */
    @Override
    public List<ComicCollectUpdate> queryCollectUpdates() {
        return new ArrayList<>();
    }

    /**
     * Keyed by comicId, so a newer update for a comic replaces the older one; the full snapshot is
     * emitted afterwards.
     */
    @Override
    public void insertCollectUpdates(List<ComicCollectUpdate> updates) {
        if (isNullOrEmpty(updates)) {
            return;
        }
        for (ComicCollectUpdate update : updates) {
            collectUpdates.put(update.comicId, update);
        }
        collectUpdatesSubject.onNext(new ArrayList<>(collectUpdates.values()));
    }

    @Override
    public void deleteCollectUpdate(ComicCollectUpdate update) {
        if (update == null) {
            return;
        }
        collectUpdates.remove(update.comicId);
        collectUpdatesSubject.onNext(new ArrayList<>(collectUpdates.values()));
    }

    @Override
    public void deleteAllHistories() {
        this.histories.clear();
        notifyHistorySubscribers();
    }

    /**
     * Applies the same two-pass rule as deleteOtherUsersCollects to histories.
     */
    @Override
    public void deleteOtherUsersHistory(String userId) {
        if (TextUtils.isEmpty(userId) || isNullOrEmpty(histories)) {
            return;
        }
        Set<Map.Entry<String, CartoonHistoryRecord>> entries = histories.entrySet();
        Set<String> comicIds = new HashSet<>();
        for (Map.Entry<String, CartoonHistoryRecord> entry : entries) {
            if (TextUtils.equals(entry.getValue().userId, userId)) {
                comicIds.add(entry.getKey());
            }
        }
        Iterator<Map.Entry<String, CartoonHistoryRecord>> iterator = entries.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, CartoonHistoryRecord> entry = iterator.next();
            if (TextUtils.equals(entry.getValue().userId, userId)) {
                continue;
            }
            if (comicIds.contains(entry.getKey())) {
                iterator.remove();
            }
        }
        notifyHistorySubscribers();
    }

    /**
     * Applies the same rule as deleteCollectsNotIn: histories whose userId is missing from userIds
     * are removed.
     */
    @Override
    public void deleteHistoriesNotIn(String[] userIds) {
        if (userIds == null || userIds.length <= 0) {
            return;
        }
        if (isNullOrEmpty(histories)) {
            return;
        }
        Iterator<Map.Entry<String, CartoonHistoryRecord>> iterator = histories.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, CartoonHistoryRecord> entry = iterator.next();
            if (containsUserId(userIds, entry.getValue().userId)) {
                continue;
            }
            iterator.remove();
        }

        notifyHistorySubscribers();
    }

    /**
     * Removes by comicId, so the record held for that comic goes regardless of the userId of the
     * record passed in.
     */
    @Override
    public void deleteHistories(List<CartoonHistoryRecord> histories) {
        if (isNullOrEmpty(histories)) {
            return;
        }
        for (CartoonHistoryRecord history : histories) {
            this.histories.remove(history.comicId);
        }
        notifyHistorySubscribers();
    }

    /**
     * Precondition: operation is non-null. It replaces any record held for the same comicId, and
     * the method returns 1.
     */
    @Override
    public long insertHistory(CartoonHistoryRecord operation) {
        histories.put(operation.comicId, operation);
        notifyHistorySubscribers();
        return 1;
    }

    /**
     * Returns all of the user's histories in map iteration order, syncStatus 2 included.
     */
    @Override
    public List<CartoonHistoryRecord> queryHistories(String userId) {
        List<CartoonHistoryRecord> results = new ArrayList<>();
        for (String comicId : histories.keySet()) {
            CartoonHistoryRecord operation = histories.get(comicId);
            if (operation == null) {
                continue;
            }
            if (TextUtils.equals(userId, operation.userId)) {
                results.add(operation);
            }
        }
        return results;
    }

    /**
     * Returns at most one match and skips syncStatus 2; the loop stops at the first hit.
     */
    @Override
    public List<CartoonHistoryRecord> queryHistory(String userId, String comicId) {
        List<CartoonHistoryRecord> results = new ArrayList<>(1);
        for (String id : histories.keySet()) {
            CartoonHistoryRecord operation = histories.get(id);
            if (operation == null) {
                continue;
            }
            if (TextUtils.equals(userId, operation.userId)
                    && TextUtils.equals(comicId, operation.comicId)
                    && 2 != operation.syncStatus) {
                results.add(operation);
                break; // 只查询到一个或者没有,就停止遍历
            }
        }
        return results;
    }

    @Override
    public int countHistories(String userId) {
        int count = 0;
        for (String comicId : histories.keySet()) {
            CartoonHistoryRecord operation = histories.get(comicId);
            if (operation == null) {
                continue;
            }
            if (TextUtils.equals(userId, operation.userId)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Caps each emitted list at count matches, taken in map iteration order rather than by
     * recordTime. The size check follows the add, so a count of 0 or less still yields one record
     * when any matches. Example: count 2 with five matching records gives the first two.
     */
    @Override
    public Flowable<List<CartoonHistoryRecord>> observeHistoriesBySyncStatus(final String userId, final int syncStatus, final int count) {
        return createHistoryObservable(new ArrayList<>(histories.values())).map(new Function<List<CartoonHistoryRecord>, List<CartoonHistoryRecord>>() {
            @Override
            public List<CartoonHistoryRecord> apply(List<CartoonHistoryRecord> originList) throws Exception {
                List<CartoonHistoryRecord> operations = new ArrayList<>();
                if (isNullOrEmpty(originList)) {
                    return operations;
                }
                for (CartoonHistoryRecord operation : originList) {
                    if (operation != null && TextUtils.equals(userId, operation.userId)
                            && syncStatus != operation.syncStatus) {
                        operations.add(operation);
                        if (operations.size() >= count) {
                            return operations;
                        }
                    }
                }
                return operations;
            }
        });
    }

    @Override
    public Flowable<List<CartoonHistoryRecord>> observeHistory(final String userId, final String comicId) {
        // Uses the same snapshot-then-push scheme as observeCollect, narrowed to one user and
        // comic, with syncStatus 2 dropped.
        return createHistoryObservable(new ArrayList<>(histories.values())).map(new Function<List<CartoonHistoryRecord>, List<CartoonHistoryRecord>>() {
            @Override
            public List<CartoonHistoryRecord> apply(List<CartoonHistoryRecord> historyOperations) throws Exception {
                List<CartoonHistoryRecord> operations = new ArrayList<>();
                if (isNullOrEmpty(historyOperations)) {
                    return operations;
                }
                for (CartoonHistoryRecord operation : historyOperations) {
                    if (operation != null && TextUtils.equals(userId, operation.userId)
                            && TextUtils.equals(comicId, operation.comicId)
                            && 2 != operation.syncStatus) {
                        operations.add(operation);
                    }
                }
                return operations;
            }
        });
    }

    /**
     * Returns -1 for null or empty input, else the input size, as updateCollects does.
     */
    @Override
    public int updateHistories(List<CartoonHistoryRecord> histories) {
        if (isNullOrEmpty(histories)) {
            return -1;
        }
        for (CartoonHistoryRecord history : histories) {
            this.histories.put(history.comicId, history);
        }
        notifyHistorySubscribers();
        return histories.size();
    }

    // -- other --
    @Override
    public List<ComicDownloadDBean> queryDownloads() {
        // Downloads are not kept in memory, so every call returns a new empty list.
        return new ArrayList<>();
    }

    @Override
    public void deleteAllCatalogs() {
        // do nothing
    }

    @Override
    public void deleteAllEpisodes() {
        // do nothing
    }

    @Override
    public void deleteEpisodesByComic(String comicId) {
        // do nothing
    }

    @Override
    public void insertComicCatalog(ComicCatalogDBean comicCatalogDBean) {
        // do nothing
    }

    @Override
    public void insertPictures(List<ComicCatalogPictureDBean> catalogPictureDBeans) {
        // do nothing
    }

    @Override
    public void insertEpisodesAndPictures(List<ComicCatalogEpisodeDBean> catalogEpisodeDBeans, List<ComicCatalogPictureDBean> catalogPictureDBeans) {
        // do nothing
    }

    @Override
    public void insertCatalogWithEpisodes(ComicCatalogDBean catalog, List<ComicCatalogEpisodeDBean> episodes, List<ComicCatalogPictureDBean> pictures) {
        // do nothing
    }

    @Override
    public void insertComicLike(ComicUser record) {
        // do nothing
    }

    @Override
    public void deleteDetailsNotIn(List<String> ids) {
        // do nothing
    }

    @Override
    public void deleteCatalogsNotIn(List<String> ids) {
        // do nothing
    }

    @Override
    public void deleteEpisodesNotIn(List<String> ids) {
        // do nothing
    }

    @Override
    public void deleteCatalogPicturesNotIn(List<String> ids) {
        // do nothing
    }

    public void deleteCacheRecordsNotIn(List<String> ids) {
        // do nothing
    }

    @Override
    public void deletePicturesByEpisodes(List<String> episodeIds) {
        // do nothing: no pictures are held in memory
    }

    /**
     * Detail writes are dropped, so queryDetailById never finds them.
     */
    @Override
    public void insertDetail(ComicDetailDBean detail) {
        // do nothing
    }

    @Override
    public List<ComicCatalogPictureDBean> queryPictures(String comicId) {
        return new ArrayList<>();
    }

    @Override
    public List<ComicCatalogEpisodeDBean> queryEpisodes(String comicId) {
        return new ArrayList<>();
    }

    @Override
    public List<ComicCatalogDBean> queryCatalogs(String comicId) {
        return new ArrayList<>();
    }

    @Override
    public ComicDetailDBean queryDetailById(String id) {
        // No details are held, so callers get null here and must handle it.
        return null;
    }

    // -- private --

    private Flowable<List<CartoonHistoryRecord>> createHistoryObservable(List<CartoonHistoryRecord> records) {
        // Each call builds a new Flowable. Subscribing registers one emitter through
        // historyEmitter, and startWith emits the snapshot captured when this method ran before
        // any pushed list.
        return Flowable.create(historyEmitter, BackpressureStrategy.LATEST).startWith(records);
    }

    private Flowable<List<ComicCollect>> createCollectObservable(List<ComicCollect> collects) {
        // Collect counterpart of createHistoryObservable; with LATEST, a slow subscriber receives
        // only the newest pushed snapshot.
        return Flowable.create(collectEmitter, BackpressureStrategy.LATEST).startWith(collects);
    }

    /**
     * Pushes a fresh copy of the map values to each live emitter, so subscribers never share a
     * list. Null entries are skipped, and cancelled emitters are removed here, at the first
     * notification after their cancellation.
     */
    private void notifyCollectSubscribers() {
        if (isNullOrEmpty(collectSubscribers)) {
            return;
        }
        Iterator<FlowableEmitter<List<ComicCollect>>> iterator = collectSubscribers.iterator();
        while (iterator.hasNext()) {
            FlowableEmitter<List<ComicCollect>> subscriber = iterator.next();
            if (subscriber == null) {
                continue;
            }
            if (subscriber.isCancelled()) {
                iterator.remove();
                continue;
            }
            subscriber.onNext(new ArrayList<>(comicCollects.values()));
        }
    }

    /**
     * History counterpart of notifyCollectSubscribers, copying histories.values() for each live
     * emitter.
     */
    private void notifyHistorySubscribers() {
        if (isNullOrEmpty(historySubscribers)) {
            return;
        }
        Iterator<FlowableEmitter<List<CartoonHistoryRecord>>> iterator = historySubscribers.iterator();
        while (iterator.hasNext()) {
            FlowableEmitter<List<CartoonHistoryRecord>> subscriber = iterator.next();
            if (subscriber == null) {
                continue;
            }
            if (subscriber.isCancelled()) {
                iterator.remove();
                continue;
            }
            subscriber.onNext(new ArrayList<>(histories.values()));
        }
    }

    /**
     * Emptiness checks that also accept null, used by the guards above.
     */
    private boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.size() == 0;
    }

    private boolean isNullOrEmpty(Map<?, ?> map) {
        return map == null || map.size() == 0;
    }

    /**
     * Linear scan with TextUtils.equals, so null matches null.
     */
    private boolean containsUserId(String[] userIds, String userId) {
        for (String id : userIds) {
            if (TextUtils.equals(id, userId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Moves every held collect, of any user, to userId by mutating the held objects. A null or
     * empty userId, or an empty map, leaves everything unchanged without a notification.
     */
    @Override
    public void reassignCollectsUser(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        if (isNullOrEmpty(comicCollects)) {
            return;
        }

        for (Map.Entry<String, ComicCollect> entry : comicCollects.entrySet()) {
            entry.getValue().userId = userId;
        }
        notifyCollectSubscribers();
    }

    /**
     * History counterpart of reassignCollectsUser.
     */
    @Override
    public void reassignHistoriesUser(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        if (isNullOrEmpty(histories)) {
            return;
        }

        for (Map.Entry<String, CartoonHistoryRecord> entry : histories.entrySet()) {
            entry.getValue().userId = userId;
        }
        notifyHistorySubscribers();
    }
    /**
     * Auxiliary sync items are not held, so the call has no effect.
     */
    @Override
    public void insertAuxiliary(AuxSyncItem auxSyncItem){

    }
    /**
     * Lightning entities are not stored: inserts return 0, and the query methods below return
     * null.
     */
    @Override
    public long insertCatalog(LightningCatalogEntity entity) {
        return 0;
    }
    @Override
    public long insertDetail(LightningDetailEntity entity) {
        return 0;
    }
    @Override
    public long insertRecommend(LightningRecommendEntity entity) {
        return 0;
    }
    @Override
    public LightningCatalogEntity queryCatalog(String userId, long timestamp) {
        return null;
    }
    @Override
    public LightningDetailEntity queryDetail(String userId, long timestamp) {
        return null;
    }
    @Override
    public LightningRecommendEntity queryRecommend(String userId, long timestamp) {
        return null;
    }
    /**
     * Returns a new empty list because no light-novel collections are held.
     */
    @Override
    public List<CloudCollectionBean> queryLightningCollections() {
        return new ArrayList<>();
    }
    @Override
    public void deleteLightningCollection(CloudCollectionBean book) {
        // do nothing: no light-novel collections are held in memory
    }

    @Override
    public void deleteLightningCollections(){

    }
    /**
     * -1 marks that no cache timestamp is known for any key.
     */
    @Override
    public long queryCacheTimestamp(String key) {
        return -1;
    }

    @Override
    public void deleteComic(String comicId) {
        // do nothing: no comic details are held in memory
    }

    @Override
    public void clearDetails() {
        // do nothing
    }

    @Override
    public void clearPictures() {
        // do nothing: no pictures are held in memory
    }

    @Override
    public void deleteCatalogs(List<String> comicIds) {
        // do nothing
    }

    @Override
    public void deleteEpisodes(List<String> episodeIds) {
        // do nothing
    }

    /**
     * Returns an empty list whatever page orders are given.
     */
    @Override
    public List<ComicCatalogPictureDBean> queryPicturesByOrders(String episodeId, List<String> pageOrders) {
        return new ArrayList<>();
    }

    /**
     * Removes every collect whose userId equals userId, null included. Unlike the guarded deletes
     * above, it notifies even when nothing was removed.
     */
    @Override
    public void deleteCollectsOfAccount(String userId) {
        Iterator<Map.Entry<String, ComicCollect>> iterator = comicCollects.entrySet().iterator();
        while (iterator.hasNext()) {
            if (TextUtils.equals(iterator.next().getValue().userId, userId)) {
                iterator.remove();
            }
        }
        notifyCollectSubscribers();
    }

    /**
     * History counterpart of deleteCollectsOfAccount.
     */
    @Override
    public void deleteHistoriesOfAccount(String userId) {
        Iterator<Map.Entry<String, CartoonHistoryRecord>> iterator = histories.entrySet().iterator();
        while (iterator.hasNext()) {
            if (TextUtils.equals(iterator.next().getValue().userId, userId)) {
                iterator.remove();
            }
        }
        notifyHistorySubscribers();
    }

    @Override
    public void deleteHistoriesByComicIds(List<String> comicIds) {
        // Null or empty ids return without notifying; remove ignores unknown ids.
        if (isNullOrEmpty(comicIds)) {
            return;
        }
        // Records are held by comicId.
        for (String comicId : comicIds) {
            histories.remove(comicId);
        }
        notifyHistorySubscribers();
    }
}
