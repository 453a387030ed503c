package com.iqiyi.acg.biz.cartoon.database.bean;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningCatalogEntity;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningDetailEntity;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room-style DAO over the comic history, collection, catalog-picture and novel tables. Each
 * adapter and shared statement field is its own prepared-write helper, so these fields are not
 * interchangeable.
 */
public class ComicDao extends AbstractComicDao {
    private final DaoConverters converters = new DaoConverters();
    private final RoomDatabase database;
    private final EntityInsertionAdapter firstInsertionAdapter;
    private final EntityInsertionAdapter secondInsertionAdapter;
    private final EntityInsertionAdapter thirdInsertionAdapter;
    private final EntityInsertionAdapter fourthInsertionAdapter;
    private final EntityInsertionAdapter fifthInsertionAdapter;
    private final EntityInsertionAdapter sixthInsertionAdapter;
    private final EntityInsertionAdapter seventhInsertionAdapter;
    private final EntityInsertionAdapter eighthInsertionAdapter;
    private final EntityInsertionAdapter ninthInsertionAdapter;
    private final EntityDeletionOrUpdateAdapter firstDeletionOrUpdateAdapter;
    private final EntityDeletionOrUpdateAdapter secondDeletionOrUpdateAdapter;
    private final EntityDeletionOrUpdateAdapter thirdDeletionOrUpdateAdapter;
    private final EntityDeletionOrUpdateAdapter fourthDeletionOrUpdateAdapter;
    private final EntityDeletionOrUpdateAdapter fifthDeletionOrUpdateAdapter;
    private final SharedSQLiteStatement firstSharedStatement;
    private final SharedSQLiteStatement secondSharedStatement;
    private final SharedSQLiteStatement thirdSharedStatement;
    private final SharedSQLiteStatement fourthSharedStatement;
    private final SharedSQLiteStatement fifthSharedStatement;

