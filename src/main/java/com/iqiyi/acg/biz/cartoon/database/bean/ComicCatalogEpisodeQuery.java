package com.iqiyi.acg.biz.cartoon.database.bean;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs one prepared Room query and maps each row to a ComicCatalogEpisodeDBean. The statement
 * stays held until this object is finalized, so call() may be repeated.
 */
class ComicCatalogEpisodeQuery implements Callable<List<ComicCatalogEpisodeDBean>> {
    final ComicDao this$0;
    final RoomSQLiteQuery statement;

    ComicCatalogEpisodeQuery(ComicDao dao, RoomSQLiteQuery query) {
        this.this$0 = dao;
        this.statement = query;
    }

    /**
     * Releasing the statement here, rather than at the end of call(), keeps the bound query usable
     * for every run of this callable.
     */
    @Override
    protected void finalize() {
        this.statement.release();
    }

    @Override
    public List<ComicCatalogEpisodeDBean> call() throws Exception {
        // No cancellation signal is passed, so the query runs to completion once started.
        Cursor cursor = DBUtil.query(this.this$0.__db, this.statement, false, null);

        List<ComicCatalogEpisodeDBean> list;
        try {
            // Each lookup throws when the name is missing, so a query that omits any of these
            // columns fails before any row is read.
            int episodeIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "episodeId");
            int comicIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "comicId");
            int comicTitleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "comicTitle");
            int comicBookCoverIndex = CursorUtil.getColumnIndexOrThrow(cursor, "comicBookCover");
            int episodeTitleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "episodeTitle");
            int episodeCoverIndex = CursorUtil.getColumnIndexOrThrow(cursor, "episodeCover");
            int episodeOrderIndex = CursorUtil.getColumnIndexOrThrow(cursor, "episodeOrder");
            int pageCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pageCount");
            int chargeTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chargeType");
            int serializeStatusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "serializeStatus");
            int comicUpdateTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "comicUpdateTime");
            int fromDbIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fromDb");
            int authStatusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "authStatus");
            int etagIndex = CursorUtil.getColumnIndexOrThrow(cursor, "etag");
            int episodeStatusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "episodeStatus");
            int memberOnlyStatusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "memberOnlyStatus");
            int memberOnlyToastIndex = CursorUtil.getColumnIndexOrThrow(cursor, "memberOnlyToast");
            int memberBenefitTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "memberBenefitType");
            // Capacity matches the row count; an empty result yields an empty list rather than
            // null.
            list = new ArrayList<>(cursor.getCount());

            while(cursor.moveToNext()) {
                ComicCatalogEpisodeDBean episode = new ComicCatalogEpisodeDBean();
                episode.episodeId = cursor.getString(episodeIdIndex);
                episode.comicId = cursor.getString(comicIdIndex);
                episode.comicTitle = cursor.getString(comicTitleIndex);
                episode.comicBookCover = cursor.getString(comicBookCoverIndex);
                episode.episodeTitle = cursor.getString(episodeTitleIndex);
                episode.episodeCover = cursor.getString(episodeCoverIndex);
                // Numeric getters turn a NULL column into 0, so order, count and status fields
                // default to zero for missing data.
                episode.episodeOrder = cursor.getInt(episodeOrderIndex);
                episode.pageCount = cursor.getInt(pageCountIndex);
                episode.chargeType = cursor.getInt(chargeTypeIndex);
                episode.serializeStatus = cursor.getInt(serializeStatusIndex);
                episode.comicUpdateTime = cursor.getLong(comicUpdateTimeIndex);
                // Stored as an integer: any nonzero value becomes true, while 0 or NULL becomes
                // false.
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
            // Closed in finally so the cursor is freed even when mapping throws.
            cursor.close();
        }

        return list;
    }
}
