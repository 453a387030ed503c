/*
 * Performs the same row mapping as the other history callable: a stored Room query runs on the
 * ComicDao's database and each row becomes a CartoonHistoryRecord, in cursor order. The statement
 * belongs to this object until finalize() returns it to Room's pool, so call() can run repeatedly.
 * Each run resolves 20 column positions once, builds one bean per row, and closes its cursor in a
 * finally block.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

import android.database.Cursor;

import android.arch.persistence.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

class ComicHistoryOperationsCallable2 implements Callable<List<CartoonHistoryRecord>> {
    /**
     * Not released after a call, only at finalization, which lets the same bound query run on
     * every call().
     */
    private final RoomSQLiteQuery statement;
    /**
     * call() reads only its database field.
     */
    final ComicDao comicDao;

    ComicHistoryOperationsCallable2(ComicDao comicDao, RoomSQLiteQuery roomSQLiteQuery) {
        this.comicDao = comicDao;
        this.statement = roomSQLiteQuery;
    }

    /**
     * The statement's only release point; it runs whenever the garbage collector reclaims this
     * object.
     */
    @Override
    protected void finalize() {
        this.statement.release();
    }

    @Override
    public List<CartoonHistoryRecord> call() throws Exception {
        // Every run opens its own cursor. An exception from the query itself occurs before the try
        // block, so there is no cursor to close.
        Cursor query = this.comicDao.database.query(this.statement);
        try {
            // Resolved once by name before the loop. A result without one of these columns throws
            // IllegalArgumentException, and the cursor is still closed.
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
            // Sized to the row count: 5 rows give capacity 5, and 0 rows give an empty list rather
            // than null.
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
                // recordTime and volumeId use the long getter, while syncStatus, readImageIndex,
                // finishState and availableStatus use the int getter.
                comicHistoryOperation.recordTime = query.getLong(columnIndexOrThrow11);
                comicHistoryOperation.readImageIndex = query.getInt(columnIndexOrThrow12);
                comicHistoryOperation.finishState = query.getInt(columnIndexOrThrow13);
                // Stays a String, unlike the numeric columns around it.
                comicHistoryOperation.episodesTotalCount = query.getString(columnIndexOrThrow14);
                // Turns the stored integer into a boolean: 0 gives false, and 1 or any other
                // non-zero value gives true.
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
            // Reached on success and on any exception alike, so no cursor outlives the call.
            query.close();
        }
    }
}
