/*
 * Executes a prepared Room query through a ComicDao's database and builds one
 * ComicCatalogEpisodeDBean per returned row. call first resolves the eighteen column positions by
 * name, then walks the cursor from the first row to the last, copying text columns with getString,
 * counters and statuses with getInt, and the update time with getLong. The cursor is closed in a
 * finally block, so it is freed whether mapping succeeds or throws. The statement survives across
 * calls and is only released when this object is finalized.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

import android.database.Cursor;

import android.arch.persistence.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

class ComicCatalogEpisodeQuery implements Callable<List<ComicCatalogEpisodeDBean>> {
    /**
     * DAO providing the database that call queries.
     */
    final ComicDao this$0;
    /**
     * Statement reused by each call and released only from finalize.
     */
    final RoomSQLiteQuery statement;

    ComicCatalogEpisodeQuery(ComicDao dao, RoomSQLiteQuery query) {
        this.this$0 = dao;
        this.statement = query;
    }

    @Override
    protected void finalize() {
        // Tying release to finalization lets the same query object be called again; the cost is
        // that the statement stays held until the collector finalizes this instance.
        this.statement.release();
    }

    @Override
    public List<ComicCatalogEpisodeDBean> call() throws Exception {
        Cursor cursor = this.this$0.database.query(this.statement);

        List<ComicCatalogEpisodeDBean> list;
        try {
            // Every name must exist in the result set; getColumnIndexOrThrow throws for an absent
            // column before any row is read, leaving no partial list.
            int episodeIdIndex = cursor.getColumnIndexOrThrow("episodeId");
            int comicIdIndex = cursor.getColumnIndexOrThrow("comicId");
            int comicTitleIndex = cursor.getColumnIndexOrThrow("comicTitle");
            int comicBookCoverIndex = cursor.getColumnIndexOrThrow("comicBookCover");
            int episodeTitleIndex = cursor.getColumnIndexOrThrow("episodeTitle");
            int episodeCoverIndex = cursor.getColumnIndexOrThrow("episodeCover");
            int episodeOrderIndex = cursor.getColumnIndexOrThrow("episodeOrder");
            int pageCountIndex = cursor.getColumnIndexOrThrow("pageCount");
            int chargeTypeIndex = cursor.getColumnIndexOrThrow("chargeType");
            int serializeStatusIndex = cursor.getColumnIndexOrThrow("serializeStatus");
            int comicUpdateTimeIndex = cursor.getColumnIndexOrThrow("comicUpdateTime");
            int fromDbIndex = cursor.getColumnIndexOrThrow("fromDb");
            int authStatusIndex = cursor.getColumnIndexOrThrow("authStatus");
            int etagIndex = cursor.getColumnIndexOrThrow("etag");
            int episodeStatusIndex = cursor.getColumnIndexOrThrow("episodeStatus");
            int memberOnlyStatusIndex = cursor.getColumnIndexOrThrow("memberOnlyStatus");
            int memberOnlyToastIndex = cursor.getColumnIndexOrThrow("memberOnlyToast");
            int memberBenefitTypeIndex = cursor.getColumnIndexOrThrow("memberBenefitType");
            // Capacity comes from the row count so the list does not grow while filling; zero rows
            // yield an empty list.
            list = new ArrayList<>(cursor.getCount());

            while(cursor.moveToNext()) {
                ComicCatalogEpisodeDBean episode = new ComicCatalogEpisodeDBean();
                episode.episodeId = cursor.getString(episodeIdIndex);
                episode.comicId = cursor.getString(comicIdIndex);
                episode.comicTitle = cursor.getString(comicTitleIndex);
                episode.comicBookCover = cursor.getString(comicBookCoverIndex);
                episode.episodeTitle = cursor.getString(episodeTitleIndex);
                episode.episodeCover = cursor.getString(episodeCoverIndex);
                episode.episodeOrder = cursor.getInt(episodeOrderIndex);
                episode.pageCount = cursor.getInt(pageCountIndex);
                episode.chargeType = cursor.getInt(chargeTypeIndex);
                episode.serializeStatus = cursor.getInt(serializeStatusIndex);
                // Read as a long because a time value stored as a number can exceed the int range.
                episode.comicUpdateTime = cursor.getLong(comicUpdateTimeIndex);
                // The stored integer becomes a boolean by comparing with zero, e.g. 0 gives false
                // and 1 gives true.
                episode.fromDb = cursor.getInt(fromDbIndex) != 0;
                episode.authStatus = cursor.getInt(authStatusIndex);
                episode.etag = cursor.getString(etagIndex);
                episode.episodeStatus = cursor.getInt(episodeStatusIndex);
                episode.memberOnlyStatus = cursor.getInt(memberOnlyStatusIndex);
                episode.memberOnlyToast = cursor.getString(memberOnlyToastIndex);
                episode.memberBenefitType = cursor.getInt(memberBenefitTypeIndex);
                list.add(episode);
            }
        } finally {
            // Runs on both the normal and the exception path, so the cursor is never left open by
            // call.
            cursor.close();
        }

        return list;
    }
}
