/*
 * Executes a prepared Room query on a ComicDao's database and maps every row into a
 * ComicDetailDBean. call resolves all forty-three column positions once, then for each row copies
 * plain columns directly and passes the text columns for comic tags, custom tags, authors, CPs and
 * popularity through the DAO's converter to build structured values. Prices and the mark are read
 * as doubles, counters and times as longs, and flags and types as ints. The cursor is closed in a
 * finally block, and the statement, shared across calls, is released only in finalize.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

import android.database.Cursor;

import android.arch.persistence.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

class ComicDetailQuery implements Callable<List<ComicDetailDBean>> {
    /**
     * DAO supplying both the database to query and the converter used for the encoded columns.
     */
    final ComicDao this$0;
    /**
     * Statement run by every call and released only on finalization.
     */
    final RoomSQLiteQuery statement;

    ComicDetailQuery(ComicDao dao, RoomSQLiteQuery query) {
        this.this$0 = dao;
        this.statement = query;
    }

    @Override
    protected void finalize() {
        // Keeping the statement alive until finalize allows call to be run again on the same
        // object; release then waits on the garbage collector.
        this.statement.release();
    }

    @Override
    public List<ComicDetailDBean> call() throws Exception {
        Cursor cursor = this.this$0.database.query(this.statement);

        List<ComicDetailDBean> list;
        try {
            // All positions are resolved before reading rows, so a missing column fails fast with
            // an exception and no rows are mapped; the cursor is still closed in finally.
            int comicIdIndex = cursor.getColumnIndexOrThrow("comicId");
            int titleIndex = cursor.getColumnIndexOrThrow("title");
            int comicTypeIndex = cursor.getColumnIndexOrThrow("comicType");
            int serializeStatusIndex = cursor.getColumnIndexOrThrow("serializeStatus");
            int publisherIndex = cursor.getColumnIndexOrThrow("publisher");
            int publishTimeIndex = cursor.getColumnIndexOrThrow("publishTime");
            int picIndex = cursor.getColumnIndexOrThrow("pic");
            int episodePriceIndex = cursor.getColumnIndexOrThrow("episodePrice");
            int comicPriceIndex = cursor.getColumnIndexOrThrow("comicPrice");
            int priceTypeIndex = cursor.getColumnIndexOrThrow("priceType");
            int cpIdIndex = cursor.getColumnIndexOrThrow("cpId");
            int fileTypeIndex = cursor.getColumnIndexOrThrow("fileType");
            int promptIndex = cursor.getColumnIndexOrThrow("prompt");
            int briefIndex = cursor.getColumnIndexOrThrow("brief");
            int lastUpdateTimeIndex = cursor.getColumnIndexOrThrow("lastUpdateTime");
            int pageCountIndex = cursor.getColumnIndexOrThrow("pageCount");
            int episodeCountIndex = cursor.getColumnIndexOrThrow("episodeCount");
            int salesVolumeIndex = cursor.getColumnIndexOrThrow("salesVolume");
            int clickCountIndex = cursor.getColumnIndexOrThrow("clickCount");
            int episodeLastOnlineTimeIndex = cursor.getColumnIndexOrThrow("episodeLastOnlineTime");
            int suitableGroupIndex = cursor.getColumnIndexOrThrow("suitableGroup");
            int categoryIndex = cursor.getColumnIndexOrThrow("category");
            int isMemberOnlyIndex = cursor.getColumnIndexOrThrow("isMemberOnly");
            int isMemberFreeIndex = cursor.getColumnIndexOrThrow("isMemberFree");
            int bossStatusIndex = cursor.getColumnIndexOrThrow("bossStatus");
            int circleIdTypeIndex = cursor.getColumnIndexOrThrow("circleIdType");
            int editorNoteIndex = cursor.getColumnIndexOrThrow("editorNote");
            int circleIdIndex = cursor.getColumnIndexOrThrow("circleId");
            int authorsNameIndex = cursor.getColumnIndexOrThrow("authorsName");
            int cpIndex = cursor.getColumnIndexOrThrow("cp");
            int lastUpdateEpisodeIdIndex = cursor.getColumnIndexOrThrow("lastUpdateEpisodeId");
            int lastUpdateEpisodeOrderIndex = cursor.getColumnIndexOrThrow("lastUpdateEpisodeOrder");
            int latestEpisodeTitleIndex = cursor.getColumnIndexOrThrow("latestEpisodeTitle");
            int lastEpisodeCoverIndex = cursor.getColumnIndexOrThrow("lastEpisodeCover");
            int comicTagsIndex = cursor.getColumnIndexOrThrow("comicTags");
            int customTagsIndex = cursor.getColumnIndexOrThrow("customTags");
            int comicMarkIndex = cursor.getColumnIndexOrThrow("comicMark");
            int authorListIndex = cursor.getColumnIndexOrThrow("authorList");
            int cpListIndex = cursor.getColumnIndexOrThrow("cpList");
            int hasGeneralAuthIndex = cursor.getColumnIndexOrThrow("hasGeneralAuth");
            int popularityIndex = cursor.getColumnIndexOrThrow("popularity");
            int favoritesIndex = cursor.getColumnIndexOrThrow("favorites");
            int comicSourceIndex = cursor.getColumnIndexOrThrow("comicSource");
            // Initial capacity equals the row count; no rows yield an empty list.
            list = new ArrayList<>(cursor.getCount());

            while(cursor.moveToNext()) {
                ComicDetailDBean comic = new ComicDetailDBean();
                comic.comicId = cursor.getString(comicIdIndex);
                comic.title = cursor.getString(titleIndex);
                comic.comicType = cursor.getInt(comicTypeIndex);
                comic.serializeStatus = cursor.getInt(serializeStatusIndex);
                comic.publisher = cursor.getString(publisherIndex);
                comic.publishTime = cursor.getString(publishTimeIndex);
                comic.pic = cursor.getString(picIndex);
                // Both prices are read with getDouble so fractional amounts such as 1.5 are kept
                // instead of truncated to 1.
                comic.episodePrice = cursor.getDouble(episodePriceIndex);
                comic.comicPrice = cursor.getDouble(comicPriceIndex);
                comic.priceType = cursor.getInt(priceTypeIndex);
                // cpId, counters and times use getLong, keeping values larger than the int range.
                comic.cpId = cursor.getLong(cpIdIndex);
                comic.fileType = cursor.getInt(fileTypeIndex);
                comic.prompt = cursor.getString(promptIndex);
                comic.brief = cursor.getString(briefIndex);
                comic.lastUpdateTime = cursor.getLong(lastUpdateTimeIndex);
                comic.pageCount = cursor.getInt(pageCountIndex);
                comic.episodeCount = cursor.getInt(episodeCountIndex);
                comic.salesVolume = cursor.getInt(salesVolumeIndex);
                comic.clickCount = cursor.getLong(clickCountIndex);
                comic.episodeLastOnlineTime = cursor.getLong(episodeLastOnlineTimeIndex);
                comic.suitableGroup = cursor.getInt(suitableGroupIndex);
                comic.category = cursor.getString(categoryIndex);
                comic.isMemberOnly = cursor.getInt(isMemberOnlyIndex);
                comic.isMemberFree = cursor.getInt(isMemberFreeIndex);
                comic.bossStatus = cursor.getInt(bossStatusIndex);
                comic.circleIdType = cursor.getInt(circleIdTypeIndex);
                comic.editorNote = cursor.getString(editorNoteIndex);
                comic.circleId = cursor.getLong(circleIdIndex);
                comic.authorsName = cursor.getString(authorsNameIndex);
                comic.cp = cursor.getString(cpIndex);
                comic.lastUpdateEpisodeId = cursor.getString(lastUpdateEpisodeIdIndex);
                comic.lastUpdateEpisodeOrder = cursor.getInt(lastUpdateEpisodeOrderIndex);
                comic.latestEpisodeTitle = cursor.getString(latestEpisodeTitleIndex);
                comic.lastEpisodeCover = cursor.getString(lastEpisodeCoverIndex);
                // Tags are stored as a single string column and rebuilt here by the converter, so
                // the stored format must match what stringToTags expects.
                String rawValue = cursor.getString(comicTagsIndex);
                comic.comicTags = this.this$0.converter.stringToTags(rawValue);
                // Custom tags use the same stringToTags conversion as the comic tags, so both
                // columns share one stored format.
                String customTagsValue = cursor.getString(customTagsIndex);
                comic.customTags = this.this$0.converter.stringToTags(customTagsValue);
                // The mark is a double, read directly without conversion.
                comic.comicMark = cursor.getDouble(comicMarkIndex);
                // rawValue is reused as scratch for each encoded column; each assignment is
                // consumed by the next converter call before it is overwritten.
                rawValue = cursor.getString(authorListIndex);
                // Authors and CPs each have their own converter method, so each column has its own
                // stored format.
                comic.authorList = this.this$0.converter.stringToAuthors(rawValue);
                rawValue = cursor.getString(cpListIndex);
                comic.cpList = this.this$0.converter.stringToCps(rawValue);
                comic.hasGeneralAuth = cursor.getInt(hasGeneralAuthIndex);
                // Popularity is stored as text and rebuilt through stringToPopularity, not read as
                // a number.
                rawValue = cursor.getString(popularityIndex);
                comic.popularity = this.this$0.converter.stringToPopularity(rawValue);
                comic.favorites = cursor.getLong(favoritesIndex);
                comic.comicSource = cursor.getString(comicSourceIndex);
                list.add(comic);
            }
        } finally {
            // Frees the cursor on both the success path and any exception from a lookup, read or
            // converter call.
            cursor.close();
        }

        return list;
    }
}
