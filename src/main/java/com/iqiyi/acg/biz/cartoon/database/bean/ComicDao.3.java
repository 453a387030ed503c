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

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public class ComicDao extends ComicCacheDao {
    private final ComicTypeConverters __comicTypeConverters = new ComicTypeConverters();
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfCollect;
    private final EntityInsertionAdapter __insertionAdapterOfHistory;
    private final EntityInsertionAdapter __insertionAdapterOfCatalog;
    private final EntityInsertionAdapter __insertionAdapterOfCatalogEpisode;
    private final EntityInsertionAdapter __insertionAdapterOfCatalogPicture;
    private final EntityInsertionAdapter __insertionAdapterOfCollectUpdate;
    private final EntityInsertionAdapter __insertionAdapterOfLightningCatalog;
    private final EntityInsertionAdapter __insertionAdapterOfReadHistory;
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfCollect;
    private final SharedSQLiteStatement __preparedStmtOfClearAll;
    private final SharedSQLiteStatement __preparedStmtOfDeleteCatalog;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAllHistories;
    private final SharedSQLiteStatement __preparedStmtOfDeleteOtherUsersHistory;

    /**
     * 通过comicId查询漫画对象
     */
    @Override
    public ComicDetail2 queryDetailById(String comicId) {
        // A null comicId binds NULL, and "comicId = NULL" never matches, so a null id always
        // produces a null result.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ComicDetailDBean WHERE comicId = ?", 1);
        if(comicId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, comicId);
        }

        // The cursor and the pooled query must both be released on every path. For that reason all
        // reads happen inside the try block.
        Cursor _cursor = this.__db.query(_statement);

        ComicDetail2 _result;
        try {
            // Column indexes are looked up by name once, before rows are read. A missing column
            // throws IllegalArgumentException here instead of reading a wrong column later.
            int _cursorIndexOfComicId = _cursor.getColumnIndexOrThrow("comicId");
            int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            int _cursorIndexOfComicType = _cursor.getColumnIndexOrThrow("comicType");
            int _cursorIndexOfSerializeStatus = _cursor.getColumnIndexOrThrow("serializeStatus");
            int _cursorIndexOfPublisher = _cursor.getColumnIndexOrThrow("publisher");
            int _cursorIndexOfPublishTime = _cursor.getColumnIndexOrThrow("publishTime");
            int _cursorIndexOfPic = _cursor.getColumnIndexOrThrow("pic");
            int _cursorIndexOfEpisodePrice = _cursor.getColumnIndexOrThrow("episodePrice");
            int _cursorIndexOfComicPrice = _cursor.getColumnIndexOrThrow("comicPrice");
            int _cursorIndexOfPriceType = _cursor.getColumnIndexOrThrow("priceType");
            int _cursorIndexOfCpId = _cursor.getColumnIndexOrThrow("cpId");
            int _cursorIndexOfFileType = _cursor.getColumnIndexOrThrow("fileType");
            int _cursorIndexOfPrompt = _cursor.getColumnIndexOrThrow("prompt");
            int _cursorIndexOfBrief = _cursor.getColumnIndexOrThrow("brief");
            int _cursorIndexOfLastUpdateTime = _cursor.getColumnIndexOrThrow("lastUpdateTime");
            int _cursorIndexOfPageCount = _cursor.getColumnIndexOrThrow("pageCount");
            int _cursorIndexOfEpisodeCount = _cursor.getColumnIndexOrThrow("episodeCount");
            int _cursorIndexOfSalesVolume = _cursor.getColumnIndexOrThrow("salesVolume");
            int _cursorIndexOfClickCount = _cursor.getColumnIndexOrThrow("clickCount");
            int _cursorIndexOfEpisodeLastOnlineTime = _cursor.getColumnIndexOrThrow("episodeLastOnlineTime");
            int _cursorIndexOfSuitableGroup = _cursor.getColumnIndexOrThrow("suitableGroup");
            int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
            int _cursorIndexOfIsMemberOnly = _cursor.getColumnIndexOrThrow("isMemberOnly");
            int _cursorIndexOfIsMemberFree = _cursor.getColumnIndexOrThrow("isMemberFree");
            int _cursorIndexOfBossStatus = _cursor.getColumnIndexOrThrow("bossStatus");
            int _cursorIndexOfCircleIdType = _cursor.getColumnIndexOrThrow("circleIdType");
            int _cursorIndexOfEditorNote = _cursor.getColumnIndexOrThrow("editorNote");
            int _cursorIndexOfCircleId = _cursor.getColumnIndexOrThrow("circleId");
            int _cursorIndexOfAuthorsName = _cursor.getColumnIndexOrThrow("authorsName");
            int _cursorIndexOfCp = _cursor.getColumnIndexOrThrow("cp");
            int _cursorIndexOfLastUpdateEpisodeId = _cursor.getColumnIndexOrThrow("lastUpdateEpisodeId");
            int _cursorIndexOfLastUpdateEpisodeOrder = _cursor.getColumnIndexOrThrow("lastUpdateEpisodeOrder");
            int _cursorIndexOfLatestEpisodeTitle = _cursor.getColumnIndexOrThrow("latestEpisodeTitle");
            int _cursorIndexOfLastEpisodeCover = _cursor.getColumnIndexOrThrow("lastEpisodeCover");
            int _cursorIndexOfComicTags = _cursor.getColumnIndexOrThrow("comicTags");
            int _cursorIndexOfCustomTags = _cursor.getColumnIndexOrThrow("customTags");
            int _cursorIndexOfComicMark = _cursor.getColumnIndexOrThrow("comicMark");
            int _cursorIndexOfAuthorList = _cursor.getColumnIndexOrThrow("authorList");
            int _cursorIndexOfCpList = _cursor.getColumnIndexOrThrow("cpList");
            int _cursorIndexOfHasGeneralAuth = _cursor.getColumnIndexOrThrow("hasGeneralAuth");
            int _cursorIndexOfPopularity = _cursor.getColumnIndexOrThrow("popularity");
            int _cursorIndexOfFavorites = _cursor.getColumnIndexOrThrow("favorites");
            int _cursorIndexOfComicSource = _cursor.getColumnIndexOrThrow("comicSource");


            // Only the first row is mapped, and any further rows are ignored. An empty result
            // returns null, so callers must check for null.
            if(_cursor.moveToFirst()) {
                _result = new ComicDetail2();
                _result.comicId = _cursor.getString(_cursorIndexOfComicId);
                _result.title = _cursor.getString(_cursorIndexOfTitle);
                _result.comicType = _cursor.getInt(_cursorIndexOfComicType);

                _result.serializeStatus = _cursor.getInt(_cursorIndexOfSerializeStatus);
                _result.publisher = _cursor.getString(_cursorIndexOfPublisher);
                _result.publishTime = _cursor.getString(_cursorIndexOfPublishTime);
                _result.pic = _cursor.getString(_cursorIndexOfPic);
                _result.episodePrice = _cursor.getDouble(_cursorIndexOfEpisodePrice);
                _result.comicPrice = _cursor.getDouble(_cursorIndexOfComicPrice);
                _result.priceType = _cursor.getInt(_cursorIndexOfPriceType);
                _result.cpId = _cursor.getLong(_cursorIndexOfCpId);

                _result.fileType = _cursor.getInt(_cursorIndexOfFileType)     ;
                _result.prompt = _cursor.getString(_cursorIndexOfPrompt)    ;
                _result.brief = _cursor.getString(_cursorIndexOfBrief)     ;
                _result.lastUpdateTime = _cursor.getLong(_cursorIndexOfLastUpdateTime);

                _result.pageCount = _cursor.getInt(_cursorIndexOfPageCount)    ;
                _result.episodeCount = _cursor.getInt(_cursorIndexOfEpisodeCount);
                _result.salesVolume = _cursor.getInt(_cursorIndexOfSalesVolume) ;
                _result.clickCount = _cursor.getLong(_cursorIndexOfClickCount);

                _result.episodeLastOnlineTime = _cursor.getLong(_cursorIndexOfEpisodeLastOnlineTime);
                _result.suitableGroup = _cursor.getInt(_cursorIndexOfSuitableGroup);
                _result.category = _cursor.getString(_cursorIndexOfCategory);
                _result.isMemberOnly = _cursor.getInt(_cursorIndexOfIsMemberOnly);

                _result.isMemberFree = _cursor.getInt(_cursorIndexOfIsMemberFree);
                _result.bossStatus = _cursor.getInt(_cursorIndexOfBossStatus);
                _result.circleIdType = _cursor.getInt(_cursorIndexOfCircleIdType);
                _result.editorNote = _cursor.getString(_cursorIndexOfEditorNote);

                _result.circleId = _cursor.getLong(_cursorIndexOfCircleId);
                _result.authorsName = _cursor.getString(_cursorIndexOfAuthorsName);
                _result.cp = _cursor.getString(_cursorIndexOfCp);
                _result.lastUpdateEpisodeId = _cursor.getString(_cursorIndexOfLastUpdateEpisodeId);

                _result.lastUpdateEpisodeOrder = _cursor.getInt(_cursorIndexOfLastUpdateEpisodeOrder);
                _result.latestEpisodeTitle = _cursor.getString(_cursorIndexOfLatestEpisodeTitle);
                _result.lastEpisodeCover = _cursor.getString(_cursorIndexOfLastEpisodeCover);
                // The tag, author, cp and popularity columns hold serialized text that the type
                // converters turn back into objects. _tmp is reused for each of them. Each
                // converter receives whatever string the column holds, including null.
                String _tmp = _cursor.getString(_cursorIndexOfComicTags);
                _result.comicTags = this.__comicTypeConverters.toTags(_tmp);
                _tmp = _cursor.getString(_cursorIndexOfCustomTags);
                _result.customTags = this.__comicTypeConverters.toTags(_tmp);
                // comicMark is read as a double because the value is stored as REAL. Reading it as
                // an int would drop the fraction.
                _result.comicMark = _cursor.getDouble(_cursorIndexOfComicMark);
                _tmp = _cursor.getString(_cursorIndexOfAuthorList);
                _result.authorList = this.__comicTypeConverters.toAuthorList(_tmp);
                _tmp = _cursor.getString(_cursorIndexOfCpList);

                _result.cpList = this.__comicTypeConverters.toCpList(_tmp);
                _result.hasGeneralAuth = _cursor.getInt(_cursorIndexOfHasGeneralAuth);
                _tmp = _cursor.getString(_cursorIndexOfPopularity);
                _result.popularity = this.__comicTypeConverters.toPopularity(_tmp);
                _result.favorites = _cursor.getLong(_cursorIndexOfFavorites);

                _result.comicSource = _cursor.getString(_cursorIndexOfComicSource);
            } else {
                _result = null;
            }
        } finally {
            _cursor.close();
            _statement.release();
        }

        return _result;
    }

    /**
     * 将记录插入到数据库
     * @param detail 漫画详情
     */
    @Override
    public void insertDetail(ComicDetail2 detail) {
        // The single insert is wrapped in a transaction so that it is committed only when
        // setTransactionSuccessful is reached. If the insert throws, it is rolled back.
        this.__db.beginTransaction();

        try {
            this.__insertionAdapterOfHistory.insert(detail);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void deleteAllEpisodes() {
        // The shared statement is acquired outside the transaction and always released in finally,
        // even if execution throws, so the pooled statement can be reused.
        SupportSQLiteStatement stmt = this.__preparedStmtOfClearAll.acquire();

        this.__db.beginTransaction();

        try {
            // This statement takes no arguments, so it runs as it is. Its affected-row count is
            // discarded.
            stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfClearAll.release(stmt);
        }

    }

    /**
     * 用户本地收藏的漫画集合
     */
    @Override
    public List<ComicCollect> queryCollect(String userId, String comicId) {
        // LIMIT 1 means the list holds at most one element. It holds zero elements when no record
        // matches, and it is never null. A null userId or comicId matches nothing.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ComicCollectOperationDBean WHERE userId = ? AND comicId = ? LIMIT 1", 2);
        if(userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }

        if(comicId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, comicId);
        }

        Cursor _cursor = this.__db.query(_statement);

        ArrayList _result;
        try {
            int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            int _cursorIndexOfComicId = _cursor.getColumnIndexOrThrow("comicId");
            int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
            int _cursorIndexOfComicTitle = _cursor.getColumnIndexOrThrow("comicTitle");
            int _cursorIndexOfCollectTime = _cursor.getColumnIndexOrThrow("collectTime");
            int _cursorIndexOfImageUrl = _cursor.getColumnIndexOrThrow("imageUrl");
            int _cursorIndexOfSyncStatus = _cursor.getColumnIndexOrThrow("syncStatus");
            int _cursorIndexOfCurrentEpisodeTitle = _cursor.getColumnIndexOrThrow("currentEpisodeTitle");
            int _cursorIndexOfLatestEpisodeId = _cursor.getColumnIndexOrThrow("latestEpisodeId");
            int _cursorIndexOfTotalCount = _cursor.getColumnIndexOrThrow("totalCount");
            int _cursorIndexOfIsFinished = _cursor.getColumnIndexOrThrow("isFinished");
            int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("serverId");
            int _cursorIndexOfExt = _cursor.getColumnIndexOrThrow("ext");
            int _cursorIndexOfCurrentEpisodeId = _cursor.getColumnIndexOrThrow("currentEpisodeId");
            int _cursorIndexOfLatestEpisodeTitle = _cursor.getColumnIndexOrThrow("latestEpisodeTitle");
            int _cursorIndexOfReadImageIndex = _cursor.getColumnIndexOrThrow("readImageIndex");
            int _cursorIndexOfVolumeId = _cursor.getColumnIndexOrThrow("volumeId");
            int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("author");
            int _cursorIndexOfAvailableStatus = _cursor.getColumnIndexOrThrow("availableStatus");
            int _cursorIndexOfLastChapterTitle = _cursor.getColumnIndexOrThrow("lastChapterTitle");
            int _cursorIndexOfPrompt = _cursor.getColumnIndexOrThrow("prompt");
            // The column is named lastUpdateTime. The index variable has a different name so it
            // does not clash with the other index variables in this method.
            int _cursorIndexOfLastUpdateTimeFeed = _cursor.getColumnIndexOrThrow("lastUpdateTime");
            int _cursorIndexOfCommentCount = _cursor.getColumnIndexOrThrow("commentCount");
            int _cursorIndexOfLikeCount = _cursor.getColumnIndexOrThrow("likeCount");

            // getCount sizes the list to the number of rows up front. The while loop over
            // moveToNext starts before the first row, so an empty cursor gives an empty list.
            _result = new ArrayList(_cursor.getCount());
            while(_cursor.moveToNext()) {
                ComicCollect _item = new ComicCollect();
                _item.type = _cursor.getString(_cursorIndexOfType)                 ;
                _item.comicId = _cursor.getString(_cursorIndexOfComicId)              ;
                _item.userId = _cursor.getString(_cursorIndexOfUserId)               ;
                _item.comicTitle = _cursor.getString(_cursorIndexOfComicTitle)           ;
                _item.collectTime = _cursor.getLong(_cursorIndexOfCollectTime)            ;
                _item.imageUrl = _cursor.getString(_cursorIndexOfImageUrl)             ;
                _item.syncStatus = _cursor.getInt(_cursorIndexOfSyncStatus)              ;
                _item.currentEpisodeTitle = _cursor.getString(_cursorIndexOfCurrentEpisodeTitle)  ;
                _item.latestEpisodeId = _cursor.getString(_cursorIndexOfLatestEpisodeId)      ;
                // totalCount and isFinished are read as strings, so the stored text is copied into
                // the bean as it is, with no numeric or boolean conversion.
                _item.totalCount = _cursor.getString(_cursorIndexOfTotalCount)           ;
                _item.isFinished = _cursor.getString(_cursorIndexOfIsFinished)           ;
                _item.serverId = _cursor.getString(_cursorIndexOfServerId)             ;
                _item.ext = _cursor.getString(_cursorIndexOfExt)                  ;
                _item.currentEpisodeId = _cursor.getString(_cursorIndexOfCurrentEpisodeId)     ;
                _item.latestEpisodeTitle = _cursor.getString(_cursorIndexOfLatestEpisodeTitle)   ;
                _item.readImageIndex = _cursor.getInt(_cursorIndexOfReadImageIndex)          ;
                _item.volumeId = _cursor.getLong(_cursorIndexOfVolumeId)               ;
                _item.author = _cursor.getString(_cursorIndexOfAuthor)               ;
                _item.availableStatus = _cursor.getInt(_cursorIndexOfAvailableStatus)         ;
                _item.lastChapterTitle = _cursor.getString(_cursorIndexOfLastChapterTitle)     ;
                _item.prompt = _cursor.getString(_cursorIndexOfPrompt)               ;
                _item.lastUpdateTime = _cursor.getLong(_cursorIndexOfLastUpdateTimeFeed)     ;
                _item.commentCount = _cursor.getLong(_cursorIndexOfCommentCount)           ;
                _item.likeCount = _cursor.getLong(_cursorIndexOfLikeCount)              ;
                _result.add(_item);
            }
        } finally {
            _cursor.close();
            _statement.release();
        }
        return _result;
    }

    /**
     * 将漫画目录插入到数据库
     */
    @Override
    public void insertCatalog(ComicCatalogDBean comicCatalog) {
        // The catalog is inserted inside a transaction, and the change is committed only after the
        // insert returns normally.
        this.__db.beginTransaction();

        try {
            this.__insertionAdapterOfCatalog.insert(comicCatalog);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void deleteAllHistories() {
        // This follows the same acquire, transaction and release order as the other shared
        // statements. Releasing in finally keeps the pooled statement reusable after an error.
        SupportSQLiteStatement stmt = this.__preparedStmtOfDeleteAllHistories.acquire();
        this.__db.beginTransaction();

        try {
            stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteAllHistories.release(stmt);
        }
    }

    /**
     * 表ComicCollectUpdateDBean变化时重新查询并发出结果
     */
    @Override
    public Flowable<List<ComicCollectUpdate>> observeCollectUpdates() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ComicCollectUpdateDBean", 0);
        // Room re-runs this query each time the ComicCollectUpdateDBean table changes and emits
        // the new list. If a write touches only other tables, nothing is emitted, so any table
        // this query reads must appear in this array.
        return RxRoom.createFlowable(this.__db, new String[]{"ComicCollectUpdateDBean"}, new Callable<List<ComicCollectUpdate>>() {
            public List<ComicCollectUpdate> call() throws Exception {
                Cursor _cursor = ComicDao.this.__db.query(_statement);
                List _updates;
                try {
                    int _cursorIndexOfComicId = _cursor.getColumnIndexOrThrow("comicId");
                    int _cursorIndexOfLatestEpisodeId = _cursor.getColumnIndexOrThrow("latestEpisodeId");
                    int _cursorIndexOfShowNew = _cursor.getColumnIndexOrThrow("showNew");

                    ArrayList _result = new ArrayList(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        String _tmpComicId = _cursor.getString(_cursorIndexOfComicId);
                        String _tmpLatestEpisodeId = _cursor.getString(_cursorIndexOfLatestEpisodeId);
                        // SQLite has no boolean type, so any non-zero stored value reads as true.
                        // For example, 1 and 2 both give true, and only 0 gives false.
                        boolean _tmpShowNew = _cursor.getInt(_cursorIndexOfShowNew) != 0;
                        _result.add(new ComicCollectUpdate(_tmpComicId, _tmpLatestEpisodeId, _tmpShowNew));
                    }
                    _updates = _result;
                } finally {
                    // Only the cursor is closed here. The statement must stay acquired because the
                    // next table change runs call() again with it.
                    _cursor.close();
                }
                return _updates;
            }

            // The statement is shared by every re-run of the query, so it cannot be released after
            // one call. It is released only when the callable is garbage-collected, which means it
            // stays held for as long as the Flowable is reachable.
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public void deleteOtherUsersHistory(String userId) {
        // The statement is acquired before the transaction and released in finally. If it were not
        // released, a later call would have to compile a new statement.
        SupportSQLiteStatement stmt = this.__preparedStmtOfDeleteOtherUsersHistory.acquire();
        this.__db.beginTransaction();

        try {
            // The same userId is bound to both placeholders of this shared statement, so the SQL
            // must contain exactly two parameters. A null userId binds NULL, and an SQL comparison
            // with NULL is never true.
            int _argIndex = 1;
            if(userId == null) {
                stmt.bindNull(_argIndex);
            } else {
                stmt.bindString(_argIndex, userId);
            }

            _argIndex = 2;
            if(userId == null) {
                stmt.bindNull(_argIndex);
            } else {
                stmt.bindString(_argIndex, userId);
            }

            stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteOtherUsersHistory.release(stmt);
        }

    }

    /**
     * 查询comicId对应的图片列表，按pageOrder排序
     */
    @Override
    public List<ComicCatalogPictureDBean> queryPictures(String comicId) {
        // Pages come back sorted by pageOrder in ascending order. Rows with equal pageOrder have
        // no fixed relative order. A null comicId returns an empty list.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ComicCatalogPictureDBean WHERE comicId = ? ORDER BY pageOrder", 1);
        if(comicId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, comicId);
        }

        Cursor _cursor = this.__db.query(_statement);

        ArrayList _result;
        try {
            int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
            int _cursorIndexOfComicId = _cursor.getColumnIndexOrThrow("comicId");
            int _cursorIndexOfEpisodeId = _cursor.getColumnIndexOrThrow("episodeId");
            int _cursorIndexOfPageOrder = _cursor.getColumnIndexOrThrow("pageOrder");
            int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
            int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
            int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
            int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
            int _cursorIndexOfImageType = _cursor.getColumnIndexOrThrow("imageType");
            int _cursorIndexOfImageQuality = _cursor.getColumnIndexOrThrow("imageQuality");
            int _cursorIndexOfDownloaded = _cursor.getColumnIndexOrThrow("downloaded");
            int _cursorIndexOfImageUrlDatas = _cursor.getColumnIndexOrThrow("imageUrlDatas");

            _result = new ArrayList(_cursor.getCount());
            while(_cursor.moveToNext()) {
                ComicCatalogPictureDBean _item = new ComicCatalogPictureDBean();
                _item.uuid = _cursor.getString(_cursorIndexOfUuid)                  ;
                _item.comicId = _cursor.getString(_cursorIndexOfComicId)               ;
                _item.episodeId = _cursor.getString(_cursorIndexOfEpisodeId)             ;
                _item.pageOrder = _cursor.getInt(_cursorIndexOfPageOrder)                ;
                _item.url = _cursor.getString(_cursorIndexOfUrl)                   ;
                _item.size = _cursor.getLong(_cursorIndexOfSize)                    ;
                _item.height = _cursor.getInt(_cursorIndexOfHeight)                   ;
                _item.width = _cursor.getInt(_cursorIndexOfWidth)                    ;
                _item.imageType = _cursor.getInt(_cursorIndexOfImageType)                ;
                _item.imageQuality = _cursor.getInt(_cursorIndexOfImageQuality)             ;
                // A stored 0 maps to false and any other value maps to true.
                _item.downloaded = _cursor.getInt(_cursorIndexOfDownloaded) != 0          ;
                _item.imageUrlDatas = _cursor.getString(_cursorIndexOfImageUrlDatas)         ;
                _result.add(_item);
            }
        } finally {
            _cursor.close();
            _statement.release();
        }

        return _result;
    }

    /**
     * @return 受影响的行数
     */
    @Override
    public int updateAllSyncStatus(int status) {
        // The int status is widened to long because SQLite binds integers as 64-bit. The returned
        // count is the number of rows the statement changed, and it is 0 when no row matched.
        SupportSQLiteStatement stmt = this.__preparedStmtOfDeleteCatalog.acquire();
        this.__db.beginTransaction();

        int _rows;
        try {
            int _argIndex = 1;
            long _tmp = (long)status;
            stmt.bindLong(_argIndex, _tmp);

            // _rows is only assigned if executeUpdateDelete returns normally. If it throws, the
            // exception propagates after the finally block, and nothing is returned.
            _rows = stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteCatalog.release(stmt);
        }

        return _rows;
    }

    /**
     * 删除除comicIds中数据之外的目录中的数据
     */
    @Override
    public void deleteCatalogsNotIn(List<String> comicIds) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM ComicCatalogDBean WHERE comicId NOT IN (");
        // One placeholder is added per list element, so a list of three ids produces "NOT IN
        // (?,?,?)". An empty list produces "NOT IN ()", which SQLite treats as true for every row,
        // so every catalog row is deleted.
        StringUtil.appendPlaceholders(_stringBuilder, comicIds.size());
        _stringBuilder.append(")");
        String _sql = _stringBuilder.toString();
        // The SQL text depends on the list size, so it is compiled fresh on each call and is not a
        // shared prepared statement.
        SupportSQLiteStatement _stmt = this.__db.compileStatement(_sql);
        int _argIndex = 1;
        Iterator _iterator = comicIds.iterator();

        // Binding follows the list's iteration order and must stay in step with the placeholder
        // count. Bind indexes start at 1. A null element makes the NOT IN test give NULL for rows
        // whose comicId is not in the list, so those rows are kept.
        while(_iterator.hasNext()) {
            String _item = (String)_iterator.next();
            if(_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }

            ++_argIndex;
        }

        // Arguments are bound before the transaction starts. Only the execute step runs inside the
        // transaction.
        this.__db.beginTransaction();

        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    /**
     * 在同一事务中插入目录、目录章节和目录图片
     * @param catalog 章节目录
     * @param episodes 目录章节
     * @param pictures 目录图片
     */
    @Override
    public void insertCatalogWithContents(ComicCatalogDBean catalog, List<ComicCatalogEpisodeDBean> episodes, List<ComicCatalogPictureDBean> pictures) {
        // The catalog, its episodes and its pictures are written in one transaction. If any insert
        // throws, setTransactionSuccessful is skipped and none of the three is kept.
        this.__db.beginTransaction();

        try {
            this.__insertionAdapterOfCatalog.insert(catalog);
            // The raw Iterable cast selects the adapter's batch insert, which inserts every
            // element in the list. An empty list inserts nothing and is not an error.
            this.__insertionAdapterOfCatalogEpisode.insert((Iterable) episodes);
            this.__insertionAdapterOfCatalogPicture.insert((Iterable) pictures);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * 统计userId用户的收藏数量
     */
    @Override
    public int countCollects(String userId) {
        // COUNT(comicId) counts only rows whose comicId is not NULL. An aggregate query always
        // returns exactly one row, so this yields 0 when the user has no records.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(comicId) FROM ComicCollectOperationDBean WHERE userId = ? ", 1);
        if(userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }

        Cursor _cursor = this.__db.query(_statement);

        int _count;
        try {
            int _result;
            if(_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                // This fallback is reached only if the cursor has no rows. The aggregate query
                // above normally returns one row.
                _result = 0;
            }

            _count = _result;
        } finally {
            _cursor.close();
            _statement.release();
        }

        return _count;
    }
}
