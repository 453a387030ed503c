/*
 * Executes a stored Room query on the ComicDao's database and maps every row to a
 * CartoonHistoryRecord, keeping the cursor's row order. The statement lives as long as this object
 * and is released only by finalize(), so call() may be repeated. Each run opens its own cursor,
 * resolves 20 column positions once, fills one bean per row, and always closes the cursor before
 * leaving.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

import android.database.Cursor;

import android.arch.persistence.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

class ComicHistoryOperationsCallable implements Callable<List<CartoonHistoryRecord>> {
    /**
     * Kept until finalization rather than released after a call, so repeated call() invocations
     * reuse the same bound query.
     */
    private final RoomSQLiteQuery statement;
    /**
     * Supplies the database that the statement runs against.
     */
    final ComicDao comicDao;

    ComicHistoryOperationsCallable(ComicDao comicDao, RoomSQLiteQuery roomSQLiteQuery) {
        this.comicDao = comicDao;
        this.statement = roomSQLiteQuery;
    }

    /**
     * The statement goes back to Room's pool only here, when the collector reclaims the callable.
     */
    @Override
    protected void finalize() {
        this.statement.release();
    }

    @Override
    public List<CartoonHistoryRecord> call() throws Exception {
        // A fresh cursor per run. A failure here propagates before the try block, so there is
        // nothing to close.
        Cursor query = this.comicDao.database.query(this.statement);
        try {
            // Any of these names missing from the result throws IllegalArgumentException before
            // any row is read. The finally block still closes the cursor.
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
            // Capacity comes from the row count. Zero rows give an empty, non-null list.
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
                // recordTime and volumeId are read as long, while syncStatus, readImageIndex,
                // finishState and availableStatus are read as int.
                comicHistoryOperation.recordTime = query.getLong(columnIndexOrThrow11);
                comicHistoryOperation.readImageIndex = query.getInt(columnIndexOrThrow12);
                comicHistoryOperation.finishState = query.getInt(columnIndexOrThrow13);
                // episodesTotalCount is stored as text, not as a number.
                comicHistoryOperation.episodesTotalCount = query.getString(columnIndexOrThrow14);
                // The column holds an integer flag: 0 gives false, and any other value, such as 1
                // or 2, gives true.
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
            // Runs on both the normal return and any exception, so the cursor is never left open.
            query.close();
        }
    }
}
