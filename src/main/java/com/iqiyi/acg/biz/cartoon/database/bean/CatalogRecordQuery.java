/*
 * Runs a prepared Room query on the database held by a ComicDao and turns each result row into a
 * CatalogRecord. call opens a cursor, looks up every column position once, copies each row into a
 * new record and closes the cursor before returning the list. The statement is kept between calls
 * and released only from finalize, so call can run more than once on the same object.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

import android.database.Cursor;

import android.arch.persistence.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

class CatalogRecordQuery implements Callable<List<CatalogRecord>> {
    /**
     * DAO whose database field supplies the connection the query runs on.
     */
    final ComicDao this$0;
    /**
     * Query executed by every call; it is not released after a call, only in finalize.
     */
    final RoomSQLiteQuery statement;

    CatalogRecordQuery(ComicDao dao, RoomSQLiteQuery query) {
        this.this$0 = dao;
        this.statement = query;
    }

    @Override
    protected void finalize() {
        // Releasing here instead of at the end of call keeps the statement usable for repeated
        // calls, so when it is released depends on garbage collection.
        this.statement.release();
    }

    @Override
    public List<CatalogRecord> call() throws Exception {
        Cursor cursor = this.this$0.database.query(this.statement);

        List<CatalogRecord> list;
        try {
            // Positions are resolved by name before the loop so each row read is a plain index
            // lookup; a missing column throws here, and the finally block still closes the cursor.
            int comicIdIndex = cursor.getColumnIndexOrThrow("comicId");
            int comicTitleIndex = cursor.getColumnIndexOrThrow("comicTitle");
            int autoBuyIndex = cursor.getColumnIndexOrThrow("autoBuy");
            int etagIndex = cursor.getColumnIndexOrThrow("etag");
            int episodeCountIndex = cursor.getColumnIndexOrThrow("episodeCount");
            int picIndex = cursor.getColumnIndexOrThrow("pic");
            int serializeStatusIndex = cursor.getColumnIndexOrThrow("serializeStatus");
            int fromIndex = cursor.getColumnIndexOrThrow("from");
            int timeStampIndex = cursor.getColumnIndexOrThrow("timeStamp");
            int userIdIndex = cursor.getColumnIndexOrThrow("userId");
            int isMonthlyMemberFreeReadIndex = cursor.getColumnIndexOrThrow("isMonthlyMemberFreeRead");
            int monthlyMemberBenefitTypeIndex = cursor.getColumnIndexOrThrow("monthlyMemberBenefitType");
            int isFullCatalogIndex = cursor.getColumnIndexOrThrow("isFullCatalog");
            int hasGeneralAuthIndex = cursor.getColumnIndexOrThrow("hasGeneralAuth");
            // Sized to the row count up front; a query with no rows gives an empty list, not null.
            list = new ArrayList<>(cursor.getCount());

            while(cursor.moveToNext()) {
                CatalogRecord record = new CatalogRecord();
                record.comicId = cursor.getString(comicIdIndex);
                record.comicTitle = cursor.getString(comicTitleIndex);
                record.autoBuy = cursor.getInt(autoBuyIndex);
                record.etag = cursor.getString(etagIndex);
                record.episodeCount = cursor.getInt(episodeCountIndex);
                record.pic = cursor.getString(picIndex);
                record.serializeStatus = cursor.getInt(serializeStatusIndex);
                record.from = cursor.getInt(fromIndex);
                record.timeStamp = cursor.getLong(timeStampIndex);
                record.userId = cursor.getString(userIdIndex);
                record.isMonthlyMemberFreeRead = cursor.getInt(isMonthlyMemberFreeReadIndex);
                record.monthlyMemberBenefitType = cursor.getInt(monthlyMemberBenefitTypeIndex);
                // Any nonzero stored value maps to true, so 1 or 2 give true and only 0 gives
                // false.
                record.isFullCatalog = cursor.getInt(isFullCatalogIndex) != 0;
                record.hasGeneralAuth = cursor.getInt(hasGeneralAuthIndex);
                list.add(record);
            }
        } finally {
            cursor.close();
        }

        return list;
    }
}
