package com.iqiyi.acg.biz.cartoon.database.bean;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class ComicDao extends ComicCacheDao {
    private final ComicTypeConverters converter = new ComicTypeConverters();
    private final android.arch.persistence.room.RoomDatabase database;
    private final android.arch.persistence.room.EntityInsertionAdapter historyInsertAdapter;
    private final android.arch.persistence.room.EntityInsertionAdapter collectInsertAdapter;
    private final android.arch.persistence.room.EntityInsertionAdapter catalogEpisodeInsertAdapter;
    private final android.arch.persistence.room.EntityInsertionAdapter catalogInsertAdapter;
    private final android.arch.persistence.room.EntityInsertionAdapter catalogPictureInsertAdapter;
    private final android.arch.persistence.room.EntityInsertionAdapter cacheTimestampInsertAdapter;
    private final android.arch.persistence.room.EntityInsertionAdapter comicCollectOperationInsertion;
    private final android.arch.persistence.room.EntityInsertionAdapter collectOperationInserter;
    private final android.arch.persistence.room.EntityInsertionAdapter cacheTimestampUpdateAdapter;
    private final android.arch.persistence.room.EntityInsertionAdapter catalogEpisodeUpdateAdapter;
    private final android.arch.persistence.room.EntityDeletionOrUpdateAdapter collectOperationDeleteAdapter;
    private final android.arch.persistence.room.EntityDeletionOrUpdateAdapter catalogEpisodeDeleteAdapter;
    private final android.arch.persistence.room.EntityDeletionOrUpdateAdapter catalogPictureDeleteAdapter;
    private final android.arch.persistence.room.EntityDeletionOrUpdateAdapter comicCollectOperationUpdate;
    private final android.arch.persistence.room.EntityDeletionOrUpdateAdapter cacheTimestampDeleteAdapter;
    private final android.arch.persistence.room.SharedSQLiteStatement collectOperationClearStatement;
    private final android.arch.persistence.room.SharedSQLiteStatement catalogEpisodeClearStatement;
    private final android.arch.persistence.room.SharedSQLiteStatement collectUpdatesClearStatement;
    private final android.arch.persistence.room.SharedSQLiteStatement catalogPictureClearStatement;
    private final android.arch.persistence.room.SharedSQLiteStatement moveCollectOperationsUser;
    private final android.arch.persistence.room.SharedSQLiteStatement moveHistoryOperationsUser;

    @Override
    public void deleteHistories(final List<CartoonHistoryRecord> cloudHistoryRecords) {
        // The adapter call sits between b() and j() inside try, so d() in finally runs whether the
        // batch succeeds or throws.
        database.b();
        try {
            catalogPictureDeleteAdapter.handleMultiple(cloudHistoryRecords);
            database.j();
        } finally {
            database.d();
        }
    }

    @Override
    public void deleteAllCollects() {
        // The statement is acquired before the try. The finally block releases it after d() on
        // every path, so a throw from s() still hands it back for reuse.
        final android.arch.persistence.db.SupportSQLiteStatement stmt = catalogPictureClearStatement.acquire();
        database.b();
        try {
            stmt.s();
            database.j();
        } finally {
            database.d();
            catalogPictureClearStatement.release(stmt);
        }
    }

    /**
     * Rebinds every row matched by the shared statement to the given uuid.
     */
    @Override
    public void reassignCollectsUser(final String uuid) {
        final android.arch.persistence.db.SupportSQLiteStatement stmt = moveCollectOperationsUser.acquire();
        database.b();
        try {
            // The same uuid fills both placeholders 1 and 2, so both must be bound before s(). A
            // null uuid binds SQL NULL to both.
            if (uuid == null) {
                stmt.bindNull(1);
            } else {
                stmt.bindString(1, uuid);
            }
            // Binding 2 repeats the null check because bindString does not accept a null value.
            // Binding NULL here keeps the statement executable.
            if (uuid == null) {
                stmt.bindNull(2);
            } else {
                stmt.bindString(2, uuid);
            }
            // s() runs only after both placeholders are bound. A placeholder left over from an
            // earlier use of this shared statement would otherwise carry a stale value.
            stmt.s();
            database.j();
        } finally {
            // d() runs before release, so the statement is returned only after the surrounding
            // b()/d() block has closed, including when binding or s() throws.
            database.d();
            moveCollectOperationsUser.release(stmt);
        }
    }

    /**
     * This mirrors reassignCollectsUser but uses the history statement: one uuid is bound to both
     * placeholders.
     */
    @Override
    public void reassignHistoriesUser(final String uuid) {
        final android.arch.persistence.db.SupportSQLiteStatement stmt = moveHistoryOperationsUser.acquire();
        database.b();
        try {
            // A null uuid binds SQL NULL to placeholders 1 and 2, and the statement still runs.
            if (uuid == null) {
                stmt.bindNull(1);
            } else {
                stmt.bindString(1, uuid);
            }
            if (uuid == null) {
                stmt.bindNull(2);
            } else {
                stmt.bindString(2, uuid);
            }
            stmt.s();
            database.j();
        } finally {
            // The order matches reassignCollectsUser: close with d(), then release the shared
            // statement, on success and on failure alike.
            database.d();
            moveHistoryOperationsUser.release(stmt);
        }
    }

    @Override
    public List<ComicCollectUpdate> queryCollectUpdates() {
        // This reads every row in the table with no filter. An empty table gives an empty list,
        // never null.
        final String _sql = "SELECT * FROM ComicCollectUpdateDBean";
        // The query takes 0 bound arguments, matching the placeholder count in the SQL.
        final android.arch.persistence.room.RoomSQLiteQuery _statement = android.arch.persistence.room.RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = database.query(_statement);
        try {
            // getColumnIndexOrThrow throws IllegalArgumentException if the table lacks one of
            // these columns. That happens before any row is read.
            final int _cursorIndexOfComicId = _cursor.getColumnIndexOrThrow("comicId");
            final int _cursorIndexOfLatestEpisodeId = _cursor.getColumnIndexOrThrow("latestEpisodeId");
            final int _cursorIndexOfShowNew = _cursor.getColumnIndexOrThrow("showNew");
            // Presizing to getCount avoids regrowing the list. A count of 0 still yields an empty,
            // non-null list.
            final List<ComicCollectUpdate> _result = new ArrayList<ComicCollectUpdate>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ComicCollectUpdate _item;
                final String _tmpComicId;
                _tmpComicId = _cursor.getString(_cursorIndexOfComicId);
                final String _tmpLatestEpisodeId;
                _tmpLatestEpisodeId = _cursor.getString(_cursorIndexOfLatestEpisodeId);
                final boolean _tmpShowNew;
                final int _tmp;
                // showNew is stored as an integer. Any nonzero value maps to true, so 1 and 2 both
                // give true and only 0 gives false. A NULL cell reads as 0 through getInt, giving
                // false.
                _tmp = _cursor.getInt(_cursorIndexOfShowNew);
                _tmpShowNew = _tmp != 0;
                _item = new ComicCollectUpdate(_tmpComicId,_tmpLatestEpisodeId,_tmpShowNew);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before _statement.b() in finally, so both happen even when a
            // column lookup throws.
            _cursor.close();
            _statement.b();
        }
    }

    @Override
    public void insertPictures(final List<ComicCatalogPictureDBean> pictureDBean) {
        database.b();
        try {
            // The whole list is inserted within one b()/j()/d() block. If insert throws, j() is
            // skipped and d() still runs.
            catalogPictureInsertAdapter.insert(pictureDBean);
            database.j();
        } finally {
            database.d();
        }
    }

    @Override
    public List<Long> insertCollectsReturningIds(final List<ComicCollect> comicCollectOperationDBeans) {
        database.b();
        try {
            // The id list follows the order of the input list, one id per entity. The result is
            // captured before j(), so j() and d() both run before the caller sees it.
            List<Long> __result = comicCollectOperationInsertion.insertAndReturnIdsList(comicCollectOperationDBeans);
            database.j();
            return __result;
        } finally {
            database.d();
        }
    }

    @Override
    public void saveCollects(final List<ComicCollect> cloudCollectRecords) {
        database.b();
        try {
            // This uses the same insertion adapter as insertCollect and insertCollectsReturningIds
            // but discards the ids.
            comicCollectOperationInsertion.insert(cloudCollectRecords);
            database.j();
        } finally {
            database.d();
        }
    }

    @Override
    public int updateCollects(final List<ComicCollect> comicCollectOperationDBeans) {
        database.b();
        // The result starts at 0, so an empty input list returns 0 rows affected.
        int __result = 0;
        try {
            // handleMultiple returns the number of rows it touched. The sum is returned only after
            // j(); if it throws, nothing is returned and d() still runs.
            __result +=comicCollectOperationUpdate.handleMultiple(comicCollectOperationDBeans);
            database.j();
            return __result;
        } finally {
            database.d();
        }
    }

    @Override
    public int updateHistories(final List<CartoonHistoryRecord> cartoonHistoryRecord) {
        database.b();
        // The result starts at 0, so an empty list returns 0.
        int __result = 0;
        try {
            // The row count from the adapter is returned only when j() completes without throwing.
            __result +=cacheTimestampDeleteAdapter.handleMultiple(cartoonHistoryRecord);
            database.j();
            return __result;
        } finally {
            database.d();
        }
    }

    @Override
    public int countHistories(final String userId) {
        // COUNT(comicId) skips rows whose comicId is NULL, so such rows are not counted even when
        // userId matches.
        final String _sql = "SELECT COUNT(comicId) FROM ComicHistoryOperationDBean WHERE userId = ? ";
        final android.arch.persistence.room.RoomSQLiteQuery _statement = android.arch.persistence.room.RoomSQLiteQuery.acquire(_sql, 1);
        // A null userId binds NULL. Under SQL, "userId = NULL" is never true, so a null argument
        // counts 0 rows rather than rows with a NULL userId.
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        final Cursor _cursor = database.query(_statement);
        try {
            final int _result;
            // An aggregate COUNT always yields exactly one row. The else branch only keeps the
            // result defined if the cursor comes back empty.
            if(_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            // The cursor is closed and _statement.b() is called in finally, so the acquired query
            // object is always handed back.
            _cursor.close();
            _statement.b();
        }
    }

    @Override
    public List<CartoonHistoryRecord> queryHistories(final String userId) {
        // SELECT * is mapped by column name, not position, so column order in the table does not
        // matter. A missing column throws.
        final String _sql = "SELECT * FROM ComicHistoryOperationDBean WHERE userId = ? ";
        final android.arch.persistence.room.RoomSQLiteQuery _statement = android.arch.persistence.room.RoomSQLiteQuery.acquire(_sql, 1);
        // With a null userId the equality never matches, so the result is an empty list, not rows
        // with a NULL userId.
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfComicId = _cursor.getColumnIndexOrThrow("comicId");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
            final int _cursorIndexOfSyncStatus = _cursor.getColumnIndexOrThrow("syncStatus");
            final int _cursorIndexOfCoverUrl = _cursor.getColumnIndexOrThrow("coverUrl");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("author");
            final int _cursorIndexOfCurrentChapterId = _cursor.getColumnIndexOrThrow("currentChapterId");
            final int _cursorIndexOfCurrentChapterTitle = _cursor.getColumnIndexOrThrow("currentChapterTitle");
            final int _cursorIndexOfLatestChapterTitle = _cursor.getColumnIndexOrThrow("latestChapterTitle");
            final int _cursorIndexOfLatestChapterId = _cursor.getColumnIndexOrThrow("latestChapterId");
            final int _cursorIndexOfRecordTime = _cursor.getColumnIndexOrThrow("recordTime");
            final int _cursorIndexOfReadImageIndex = _cursor.getColumnIndexOrThrow("readImageIndex");
            final int _cursorIndexOfFinishState = _cursor.getColumnIndexOrThrow("finishState");
            final int _cursorIndexOfEpisodesTotalCount = _cursor.getColumnIndexOrThrow("episodesTotalCount");
            final int _cursorIndexOfShowNew = _cursor.getColumnIndexOrThrow("showNew");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("serverId");
            final int _cursorIndexOfExt = _cursor.getColumnIndexOrThrow("ext");
            final int _cursorIndexOfVolumeId = _cursor.getColumnIndexOrThrow("volumeId");
            final int _cursorIndexOfAvailableStatus = _cursor.getColumnIndexOrThrow("availableStatus");
            final List<CartoonHistoryRecord> _result = new ArrayList<CartoonHistoryRecord>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final CartoonHistoryRecord _item;
                _item = new CartoonHistoryRecord();
                final String _tmpComicId;
                _tmpComicId = _cursor.getString(_cursorIndexOfComicId);
                _item.comicId = _tmpComicId;
                final String _tmpUserId;
                _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                _item.userId = _tmpUserId;
                final int _tmpSyncStatus;
                _tmpSyncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
                _item.syncStatus = _tmpSyncStatus;
                final String _tmpCoverUrl;
                _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
                _item.coverUrl = _tmpCoverUrl;
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                _item.title = _tmpTitle;
                final String _tmpAuthor;
                _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
                _item.author = _tmpAuthor;
                final String _tmpCurrentChapterId;
                _tmpCurrentChapterId = _cursor.getString(_cursorIndexOfCurrentChapterId);
                _item.currentChapterId = _tmpCurrentChapterId;
                final String _tmpCurrentChapterTitle;
                _tmpCurrentChapterTitle = _cursor.getString(_cursorIndexOfCurrentChapterTitle);
                _item.currentChapterTitle = _tmpCurrentChapterTitle;
                final String _tmpLatestChapterTitle;
                _tmpLatestChapterTitle = _cursor.getString(_cursorIndexOfLatestChapterTitle);
                _item.latestChapterTitle = _tmpLatestChapterTitle;
                final String _tmpLatestChapterId;
                _tmpLatestChapterId = _cursor.getString(_cursorIndexOfLatestChapterId);
                _item.latestChapterId = _tmpLatestChapterId;
                final long _tmpRecordTime;
                // Integer and long columns holding NULL read as 0 through the cursor getters, so
                // recordTime, volumeId and similar fields cannot tell 0 apart from missing.
                _tmpRecordTime = _cursor.getLong(_cursorIndexOfRecordTime);
                _item.recordTime = _tmpRecordTime;
                final int _tmpReadImageIndex;
                _tmpReadImageIndex = _cursor.getInt(_cursorIndexOfReadImageIndex);
                _item.readImageIndex = _tmpReadImageIndex;
                final int _tmpFinishState;
                _tmpFinishState = _cursor.getInt(_cursorIndexOfFinishState);
                _item.finishState = _tmpFinishState;
                final String _tmpEpisodesTotalCount;
                // episodesTotalCount is read as text, not as a number. The record keeps it as a
                // String, and a NULL cell stays null.
                _tmpEpisodesTotalCount = _cursor.getString(_cursorIndexOfEpisodesTotalCount);
                _item.episodesTotalCount = _tmpEpisodesTotalCount;
                final boolean _tmpShowNew;
                final int _tmp;
                // As in queryCollectUpdates, nonzero means true and 0 or NULL means false.
                _tmp = _cursor.getInt(_cursorIndexOfShowNew);
                _tmpShowNew = _tmp != 0;
                _item.showNew = _tmpShowNew;
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                _item.type = _tmpType;
                final String _tmpServerId;
                _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
                _item.serverId = _tmpServerId;
                final String _tmpExt;
                _tmpExt = _cursor.getString(_cursorIndexOfExt);
                _item.ext = _tmpExt;
                final long _tmpVolumeId;
                _tmpVolumeId = _cursor.getLong(_cursorIndexOfVolumeId);
                _item.volumeId = _tmpVolumeId;
                final int _tmpAvailableStatus;
                _tmpAvailableStatus = _cursor.getInt(_cursorIndexOfAvailableStatus);
                _item.availableStatus = _tmpAvailableStatus;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.b();
        }
    }

    @Override
    public void insertComicLike(final CacheRecord cacheRecord) {
        database.b();
        try {
            // historyInsertAdapter receives a CacheRecord here, inside a single b()/j()/d() block.
            historyInsertAdapter.insert(cacheRecord);
            database.j();
        } finally {
            database.d();
        }
    }

    @Override
    public long insertCollect(final ComicCollect comicCollectOperationDBean) {
        database.b();
        try {
            // This returns the id from insertAndReturnId for one entity, captured before j() so
            // the value is only returned after j() succeeds.
            long __result = comicCollectOperationInsertion.insertAndReturnId(comicCollectOperationDBean);
            database.j();
            return __result;
        } finally {
            database.d();
        }
    }

    @Override
    public void deleteAllCatalogs() {
        // This uses collectOperationClearStatement and follows the same
        // acquire/b()/s()/j()/d()/release order as the other clear methods.
        final android.arch.persistence.db.SupportSQLiteStatement stmt = collectOperationClearStatement.acquire();
        database.b();
        try {
            stmt.s();
            database.j();
        } finally {
            database.d();
            collectOperationClearStatement.release(stmt);
        }
    }

    @Override
    public List<ComicCollect> queryCollectsByUser(final String userId) {
        // Only rows for the given userId are returned. A null userId matches nothing under SQL
        // equality and yields an empty list.
        final String _sql = "SELECT * FROM ComicCollectOperationDBean WHERE userId = ? ";
        final android.arch.persistence.room.RoomSQLiteQuery _statement = android.arch.persistence.room.RoomSQLiteQuery.acquire(_sql, 1);
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfComicId = _cursor.getColumnIndexOrThrow("comicId");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
            final int _cursorIndexOfComicTitle = _cursor.getColumnIndexOrThrow("comicTitle");
            // collectTime, lastUpdateTime, commentCount and likeCount are read with getLong, so
            // NULL cells become 0.
            final int _cursorIndexOfCollectTime = _cursor.getColumnIndexOrThrow("collectTime");
            final int _cursorIndexOfImageUrl = _cursor.getColumnIndexOrThrow("imageUrl");
            final int _cursorIndexOfSyncStatus = _cursor.getColumnIndexOrThrow("syncStatus");
            final int _cursorIndexOfCurrentEpisodeTitle = _cursor.getColumnIndexOrThrow("currentEpisodeTitle");
            final int _cursorIndexOfLatestEpisodeId = _cursor.getColumnIndexOrThrow("latestEpisodeId");
            final int _cursorIndexOfTotalCount = _cursor.getColumnIndexOrThrow("totalCount");
            final int _cursorIndexOfIsFinished = _cursor.getColumnIndexOrThrow("isFinished");
            final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("serverId");
            final int _cursorIndexOfExt = _cursor.getColumnIndexOrThrow("ext");
            final int _cursorIndexOfCurrentEpisodeId = _cursor.getColumnIndexOrThrow("currentEpisodeId");
            final int _cursorIndexOfLatestEpisodeTitle = _cursor.getColumnIndexOrThrow("latestEpisodeTitle");
            final int _cursorIndexOfReadImageIndex = _cursor.getColumnIndexOrThrow("readImageIndex");
            final int _cursorIndexOfVolumeId = _cursor.getColumnIndexOrThrow("volumeId");
            final int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("author");
            final int _cursorIndexOfAvailableStatus = _cursor.getColumnIndexOrThrow("availableStatus");
            final int _cursorIndexOfLastChapterTitle = _cursor.getColumnIndexOrThrow("lastChapterTitle");
            final int _cursorIndexOfPrompt = _cursor.getColumnIndexOrThrow("prompt");
            final int _cursorIndexOfLastUpdateTime = _cursor.getColumnIndexOrThrow("lastUpdateTime");
            final int _cursorIndexOfCommentCount = _cursor.getColumnIndexOrThrow("commentCount");
            final int _cursorIndexOfLikeCount = _cursor.getColumnIndexOrThrow("likeCount");
            final List<ComicCollect> _result = new ArrayList<ComicCollect>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ComicCollect _item;
                _item = new ComicCollect();
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                _item.type = _tmpType;
                final String _tmpComicId;
                _tmpComicId = _cursor.getString(_cursorIndexOfComicId);
                _item.comicId = _tmpComicId;
                final String _tmpUserId;
                _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                _item.userId = _tmpUserId;
                final String _tmpComicTitle;
                _tmpComicTitle = _cursor.getString(_cursorIndexOfComicTitle);
                _item.comicTitle = _tmpComicTitle;
                final long _tmpCollectTime;
                _tmpCollectTime = _cursor.getLong(_cursorIndexOfCollectTime);
                _item.collectTime = _tmpCollectTime;
                final String _tmpImageUrl;
                _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
                _item.imageUrl = _tmpImageUrl;
                final int _tmpSyncStatus;
                _tmpSyncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
                _item.syncStatus = _tmpSyncStatus;
                final String _tmpCurrentEpisodeTitle;
                _tmpCurrentEpisodeTitle = _cursor.getString(_cursorIndexOfCurrentEpisodeTitle);
                _item.currentEpisodeTitle = _tmpCurrentEpisodeTitle;
                final String _tmpLatestEpisodeId;
                _tmpLatestEpisodeId = _cursor.getString(_cursorIndexOfLatestEpisodeId);
                _item.latestEpisodeId = _tmpLatestEpisodeId;
                final String _tmpTotalCount;
                // totalCount and isFinished are text columns, so they map to String fields.
                // isFinished is not converted to a boolean here.
                _tmpTotalCount = _cursor.getString(_cursorIndexOfTotalCount);
                _item.totalCount = _tmpTotalCount;
                final String _tmpIsFinished;
                _tmpIsFinished = _cursor.getString(_cursorIndexOfIsFinished);
                _item.isFinished = _tmpIsFinished;
                final String _tmpServerId;
                _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
                _item.serverId = _tmpServerId;
                final String _tmpExt;
                _tmpExt = _cursor.getString(_cursorIndexOfExt);
                _item.ext = _tmpExt;
                final String _tmpCurrentEpisodeId;
                _tmpCurrentEpisodeId = _cursor.getString(_cursorIndexOfCurrentEpisodeId);
                _item.currentEpisodeId = _tmpCurrentEpisodeId;
                final String _tmpLatestEpisodeTitle;
                _tmpLatestEpisodeTitle = _cursor.getString(_cursorIndexOfLatestEpisodeTitle);
                _item.latestEpisodeTitle = _tmpLatestEpisodeTitle;
                final int _tmpReadImageIndex;
                _tmpReadImageIndex = _cursor.getInt(_cursorIndexOfReadImageIndex);
                _item.readImageIndex = _tmpReadImageIndex;
                final long _tmpVolumeId;
                _tmpVolumeId = _cursor.getLong(_cursorIndexOfVolumeId);
                _item.volumeId = _tmpVolumeId;
                final String _tmpAuthor;
                _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
                _item.author = _tmpAuthor;
                final int _tmpAvailableStatus;
                _tmpAvailableStatus = _cursor.getInt(_cursorIndexOfAvailableStatus);
                _item.availableStatus = _tmpAvailableStatus;
                final String _tmpLastChapterTitle;
                _tmpLastChapterTitle = _cursor.getString(_cursorIndexOfLastChapterTitle);
                _item.lastChapterTitle = _tmpLastChapterTitle;
                final String _tmpPrompt;
                _tmpPrompt = _cursor.getString(_cursorIndexOfPrompt);
                _item.prompt = _tmpPrompt;
                final long _tmpLastUpdateTime;
                _tmpLastUpdateTime = _cursor.getLong(_cursorIndexOfLastUpdateTime);
                _item.lastUpdateTime = _tmpLastUpdateTime;
                final long _tmpCommentCount;
                _tmpCommentCount = _cursor.getLong(_cursorIndexOfCommentCount);
                _item.commentCount = _tmpCommentCount;
                final long _tmpLikeCount;
                _tmpLikeCount = _cursor.getLong(_cursorIndexOfLikeCount);
                _item.likeCount = _tmpLikeCount;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.b();
        }
    }

    @Override
    public List<ComicCatalogDBean> queryCatalogs(final String comicId) {
        // Catalog rows are matched by comicId with no ORDER BY, so list order follows whatever
        // order SQLite returns.
        final String _sql = "SELECT * FROM ComicCatalogDBean WHERE comicId = ?";
        final android.arch.persistence.room.RoomSQLiteQuery _statement = android.arch.persistence.room.RoomSQLiteQuery.acquire(_sql, 1);
        if (comicId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, comicId);
        }
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfComicId = _cursor.getColumnIndexOrThrow("comicId");
            final int _cursorIndexOfComicTitle = _cursor.getColumnIndexOrThrow("comicTitle");
            final int _cursorIndexOfAutoBuy = _cursor.getColumnIndexOrThrow("autoBuy");
            final int _cursorIndexOfEtag = _cursor.getColumnIndexOrThrow("etag");
            final int _cursorIndexOfEpisodeCount = _cursor.getColumnIndexOrThrow("episodeCount");
            final int _cursorIndexOfPic = _cursor.getColumnIndexOrThrow("pic");
            final int _cursorIndexOfSerializeStatus = _cursor.getColumnIndexOrThrow("serializeStatus");
            // "from" is a SQL keyword. It is safe here only because it is looked up by name on the
            // cursor and not written into the query text.
            final int _cursorIndexOfFrom = _cursor.getColumnIndexOrThrow("from");
            final int _cursorIndexOfTimeStamp = _cursor.getColumnIndexOrThrow("timeStamp");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
            final int _cursorIndexOfIsMonthlyMemberFreeRead = _cursor.getColumnIndexOrThrow("isMonthlyMemberFreeRead");
            final int _cursorIndexOfMonthlyMemberBenefitType = _cursor.getColumnIndexOrThrow("monthlyMemberBenefitType");
            final int _cursorIndexOfIsFullCatalog = _cursor.getColumnIndexOrThrow("isFullCatalog");
            final int _cursorIndexOfHasGeneralAuth = _cursor.getColumnIndexOrThrow("hasGeneralAuth");
            final List<ComicCatalogDBean> _result = new ArrayList<ComicCatalogDBean>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ComicCatalogDBean _item;
                _item = new ComicCatalogDBean();
                final String _tmpComicId;
                _tmpComicId = _cursor.getString(_cursorIndexOfComicId);
                _item.comicId = _tmpComicId;
                final String _tmpComicTitle;
                _tmpComicTitle = _cursor.getString(_cursorIndexOfComicTitle);
                _item.comicTitle = _tmpComicTitle;
                final int _tmpAutoBuy;
                _tmpAutoBuy = _cursor.getInt(_cursorIndexOfAutoBuy);
                _item.autoBuy = _tmpAutoBuy;
                final String _tmpEtag;
                _tmpEtag = _cursor.getString(_cursorIndexOfEtag);
                _item.etag = _tmpEtag;
                final int _tmpEpisodeCount;
                _tmpEpisodeCount = _cursor.getInt(_cursorIndexOfEpisodeCount);
                _item.episodeCount = _tmpEpisodeCount;
                final String _tmpPic;
                _tmpPic = _cursor.getString(_cursorIndexOfPic);
                _item.pic = _tmpPic;
                final int _tmpSerializeStatus;
                _tmpSerializeStatus = _cursor.getInt(_cursorIndexOfSerializeStatus);
                _item.serializeStatus = _tmpSerializeStatus;
                final int _tmpFrom;
                _tmpFrom = _cursor.getInt(_cursorIndexOfFrom);
                _item.from = _tmpFrom;
                final long _tmpTimeStamp;
                _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
                _item.timeStamp = _tmpTimeStamp;
                final String _tmpUserId;
                _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                _item.userId = _tmpUserId;
                final int _tmpIsMonthlyMemberFreeRead;
                _tmpIsMonthlyMemberFreeRead = _cursor.getInt(_cursorIndexOfIsMonthlyMemberFreeRead);
                _item.isMonthlyMemberFreeRead = _tmpIsMonthlyMemberFreeRead;
                final int _tmpMonthlyMemberBenefitType;
                _tmpMonthlyMemberBenefitType = _cursor.getInt(_cursorIndexOfMonthlyMemberBenefitType);
                _item.monthlyMemberBenefitType = _tmpMonthlyMemberBenefitType;
                final boolean _tmpIsFullCatalog;
                final int _tmp;
                // isFullCatalog becomes true for any nonzero value, for example 1 gives true and 0
                // or NULL gives false.
                _tmp = _cursor.getInt(_cursorIndexOfIsFullCatalog);
                _tmpIsFullCatalog = _tmp != 0;
                _item.isFullCatalog = _tmpIsFullCatalog;
                final int _tmpHasGeneralAuth;
                // hasGeneralAuth stays an int, unlike isFullCatalog, so values other than 0 and 1
                // pass through unchanged.
                _tmpHasGeneralAuth = _cursor.getInt(_cursorIndexOfHasGeneralAuth);
                _item.hasGeneralAuth = _tmpHasGeneralAuth;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.b();
        }
    }

    @Override
    public List<ComicCatalogEpisodeDBean> queryEpisodes(final String comicId) {
        // The ORDER BY on episodeOrder gives ascending order, for example orders 3, 1, 2 come back
        // as 1, 2, 3. Rows with equal episodeOrder have no defined order among themselves.
        final String _sql = "SELECT * FROM ComicCatalogEpisodeDBean WHERE comicId = ? ORDER BY episodeOrder";
        final android.arch.persistence.room.RoomSQLiteQuery _statement = android.arch.persistence.room.RoomSQLiteQuery.acquire(_sql, 1);
        // A null comicId binds NULL, which matches no row, so the result is an empty list.
        if (comicId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, comicId);
        }
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfEpisodeId = _cursor.getColumnIndexOrThrow("episodeId");
            final int _cursorIndexOfComicId = _cursor.getColumnIndexOrThrow("comicId");
            final int _cursorIndexOfComicTitle = _cursor.getColumnIndexOrThrow("comicTitle");
            final int _cursorIndexOfComicBookCover = _cursor.getColumnIndexOrThrow("comicBookCover");
            final int _cursorIndexOfEpisodeTitle = _cursor.getColumnIndexOrThrow("episodeTitle");
            final int _cursorIndexOfEpisodeCover = _cursor.getColumnIndexOrThrow("episodeCover");
            final int _cursorIndexOfEpisodeOrder = _cursor.getColumnIndexOrThrow("episodeOrder");
            final int _cursorIndexOfPageCount = _cursor.getColumnIndexOrThrow("pageCount");
            final int _cursorIndexOfChargeType = _cursor.getColumnIndexOrThrow("chargeType");
            final int _cursorIndexOfSerializeStatus = _cursor.getColumnIndexOrThrow("serializeStatus");
            final int _cursorIndexOfComicUpdateTime = _cursor.getColumnIndexOrThrow("comicUpdateTime");
            final int _cursorIndexOfFromDb = _cursor.getColumnIndexOrThrow("fromDb");
            final int _cursorIndexOfAuthStatus = _cursor.getColumnIndexOrThrow("authStatus");
            final int _cursorIndexOfEtag = _cursor.getColumnIndexOrThrow("etag");
            final int _cursorIndexOfEpisodeStatus = _cursor.getColumnIndexOrThrow("episodeStatus");
            final int _cursorIndexOfMemberOnlyStatus = _cursor.getColumnIndexOrThrow("memberOnlyStatus");
            final int _cursorIndexOfMemberOnlyToast = _cursor.getColumnIndexOrThrow("memberOnlyToast");
            final List<ComicCatalogEpisodeDBean> _result = new ArrayList<ComicCatalogEpisodeDBean>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ComicCatalogEpisodeDBean _item;
                _item = new ComicCatalogEpisodeDBean();
                final String _tmpEpisodeId;
                _tmpEpisodeId = _cursor.getString(_cursorIndexOfEpisodeId);
                _item.episodeId = _tmpEpisodeId;
                final String _tmpComicId;
                _tmpComicId = _cursor.getString(_cursorIndexOfComicId);
                _item.comicId = _tmpComicId;
                final String _tmpComicTitle;
                _tmpComicTitle = _cursor.getString(_cursorIndexOfComicTitle);
                _item.comicTitle = _tmpComicTitle;
                final String _tmpComicBookCover;
                _tmpComicBookCover = _cursor.getString(_cursorIndexOfComicBookCover);
                _item.comicBookCover = _tmpComicBookCover;
                final String _tmpEpisodeTitle;
                _tmpEpisodeTitle = _cursor.getString(_cursorIndexOfEpisodeTitle);
                _item.episodeTitle = _tmpEpisodeTitle;
                final String _tmpEpisodeCover;
                _tmpEpisodeCover = _cursor.getString(_cursorIndexOfEpisodeCover);
                _item.episodeCover = _tmpEpisodeCover;
                final int _tmpEpisodeOrder;
                _tmpEpisodeOrder = _cursor.getInt(_cursorIndexOfEpisodeOrder);
                _item.episodeOrder = _tmpEpisodeOrder;
                final int _tmpPageCount;
                _tmpPageCount = _cursor.getInt(_cursorIndexOfPageCount);
                _item.pageCount = _tmpPageCount;
                final int _tmpChargeType;
                _tmpChargeType = _cursor.getInt(_cursorIndexOfChargeType);
                _item.chargeType = _tmpChargeType;
                final int _tmpSerializeStatus;
                _tmpSerializeStatus = _cursor.getInt(_cursorIndexOfSerializeStatus);
                _item.serializeStatus = _tmpSerializeStatus;
                final long _tmpComicUpdateTime;
                _tmpComicUpdateTime = _cursor.getLong(_cursorIndexOfComicUpdateTime);
                _item.comicUpdateTime = _tmpComicUpdateTime;
                final boolean _tmpFromDb;
                final int _tmp;
                // fromDb is stored as an integer and read back as nonzero → true.
                _tmp = _cursor.getInt(_cursorIndexOfFromDb);
                _tmpFromDb = _tmp != 0;
                _item.fromDb = _tmpFromDb;
                final int _tmpAuthStatus;
                _tmpAuthStatus = _cursor.getInt(_cursorIndexOfAuthStatus);
                _item.authStatus = _tmpAuthStatus;
                final String _tmpEtag;
                _tmpEtag = _cursor.getString(_cursorIndexOfEtag);
                _item.etag = _tmpEtag;
                final int _tmpEpisodeStatus;
                _tmpEpisodeStatus = _cursor.getInt(_cursorIndexOfEpisodeStatus);
                _item.episodeStatus = _tmpEpisodeStatus;
                final int _tmpMemberOnlyStatus;
                _tmpMemberOnlyStatus = _cursor.getInt(_cursorIndexOfMemberOnlyStatus);
                _item.memberOnlyStatus = _tmpMemberOnlyStatus;
                final String _tmpMemberOnlyToast;
                _tmpMemberOnlyToast = _cursor.getString(_cursorIndexOfMemberOnlyToast);
                _item.memberOnlyToast = _tmpMemberOnlyToast;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.b();
        }
    }

    @Override
    public void deleteCollectUpdates() {
        // The shared clear statement is acquired before the try and released in finally after d(),
        // so it is returned even if s() throws.
        final android.arch.persistence.db.SupportSQLiteStatement stmt = collectUpdatesClearStatement.acquire();
        database.b();
        try {
            stmt.s();
            database.j();
        } finally {
            database.d();
            collectUpdatesClearStatement.release(stmt);
        }
    }
}
