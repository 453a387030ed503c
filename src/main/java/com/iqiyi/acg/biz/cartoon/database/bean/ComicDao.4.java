package com.iqiyi.acg.biz.cartoon.database.bean;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import com.iqiyi.acg.biz.cartoon.database.bean.auxiliary.AuxSyncItem;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningCatalogEntity;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningDetailEntity;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningRecommendEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of the comic DAO.
 */
public class ComicDao extends ComicCacheDao {
    /**
     * Room-generated data access for the comic tables. Every write below runs in its own
     * transaction, and every read closes its cursor and releases its query in a finally block.
     */
    private final DbTypeConverters converters = new DbTypeConverters();
    private final RoomDatabase database;
    private final EntityInsertionAdapter downloadInsertionAdapter;
    private final EntityInsertionAdapter bookMarkInsertionAdapter;
    private final EntityInsertionAdapter detailInsertionAdapter;
    private final EntityInsertionAdapter episodeInsertionAdapter;
    private final EntityInsertionAdapter pictureInsertionAdapter;
    private final EntityInsertionAdapter collectInsertionAdapter;
    private final EntityInsertionAdapter historyInsertionAdapter;
    private final EntityInsertionAdapter lightningCatalogInsertionAdapter;
    private final EntityInsertionAdapter lightningDetailInsertionAdapter;
    private final EntityInsertionAdapter lightningRecommendInsertionAdapter;
    private final EntityInsertionAdapter auxiliaryInsertionAdapter;
    private final EntityDeletionOrUpdateAdapter collectUpdateAdapter;
    private final EntityDeletionOrUpdateAdapter bookMarkUpdateAdapter;
    private final EntityDeletionOrUpdateAdapter downloadUpdateAdapter;
    private final SharedSQLiteStatement deleteAllHistoriesStatement;
    private final SharedSQLiteStatement deleteAllCollectsStatement;
    private final SharedSQLiteStatement idUpdateStatement;

