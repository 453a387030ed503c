/*
 * Runs a prepared Room query and turns each result row into a CloudCollectionBean. The caller
 * passes in the DAO, whose database runs the statement, and the prepared statement itself. Each
 * call() resolves every column index once, then walks the cursor and copies the 25 columns into a
 * new bean for each row. The cursor is closed in every case, but the statement is released only
 * when this object is finalized, so the same prepared statement stays usable across repeated
 * call() invocations until then.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

import android.database.Cursor;

import android.arch.persistence.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Its result is computed only when call() is invoked, so the query runs on whatever thread runs
 * this Callable and not when the object is built.
 */
class LightningCollectionQuery implements Callable<List<CloudCollectionBean>> {
   /**
    * Only the DAO's database field is used, to execute the statement.
    */
   final ComicDao dao;
   /**
    * This object owns the statement: nothing here releases it except finalize.
    */
   final RoomSQLiteQuery statement;

   LightningCollectionQuery(ComicDao comicDao_Impl, RoomSQLiteQuery roomSQLiteQuery) {
      this.dao = comicDao_Impl;
      this.statement = roomSQLiteQuery;
   }

   /**
    * Releasing the statement here, rather than after the query, keeps it valid for every call()
    * made during this object's lifetime.
    */
   protected void finalize() {
      this.statement.release();
   }

   /**
    * Builds one bean per row, in cursor order. An empty result gives an empty list, not null.
    */
   public List<CloudCollectionBean> call() throws Exception {
      Cursor query = this.dao.database.query(this.statement);
      try {
         // Each index is looked up by column name before any row is read. A missing column makes
         // getColumnIndexOrThrow throw, so no partial list is returned.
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
         int columnIndexOrThrow14 = query.getColumnIndexOrThrow("lastChapterDownUrl");
         int columnIndexOrThrow15 = query.getColumnIndexOrThrow("lastChapterOnlineTime");
         int columnIndexOrThrow16 = query.getColumnIndexOrThrow("volumeId");
         int columnIndexOrThrow17 = query.getColumnIndexOrThrow("chapterId");
         int columnIndexOrThrow18 = query.getColumnIndexOrThrow("readChapterId");
         int columnIndexOrThrow19 = query.getColumnIndexOrThrow("readChapterName");
         int columnIndexOrThrow20 = query.getColumnIndexOrThrow("readChapterOrder");
         int columnIndexOrThrow21 = query.getColumnIndexOrThrow("readChapterDownUrl");
         int columnIndexOrThrow22 = query.getColumnIndexOrThrow("readChapterOnlineTime");
         int columnIndexOrThrow23 = query.getColumnIndexOrThrow("page");
         int columnIndexOrThrow24 = query.getColumnIndexOrThrow("syncStatus");
         int columnIndexOrThrow25 = query.getColumnIndexOrThrow("operation");
         // The row count presizes the list, so adding every row never grows it.
         List<CloudCollectionBean> arrayList = new ArrayList<>(query.getCount());
         // moveToNext starts from before the first row and returns false after the last, so each
         // row is visited exactly once.
         while (query.moveToNext()) {
            CloudCollectionBean lightningCollectionDBean = new CloudCollectionBean();
            lightningCollectionDBean.userId = query.getString(columnIndexOrThrow);
            lightningCollectionDBean.bookId = query.getString(columnIndexOrThrow2);
            lightningCollectionDBean.name = query.getString(columnIndexOrThrow3);
            lightningCollectionDBean.author = query.getString(columnIndexOrThrow4);
            lightningCollectionDBean.brief = query.getString(columnIndexOrThrow5);
            lightningCollectionDBean.availableStatus = query.getString(columnIndexOrThrow6);
            lightningCollectionDBean.cover = query.getString(columnIndexOrThrow7);
            // The time fields are read as long, and the status, order, page and operation fields
            // as int, to match the bean's field types.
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
         // This runs on success and on any exception from the lookups or the loop, so the cursor
         // is never left open.
         query.close();
      }
   }
}