    /**
     * Emits the history rows for one user and comic, and emits again whenever
     * ComicHistoryOperationDBean changes. A null userId or comicId is bound as SQL NULL, and "=
     * NULL" never matches, so such a call always emits empty lists.
     */
    @Override
    public Flowable<List<CartoonHistoryRecord>> observeHistory(String userId, String comicId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM ComicHistoryOperationDBean WHERE userId = ? AND comicId = ?  ",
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
        // The table name array is the invalidation set. The flowable re-runs call() only when a
        // listed table is written, so any new table joined into the SQL must be added here or
        // updates to it will not be seen.
        return RxRoom.createFlowable(database, new String[]{"ComicHistoryOperationDBean"},
                new Callable<List<CartoonHistoryRecord>>() {
            // The query is only released once the flowable's callable is collected
            @Override
            protected void finalize() {
                query.release();
            }

            // Runs on every re-emission against the same bound query, so the bindings above must
            // not be changed after the flowable is created.
            @Override
            public List<CartoonHistoryRecord> call() throws Exception {
                Cursor cursor = ComicDao.this.database.query(query);
                List<CartoonHistoryRecord> list;
                try {
                    // Columns are looked up by name rather than by position, so column order in
                    // the table does not matter. A renamed or dropped column makes
                    // getColumnIndexOrThrow fail and the emission error out.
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
                    // Sized from getCount so the list does not grow while rows are copied. An
                    // empty result gives an empty list, never null.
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
                        boolean showNew;
                        // The flag is stored as an integer. Any non-zero value reads as true, for
                        // example 2 becomes true and 0 becomes false.
                        if (cursor.getInt(indexOfShowNew) != 0) {
                            showNew = true;
                        } else {
                            showNew = false;
                        }
                        record.showNew = showNew;
                        record.type = cursor.getString(indexOfType);
                        record.serverId = cursor.getString(indexOfServerId);
                        record.ext = cursor.getString(indexOfExt);
                        record.volumeId = cursor.getLong(indexOfVolumeId);
                        record.availableStatus = cursor.getInt(indexOfAvailableStatus);
                        list.add(record);
                    }
                } finally {
                    // The cursor is closed even when a lookup throws. The query itself is not
                    // released here because later emissions reuse it.
                    cursor.close();
                }
                return list;
            }
        });
    }

    /**
     * Same pattern as observeHistory but over ComicCollectOperationDBean. Because of LIMIT 1, the
     * emitted list holds at most one element, and it is empty when the comic is not collected or
     * an id is null.
     */
    @Override
    public Flowable<List<ComicCollect>> observeCollect(String userId, String comicId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM ComicCollectOperationDBean WHERE userId = ?  AND comicId = ? LIMIT 1",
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
        return RxRoom.createFlowable(database, new String[]{"ComicCollectOperationDBean"},
                new Callable<List<ComicCollect>>() {
            // The pooled query must outlive every re-emission, so it is handed back only when this
            // callable is collected.
            @Override
            protected void finalize() {
                query.release();
            }

            @Override
            public List<ComicCollect> call() throws Exception {
                Cursor cursor = ComicDao.this.database.query(query);
                List<ComicCollect> list;
                try {
                    int indexOfType = cursor.getColumnIndexOrThrow("type");
                    int indexOfComicId = cursor.getColumnIndexOrThrow("comicId");
                    int indexOfUserId = cursor.getColumnIndexOrThrow("userId");
                    int indexOfComicTitle = cursor.getColumnIndexOrThrow("comicTitle");
                    int indexOfCollectTime = cursor.getColumnIndexOrThrow("collectTime");
                    int indexOfImageUrl = cursor.getColumnIndexOrThrow("imageUrl");
                    int indexOfSyncStatus = cursor.getColumnIndexOrThrow("syncStatus");
                    int indexOfCurrentEpisodeTitle = cursor.getColumnIndexOrThrow("currentEpisodeTitle");
                    int indexOfLatestEpisodeId = cursor.getColumnIndexOrThrow("latestEpisodeId");
                    int indexOfTotalCount = cursor.getColumnIndexOrThrow("totalCount");
                    int indexOfIsFinished = cursor.getColumnIndexOrThrow("isFinished");
                    int indexOfServerId = cursor.getColumnIndexOrThrow("serverId");
                    int indexOfExt = cursor.getColumnIndexOrThrow("ext");
                    int indexOfCurrentEpisodeId = cursor.getColumnIndexOrThrow("currentEpisodeId");
                    int indexOfLatestEpisodeTitle = cursor.getColumnIndexOrThrow("latestEpisodeTitle");
                    int indexOfReadImageIndex = cursor.getColumnIndexOrThrow("readImageIndex");
                    int indexOfVolumeId = cursor.getColumnIndexOrThrow("volumeId");
                    int indexOfAuthor = cursor.getColumnIndexOrThrow("author");
                    int indexOfAvailableStatus = cursor.getColumnIndexOrThrow("availableStatus");
                    int indexOfLastChapterTitle = cursor.getColumnIndexOrThrow("lastChapterTitle");
                    int indexOfPrompt = cursor.getColumnIndexOrThrow("prompt");
                    int indexOfLastUpdateTime = cursor.getColumnIndexOrThrow("lastUpdateTime");
                    int indexOfCommentCount = cursor.getColumnIndexOrThrow("commentCount");
                    int indexOfLikeCount = cursor.getColumnIndexOrThrow("likeCount");
                    // The capacity is at most 1 here because of LIMIT 1 in the SQL.
                    list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        ComicCollect collect = new ComicCollect();
                        collect.type = cursor.getString(indexOfType);
                        collect.comicId = cursor.getString(indexOfComicId);
                        collect.userId = cursor.getString(indexOfUserId);
                        collect.comicTitle = cursor.getString(indexOfComicTitle);
                        collect.collectTime = cursor.getLong(indexOfCollectTime);
                        collect.imageUrl = cursor.getString(indexOfImageUrl);
                        collect.syncStatus = cursor.getInt(indexOfSyncStatus);
                        collect.currentEpisodeTitle = cursor.getString(indexOfCurrentEpisodeTitle);
                        collect.latestEpisodeId = cursor.getString(indexOfLatestEpisodeId);
                        collect.totalCount = cursor.getString(indexOfTotalCount);
                        collect.isFinished = cursor.getString(indexOfIsFinished);
                        collect.serverId = cursor.getString(indexOfServerId);
                        collect.ext = cursor.getString(indexOfExt);
                        collect.currentEpisodeId = cursor.getString(indexOfCurrentEpisodeId);
                        collect.latestEpisodeTitle = cursor.getString(indexOfLatestEpisodeTitle);
                        collect.readImageIndex = cursor.getInt(indexOfReadImageIndex);
                        collect.volumeId = cursor.getLong(indexOfVolumeId);
                        collect.author = cursor.getString(indexOfAuthor);
                        collect.availableStatus = cursor.getInt(indexOfAvailableStatus);
                        collect.lastChapterTitle = cursor.getString(indexOfLastChapterTitle);
                        collect.prompt = cursor.getString(indexOfPrompt);
                        collect.lastUpdateTime = cursor.getLong(indexOfLastUpdateTime);
                        collect.commentCount = cursor.getLong(indexOfCommentCount);
                        collect.likeCount = cursor.getLong(indexOfLikeCount);
                        list.add(collect);
                    }
                } finally {
                    cursor.close();
                }
                return list;
            }
        });
    }

    /**
     * One-shot synchronous lookup of a novel's detail row. It returns null when no row matches,
     * including when userId is null. If several rows match, only the first is used.
     */
    @Override
    public LightningDetailEntity queryDetail(String userId, long bookId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from novel_detail where userId = ? and bookId = ?",
                2);
        if (userId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, userId);
        }
        query.bindLong(2, bookId);
        // This runs on the calling thread, so it performs database I/O wherever it is invoked.
        Cursor cursor = database.query(query);
        LightningDetailEntity entity;
        try {
            int indexOfUserId = cursor.getColumnIndexOrThrow("userId");
            int indexOfBookId = cursor.getColumnIndexOrThrow("bookId");
            int indexOfJsonData = cursor.getColumnIndexOrThrow("jsonData");
            if (cursor.moveToFirst()) {
                entity = new LightningDetailEntity();
                entity.userId = cursor.getString(indexOfUserId);
                entity.bookId = cursor.getLong(indexOfBookId);
                entity.jsonData = cursor.getString(indexOfJsonData);
            } else {
                entity = null;
            }
        } finally {
            // The cursor is closed before the query goes back to the pool. Once released, the
            // query may be reused by another acquire, so it must not be touched after this point.
            cursor.close();
            query.release();
        }
        return entity;
    }

    /**
     * Emits up to limit of the user's newest history rows whose syncStatus differs from the given
     * one, ordered by recordTime descending. A negative limit means no limit in SQLite, and a
     * limit of 0 always gives an empty list.
     */
    @Override
    public Flowable<List<CartoonHistoryRecord>> observeHistoriesBySyncStatus(String userId, int syncStatus, int limit) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM ComicHistoryOperationDBean WHERE userId = ?  AND syncStatus != (?) ORDER BY recordTime DESC LIMIT ?",
                3);
        if (userId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, userId);
        }
        // The status is bound as a number, so it must match the integer values stored in
        // syncStatus. For example, passing 1 returns every row whose status is not 1.
        query.bindLong(2, syncStatus);
        query.bindLong(3, limit);
        return RxRoom.createFlowable(database, new String[]{"ComicHistoryOperationDBean"},
                new Callable<List<CartoonHistoryRecord>>() {
            // The query stays bound for the life of the flowable, so the limit and status cannot
            // change per emission. Build a new flowable for new values.
            @Override
            protected void finalize() {
                query.release();
            }

            @Override
            public List<CartoonHistoryRecord> call() throws Exception {
                Cursor cursor = ComicDao.this.database.query(query);
                List<CartoonHistoryRecord> list;
                try {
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
                        boolean showNew;
                        if (cursor.getInt(indexOfShowNew) != 0) {
                            showNew = true;
                        } else {
                            showNew = false;
                        }
                        record.showNew = showNew;
                        record.type = cursor.getString(indexOfType);
                        record.serverId = cursor.getString(indexOfServerId);
                        record.ext = cursor.getString(indexOfExt);
                        record.volumeId = cursor.getLong(indexOfVolumeId);
                        record.availableStatus = cursor.getInt(indexOfAvailableStatus);
                        list.add(record);
                    }
                } finally {
                    cursor.close();
                }
                return list;
            }
        });
    }

    /**
     * The same contract as queryDetail, but read from novel_catalog. It returns null on no match
     * and takes the first row if several match.
     */
    @Override
    public LightningCatalogEntity queryCatalog(String userId, long bookId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from novel_catalog where userId = ? and bookId = ?",
                2);
        if (userId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, userId);
        }
        query.bindLong(2, bookId);
        Cursor cursor = database.query(query);
        LightningCatalogEntity entity;
        try {
            int indexOfUserId = cursor.getColumnIndexOrThrow("userId");
            int indexOfBookId = cursor.getColumnIndexOrThrow("bookId");
            int indexOfJsonData = cursor.getColumnIndexOrThrow("jsonData");
            if (cursor.moveToFirst()) {
                entity = new LightningCatalogEntity();
                entity.userId = cursor.getString(indexOfUserId);
                entity.bookId = cursor.getLong(indexOfBookId);
                entity.jsonData = cursor.getString(indexOfJsonData);
            } else {
                entity = null;
            }
        } finally {
            cursor.close();
            query.release();
        }
        return entity;
    }

    /**
     * Deletes every catalog picture row whose episodeId is in the list, in one statement. The SQL
     * gets one "?" per element, so the placeholder count and the binding loop must stay in step.
     */
    @Override
    public void deletePicturesByEpisodes(List<String> episodes) {
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("DELETE FROM ComicCatalogPictureDBean WHERE episodeId IN (");
        // An empty list yields "IN ()", which SQLite treats as matching nothing, so no rows are
        // deleted. A null element is bound as NULL, and a NULL never matches in IN, so it removes
        // nothing.
        StringUtil.appendPlaceholders(builder, episodes.size());
        String sql = builder.append(")").toString();
        SupportSQLiteStatement statement = database.compileStatement(sql);
        // SQLite arguments are 1-based. For a list of three episodes the indices bound are 1, 2
        // and 3.
        int argIndex = 1;
        for (String episodeId : episodes) {
            if (episodeId == null) {
                statement.bindNull(argIndex);
            } else {
                statement.bindString(argIndex, episodeId);
            }
            argIndex++;
        }
        // The write runs in a transaction so it commits or rolls back as a whole. If
        // executeUpdateDelete throws, setTransactionSuccessful is skipped and endTransaction rolls
        // back.
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Deletes collection rows belonging to any user not in the given array. An empty array makes
     * "NOT IN ()" true for every row, which clears the whole table.
     */
    @Override
    public void deleteCollectUpdates(String[] userIds) {
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("DELETE FROM ComicCollectOperationDBean WHERE userId NOT IN (");
        StringUtil.appendPlaceholders(builder, userIds.length);
        String sql = builder.append(")").toString();
        SupportSQLiteStatement statement = database.compileStatement(sql);
        int argIndex = 1;
        // If any element is null, "userId NOT IN (..., NULL)" evaluates to NULL for every row, so
        // nothing is deleted at all.
        for (String userId : userIds) {
            if (userId == null) {
                statement.bindNull(argIndex);
            } else {
                statement.bindString(argIndex, userId);
            }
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

    /**
     * Deletes history rows for every user outside the given array. The same edge cases apply as in
     * deleteCollectUpdates: an empty array deletes all rows, and a null element makes the
     * statement delete none.
     */
    @Override
    public void deleteHistoriesNotIn(String[] userIds) {
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("DELETE FROM ComicHistoryOperationDBean WHERE userId NOT IN (");
        StringUtil.appendPlaceholders(builder, userIds.length);
        String sql = builder.append(")").toString();
        SupportSQLiteStatement statement = database.compileStatement(sql);
        int argIndex = 1;
        for (String userId : userIds) {
            if (userId == null) {
                statement.bindNull(argIndex);
            } else {
                statement.bindString(argIndex, userId);
            }
            argIndex++;
        }
        // Committing through the database transaction also notifies the observing flowables on
        // ComicHistoryOperationDBean, so they re-emit after the delete.
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
