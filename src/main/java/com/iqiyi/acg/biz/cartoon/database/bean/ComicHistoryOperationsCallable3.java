/*
 * Maps the rows of a stored Room query, run on the ComicDao's database, to CartoonHistoryRecord
 * beans and returns them in cursor order. The statement stays held by this object across calls and
 * is handed back to Room's pool only in finalize(). Each call opens a cursor, looks up 20 column
 * positions once, copies row values into a new bean per row, and closes the cursor whatever
 * happens.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

import android.database.Cursor;

import android.arch.persistence.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

class ComicHistoryOperationsCallable3 implements Callable<List<CartoonHistoryRecord>> {
    /**
     * Held for the object's lifetime so that repeated call() invocations can reuse the same bound
     * query.
     */
    private final RoomSQLiteQuery statement;
    /**
     * Provides the database that call() queries.
     */
    final ComicDao comicDao;

    ComicHistoryOperationsCallable3(ComicDao comicDao, RoomSQLiteQuery roomSQLiteQuery) {
        this.comicDao = comicDao;
        this.statement = roomSQLiteQuery;
    }

    /**
     * Returns the statement to Room's pool once the collector reclaims this object. No other code
     * path here releases it.
     */
    @Override
    protected void finalize() {
        this.statement.release();
    }

    @Override
    public List<CartoonHistoryRecord> call() throws Exception {
        // A new cursor for each run. If the query throws, there is no cursor yet and nothing to
        // close.
        Cursor query = this.comicDao.database.query(this.statement);
        try {
            // Looked up once, not per row. A missing column name throws IllegalArgumentException,
            // and the finally block still closes the cursor.
            int columnIndexOrThrow = query.getColumnIndexOrThrow("comicId");
            int columnIndexOrThrow2 = query.getColumnIndexOrThrow("userId");
            int columnIndexOrThrow3 = query.getColumnIndexOrThrow("syncStatus");
            int columnIndexOrThrow4 = query.getColumnIndexOrThrow("coverUrl");
            int columnIndexOrThrow5 = query.getColumnIndexOrThrow("title");
            int columnIndexOrThrow6 = query.getColumnIndexOrThrow("author");
            int columnIndexOrThrow7 = query.getColumnIndexOrThrow("currentChapterId");
            int columnIndexOrThrow8 = query.getColumnIndexOrThrow("currentChapterTitle");
            int columnIndexOrThrow9 = query.getColumnIndexOrThrow("latestChapterTitle");
            int columnIndexOrThrow10 = query.getColumnIndexOrThrow("latestChapterId");
            int columnIndexOrThrow11 = query.getColumnIndexOrThrow("recordTime");
            int columnIndexOrThrow12 = query.getColumnIndexOrThrow("readImageIndex");
            int columnIndexOrThrow13 = query.getColumnIndexOrThrow("finishState");
            int columnIndexOrThrow14 = query.getColumnIndexOrThrow("episodesTotalCount");
            int columnIndexOrThrow15 = query.getColumnIndexOrThrow("showNew");
            int columnIndexOrThrow16 = query.getColumnIndexOrThrow("type");
            int columnIndexOrThrow17 = query.getColumnIndexOrThrow("serverId");
            int columnIndexOrThrow18 = query.getColumnIndexOrThrow("ext");
            int columnIndexOrThrow19 = query.getColumnIndexOrThrow("volumeId");
            int columnIndexOrThrow20 = query.getColumnIndexOrThrow("availableStatus");
            // Initial capacity equals the row count. An empty result returns an empty list, never
            // null.
            List<CartoonHistoryRecord> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                CartoonHistoryRecord comicHistoryOperation = new CartoonHistoryRecord();
                comicHistoryOperation.comicId = query.getString(columnIndexOrThrow);
                comicHistoryOperation.userId = query.getString(columnIndexOrThrow2);
                comicHistoryOperation.syncStatus = query.getInt(columnIndexOrThrow3);
                comicHistoryOperation.coverUrl = query.getString(columnIndexOrThrow4);
                comicHistoryOperation.title = query.getString(columnIndexOrThrow5);
                comicHistoryOperation.author = query.getString(columnIndexOrThrow6);
                comicHistoryOperation.currentChapterId = query.getString(columnIndexOrThrow7);
                comicHistoryOperation.currentChapterTitle = query.getString(columnIndexOrThrow8);
                comicHistoryOperation.latestChapterTitle = query.getString(columnIndexOrThrow9);
                comicHistoryOperation.latestChapterId = query.getString(columnIndexOrThrow10);
                // recordTime and volumeId are longs, while syncStatus, readImageIndex, finishState
                // and availableStatus are ints.
                comicHistoryOperation.recordTime = query.getLong(columnIndexOrThrow11);
                comicHistoryOperation.readImageIndex = query.getInt(columnIndexOrThrow12);
                comicHistoryOperation.finishState = query.getInt(columnIndexOrThrow13);
                // Read as text, not parsed into a number.
                comicHistoryOperation.episodesTotalCount = query.getString(columnIndexOrThrow14);
                // An integer flag turned into a boolean: 0 becomes false, and any non-zero value,
                // for example 1, becomes true.
                comicHistoryOperation.showNew = query.getInt(columnIndexOrThrow15) != 0;
                comicHistoryOperation.type = query.getString(columnIndexOrThrow16);
                comicHistoryOperation.serverId = query.getString(columnIndexOrThrow17);
                comicHistoryOperation.ext = query.getString(columnIndexOrThrow18);
                comicHistoryOperation.volumeId = query.getLong(columnIndexOrThrow19);
                comicHistoryOperation.availableStatus = query.getInt(columnIndexOrThrow20);
                arrayList.add(comicHistoryOperation);
            }
            return arrayList;
        } finally {
            // Closes the cursor on both the return path and the exception path.
            query.close();
        }
    }
}
