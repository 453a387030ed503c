/*
 * Runs one prepared Room query against the ComicDao's database and turns every result row into a
 * ComicCollect bean, returning them in cursor order. The query is handed in at construction and
 * kept for the object's whole life, so call() can run more than once. It goes back to Room's pool
 * only in finalize(). Each call opens a fresh cursor, looks up the 24 column positions by name
 * once, copies each row field by field, and closes the cursor on every exit path.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

import android.database.Cursor;

import android.arch.persistence.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

class ComicCollectOperationsCallable implements Callable<List<ComicCollect>> {
    /**
     * Owned by this object from construction on and not released after call(). Releasing it
     * elsewhere first would let Room's pool hand it out again while this callable may still run
     * it.
     */
    private final RoomSQLiteQuery statement;
    /**
     * Only its database field is used, to execute the statement in call().
     */
    final ComicDao comicDao;

    ComicCollectOperationsCallable(ComicDao comicDao, RoomSQLiteQuery roomSQLiteQuery) {
        this.comicDao = comicDao;
        this.statement = roomSQLiteQuery;
    }

    /**
     * Runs when the garbage collector reclaims this object, which is the only point where the
     * statement is returned to Room's pool. When that happens is up to the collector, not to
     * callers.
     */
    @Override
    protected void finalize() {
        this.statement.release();
    }

    @Override
    public List<ComicCollect> call() throws Exception {
        // Each call gets a new cursor. If the query itself throws, that happens before the try
        // block, so there is no cursor to close.
        Cursor query = this.comicDao.database.query(this.statement);
        try {
            // Positions are resolved by name once, outside the loop. If the result lacks any of
            // these names, this throws IllegalArgumentException, and the finally block still
            // closes the cursor.
            int columnIndexOrThrow = query.getColumnIndexOrThrow("type");
            int columnIndexOrThrow2 = query.getColumnIndexOrThrow("comicId");
            int columnIndexOrThrow3 = query.getColumnIndexOrThrow("userId");
            int columnIndexOrThrow4 = query.getColumnIndexOrThrow("comicTitle");
            int columnIndexOrThrow5 = query.getColumnIndexOrThrow("collectTime");
            int columnIndexOrThrow6 = query.getColumnIndexOrThrow("imageUrl");
            int columnIndexOrThrow7 = query.getColumnIndexOrThrow("syncStatus");
            int columnIndexOrThrow8 = query.getColumnIndexOrThrow("currentEpisodeTitle");
            int columnIndexOrThrow9 = query.getColumnIndexOrThrow("latestEpisodeId");
            int columnIndexOrThrow10 = query.getColumnIndexOrThrow("totalCount");
            int columnIndexOrThrow11 = query.getColumnIndexOrThrow("isFinished");
            int columnIndexOrThrow12 = query.getColumnIndexOrThrow("serverId");
            int columnIndexOrThrow13 = query.getColumnIndexOrThrow("ext");
            int columnIndexOrThrow14 = query.getColumnIndexOrThrow("currentEpisodeId");
            int columnIndexOrThrow15 = query.getColumnIndexOrThrow("latestEpisodeTitle");
            int columnIndexOrThrow16 = query.getColumnIndexOrThrow("readImageIndex");
            int columnIndexOrThrow17 = query.getColumnIndexOrThrow("volumeId");
            int columnIndexOrThrow18 = query.getColumnIndexOrThrow("author");
            int columnIndexOrThrow19 = query.getColumnIndexOrThrow("availableStatus");
            int columnIndexOrThrow20 = query.getColumnIndexOrThrow("lastChapterTitle");
            int columnIndexOrThrow21 = query.getColumnIndexOrThrow("prompt");
            int columnIndexOrThrow22 = query.getColumnIndexOrThrow("lastUpdateTime");
            int columnIndexOrThrow23 = query.getColumnIndexOrThrow("commentCount");
            int columnIndexOrThrow24 = query.getColumnIndexOrThrow("likeCount");
            // Presized to the row count, so 3 rows give capacity 3. An empty result yields an
            // empty list, never null.
            List<ComicCollect> arrayList = new ArrayList<>(query.getCount());
            // moveToNext starts before the first row and returns false after the last, so every
            // row is visited exactly once, in query order.
            while (query.moveToNext()) {
                ComicCollect comicCollectOperation = new ComicCollect();
                // Text columns map straight through. totalCount and isFinished are kept as Strings
                // too, while the time and count columns are read as long.
                comicCollectOperation.type = query.getString(columnIndexOrThrow);
                comicCollectOperation.comicId = query.getString(columnIndexOrThrow2);
                comicCollectOperation.userId = query.getString(columnIndexOrThrow3);
                comicCollectOperation.comicTitle = query.getString(columnIndexOrThrow4);
                comicCollectOperation.collectTime = query.getLong(columnIndexOrThrow5);
                comicCollectOperation.imageUrl = query.getString(columnIndexOrThrow6);
                comicCollectOperation.syncStatus = query.getInt(columnIndexOrThrow7);
                comicCollectOperation.currentEpisodeTitle = query.getString(columnIndexOrThrow8);
                comicCollectOperation.latestEpisodeId = query.getString(columnIndexOrThrow9);
                comicCollectOperation.totalCount = query.getString(columnIndexOrThrow10);
                comicCollectOperation.isFinished = query.getString(columnIndexOrThrow11);
                comicCollectOperation.serverId = query.getString(columnIndexOrThrow12);
                comicCollectOperation.ext = query.getString(columnIndexOrThrow13);
                comicCollectOperation.currentEpisodeId = query.getString(columnIndexOrThrow14);
                comicCollectOperation.latestEpisodeTitle = query.getString(columnIndexOrThrow15);
                comicCollectOperation.readImageIndex = query.getInt(columnIndexOrThrow16);
                comicCollectOperation.volumeId = query.getLong(columnIndexOrThrow17);
                comicCollectOperation.author = query.getString(columnIndexOrThrow18);
                comicCollectOperation.availableStatus = query.getInt(columnIndexOrThrow19);
                comicCollectOperation.lastChapterTitle = query.getString(columnIndexOrThrow20);
                comicCollectOperation.prompt = query.getString(columnIndexOrThrow21);
                comicCollectOperation.lastUpdateTime = query.getLong(columnIndexOrThrow22);
                comicCollectOperation.commentCount = query.getLong(columnIndexOrThrow23);
                comicCollectOperation.likeCount = query.getLong(columnIndexOrThrow24);
                arrayList.add(comicCollectOperation);
            }
            // The list is returned only after the finally block has closed the cursor. The beans
            // hold copied Strings and primitives, so they stay valid afterwards.
            return arrayList;
        } finally {
            query.close();
        }
    }
}
