package com.iqiyi.acg.biz.cartoon.database.bean;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs one prepared Room query and maps each row to a ComicCollectOperationDBean. The statement is
 * held for the life of this object, so call() can run more than once.
 */
class ComicCollectOperationQuery implements Callable<List<ComicCollect>> {
    final ComicDao this$0;
    final RoomSQLiteQuery statement;

    ComicCollectOperationQuery(ComicDao dao, RoomSQLiteQuery query) {
        this.this$0 = dao;
        this.statement = query;
    }

    /**
     * The statement returns to Room's pool only when this object is collected; releasing it
     * earlier would invalidate later calls.
     */
    @Override
    protected void finalize() {
        this.statement.release();
    }

    @Override
    public List<ComicCollect> call() throws Exception {
        // The trailing arguments pass no cancellation signal, so the query cannot be stopped once
        // started.
        Cursor cursor = DBUtil.query(this.this$0.__db, this.statement, false, null);

        List<ComicCollect> list;
        try {
            // Every column must be in the result or this throws; the index of each name is
            // resolved once before the loop instead of per row.
            int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int comicIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "comicId");
            int userIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
            int comicTitleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "comicTitle");
            int collectTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "collectTime");
            int imageUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "imageUrl");
            int syncStatusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "syncStatus");
            int currentEpisodeTitleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "currentEpisodeTitle");
            int latestEpisodeIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "latestEpisodeId");
            int totalCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "totalCount");
            int isFinishedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isFinished");
            int serverIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "serverId");
            int extIndex = CursorUtil.getColumnIndexOrThrow(cursor, "ext");
            int currentEpisodeIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "currentEpisodeId");
            int latestEpisodeTitleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "latestEpisodeTitle");
            int readImageIndexIndex = CursorUtil.getColumnIndexOrThrow(cursor, "readImageIndex");
            int volumeIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "volumeId");
            int authorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "author");
            int availableStatusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "availableStatus");
            int lastChapterTitleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastChapterTitle");
            int promptIndex = CursorUtil.getColumnIndexOrThrow(cursor, "prompt");
            int lastUpdateTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastUpdateTime");
            int commentCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "commentCount");
            int likeCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "likeCount");
            // Pre-sized to the row count, so no rows gives an empty list.
            list = new ArrayList<>(cursor.getCount());

            while(cursor.moveToNext()) {
                ComicCollect operation = new ComicCollect();
                operation.type = cursor.getString(typeIndex);
                operation.comicId = cursor.getString(comicIdIndex);
                operation.userId = cursor.getString(userIdIndex);
                operation.comicTitle = cursor.getString(comicTitleIndex);
                operation.collectTime = cursor.getLong(collectTimeIndex);
                operation.imageUrl = cursor.getString(imageUrlIndex);
                operation.syncStatus = cursor.getInt(syncStatusIndex);
                operation.currentEpisodeTitle = cursor.getString(currentEpisodeTitleIndex);
                operation.latestEpisodeId = cursor.getString(latestEpisodeIdIndex);
                // totalCount and isFinished are read as text, not numbers, so a NULL column stays
                // null rather than becoming 0.
                operation.totalCount = cursor.getString(totalCountIndex);
                operation.isFinished = cursor.getString(isFinishedIndex);
                operation.serverId = cursor.getString(serverIdIndex);
                operation.ext = cursor.getString(extIndex);
                operation.currentEpisodeId = cursor.getString(currentEpisodeIdIndex);
                operation.latestEpisodeTitle = cursor.getString(latestEpisodeTitleIndex);
                // Numeric getters map NULL to 0, so index, id and count fields cannot distinguish
                // a missing value from zero.
                operation.readImageIndex = cursor.getInt(readImageIndexIndex);
                operation.volumeId = cursor.getLong(volumeIdIndex);
                operation.author = cursor.getString(authorIndex);
                operation.availableStatus = cursor.getInt(availableStatusIndex);
                operation.lastChapterTitle = cursor.getString(lastChapterTitleIndex);
                operation.prompt = cursor.getString(promptIndex);
                operation.lastUpdateTime = cursor.getLong(lastUpdateTimeIndex);
                operation.commentCount = cursor.getLong(commentCountIndex);
                operation.likeCount = cursor.getLong(likeCountIndex);
                list.add(operation);
            }
        } finally {
            // Closed in finally so a thrown lookup or read still releases the cursor.
            cursor.close();
        }

        return list;
    }
}
