/*
 * Runs a prepared Room query on a ComicDao's database and turns each row into a ComicCollect,
 * returning the full list. The flow inside call is fixed: query, resolve all twenty-four column
 * positions by name, then loop over the cursor creating and filling one object per row, and
 * finally close the cursor. Column types are read to match the fields they fill, with some
 * numeric-sounding columns kept as text. The RoomSQLiteQuery is shared by all calls and released
 * only when the object is finalized.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

import android.database.Cursor;

import android.arch.persistence.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

class ComicCollectOperationQuery implements Callable<List<ComicCollect>> {
    /**
     * DAO whose database the query is run against.
     */
    final ComicDao this$0;
    /**
     * Query reused on each call; its release is deferred to finalize.
     */
    final RoomSQLiteQuery statement;

    ComicCollectOperationQuery(ComicDao dao, RoomSQLiteQuery query) {
        this.this$0 = dao;
        this.statement = query;
    }

    @Override
    protected void finalize() {
        // Release is deferred to finalization so repeated calls can reuse the statement; it
        // therefore stays held until garbage collection reaches this object.
        this.statement.release();
    }

    @Override
    public List<ComicCollect> call() throws Exception {
        Cursor cursor = this.this$0.database.query(this.statement);

        List<ComicCollect> list;
        try {
            // Looking positions up once outside the loop avoids a name search per row; an unknown
            // column name throws here and the finally block still closes the cursor.
            int typeIndex = cursor.getColumnIndexOrThrow("type");
            int comicIdIndex = cursor.getColumnIndexOrThrow("comicId");
            int userIdIndex = cursor.getColumnIndexOrThrow("userId");
            int comicTitleIndex = cursor.getColumnIndexOrThrow("comicTitle");
            int collectTimeIndex = cursor.getColumnIndexOrThrow("collectTime");
            int imageUrlIndex = cursor.getColumnIndexOrThrow("imageUrl");
            int syncStatusIndex = cursor.getColumnIndexOrThrow("syncStatus");
            int currentEpisodeTitleIndex = cursor.getColumnIndexOrThrow("currentEpisodeTitle");
            int latestEpisodeIdIndex = cursor.getColumnIndexOrThrow("latestEpisodeId");
            int totalCountIndex = cursor.getColumnIndexOrThrow("totalCount");
            int isFinishedIndex = cursor.getColumnIndexOrThrow("isFinished");
            int serverIdIndex = cursor.getColumnIndexOrThrow("serverId");
            int extIndex = cursor.getColumnIndexOrThrow("ext");
            int currentEpisodeIdIndex = cursor.getColumnIndexOrThrow("currentEpisodeId");
            int latestEpisodeTitleIndex = cursor.getColumnIndexOrThrow("latestEpisodeTitle");
            int readImageIndexIndex = cursor.getColumnIndexOrThrow("readImageIndex");
            int volumeIdIndex = cursor.getColumnIndexOrThrow("volumeId");
            int authorIndex = cursor.getColumnIndexOrThrow("author");
            int availableStatusIndex = cursor.getColumnIndexOrThrow("availableStatus");
            int lastChapterTitleIndex = cursor.getColumnIndexOrThrow("lastChapterTitle");
            int promptIndex = cursor.getColumnIndexOrThrow("prompt");
            int lastUpdateTimeIndex = cursor.getColumnIndexOrThrow("lastUpdateTime");
            int commentCountIndex = cursor.getColumnIndexOrThrow("commentCount");
            int likeCountIndex = cursor.getColumnIndexOrThrow("likeCount");
            // Presized to the number of rows; an empty result returns an empty list.
            list = new ArrayList<>(cursor.getCount());

            while(cursor.moveToNext()) {
                ComicCollect operation = new ComicCollect();
                operation.type = cursor.getString(typeIndex);
                operation.comicId = cursor.getString(comicIdIndex);
                operation.userId = cursor.getString(userIdIndex);
                operation.comicTitle = cursor.getString(comicTitleIndex);
                // Times and the volume, comment and like counters are read with getLong, so values
                // past the int range are kept.
                operation.collectTime = cursor.getLong(collectTimeIndex);
                operation.imageUrl = cursor.getString(imageUrlIndex);
                operation.syncStatus = cursor.getInt(syncStatusIndex);
                operation.currentEpisodeTitle = cursor.getString(currentEpisodeTitleIndex);
                operation.latestEpisodeId = cursor.getString(latestEpisodeIdIndex);
                // totalCount and isFinished are read with getString rather than as numbers, so
                // callers receive them as text.
                operation.totalCount = cursor.getString(totalCountIndex);
                operation.isFinished = cursor.getString(isFinishedIndex);
                operation.serverId = cursor.getString(serverIdIndex);
                operation.ext = cursor.getString(extIndex);
                operation.currentEpisodeId = cursor.getString(currentEpisodeIdIndex);
                operation.latestEpisodeTitle = cursor.getString(latestEpisodeTitleIndex);
                // readImageIndex is taken as an int, unlike the long counters around it.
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
            // Closes the cursor on every exit from the try, including when a column lookup or read
            // throws.
            cursor.close();
        }

        return list;
    }
}
