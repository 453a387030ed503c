/*
 * Declares the Room queries over the comic cache tables (catalogs, episodes, pictures and
 * details), the collects and their update markers, read history, and the light-reader detail,
 * catalog and recommend caches. Room generates the bodies of the abstract methods. The concrete
 * methods at the end only chain those calls, loop over rows in memory or do nothing, so they
 * behave alike whatever object implements the abstract calls. Some of them need a fixed call
 * order: an account's update markers must be removed while its collects still exist, and other
 * users' duplicate collects must be deleted before the rest are moved to one user.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

import io.reactivex.Flowable;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.iqiyi.acg.biz.cartoon.database.bean.auxiliary.AuxSyncItem;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningCatalogEntity;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningDetailEntity;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningRecommendEntity;

import java.util.List;

@Dao
public abstract class ComicCacheDao {

    //picture cache persistent
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertPictures(List<ComicCatalogPictureDBean> list);

    /**
     * Room runs the three inserts in one transaction, so a catalog, its episodes and its pictures
     * are stored together or not at all. REPLACE first removes any row whose primary key is
     * already stored.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertCatalogWithEpisodes(ComicCatalogDBean catalogDBean,
                                                   List<ComicCatalogEpisodeDBean> episodes,
                                                   List<ComicCatalogPictureDBean> pictures);

    /**
     * Keeps only the catalogs of the listed comics. SQLite accepts an empty IN list, so an empty
     * list here removes every catalog.
     */
    @Query("DELETE FROM ComicCatalogDBean WHERE comicId NOT IN (:excludeComicIds)")
    public abstract void deleteCatalogsNotIn(List<String> excludeComicIds);

    /**
     * Prunes episodes by comicId, as deleteCatalogsNotIn does for catalogs. Each table is pruned
     * by its own call, so keeping catalogs, episodes and pictures consistent needs all three
     * calls.
     */
    @Query("DELETE FROM ComicCatalogEpisodeDBean  WHERE comicId NOT IN (:excludeComicIds)")
    public abstract void deleteEpisodesNotIn(List<String> excludeComicIds);

    @Query("DELETE FROM ComicCatalogPictureDBean  WHERE comicId NOT IN (:excludeComicIds)")
    public abstract void deleteCatalogPicturesNotIn(List<String> excludeComicIds);

    /**
     * Matches on episodeId alone, so these episodes' pictures go whatever comic they belong to.
     */
    @Query("DELETE FROM ComicCatalogPictureDBean WHERE episodeId IN (:episodeIds)")
    public abstract void deletePicturesByEpisodes(List<String> episodeIds);

    /**
     * Removes only episode rows; the pictures of those episodes stay until they are deleted
     * separately.
     */
    @Query("DELETE FROM ComicCatalogEpisodeDBean WHERE comicId = :comicId")
    public abstract void deleteEpisodesByComic(String comicId);

    @Query("DELETE FROM ComicCatalogEpisodeDBean ")
    public abstract void deleteAllEpisodes();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertEpisodesAndPictures(List<ComicCatalogEpisodeDBean> episodes,
                                                   List<ComicCatalogPictureDBean> pictures);

    /**
     * Ascending episodeOrder; queryEpisodesByPage pages over this list.
     */
    @Query("SELECT * FROM ComicCatalogEpisodeDBean WHERE comicId = :comicId ORDER BY episodeOrder")
    public abstract List<ComicCatalogEpisodeDBean> queryEpisodes(String comicId);

    /**
     * Returns at most size episodes, starting at minOrder inclusive. For example, minOrder 5 and
     * size 3 give the episodes with orders 5, 6 and 7 when all exist.
     */
    @Query("SELECT * FROM ComicCatalogEpisodeDBean WHERE comicId = :comicId AND episodeOrder >= :minOrder ORDER BY episodeOrder LIMIT :size")
    public abstract List<ComicCatalogEpisodeDBean> queryEpisodesFrom(String comicId, int minOrder, int size);

    @Query("SELECT * FROM ComicCatalogPictureDBean WHERE comicId = :comicId ORDER BY pageOrder")
    public abstract List<ComicCatalogPictureDBean> queryPictures(String comicId);

    /**
     * The pictures of one episode in page order; the comicId narrows the match to that comic.
     */
    @Query("SELECT * FROM ComicCatalogPictureDBean WHERE comicId = :comicId AND episodeId = :episodeId ORDER BY pageOrder")
    public abstract List<ComicCatalogPictureDBean> queryPicturesByEpisode(String comicId, String episodeId);

    /**
     * Pictures of several episodes come back in one list sorted by pageOrder only, so pages of
     * different episodes are interleaved by page number.
     */
    @Query("SELECT * FROM ComicCatalogPictureDBean WHERE comicId = :comicId AND episodeId IN (:episodeIds) ORDER BY pageOrder")
    public abstract List<ComicCatalogPictureDBean> queryPicturesByEpisodes(String comicId, List<String> episodeIds);

    //--cache table---

    @Query("select timestamp from CacheTimestamp where cacheId = :cacheId")
    public abstract long queryCacheTimestamp(String cacheId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertComicCatalog(ComicCatalogDBean dBean);

    @Query("SELECT * FROM ComicCatalogDBean WHERE comicId = :comicId")
    public abstract List<ComicCatalogDBean> queryCatalogs(String comicId);

    @Query("DELETE FROM ComicCatalogDBean ")
    public abstract void deleteAllCatalogs();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertDetail(ComicDetailDBean detail);

    /**
     * Room returns null when no detail row has this comicId.
     */
    @Query("SELECT * FROM ComicDetailDBean WHERE comicId = :comicId")
    public abstract ComicDetailDBean queryDetailById(String comicId);

    /**
     * Keeps only the details of the listed ids; an empty list clears the table.
     */
    @Query("DELETE FROM ComicDetailDBean WHERE comicId NOT IN (:ids)")
    public abstract void deleteDetailsNotIn(List<String> ids);


    //collect persistent
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void saveCollects(List<ComicCollect> operations);

    /**
     * Returns the new row ids, one per collect, in the order given.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract List<Long> insertCollectsReturningIds(List<ComicCollect> operations);

    /**
     * Returns the number of rows changed. Collects with no stored (comicId, userId) row are
     * skipped rather than inserted.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    public abstract int updateCollects(List<ComicCollect> operations);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    public abstract void updateCollect(ComicCollect collect);

    /**
     * Matches on the (comicId, userId) primary key; the other fields of the argument are not
     * compared.
     */
    @Delete
    public abstract void deleteCollect(ComicCollect operation);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertCollectUpdates(List<ComicCollectUpdate> itemList);

    @Query("DELETE FROM ComicCollectUpdateDBean")
    public abstract void deleteCollectUpdates();

    @Delete
    public abstract void deleteCollectUpdate(ComicCollectUpdate item);

    @Query("SELECT * FROM ComicCollectUpdateDBean")
    public abstract List<ComicCollectUpdate> queryCollectUpdates();

    /**
     * The Flowable emits the whole table again each time Room sees the table change.
     */
    @Query("SELECT * FROM ComicCollectUpdateDBean")
    public abstract Flowable<List<ComicCollectUpdate>> observeCollectUpdates();

    //collect cache table
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract long insertCollect(ComicCollect operation);

    /**
     * Deletes other users' rows only for comics this user has already collected, leaving one row
     * per comic once reassignCollectsUser runs.
     */
    @Query("DELETE FROM ComicCollectOperationDBean WHERE userId != (:userId) AND comicId IN " +
            "(SELECT comicId FROM ComicCollectOperationDBean WHERE userId = (:userId))")
    public abstract void deleteOtherUsersCollects(String userId);

    /**
     * Moves every remaining row of any other user to this user.
     */
    @Query("UPDATE ComicCollectOperationDBean SET userId =(:userId) WHERE userId != (:userId)")
    public abstract void reassignCollectsUser(String userId);

    @Query("SELECT * FROM ComicCollectOperationDBean WHERE userId = :userId ")
    public abstract List<ComicCollect> queryCollectsByUser(String userId);

    /**
     * Leaves out rows whose status equals notSyncStatus and lists the rest newest collectTime
     * first.
     */
    @Query("SELECT * FROM ComicCollectOperationDBean WHERE userId = :userId AND syncStatus != :notSyncStatus ORDER BY collectTime DESC")
    public abstract List<ComicCollect> queryCollectsBySyncStatus(String userId, int notSyncStatus);

    /**
     * Touches every row of every user and returns the count changed.
     */
    @Query("UPDATE ComicCollectOperationDBean SET syncStatus = (:flag)")
    public abstract int updateAllSyncStatus(int flag);

    /**
     * A list of at most one row: an empty emission means this user has no collect of the comic. It
     * emits again on every change to the table.
     */
    @Query("SELECT * FROM ComicCollectOperationDBean WHERE userId = :userId  AND comicId = :comicId LIMIT 1")
    public abstract Flowable<List<ComicCollect>> observeCollect(String userId, String comicId);

    @Query("SELECT * FROM ComicCollectOperationDBean WHERE userId = :userId  AND syncStatus != :notSyncStatus ORDER BY collectTime DESC ")
    public abstract Flowable<List<ComicCollect>> observeCollectsBySyncStatus(String userId, int notSyncStatus);

    @Query("DELETE FROM  ComicCollectOperationDBean WHERE syncStatus == (:flag)")
    public abstract void deleteCollectsBySyncStatus(int flag);

    @Query("SELECT * FROM ComicCollectOperationDBean WHERE userId = :userId AND comicId = :comicId LIMIT 1")
    public abstract List<ComicCollect> queryCollect(String userId, String comicId);

    /**
     * Counts only this user's rows.
     */
    @Query("SELECT COUNT(comicId) FROM ComicCollectOperationDBean WHERE userId = :userId ")
    public abstract int countCollects(String userId);

    @Query("DELETE FROM ComicCollectOperationDBean")
    public abstract void deleteAllCollects();

    /**
     * Keeps the rows of the listed users and deletes everyone else's.
     */
    @Query("DELETE FROM ComicCollectOperationDBean WHERE userId NOT IN (:userIds)")
    public abstract void deleteCollectsNotIn(String[] userIds);

    @Query("SELECT * FROM ComicCollectOperationDBean")
    public abstract List<ComicCollect> queryAllCollects();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertComicLike(ComicUser record);

    @Query("SELECT * FROM ComicDownloadDBean")
    public abstract List<ComicDownloadDBean> queryDownloads();

    /**
     * Returns the row id of the record; REPLACE overwrites a record stored under the same key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract long insertHistory(CartoonHistoryRecord record);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    public abstract int updateHistories(List<CartoonHistoryRecord> operations);

    @Delete
    public abstract void deleteHistories(List<CartoonHistoryRecord> operations);

    /**
     * The history counterpart of deleteOtherUsersCollects, run before reassignHistoriesUser.
     */
    @Query("DELETE FROM ComicHistoryOperationDBean WHERE userId != (:userId) AND comicId IN " +
            "(SELECT comicId FROM ComicHistoryOperationDBean WHERE userId = (:userId))")
    public abstract void deleteOtherUsersHistory(String userId);

    @Query("UPDATE ComicHistoryOperationDBean SET userId =(:userId) WHERE userId != (:userId)")
    public abstract void reassignHistoriesUser(String userId);

    @Query("SELECT * FROM ComicHistoryOperationDBean WHERE userId = :userId ")
    public abstract List<CartoonHistoryRecord> queryHistories(String userId);

    @Query("SELECT COUNT(comicId) FROM ComicHistoryOperationDBean WHERE userId = :userId ")
    public abstract int countHistories(String userId);

    /**
     * Has no LIMIT, so every matching record is emitted, again on each table change.
     */
    @Query("SELECT * FROM ComicHistoryOperationDBean WHERE userId = :userId AND comicId = :comicId  ")
    public abstract Flowable<List<CartoonHistoryRecord>> observeHistory(String userId, String comicId);

    @Query("SELECT * FROM ComicHistoryOperationDBean WHERE userId = :userId AND comicId = :comicId LIMIT 1")
    public abstract List<CartoonHistoryRecord> queryHistory(String userId, String comicId);

    /**
     * Newest recordTime first, at most limit records, without those whose status equals
     * notSyncStatus.
     */
    @Query("SELECT * FROM ComicHistoryOperationDBean WHERE userId = :userId  AND syncStatus != (:notSyncStatus) ORDER BY recordTime DESC LIMIT :limit")
    public abstract Flowable<List<CartoonHistoryRecord>> observeHistoriesBySyncStatus(String userId, int notSyncStatus, int limit);

    /**
     * Keeps the read records of the listed users only.
     */
    @Query("DELETE FROM ComicHistoryOperationDBean WHERE userId NOT IN (:userIds)")
    public abstract void deleteHistoriesNotIn(String[] userIds);

    @Query("DELETE FROM ComicHistoryOperationDBean")
    public abstract void deleteAllHistories();

    //detail cache
    @Query("select * from novel_detail where userId = :userId and bookId = :bookId")
    public abstract LightningDetailEntity queryDetail(String userId, long bookId);

    /**
     * Overload of insertDetail; Java picks it by the argument type, so a light-reader entity never
     * reaches the comic detail table.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract long insertDetail(LightningDetailEntity entity);

    //catalog cache
    @Query("select * from novel_catalog where userId = :userId and bookId = :bookId")
    public abstract LightningCatalogEntity queryCatalog(String userId, long bookId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract long insertCatalog(LightningCatalogEntity entity);

    //recommend cache
    @Query("select * from novel_recommend where userId = :userId and bookId = :bookId")
    public abstract LightningRecommendEntity queryRecommend(String userId, long bookId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract long insertRecommend(LightningRecommendEntity entity);

    //lightning
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertAuxiliary(AuxSyncItem item);

    /**
     * Clears every collected book of every user.
     */
    @Query("DELETE FROM LightningCollectionDBean ")
    public abstract void deleteLightningCollections();

    @Query("SELECT * FROM LightningCollectionDBean")
    public abstract List<CloudCollectionBean> queryLightningCollections();

    /**
     * One user's collected book, by the book and the user.
     */
    @Delete
    public abstract void deleteLightningCollection(CloudCollectionBean book);

    //--account and comic deletes, run through the statements ComicDao prepares for them--

    @Query("DELETE FROM ComicDetailDBean WHERE comicId = :comicId")
    public abstract void deleteComic(String comicId);

    @Query("DELETE FROM ComicDetailDBean")
    public abstract void clearDetails();

    @Query("DELETE FROM ComicCatalogPictureDBean")
    public abstract void clearPictures();

    @Query("DELETE FROM ComicCollectOperationDBean WHERE userId = :userId")
    public abstract void deleteCollectsOfAccount(String userId);

    @Query("DELETE FROM ComicHistoryOperationDBean WHERE userId = :userId")
    public abstract void deleteHistoriesOfAccount(String userId);

    /**
     * Deletes catalogs by id list; an empty list deletes nothing.
     */
    @Query("DELETE FROM ComicCatalogDBean WHERE comicId IN (:comicIds)")
    public abstract void deleteCatalogs(List<String> comicIds);

    /**
     * Removes episode rows only; their pictures are left.
     */
    @Query("DELETE FROM ComicCatalogEpisodeDBean WHERE episodeId IN (:episodeIds)")
    public abstract void deleteEpisodes(List<String> episodeIds);

    /**
     * Removes the read records of these comics for every user.
     */
    @Query("DELETE FROM ComicHistoryOperationDBean WHERE comicId IN (:comicIds)")
    public abstract void deleteHistoriesByComicIds(List<String> comicIds);

    /**
     * The pictures of one episode at the given page orders, in reading order.
     */
    @Query("SELECT * FROM ComicCatalogPictureDBean WHERE episodeId = :episodeId AND pageOrder IN (:pageOrders) ORDER BY pageOrder")
    public abstract List<ComicCatalogPictureDBean> queryPicturesByOrders(String episodeId, List<String> pageOrders);

    //--made of the calls above, so a Room DAO and the in-memory one answer alike--

    /**
     * Updates one read record, the reader's bookmark in a comic.
     */
    public void updateBookMark(CartoonHistoryRecord bookMark) {
        // Wraps the record in a one-item list. A record with no stored row is left out, because
        // @Update matches rows by primary key.
        updateHistories(java.util.Collections.singletonList(bookMark));
    }

    /**
     * Moves every collect to this user: another user's collect of a comic this user already has
     * is deleted, the rest are updated to this user.
     */
    public void updateOrDeleteById(String userId) {
        // Must come first: reassigning while another user still holds the same comic would give
        // two rows one (comicId, userId) key, and SQLite rejects that UPDATE.
        deleteOtherUsersCollects(userId);
        reassignCollectsUser(userId);
    }

    /**
     * Removes catalog rows only; episodes and pictures stay.
     */
    public void clearCatalogs() {
        deleteAllCatalogs();
    }

    /**
     * Empties the comic cache and every user's collects, collect updates and read records.
     */
    public void clearAll() {
        // Each delete is its own statement, run in this order.
        clearDetails();
        deleteAllCatalogs();
        deleteAllEpisodes();
        clearPictures();
        deleteCollectUpdates();
        deleteAllCollects();
        deleteAllHistories();
        deleteLightningCollections();
    }

    public void insertCollectUpdate(ComicCollectUpdate update) {
        insertCollectUpdates(java.util.Collections.singletonList(update));
    }

    /**
     * A null list is ignored. Each record is inserted by a separate insertHistory call.
     */
    public void insertHistories(List<CartoonHistoryRecord> records) {
        if (records == null) {
            return;
        }
        for (CartoonHistoryRecord record : records) {
            insertHistory(record);
        }
    }

    /**
     * Removes detail rows only, one statement per id; the catalogs, episodes and pictures of these
     * comics stay.
     */
    public void deleteComics(String[] comicIds) {
        if (comicIds == null) {
            return;
        }
        for (String comicId : comicIds) {
            deleteComic(comicId);
        }
    }

    /**
     * The update markers of the comics this account collected (a marker is kept per comic).
     */
    public void deleteCollectUpdatesOfAccount(String userId) {
        // Builds a marker from the comicId alone, since @Delete matches by primary key and the
        // update table is keyed by comicId only. A marker is therefore removed even if another
        // account also collected that comic.
        for (ComicCollect collect : queryCollectsByUser(userId)) {
            deleteCollectUpdate(new ComicCollectUpdate(collect.comicId, null, false));
        }
    }

    /**
     * Everything kept for one account: its collects' update markers, its collects and its read
     * records.
     */
    public void removeAccountData(String userId) {
        // The markers must go first: deleteCollectUpdatesOfAccount finds them through this
        // account's collects, so once the collects are gone it would find none.
        deleteCollectUpdatesOfAccount(userId);
        deleteCollectsOfAccount(userId);
        deleteHistoriesOfAccount(userId);
    }

    /**
     * Every user's collect of these comics.
     */
    public void deleteCollectsByComicIds(List<String> comicIds) {
        // A null or empty list returns before any row is read.
        if (comicIds == null || comicIds.isEmpty()) {
            return;
        }
        // Loads every collect of every user and filters in memory; contains scans the list for
        // each row.
        for (ComicCollect collect : queryAllCollects()) {
            if (comicIds.contains(collect.comicId)) {
                deleteCollect(collect);
            }
        }
    }

    /**
     * Returns how many of the given collects were held (and are now removed).
     */
    public int deleteCollects(List<ComicCollect> collects) {
        // For example, [stored collect, null, collect with no row] deletes one row and returns 1.
        int deleted = 0;
        if (collects == null) {
            return deleted;
        }
        for (ComicCollect collect : collects) {
            // The lookup is done before the delete, so only rows that existed are counted.
            if (collect != null && !queryCollect(collect.userId, collect.comicId).isEmpty()) {
                deleteCollect(collect);
                deleted++;
            }
        }
        return deleted;
    }

    /**
     * Collects of every user whose sync status is the given one.
     */
    public int countCollectsByStatus(int syncStatus) {
        // Counts in memory over every user's rows.
        int count = 0;
        for (ComicCollect collect : queryAllCollects()) {
            if (collect.syncStatus == syncStatus) {
                count++;
            }
        }
        return count;
    }

    /**
     * Page pgNo (from 1) of a comic's episodes in episode order, pgSize a page; past the end an
     * empty list.
     */
    public List<ComicCatalogEpisodeDBean> queryEpisodesByPage(String comicId, int pgNo, int pgSize) {
        List<ComicCatalogEpisodeDBean> episodes = queryEpisodes(comicId);
        // For example, with 25 episodes, pgNo 2 and pgSize 10 give from = 10 and the list holds
        // items 10 to 19. With pgNo 3, from = 20 and the list holds 20 to 24. A pgNo of 0 or less
        // is read as page 1.
        int from = Math.max(pgNo - 1, 0) * Math.max(pgSize, 0);
        if (pgSize <= 0 || from >= episodes.size()) {
            return new java.util.ArrayList<>();
        }
        // Copies the subList view, so the returned list does not depend on the list it was cut
        // from.
        return new java.util.ArrayList<>(episodes.subList(from, Math.min(from + pgSize, episodes.size())));
    }

    /**
     * Locked episodes (to buy, or member-only) by id, as the catalog load hands them on: their
     * catalog rows, saved just before, already carry authStatus and memberOnlyStatus, and this
     * schema keeps no separate table of them, so nothing more is written.
     */
    public void insertEpisodes(List<String> episodeIds) {
    }

    //--another version's calls with no table in this schema (no cache record, category, enable
    // state or order-list table): nothing is stored, read or changed--

    public void insertCacheRecord(CacheRecord cacheRecord) {
    }

    /**
     * Returns a new empty list on each call.
     */
    public List<CategoryEntity> queryCategories() {
        return new java.util.ArrayList<>();
    }

    public void updateEnableState(int enable) {
    }

    public void deleteByOrderList(String[] orderList) {
    }
}
