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