    @Override
    public List<CartoonHistoryRecord> queryHistory(String userId, String comicId) {
        // LIMIT 1 means the list holds at most one record. A null argument binds SQL NULL, and "=
        // NULL" never matches, so a null userId or comicId always yields an empty list.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM ComicHistoryOperationDBean WHERE userId = ? AND comicId = ? LIMIT 1",
                2);
        if (userId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, userId);
        }
        if (comicId == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, comicId);
        }
        // The query runs outside any explicit transaction. Each read is therefore a single
        // statement with no guarantee of consistency with a preceding write.
        Cursor cursor = database.query(query);
        List<CartoonHistoryRecord> list;
        try {
            // Column indexes are looked up once, before the loop. getColumnIndexOrThrow fails fast
            // if the table schema has lost a column that this mapping expects.
            int indexOfComicId = cursor.getColumnIndexOrThrow("comicId");
            int indexOfUserId = cursor.getColumnIndexOrThrow("userId");
            int indexOfSyncStatus = cursor.getColumnIndexOrThrow("syncStatus");
            int indexOfCoverUrl = cursor.getColumnIndexOrThrow("coverUrl");
            int indexOfTitle = cursor.getColumnIndexOrThrow("title");
            int indexOfAuthor = cursor.getColumnIndexOrThrow("author");
            int indexOfCurrentChapterId = cursor.getColumnIndexOrThrow("currentChapterId");
            int indexOfCurrentChapterTitle = cursor.getColumnIndexOrThrow("currentChapterTitle");
            int indexOfLatestChapterTitle = cursor.getColumnIndexOrThrow("latestChapterTitle");
            int indexOfLatestChapterId = cursor.getColumnIndexOrThrow("latestChapterId");
            int indexOfRecordTime = cursor.getColumnIndexOrThrow("recordTime");
            int indexOfReadImageIndex = cursor.getColumnIndexOrThrow("readImageIndex");
            int indexOfFinishState = cursor.getColumnIndexOrThrow("finishState");
            int indexOfEpisodesTotalCount = cursor.getColumnIndexOrThrow("episodesTotalCount");
            int indexOfShowNew = cursor.getColumnIndexOrThrow("showNew");
            int indexOfType = cursor.getColumnIndexOrThrow("type");
            int indexOfServerId = cursor.getColumnIndexOrThrow("serverId");
            int indexOfExt = cursor.getColumnIndexOrThrow("ext");
            int indexOfVolumeId = cursor.getColumnIndexOrThrow("volumeId");
            int indexOfAvailableStatus = cursor.getColumnIndexOrThrow("availableStatus");
            // The list is presized to the row count, which is 0 or 1 here because of LIMIT 1.
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                CartoonHistoryRecord record = new CartoonHistoryRecord();
                record.comicId = cursor.getString(indexOfComicId);
                record.userId = cursor.getString(indexOfUserId);
                record.syncStatus = cursor.getInt(indexOfSyncStatus);
                record.coverUrl = cursor.getString(indexOfCoverUrl);
                record.title = cursor.getString(indexOfTitle);
                record.author = cursor.getString(indexOfAuthor);
                record.currentChapterId = cursor.getString(indexOfCurrentChapterId);
                record.currentChapterTitle = cursor.getString(indexOfCurrentChapterTitle);
                record.latestChapterTitle = cursor.getString(indexOfLatestChapterTitle);
                record.latestChapterId = cursor.getString(indexOfLatestChapterId);
                record.recordTime = cursor.getLong(indexOfRecordTime);
                record.readImageIndex = cursor.getInt(indexOfReadImageIndex);
                record.finishState = cursor.getInt(indexOfFinishState);
                record.episodesTotalCount = cursor.getString(indexOfEpisodesTotalCount);
                // Booleans are stored as integers, and any non-zero value reads as true.
                record.showNew = cursor.getInt(indexOfShowNew) != 0;
                record.type = cursor.getString(indexOfType);
                record.serverId = cursor.getString(indexOfServerId);
                record.ext = cursor.getString(indexOfExt);
                record.volumeId = cursor.getLong(indexOfVolumeId);
                record.availableStatus = cursor.getInt(indexOfAvailableStatus);
                list.add(record);
            }
        } finally {
            // The cursor must be closed and the pooled query released even if the mapping throws.
            // After release, the query object must not be touched again.
            cursor.close();
            query.release();
        }
        return list;
    }

    @Override
    public void insertEpisodesAndPictures(List<ComicCatalogEpisodeDBean> episodes, List<ComicCatalogPictureDBean> episodePictureDBeans) {
        // Episodes and pictures are written in one transaction, so a failure in either insert
        // rolls back both. The catalog never keeps episodes without their pictures, or pictures
        // without their episodes.
        database.beginTransaction();
        try {
            episodeInsertionAdapter.insert(episodes);
            pictureInsertionAdapter.insert(episodePictureDBeans);
            // Only after this call does endTransaction commit. Any exception skips it, and the
            // whole transaction is rolled back.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void updateOrDeleteById(String id) {
        // The shared statement is acquired before the transaction and released in the finally
        // block after endTransaction. This lets the same compiled statement be reused by later
        // calls.
        SupportSQLiteStatement statement = idUpdateStatement.acquire();
        database.beginTransaction();
        try {
            // the statement uses the same argument in both places
            if (id == null) {
                statement.bindNull(1);
            } else {
                statement.bindString(1, id);
            }
            if (id == null) {
                statement.bindNull(2);
            } else {
                statement.bindString(2, id);
            }
            // Runs the statement once. Zero affected rows is not treated as an error.
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            idUpdateStatement.release(statement);
        }
    }

    @Override
    public List<ComicCatalogPictureDBean> queryPicturesByEpisode(String comicId, String episodeId) {
        // Pictures come back ordered by pageOrder, so the list order is reading order. A null
        // comicId or episodeId matches nothing and yields an empty list.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM ComicCatalogPictureDBean WHERE comicId = ? AND episodeId = ? ORDER BY pageOrder",
                2);
        if (comicId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, comicId);
        }
        if (episodeId == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, episodeId);
        }
        Cursor cursor = database.query(query);
        List<ComicCatalogPictureDBean> list;
        try {
            int indexOfUuid = cursor.getColumnIndexOrThrow("uuid");
            int indexOfComicId = cursor.getColumnIndexOrThrow("comicId");
            int indexOfEpisodeId = cursor.getColumnIndexOrThrow("episodeId");
            int indexOfPageOrder = cursor.getColumnIndexOrThrow("pageOrder");
            int indexOfUrl = cursor.getColumnIndexOrThrow("url");
            int indexOfSize = cursor.getColumnIndexOrThrow("size");
            int indexOfHeight = cursor.getColumnIndexOrThrow("height");
            int indexOfWidth = cursor.getColumnIndexOrThrow("width");
            int indexOfImageType = cursor.getColumnIndexOrThrow("imageType");
            int indexOfImageQuality = cursor.getColumnIndexOrThrow("imageQuality");
            int indexOfDownloaded = cursor.getColumnIndexOrThrow("downloaded");
            int indexOfImageUrlDatas = cursor.getColumnIndexOrThrow("imageUrlDatas");
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                ComicCatalogPictureDBean picture = new ComicCatalogPictureDBean();
                picture.uuid = cursor.getString(indexOfUuid);
                picture.comicId = cursor.getString(indexOfComicId);
                picture.episodeId = cursor.getString(indexOfEpisodeId);
                picture.pageOrder = cursor.getInt(indexOfPageOrder);
                picture.url = cursor.getString(indexOfUrl);
                picture.size = cursor.getLong(indexOfSize);
                picture.height = cursor.getInt(indexOfHeight);
                picture.width = cursor.getInt(indexOfWidth);
                picture.imageType = cursor.getInt(indexOfImageType);
                picture.imageQuality = cursor.getInt(indexOfImageQuality);
                // Stored as an integer, and any non-zero value reads as downloaded.
                picture.downloaded = cursor.getInt(indexOfDownloaded) != 0;
                picture.imageUrlDatas = cursor.getString(indexOfImageUrlDatas);
                list.add(picture);
            }
        } finally {
            cursor.close();
            query.release();
        }
        return list;
    }

    @Override
    public void deleteDetailsNotIn(List<String> comicIds) {
        // Builds one placeholder per id. For example, three ids give "DELETE FROM ComicDetailDBean
        // WHERE comicId NOT IN (?,?,?)".
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("DELETE FROM ComicDetailDBean WHERE comicId NOT IN (");
        // A null list throws before any SQL runs. An empty list produces "NOT IN ()", which SQLite
        // accepts as true for every row, so every detail row is deleted. A very long list can
        // exceed SQLite's limit on bound variables.
        StringUtil.appendPlaceholders(builder, comicIds.size());
        String sql = builder.append(")").toString();
        // The statement is compiled and bound before the transaction starts. Only the execution
        // itself runs inside the transaction.
        SupportSQLiteStatement statement = database.compileStatement(sql);
        int argIndex = 1;
        for (String comicId : comicIds) {
            if (comicId == null) {
                // Under SQL NOT IN rules, a NULL among the bound ids makes the condition NULL for
                // every row not matched by another id. With a null id in the list, only rows whose
                // comicId is explicitly listed could ever be considered, and none of the others
                // are deleted.
                statement.bindNull(argIndex);
            } else {
                statement.bindString(argIndex, comicId);
            }
            // Bind positions are 1-based and follow list order, matching the placeholders appended
            // above.
            argIndex++;
        }
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void insertCollects(List<ComicCollect> collects) {
        database.beginTransaction();
        try {
            // The whole list is inserted in one transaction, so a failure partway through leaves
            // none of it committed.
            collectInsertionAdapter.insert(collects);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public long insertHistory(CartoonHistoryRecord bean) {
        database.beginTransaction();
        long rowId;
        try {
            // Returns the row id reported by the insertion adapter for this record.
            rowId = historyInsertionAdapter.insertAndReturnId(bean);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return rowId;
    }

    @Override
    public List<ComicCatalogEpisodeDBean> queryEpisodesFrom(String comicId, int order, int limit) {
        // The episodeOrder bound is inclusive. For example, order = 5 and limit = 10 return
        // episodes 5 onward, at most ten of them, sorted by episodeOrder. SQLite treats a negative
        // LIMIT as no limit.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM ComicCatalogEpisodeDBean WHERE comicId = ? AND episodeOrder >= ? ORDER BY episodeOrder LIMIT ?",
                3);
        if (comicId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, comicId);
        }
        // Both order and limit are bound as longs, because SQLite integer parameters are 64-bit.
        query.bindLong(2, order);
        query.bindLong(3, limit);
        Cursor cursor = database.query(query);
        List<ComicCatalogEpisodeDBean> list;
        try {
            int indexOfEpisodeId = cursor.getColumnIndexOrThrow("episodeId");
            int indexOfComicId = cursor.getColumnIndexOrThrow("comicId");
            int indexOfComicTitle = cursor.getColumnIndexOrThrow("comicTitle");
            int indexOfComicBookCover = cursor.getColumnIndexOrThrow("comicBookCover");
            int indexOfEpisodeTitle = cursor.getColumnIndexOrThrow("episodeTitle");
            int indexOfEpisodeCover = cursor.getColumnIndexOrThrow("episodeCover");
            int indexOfEpisodeOrder = cursor.getColumnIndexOrThrow("episodeOrder");
            int indexOfPageCount = cursor.getColumnIndexOrThrow("pageCount");
            int indexOfChargeType = cursor.getColumnIndexOrThrow("chargeType");
            int indexOfSerializeStatus = cursor.getColumnIndexOrThrow("serializeStatus");
            int indexOfComicUpdateTime = cursor.getColumnIndexOrThrow("comicUpdateTime");
            int indexOfFromDb = cursor.getColumnIndexOrThrow("fromDb");
            int indexOfAuthStatus = cursor.getColumnIndexOrThrow("authStatus");
            int indexOfEtag = cursor.getColumnIndexOrThrow("etag");
            int indexOfEpisodeStatus = cursor.getColumnIndexOrThrow("episodeStatus");
            int indexOfMemberOnlyStatus = cursor.getColumnIndexOrThrow("memberOnlyStatus");
            int indexOfMemberOnlyToast = cursor.getColumnIndexOrThrow("memberOnlyToast");
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                ComicCatalogEpisodeDBean episode = new ComicCatalogEpisodeDBean();
                episode.episodeId = cursor.getString(indexOfEpisodeId);
                episode.comicId = cursor.getString(indexOfComicId);
                episode.comicTitle = cursor.getString(indexOfComicTitle);
                episode.comicBookCover = cursor.getString(indexOfComicBookCover);
                episode.episodeTitle = cursor.getString(indexOfEpisodeTitle);
                episode.episodeCover = cursor.getString(indexOfEpisodeCover);
                episode.episodeOrder = cursor.getInt(indexOfEpisodeOrder);
                episode.pageCount = cursor.getInt(indexOfPageCount);
                episode.chargeType = cursor.getInt(indexOfChargeType);
                episode.serializeStatus = cursor.getInt(indexOfSerializeStatus);
                episode.comicUpdateTime = cursor.getLong(indexOfComicUpdateTime);
                // Stored as an integer, and any non-zero value reads as true.
                episode.fromDb = cursor.getInt(indexOfFromDb) != 0;
                episode.authStatus = cursor.getInt(indexOfAuthStatus);
                episode.etag = cursor.getString(indexOfEtag);
                episode.episodeStatus = cursor.getInt(indexOfEpisodeStatus);
                episode.memberOnlyStatus = cursor.getInt(indexOfMemberOnlyStatus);
                episode.memberOnlyToast = cursor.getString(indexOfMemberOnlyToast);
                list.add(episode);
            }
        } finally {
            cursor.close();
            query.release();
        }
        return list;
    }

    @Override
    public long insertCatalog(LightningCatalogEntity entity) {
        database.beginTransaction();
        long rowId;
        try {
            // The single-entity insert is still wrapped in a transaction, so a failure leaves
            // nothing committed.
            rowId = lightningCatalogInsertionAdapter.insertAndReturnId(entity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return rowId;
    }

    @Override
    public long insertDetail(LightningDetailEntity entity) {
        database.beginTransaction();
        long rowId;
        try {
            rowId = lightningDetailInsertionAdapter.insertAndReturnId(entity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return rowId;
    }

    @Override
    public List<CategoryEntity> queryDownloads() {
        // Takes no arguments and returns every download row in the order SQLite yields them. No
        // ORDER BY is applied.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM ComicDownloadDBean", 0);
        Cursor cursor = database.query(query);
        List<CategoryEntity> list;
        try {
            int indexOfComicId = cursor.getColumnIndexOrThrow("comicId");
            // The stored column names differ from the field names here ("book_cover",
            // "mGeneralAuth"). Renaming a field does not rename its column.
            int indexOfBookCover = cursor.getColumnIndexOrThrow("book_cover");
            int indexOfTitle = cursor.getColumnIndexOrThrow("title");
            int indexOfDownloadedCount = cursor.getColumnIndexOrThrow("downloadedCount");
            int indexOfTotalCount = cursor.getColumnIndexOrThrow("totalCount");
            int indexOfLatestTime = cursor.getColumnIndexOrThrow("latestTime");
            int indexOfMemberFree = cursor.getColumnIndexOrThrow("memberFree");
            int indexOfGeneralAuth = cursor.getColumnIndexOrThrow("mGeneralAuth");
            int indexOfStatus = cursor.getColumnIndexOrThrow("status");
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                CategoryEntity download = new CategoryEntity();
                download.comicId = cursor.getString(indexOfComicId);
                download.bookCover = cursor.getString(indexOfBookCover);
                download.title = cursor.getString(indexOfTitle);
                download.downloadedCount = cursor.getInt(indexOfDownloadedCount);
                download.totalCount = cursor.getInt(indexOfTotalCount);
                download.latestTime = cursor.getLong(indexOfLatestTime);
                download.memberFree = cursor.getInt(indexOfMemberFree);
                download.mGeneralAuth = cursor.getInt(indexOfGeneralAuth);
                download.status = cursor.getInt(indexOfStatus);
                list.add(download);
            }
        } finally {
            cursor.close();
            query.release();
        }
        return list;
    }

    @Override
    public long insertRecommend(LightningRecommendEntity entity) {
        database.beginTransaction();
        long rowId;
        try {
            rowId = lightningRecommendInsertionAdapter.insertAndReturnId(entity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return rowId;
    }

    @Override
    public List<CloudCollectionBean> queryLightningCollections() {
        // Returns every row for all users. No userId filter is applied.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM LightningCollectionDBean",
                0);
        Cursor cursor = database.query(query);
        List<CloudCollectionBean> list;
        try {
            int indexOfUserId = cursor.getColumnIndexOrThrow("userId");
            int indexOfBookId = cursor.getColumnIndexOrThrow("bookId");
            int indexOfName = cursor.getColumnIndexOrThrow("name");
            int indexOfAuthor = cursor.getColumnIndexOrThrow("author");
            int indexOfBrief = cursor.getColumnIndexOrThrow("brief");
            int indexOfAvailableStatus = cursor.getColumnIndexOrThrow("availableStatus");
            int indexOfCover = cursor.getColumnIndexOrThrow("cover");
            int indexOfLastModifyTime = cursor.getColumnIndexOrThrow("lastModifyTime");
            int indexOfReadUpdateTime = cursor.getColumnIndexOrThrow("readUpdateTime");
            int indexOfSerializeStatus = cursor.getColumnIndexOrThrow("serializeStatus");
            int indexOfLastChapterId = cursor.getColumnIndexOrThrow("lastChapterId");
            int indexOfLastChapterName = cursor.getColumnIndexOrThrow("lastChapterName");
            int indexOfLastChapterOrder = cursor.getColumnIndexOrThrow("lastChapterOrder");
            int indexOfLastChapterDownUrl = cursor.getColumnIndexOrThrow("lastChapterDownUrl");
            int indexOfLastChapterOnlineTime = cursor.getColumnIndexOrThrow("lastChapterOnlineTime");
            int indexOfVolumeId = cursor.getColumnIndexOrThrow("volumeId");
            int indexOfChapterId = cursor.getColumnIndexOrThrow("chapterId");
            int indexOfReadChapterId = cursor.getColumnIndexOrThrow("readChapterId");
            int indexOfReadChapterName = cursor.getColumnIndexOrThrow("readChapterName");
            int indexOfReadChapterOrder = cursor.getColumnIndexOrThrow("readChapterOrder");
            int indexOfReadChapterDownUrl = cursor.getColumnIndexOrThrow("readChapterDownUrl");
            int indexOfReadChapterOnlineTime = cursor.getColumnIndexOrThrow("readChapterOnlineTime");
            int indexOfPage = cursor.getColumnIndexOrThrow("page");
            int indexOfSyncStatus = cursor.getColumnIndexOrThrow("syncStatus");
            int indexOfOperation = cursor.getColumnIndexOrThrow("operation");
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                CloudCollectionBean collection = new CloudCollectionBean();
                collection.userId = cursor.getString(indexOfUserId);
                collection.bookId = cursor.getString(indexOfBookId);
                collection.name = cursor.getString(indexOfName);
                collection.author = cursor.getString(indexOfAuthor);
                collection.brief = cursor.getString(indexOfBrief);
                // availableStatus is read as a string in this bean, while the history record reads
                // it as an int.
                collection.availableStatus = cursor.getString(indexOfAvailableStatus);
                collection.cover = cursor.getString(indexOfCover);
                collection.lastModifyTime = cursor.getLong(indexOfLastModifyTime);
                collection.readUpdateTime = cursor.getLong(indexOfReadUpdateTime);
                collection.serializeStatus = cursor.getInt(indexOfSerializeStatus);
                collection.lastChapterId = cursor.getString(indexOfLastChapterId);
                collection.lastChapterName = cursor.getString(indexOfLastChapterName);
                collection.lastChapterOrder = cursor.getInt(indexOfLastChapterOrder);
                collection.lastChapterDownUrl = cursor.getString(indexOfLastChapterDownUrl);
                collection.lastChapterOnlineTime = cursor.getLong(indexOfLastChapterOnlineTime);
                collection.volumeId = cursor.getString(indexOfVolumeId);
                collection.chapterId = cursor.getString(indexOfChapterId);
                collection.readChapterId = cursor.getString(indexOfReadChapterId);
                collection.readChapterName = cursor.getString(indexOfReadChapterName);
                collection.readChapterOrder = cursor.getInt(indexOfReadChapterOrder);
                collection.readChapterDownUrl = cursor.getString(indexOfReadChapterDownUrl);
                collection.readChapterOnlineTime = cursor.getLong(indexOfReadChapterOnlineTime);
                collection.page = cursor.getInt(indexOfPage);
                collection.syncStatus = cursor.getInt(indexOfSyncStatus);
                collection.operation = cursor.getInt(indexOfOperation);
                list.add(collection);
            }
        } finally {
            cursor.close();
            query.release();
        }
        return list;
    }

    @Override
    public void insertAuxiliary(AuxSyncItem item) {
        database.beginTransaction();
        try {
            // A single item is inserted inside a transaction, so a failure leaves nothing
            // committed.
            auxiliaryInsertionAdapter.insert(item);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void updateCollect(ComicCollect collect) {
        database.beginTransaction();
        try {
            // The update adapter matches the row by the entity's primary key. If no row matches,
            // nothing changes and no error is raised.
            collectUpdateAdapter.handle(collect);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void updateBookMark(BookMark bookMark) {
        database.beginTransaction();
        try {
            // Like updateCollect, this updates by primary key and silently does nothing when no
            // row matches.
            bookMarkUpdateAdapter.handle(bookMark);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
