/*
 * Executes a stored Room query on the ComicDao's database and converts each result row into a
 * LightningHistory bean, returning them in cursor order. The statement is kept for the object's
 * lifetime and returned to Room's pool only in finalize(), so call() may run more than once. Each
 * run resolves 19 column positions by name once, fills one bean per row, and closes its cursor in
 * a finally block.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

import android.database.Cursor;

import android.arch.persistence.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

class LightningHistoryCallable implements Callable<List<LightningHistory>> {
    /**
     * Not released after call(), only at finalization, so each call reruns the same bound query.
     */
    private final RoomSQLiteQuery statement;
    /**
     * Only its database field is used, to run the statement.
     */
    final ComicDao comicDao;

    LightningHistoryCallable(ComicDao comicDao, RoomSQLiteQuery roomSQLiteQuery) {
        this.comicDao = comicDao;
        this.statement = roomSQLiteQuery;
    }

    /**
     * The only place the statement goes back to Room's pool, triggered when the garbage collector
     * reclaims this callable.
     */
    @Override
    protected void finalize() {
        this.statement.release();
    }

    @Override
    public List<LightningHistory> call() throws Exception {
        // Each call opens a fresh cursor. A failure in the query itself propagates before the try
        // block, with nothing to close.
        Cursor query = this.comicDao.database.query(this.statement);
        try {
            // Positions are resolved once before the loop. A result missing any of these names
            // throws IllegalArgumentException, and the cursor is still closed.
            int columnIndexOrThrow = query.getColumnIndexOrThrow("userId");
            int columnIndexOrThrow2 = query.getColumnIndexOrThrow("bookId");
            int columnIndexOrThrow3 = query.getColumnIndexOrThrow("name");
            int columnIndexOrThrow4 = query.getColumnIndexOrThrow("author");
            int columnIndexOrThrow5 = query.getColumnIndexOrThrow("brief");
            int columnIndexOrThrow6 = query.getColumnIndexOrThrow("availableStatus");
            int columnIndexOrThrow7 = query.getColumnIndexOrThrow("cover");
            int columnIndexOrThrow8 = query.getColumnIndexOrThrow("lastModifyTime");
            int columnIndexOrThrow9 = query.getColumnIndexOrThrow("readUpdateTime");
            int columnIndexOrThrow10 = query.getColumnIndexOrThrow("serializeStatus");
            int columnIndexOrThrow11 = query.getColumnIndexOrThrow("lastChapterId");
            int columnIndexOrThrow12 = query.getColumnIndexOrThrow("lastChapterName");
            int columnIndexOrThrow13 = query.getColumnIndexOrThrow("lastChapterOrder");
            int columnIndexOrThrow14 = query.getColumnIndexOrThrow("volumeId");
            int columnIndexOrThrow15 = query.getColumnIndexOrThrow("chapterId");
            int columnIndexOrThrow16 = query.getColumnIndexOrThrow("readChapterId");
            int columnIndexOrThrow17 = query.getColumnIndexOrThrow("readChapterName");
            int columnIndexOrThrow18 = query.getColumnIndexOrThrow("readChapterOrder");
            int columnIndexOrThrow19 = query.getColumnIndexOrThrow("page");
            // Presized to the row count. Zero rows produce an empty, non-null list.
            List<LightningHistory> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                LightningHistory lightningHistory = new LightningHistory();
                lightningHistory.userId = query.getString(columnIndexOrThrow);
                lightningHistory.bookId = query.getString(columnIndexOrThrow2);
                lightningHistory.name = query.getString(columnIndexOrThrow3);
                lightningHistory.author = query.getString(columnIndexOrThrow4);
                lightningHistory.brief = query.getString(columnIndexOrThrow5);
                // availableStatus is read as a String in this bean, not as an int.
                lightningHistory.availableStatus = query.getString(columnIndexOrThrow6);
                lightningHistory.cover = query.getString(columnIndexOrThrow7);
                // lastModifyTime and readUpdateTime are read as long, while serializeStatus,
                // lastChapterOrder, readChapterOrder and page are read as int.
                lightningHistory.lastModifyTime = query.getLong(columnIndexOrThrow8);
                lightningHistory.readUpdateTime = query.getLong(columnIndexOrThrow9);
                lightningHistory.serializeStatus = query.getInt(columnIndexOrThrow10);
                lightningHistory.lastChapterId = query.getString(columnIndexOrThrow11);
                lightningHistory.lastChapterName = query.getString(columnIndexOrThrow12);
                lightningHistory.lastChapterOrder = query.getInt(columnIndexOrThrow13);
                // volumeId is kept as text here.
                lightningHistory.volumeId = query.getString(columnIndexOrThrow14);
                lightningHistory.chapterId = query.getString(columnIndexOrThrow15);
                lightningHistory.readChapterId = query.getString(columnIndexOrThrow16);
                lightningHistory.readChapterName = query.getString(columnIndexOrThrow17);
                lightningHistory.readChapterOrder = query.getInt(columnIndexOrThrow18);
                lightningHistory.page = query.getInt(columnIndexOrThrow19);
                arrayList.add(lightningHistory);
            }
            return arrayList;
        } finally {
            // Runs on normal return and on any exception, so the cursor never stays open.
            query.close();
        }
    }
}
