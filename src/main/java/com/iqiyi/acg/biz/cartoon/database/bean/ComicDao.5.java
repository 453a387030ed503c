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

import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningRecommendEntity;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room data access for comic collections, catalog pictures and episodes, cache timestamps and
 * novel recommendations. Each method binds a null string argument as SQL NULL, and each write runs
 * in its own transaction.
 */
public class ComicDao extends ComicCacheDao {
    /**
     * Shared by the adapters that convert column values to and from entity fields.
     */
    private final ComicTypeConverters __comicTypeConverters = new ComicTypeConverters();
    private final RoomDatabase __db;
    /**
     * Insertion and update adapters hold the compiled SQL for each entity write.
     */
    private final EntityInsertionAdapter catalogEpisodeUpdateAdapter;
    private final EntityInsertionAdapter secondInsertionAdapter;
    private final EntityInsertionAdapter thirdInsertionAdapter;
    private final EntityInsertionAdapter fourthInsertionAdapter;
    private final EntityInsertionAdapter fifthInsertionAdapter;
    private final EntityInsertionAdapter sixthInsertionAdapter;
    private final EntityInsertionAdapter seventhInsertionAdapter;
    private final EntityInsertionAdapter eighthInsertionAdapter;
    private final EntityInsertionAdapter ninthInsertionAdapter;
    private final EntityDeletionOrUpdateAdapter collectOperationDeleteAdapter;
    private final EntityDeletionOrUpdateAdapter secondDeletionOrUpdateAdapter;
    private final EntityDeletionOrUpdateAdapter thirdDeletionOrUpdateAdapter;
    private final EntityDeletionOrUpdateAdapter fourthDeletionOrUpdateAdapter;
    private final EntityDeletionOrUpdateAdapter fifthDeletionOrUpdateAdapter;
    /**
     * Shared statements are compiled once and must be acquired and released around each use so the
     * single compiled instance is reused.
     */
    private final SharedSQLiteStatement collectOperationClearStatement;
    private final SharedSQLiteStatement secondSharedStatement;
    private final SharedSQLiteStatement cacheTimestampClearStatement;
    private final SharedSQLiteStatement fourthSharedStatement;
    private final SharedSQLiteStatement fifthSharedStatement;
    private final SharedSQLiteStatement collectOperationTrimStatement;
    private final SharedSQLiteStatement deleteCollectUpdates;

