package com.iqiyi.acg.biz.cartoon.database.bean;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs one Room query when called and maps every row to a LightningCollectionDBean; meant to be
 * handed to an executor or reactive wrapper that invokes call().
 */
class LightningCollectionQuery implements Callable<List<CloudCollectionBean>> {
   final ComicDao dao;
   final RoomSQLiteQuery statement;

   LightningCollectionQuery(ComicDao comicDao_Impl, RoomSQLiteQuery roomSQLiteQuery) {
      this.dao = comicDao_Impl;
      this.statement = roomSQLiteQuery;
   }

   /**
    * The statement is released only when this object is garbage collected, so the same query can
    * be re-run by repeated call() invocations until then.
    */
   protected void finalize() {
      this.statement.release();
   }

   public List<CloudCollectionBean> call() throws Exception {
      // The last two arguments ask for no cancellation signal and no cursor copy, so the rows are
      // read straight from the live cursor.
      Cursor query = DBUtil.query(this.dao.database, this.statement, false, null);
      try {
         // Column indexes are looked up once before the loop; a missing column throws here rather
         // than yielding silent defaults for every row.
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
         int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "lastChapterDownUrl");
         int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "lastChapterOnlineTime");
         int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "volumeId");
         int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "chapterId");
         int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "readChapterId");
         int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "readChapterName");
         int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query, "readChapterOrder");
         int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query, "readChapterDownUrl");
         int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query, "readChapterOnlineTime");
         int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(query, "page");
         int columnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(query, "syncStatus");
         int columnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(query, "operation");
         // Sizing the list from getCount() avoids regrowth; an empty result gives an empty list,
         // never null.
         List<CloudCollectionBean> arrayList = new ArrayList<>(query.getCount());
         while (query.moveToNext()) {
            CloudCollectionBean lightningCollectionDBean = new CloudCollectionBean();
            lightningCollectionDBean.userId = query.getString(columnIndexOrThrow);
            lightningCollectionDBean.bookId = query.getString(columnIndexOrThrow2);
            lightningCollectionDBean.name = query.getString(columnIndexOrThrow3);
            lightningCollectionDBean.author = query.getString(columnIndexOrThrow4);
            lightningCollectionDBean.brief = query.getString(columnIndexOrThrow5);
            lightningCollectionDBean.availableStatus = query.getString(columnIndexOrThrow6);
            lightningCollectionDBean.cover = query.getString(columnIndexOrThrow7);
            // getLong and getInt return 0 for a NULL column, so absent times, orders and statuses
            // read back as 0 rather than failing.
            lightningCollectionDBean.lastModifyTime = query.getLong(columnIndexOrThrow8);
            lightningCollectionDBean.readUpdateTime = query.getLong(columnIndexOrThrow9);
            lightningCollectionDBean.serializeStatus = query.getInt(columnIndexOrThrow10);
            lightningCollectionDBean.lastChapterId = query.getString(columnIndexOrThrow11);
            lightningCollectionDBean.lastChapterName = query.getString(columnIndexOrThrow12);
            lightningCollectionDBean.lastChapterOrder = query.getInt(columnIndexOrThrow13);
            lightningCollectionDBean.lastChapterDownUrl = query.getString(columnIndexOrThrow14);
            lightningCollectionDBean.lastChapterOnlineTime = query.getLong(columnIndexOrThrow15);
            lightningCollectionDBean.volumeId = query.getString(columnIndexOrThrow16);
            lightningCollectionDBean.chapterId = query.getString(columnIndexOrThrow17);
            lightningCollectionDBean.readChapterId = query.getString(columnIndexOrThrow18);
            lightningCollectionDBean.readChapterName = query.getString(columnIndexOrThrow19);
            lightningCollectionDBean.readChapterOrder = query.getInt(columnIndexOrThrow20);
            lightningCollectionDBean.readChapterDownUrl = query.getString(columnIndexOrThrow21);
            lightningCollectionDBean.readChapterOnlineTime = query.getLong(columnIndexOrThrow22);
            lightningCollectionDBean.page = query.getInt(columnIndexOrThrow23);
            lightningCollectionDBean.syncStatus = query.getInt(columnIndexOrThrow24);
            lightningCollectionDBean.operation = query.getInt(columnIndexOrThrow25);
            arrayList.add(lightningCollectionDBean);
         }
         return arrayList;
      } finally {
         // Closed in finally so the cursor is freed even when a column lookup throws.
         query.close();
      }
   }
}
