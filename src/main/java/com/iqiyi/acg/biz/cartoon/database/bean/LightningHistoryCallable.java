package com.iqiyi.acg.biz.cartoon.database.bean;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs one Room query and maps every row to a LightningHistory; the statement is reused across
 * calls and released only on finalization.
 */
class LightningHistoryCallable implements Callable<List<LightningHistory>> {
    private final RoomSQLiteQuery statement;
    final ComicDao comicDao;

    LightningHistoryCallable(ComicDao comicDao, RoomSQLiteQuery roomSQLiteQuery) {
        this.comicDao = comicDao;
        this.statement = roomSQLiteQuery;
    }

    /**
     * The statement stays bound until this callable is garbage collected.
     */
    @Override
    protected void finalize() {
        this.statement.release();
    }

    @Override
    public List<LightningHistory> call() throws Exception {
        Cursor query = DBUtil.query(this.comicDao.database, this.statement, false, null);
        try {
            // All 19 named columns must appear in the query's projection, or this throws before
            // reading rows.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "userId");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "bookId");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "name");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "author");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "brief");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "availableStatus");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "cover");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "lastModifyTime");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "readUpdateTime");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "serializeStatus");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "lastChapterId");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "lastChapterName");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "lastChapterOrder");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "volumeId");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "chapterId");
            int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "readChapterId");
            int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "readChapterName");
            int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "readChapterOrder");
            int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "page");
            // An empty result gives an empty list.
            List<LightningHistory> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                LightningHistory lightningHistory = new LightningHistory();
                lightningHistory.userId = query.getString(columnIndexOrThrow);
                lightningHistory.bookId = query.getString(columnIndexOrThrow2);
                lightningHistory.name = query.getString(columnIndexOrThrow3);
                lightningHistory.author = query.getString(columnIndexOrThrow4);
                lightningHistory.brief = query.getString(columnIndexOrThrow5);
                // availableStatus is read as text here, unlike the integer field of the same name
                // in the comic rows.
                lightningHistory.availableStatus = query.getString(columnIndexOrThrow6);
                lightningHistory.cover = query.getString(columnIndexOrThrow7);
                lightningHistory.lastModifyTime = query.getLong(columnIndexOrThrow8);
                lightningHistory.readUpdateTime = query.getLong(columnIndexOrThrow9);
                lightningHistory.serializeStatus = query.getInt(columnIndexOrThrow10);
                lightningHistory.lastChapterId = query.getString(columnIndexOrThrow11);
                lightningHistory.lastChapterName = query.getString(columnIndexOrThrow12);
                // NULL order or page columns read as 0 through getInt.
                lightningHistory.lastChapterOrder = query.getInt(columnIndexOrThrow13);
                // volumeId is kept as a string here, while the comic rows read it with getLong.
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
            query.close();
        }
    }
}