    @Override
    public List<ComicCollect> queryAllCollects() {
        // Reads every row of the table regardless of user or sync state, with no ordering, so the
        // order follows SQLite's storage order.
        final String _sql = "SELECT * FROM ComicCollectOperationDBean";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column indexes are looked up by name once per query; getColumnIndexOrThrow fails
            // fast if the table lacks any of these columns.
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfComicId = _cursor.getColumnIndexOrThrow("comicId");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
            final int _cursorIndexOfComicTitle = _cursor.getColumnIndexOrThrow("comicTitle");
            final int _cursorIndexOfCollectTime = _cursor.getColumnIndexOrThrow("collectTime");
            final int _cursorIndexOfImageUrl = _cursor.getColumnIndexOrThrow("imageUrl");
            final int _cursorIndexOfSyncStatus = _cursor.getColumnIndexOrThrow("syncStatus");
            final int _cursorIndexOfCurrentEpisode = _cursor.getColumnIndexOrThrow("currentEpisodeTitle");
            final int _cursorIndexOfLatestEpisodeId = _cursor.getColumnIndexOrThrow("latestEpisodeId");
            final int _cursorIndexOfEpisodeTotal = _cursor.getColumnIndexOrThrow("totalCount");
            final int _cursorIndexOfIsFinish = _cursor.getColumnIndexOrThrow("isFinished");
            final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("serverId");
            final int _cursorIndexOfExt = _cursor.getColumnIndexOrThrow("ext");
            final int _cursorIndexOfCurrentEpisodeId = _cursor.getColumnIndexOrThrow("currentEpisodeId");
            final int _cursorIndexOfLatestChapterTitle = _cursor.getColumnIndexOrThrow("latestEpisodeTitle");
            final int _cursorIndexOfReadImageIndex = _cursor.getColumnIndexOrThrow("readImageIndex");
            final int _cursorIndexOfVolumnId = _cursor.getColumnIndexOrThrow("volumeId");
            final int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("author");
            final int _cursorIndexOfAvailableStatus = _cursor.getColumnIndexOrThrow("availableStatus");
            final int _cursorIndexOfLastChapterTitle = _cursor.getColumnIndexOrThrow("lastChapterTitle");
            final int _cursorIndexOfPrompt = _cursor.getColumnIndexOrThrow("prompt");
            final int _cursorIndexOfLastUpdateTime = _cursor.getColumnIndexOrThrow("lastUpdateTime");
            final int _cursorIndexOfCommentCount = _cursor.getColumnIndexOrThrow("commentCount");
            final int _cursorIndexOfLikeCount = _cursor.getColumnIndexOrThrow("likeCount");
            // The list is sized from the cursor count, so an empty table yields an empty list,
            // never null.
            final List<ComicCollect> _result = new ArrayList<ComicCollect>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ComicCollect _item;
                _item = new ComicCollect();
                _item.type = _cursor.getString(_cursorIndexOfType);
                _item.comicId = _cursor.getString(_cursorIndexOfComicId);
                _item.userId = _cursor.getString(_cursorIndexOfUserId);
                _item.comicTitle = _cursor.getString(_cursorIndexOfComicTitle);
                _item.collectTime = _cursor.getLong(_cursorIndexOfCollectTime);
                _item.imageUrl = _cursor.getString(_cursorIndexOfImageUrl);
                // syncStatus, readImageIndex and availableStatus are read as int; a NULL column
                // reads as 0 rather than failing.
                _item.syncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
                _item.currentEpisodeTitle = _cursor.getString(_cursorIndexOfCurrentEpisode);
                _item.latestEpisodeId = _cursor.getString(_cursorIndexOfLatestEpisodeId);
                _item.totalCount = _cursor.getString(_cursorIndexOfEpisodeTotal);
                _item.isFinished = _cursor.getString(_cursorIndexOfIsFinish);
                _item.serverId = _cursor.getString(_cursorIndexOfServerId);
                _item.ext = _cursor.getString(_cursorIndexOfExt);
                _item.currentEpisodeId = _cursor.getString(_cursorIndexOfCurrentEpisodeId);
                _item.latestEpisodeTitle = _cursor.getString(_cursorIndexOfLatestChapterTitle);
                _item.readImageIndex = _cursor.getInt(_cursorIndexOfReadImageIndex);
                // volumeId and the time and count columns are read as long; a NULL column reads as
                // 0.
                _item.volumeId = _cursor.getLong(_cursorIndexOfVolumnId);
                _item.author = _cursor.getString(_cursorIndexOfAuthor);
                _item.availableStatus = _cursor.getInt(_cursorIndexOfAvailableStatus);
                _item.lastChapterTitle = _cursor.getString(_cursorIndexOfLastChapterTitle);
                _item.prompt = _cursor.getString(_cursorIndexOfPrompt);
                _item.lastUpdateTime = _cursor.getLong(_cursorIndexOfLastUpdateTime);
                _item.commentCount = _cursor.getLong(_cursorIndexOfCommentCount);
                _item.likeCount = _cursor.getLong(_cursorIndexOfLikeCount);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LightningRecommendEntity queryRecommend(String userId, long bookId) {
        final String _sql = "select * from novel_recommend where userId = ? and bookId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        // A null userId binds NULL, and userId = NULL is never true, so the lookup then always
        // returns null.
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        _statement.bindLong(2, bookId);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
            final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("bookId");
            final int _cursorIndexOfJsonData = _cursor.getColumnIndexOrThrow("jsonData");
            final LightningRecommendEntity _result;
            // Only the first matching row is used; with no row the method returns null, so callers
            // must check for it.
            if(_cursor.moveToFirst()) {
                _result = new LightningRecommendEntity();
                _result.userId = _cursor.getString(_cursorIndexOfUserId);
                _result.bookId = _cursor.getLong(_cursorIndexOfBookId);
                _result.jsonData = _cursor.getString(_cursorIndexOfJsonData);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteEpisodesByComic(String comicId) {
        // The shared statement takes one argument, the comic id; it is acquired before the
        // transaction and released after it ends so the next caller can reuse it.
        final SupportSQLiteStatement _stmt = cacheTimestampClearStatement.acquire();
        __db.beginTransaction();
        try {
            // A null comicId binds NULL, which matches no row in an equality test, so the call
            // deletes nothing.
            if (comicId == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, comicId);
            }
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            // endTransaction commits only if setTransactionSuccessful ran; an exception in the
            // update leaves it unset and the change is rolled back.
            __db.endTransaction();
            // Released in finally so the shared statement is returned even when the update throws.
            cacheTimestampClearStatement.release(_stmt);
        }
    }

    /**
     * Returns the cached timestamp for cacheId, or 0 when none is stored.
     */
    @Override
    public long queryCacheTimestamp(String cacheId) {
        final String _sql = "select timestamp from CacheTimestamp where cacheId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (cacheId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, cacheId);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final long _result;
            // Only the first row is read; with no row for this cacheId the method returns 0, so
            // callers cannot tell a missing entry from a stored timestamp of 0.
            if(_cursor.moveToFirst()) {
                // Column 0 is the only selected column, timestamp, so no name lookup is needed.
                _result = _cursor.getLong(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Deletes every catalog episode whose comicId is not in ids.
     */
    @Override
    public void deleteEpisodesNotIn(List<String> ids) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM ComicCatalogEpisodeDBean ");
        // A null in ids makes NOT IN unknown for every row under SQL null rules, so nothing is
        // deleted at all.
        _stringBuilder.append(" WHERE comicId NOT IN (");
        // Dereferences ids immediately, so a null list throws before any SQL is built.
        final int _inputSize = ids.size();
        // One placeholder per list element; the binding loop below must fill exactly ids.size()
        // slots starting at index 1, so the list must not change between these two steps.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : ids) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        // The statement is compiled and bound outside the transaction; only the delete itself runs
        // inside it, so a failure rolls back the delete alone.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteCollectsBySyncStatus(int syncStatus) {
        final SupportSQLiteStatement _stmt = collectOperationTrimStatement.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // Rows whose syncStatus equals this value are removed by the shared trim statement.
            _stmt.bindLong(_argIndex, syncStatus);
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Released in finally so the shared statement is returned even when the delete throws.
            collectOperationTrimStatement.release(_stmt);
        }
    }

    /**
     * Deletes every catalog picture whose comicId is not in ids.
     */
    @Override
    public void deleteCatalogPicturesNotIn(List<String> ids) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM ComicCatalogPictureDBean ");
        // A null in ids makes NOT IN unknown for every row under SQL null rules, so nothing is
        // deleted at all.
        _stringBuilder.append(" WHERE comicId NOT IN (");
        // Dereferences ids immediately, so a null list throws before any SQL is built.
        final int _inputSize = ids.size();
        // One placeholder per list element; the binding loop below must fill exactly ids.size()
        // slots starting at index 1, so the list must not change between these two steps.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : ids) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        // The statement is compiled and bound outside the transaction; only the delete itself runs
        // inside it, so a failure rolls back the delete alone.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<ComicCollect> queryCollectsBySyncStatus(String userId, int syncStatus) {
        // The filter is a not-equal test: it returns every row whose syncStatus differs from the
        // argument, newest collectTime first.
        final String _sql = "SELECT * FROM ComicCollectOperationDBean WHERE userId = ? AND syncStatus != ? ORDER BY collectTime DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        // A null userId binds NULL, so the equality test matches nothing and the list comes back
        // empty.
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        int _argIndex = 2;
        _statement.bindLong(_argIndex, syncStatus);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfComicId = _cursor.getColumnIndexOrThrow("comicId");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
            final int _cursorIndexOfComicTitle = _cursor.getColumnIndexOrThrow("comicTitle");
            final int _cursorIndexOfCollectTime = _cursor.getColumnIndexOrThrow("collectTime");
            final int _cursorIndexOfImageUrl = _cursor.getColumnIndexOrThrow("imageUrl");
            final int _cursorIndexOfSyncStatus = _cursor.getColumnIndexOrThrow("syncStatus");
            final int _cursorIndexOfCurrentEpisode = _cursor.getColumnIndexOrThrow("currentEpisodeTitle");
            final int _cursorIndexOfLatestEpisodeId = _cursor.getColumnIndexOrThrow("latestEpisodeId");
            final int _cursorIndexOfEpisodeTotal = _cursor.getColumnIndexOrThrow("totalCount");
            final int _cursorIndexOfIsFinish = _cursor.getColumnIndexOrThrow("isFinished");
            final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("serverId");
            final int _cursorIndexOfExt = _cursor.getColumnIndexOrThrow("ext");
            final int _cursorIndexOfCurrentEpisodeId = _cursor.getColumnIndexOrThrow("currentEpisodeId");
            final int _cursorIndexOfLatestChapterTitle = _cursor.getColumnIndexOrThrow("latestEpisodeTitle");
            final int _cursorIndexOfReadImageIndex = _cursor.getColumnIndexOrThrow("readImageIndex");
            final int _cursorIndexOfVolumnId = _cursor.getColumnIndexOrThrow("volumeId");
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
                _item.type = _cursor.getString(_cursorIndexOfType);
                _item.comicId = _cursor.getString(_cursorIndexOfComicId);
                _item.userId = _cursor.getString(_cursorIndexOfUserId);
                _item.comicTitle = _cursor.getString(_cursorIndexOfComicTitle);
                _item.collectTime = _cursor.getLong(_cursorIndexOfCollectTime);
                _item.imageUrl = _cursor.getString(_cursorIndexOfImageUrl);
                _item.syncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
                _item.currentEpisodeTitle = _cursor.getString(_cursorIndexOfCurrentEpisode);
                _item.latestEpisodeId = _cursor.getString(_cursorIndexOfLatestEpisodeId);
                _item.totalCount = _cursor.getString(_cursorIndexOfEpisodeTotal);
                _item.isFinished = _cursor.getString(_cursorIndexOfIsFinish);
                _item.serverId = _cursor.getString(_cursorIndexOfServerId);
                _item.ext = _cursor.getString(_cursorIndexOfExt);
                _item.currentEpisodeId = _cursor.getString(_cursorIndexOfCurrentEpisodeId);
                _item.latestEpisodeTitle = _cursor.getString(_cursorIndexOfLatestChapterTitle);
                _item.readImageIndex = _cursor.getInt(_cursorIndexOfReadImageIndex);
                _item.volumeId = _cursor.getLong(_cursorIndexOfVolumnId);
                _item.author = _cursor.getString(_cursorIndexOfAuthor);
                _item.availableStatus = _cursor.getInt(_cursorIndexOfAvailableStatus);
                _item.lastChapterTitle = _cursor.getString(_cursorIndexOfLastChapterTitle);
                _item.prompt = _cursor.getString(_cursorIndexOfPrompt);
                _item.lastUpdateTime = _cursor.getLong(_cursorIndexOfLastUpdateTime);
                _item.commentCount = _cursor.getLong(_cursorIndexOfCommentCount);
                _item.likeCount = _cursor.getLong(_cursorIndexOfLikeCount);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteLightningCollections() {
        final SupportSQLiteStatement _stmt = deleteCollectUpdates.acquire();
        __db.beginTransaction();
        try {
            // The shared statement takes no arguments, so nothing is bound before running it.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Released in finally so the shared statement is returned even when the delete throws.
            deleteCollectUpdates.release(_stmt);
        }
    }

    /**
     * Returns the pages of the given episodes of one comic, in page order.
     */
    @Override
    public List<ComicCatalogPictureDBean> queryPicturesByEpisodes(String comicId,
            List<String> episodeIds) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // A null comicId binds NULL, and comicId = NULL is never true, so a null comicId returns
        // an empty list.
        _stringBuilder.append("SELECT * FROM ComicCatalogPictureDBean WHERE comicId = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND episodeId IN (");
        final int _inputSize = episodeIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        // Pages come back ordered by pageOrder across all requested episodes, not grouped by
        // episode.
        _stringBuilder.append(") ORDER BY pageOrder");
        final String _sql = _stringBuilder.toString();
        // Index 1 is the comicId; the episode ids fill indexes 2 through 1 + size, for example
        // three episodes give four arguments.
        final int _argCount = 1 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (comicId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, comicId);
        }
        // Episode ids start after the single comicId slot, so this must stay one past the fixed
        // parameters.
        _argIndex = 2;
        for (String _item : episodeIds) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
            final int _cursorIndexOfComicId = _cursor.getColumnIndexOrThrow("comicId");
            final int _cursorIndexOfEpisodeId = _cursor.getColumnIndexOrThrow("episodeId");
            final int _cursorIndexOfPageOrder = _cursor.getColumnIndexOrThrow("pageOrder");
            final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
            final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
            final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
            final int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
            final int _cursorIndexOfImageType = _cursor.getColumnIndexOrThrow("imageType");
            final int _cursorIndexOfImageQuality = _cursor.getColumnIndexOrThrow("imageQuality");
            final int _cursorIndexOfDownloaded = _cursor.getColumnIndexOrThrow("downloaded");
            final int _cursorIndexOfImageUrlDatas = _cursor.getColumnIndexOrThrow("imageUrlDatas");
            final List<ComicCatalogPictureDBean> _result = new ArrayList<ComicCatalogPictureDBean>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ComicCatalogPictureDBean _item_1;
                _item_1 = new ComicCatalogPictureDBean();
                _item_1.uuid = _cursor.getString(_cursorIndexOfUuid);
                _item_1.comicId = _cursor.getString(_cursorIndexOfComicId);
                _item_1.episodeId = _cursor.getString(_cursorIndexOfEpisodeId);
                _item_1.pageOrder = _cursor.getInt(_cursorIndexOfPageOrder);
                _item_1.url = _cursor.getString(_cursorIndexOfUrl);
                _item_1.size = _cursor.getLong(_cursorIndexOfSize);
                _item_1.height = _cursor.getInt(_cursorIndexOfHeight);
                _item_1.width = _cursor.getInt(_cursorIndexOfWidth);
                _item_1.imageType = _cursor.getInt(_cursorIndexOfImageType);
                _item_1.imageQuality = _cursor.getInt(_cursorIndexOfImageQuality);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfDownloaded);
                // The column holds an integer; any non-zero value reads as downloaded.
                _item_1.downloaded = _tmp != 0;
                _item_1.imageUrlDatas = _cursor.getString(_cursorIndexOfImageUrlDatas);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Emits the matching collects now and again after every change to the collect table.
     */
    @Override
    public Flowable<List<ComicCollect>> observeCollectsBySyncStatus(String userId,
            int syncStatus) {
        // The double space before AND and the trailing space do not change the SQL; it selects the
        // same rows in the same order as queryCollectsBySyncStatus.
        final String _sql = "SELECT * FROM ComicCollectOperationDBean WHERE userId = ?  AND syncStatus != ? ORDER BY collectTime DESC ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        int _argIndex = 2;
        _statement.bindLong(_argIndex, syncStatus);
        // Room re-runs the callable whenever ComicCollectOperationDBean changes, so each emission
        // is a fresh query with the same bound userId and syncStatus.
        return RxRoom.createFlowable(__db, new String[]{"ComicCollectOperationDBean"}, new Callable<List<ComicCollect>>() {
            // The query is shared by every emission, so it is released only when the callable is collected.
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public List<ComicCollect> call() throws Exception {
                // Only the cursor is closed per call; the statement stays bound because later
                // emissions reuse it.
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
                    final int _cursorIndexOfComicId = _cursor.getColumnIndexOrThrow("comicId");
                    final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
                    final int _cursorIndexOfComicTitle = _cursor.getColumnIndexOrThrow("comicTitle");
                    final int _cursorIndexOfCollectTime = _cursor.getColumnIndexOrThrow("collectTime");
                    final int _cursorIndexOfImageUrl = _cursor.getColumnIndexOrThrow("imageUrl");
                    final int _cursorIndexOfSyncStatus = _cursor.getColumnIndexOrThrow("syncStatus");
                    final int _cursorIndexOfCurrentEpisode = _cursor.getColumnIndexOrThrow("currentEpisodeTitle");
                    final int _cursorIndexOfLatestEpisodeId = _cursor.getColumnIndexOrThrow("latestEpisodeId");
                    final int _cursorIndexOfEpisodeTotal = _cursor.getColumnIndexOrThrow("totalCount");
                    final int _cursorIndexOfIsFinish = _cursor.getColumnIndexOrThrow("isFinished");
                    final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("serverId");
                    final int _cursorIndexOfExt = _cursor.getColumnIndexOrThrow("ext");
                    final int _cursorIndexOfCurrentEpisodeId = _cursor.getColumnIndexOrThrow("currentEpisodeId");
                    final int _cursorIndexOfLatestChapterTitle = _cursor.getColumnIndexOrThrow("latestEpisodeTitle");
                    final int _cursorIndexOfReadImageIndex = _cursor.getColumnIndexOrThrow("readImageIndex");
                    final int _cursorIndexOfVolumnId = _cursor.getColumnIndexOrThrow("volumeId");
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
                        _item.type = _cursor.getString(_cursorIndexOfType);
                        _item.comicId = _cursor.getString(_cursorIndexOfComicId);
                        _item.userId = _cursor.getString(_cursorIndexOfUserId);
                        _item.comicTitle = _cursor.getString(_cursorIndexOfComicTitle);
                        _item.collectTime = _cursor.getLong(_cursorIndexOfCollectTime);
                        _item.imageUrl = _cursor.getString(_cursorIndexOfImageUrl);
                        _item.syncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
                        _item.currentEpisodeTitle = _cursor.getString(_cursorIndexOfCurrentEpisode);
                        _item.latestEpisodeId = _cursor.getString(_cursorIndexOfLatestEpisodeId);
                        _item.totalCount = _cursor.getString(_cursorIndexOfEpisodeTotal);
                        _item.isFinished = _cursor.getString(_cursorIndexOfIsFinish);
                        _item.serverId = _cursor.getString(_cursorIndexOfServerId);
                        _item.ext = _cursor.getString(_cursorIndexOfExt);
                        _item.currentEpisodeId = _cursor.getString(_cursorIndexOfCurrentEpisodeId);
                        _item.latestEpisodeTitle = _cursor.getString(_cursorIndexOfLatestChapterTitle);
                        _item.readImageIndex = _cursor.getInt(_cursorIndexOfReadImageIndex);
                        _item.volumeId = _cursor.getLong(_cursorIndexOfVolumnId);
                        _item.author = _cursor.getString(_cursorIndexOfAuthor);
                        _item.availableStatus = _cursor.getInt(_cursorIndexOfAvailableStatus);
                        _item.lastChapterTitle = _cursor.getString(_cursorIndexOfLastChapterTitle);
                        _item.prompt = _cursor.getString(_cursorIndexOfPrompt);
                        _item.lastUpdateTime = _cursor.getLong(_cursorIndexOfLastUpdateTime);
                        _item.commentCount = _cursor.getLong(_cursorIndexOfCommentCount);
                        _item.likeCount = _cursor.getLong(_cursorIndexOfLikeCount);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        });
    }
}
