package com.iqiyi.acg.biz.cartoon.database.bean;

import com.iqiyi.acg.biz.cartoon.database.bean.auxiliary.AuxSyncItem;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.DownloadEntity;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningCatalogEntity;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningDetailEntity;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningRecommendEntity;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;
import io.reactivex.Flowable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public class ComicDao extends ComicCacheDao {
    /**
     * Shared by the ComicDetailDBean binder and queryDetailById. The tag lists, authorList, cpList
     * and popularity each become one string through a toJson* method on write, and the matching
     * stringTo* method rebuilds them on read. Changing one side of a pair without the other breaks
     * the round trip for that column, although the rest of the row still loads.
     */
    final ComicDetailConverter converter = new ComicDetailConverter();

    /**
     * Every adapter and shared statement is built on this instance, and every transaction in the
     * class is opened and closed on it. The anonymous Callables in the observe* methods also query
     * through it, as ComicDao.this.database, each time RxRoom re-runs them.
     */
    final RoomDatabase database;

    /**
     * Holds the INSERT OR REPLACE into ComicUser, with eight columns. Two of them come from the
     * embedded collection object and one from history. insertComicLike is the only method here
     * that runs it.
     */
    private final EntityInsertionAdapter<ComicUser> historyInsertAdapter;

    /**
     * Holds the 43-column INSERT OR REPLACE into ComicDetailDBean and is the only stored writer of
     * that table in this class. insertDetail(ComicDetailDBean) runs it, and queryDetailById reads
     * the rows back through the same converter.
     */
    private final EntityInsertionAdapter<ComicDetailDBean> collectInsertAdapter;

    /**
     * Writes ComicCatalogDBean rows, the 14-column catalog header of a comic. insertComicCatalog
     * and insertCatalogWithEpisodes run it, and queryCatalogs reads the table back by comicId.
     */
    private final EntityInsertionAdapter<ComicCatalogDBean> catalogEpisodeInsertAdapter;

    /**
     * Writes ComicCatalogEpisodeDBean rows, one per episode. insertCatalogWithEpisodes and
     * insertEpisodesAndPictures pass whole lists to it, and queryEpisodes and queryEpisodesFrom
     * read them back sorted by episodeOrder.
     */
    private final EntityInsertionAdapter<ComicCatalogEpisodeDBean> catalogInsertAdapter;

    /**
     * Writes ComicCatalogPictureDBean rows. insertPictures, insertCatalogWithEpisodes and
     * insertEpisodesAndPictures all go through it, and the four queryPictures* methods read the
     * table back ordered by pageOrder.
     */
    private final EntityInsertionAdapter<ComicCatalogPictureDBean> catalogPictureInsertAdapter;

    /**
     * Writes ComicCollectUpdateDBean rows of comicId, latestEpisodeId and showNew, and
     * insertCollectUpdates is its caller. collectOperationDeleteAdapter and the
     * deleteCollectUpdates statement remove rows from the same table.
     */
    private final EntityInsertionAdapter<ComicCollectUpdate> cacheTimestampInsertAdapter;

    /**
     * The INSERT OR REPLACE for ComicCollectOperationDBean. It is shared by insertCollect,
     * insertCollectsReturningIds and saveCollects, which differ only in whether they return row
     * ids and how many beans they take.
     */
    private final EntityInsertionAdapter<ComicCollect> comicCollectOperationInsertion;

    /**
     * The INSERT OR REPLACE for ComicHistoryOperationDBean used by insertHistory. A record that
     * conflicts with a stored row on the table's key overwrites that row instead of failing.
     */
    private final EntityInsertionAdapter<CartoonHistoryRecord> comicHistoryOperationInsertion;

    /**
     * Writes novel_catalog rows of userId, bookId and jsonData. insertCatalog runs it and
     * queryCatalog reads the row back.
     */
    private final EntityInsertionAdapter<LightningCatalogEntity> collectOperationInserter;

    /**
     * Writes novel_detail rows with the same three columns. insertDetail(LightningDetailEntity)
     * runs it and queryDetail reads the row back.
     */
    private final EntityInsertionAdapter<LightningDetailEntity> cacheTimestampUpdateAdapter;

    /**
     * Writes novel_recommend rows with the same three columns. insertRecommend runs it and
     * queryRecommend reads the row back.
     */
    private final EntityInsertionAdapter<LightningRecommendEntity> catalogEpisodeUpdateAdapter;

    /**
     * Writes CacheTimestamp rows of cacheId and timestamp for insertAuxiliary. queryCacheTimestamp
     * is the matching read and returns 0 for an id with no row.
     */
    private final EntityInsertionAdapter<AuxSyncItem> auxInsertAdapter;

    /**
     * Deletes ComicCollectUpdateDBean rows by comicId and is used by deleteCollectUpdate. Only the
     * key of the bean is read.
     */
    private final EntityDeletionOrUpdateAdapter<ComicCollectUpdate> collectOperationDeleteAdapter;

    /**
     * Deletes ComicCollectOperationDBean rows that match both comicId and userId, for
     * deleteCollect.
     */
    private final EntityDeletionOrUpdateAdapter<ComicCollect> catalogEpisodeDeleteAdapter;

    /**
     * Deletes ComicHistoryOperationDBean rows that match both comicId and userId, for
     * deleteHistories and its batch of records.
     */
    private final EntityDeletionOrUpdateAdapter<CartoonHistoryRecord> catalogPictureDeleteAdapter;

    /**
     * UPDATE OR REPLACE of a whole ComicCollectOperationDBean row, located by comicId and userId.
     * updateCollect and updateCollects run it.
     */
    private final EntityDeletionOrUpdateAdapter<ComicCollect> comicCollectOperationUpdate;

    /**
     * UPDATE OR REPLACE of a whole ComicHistoryOperationDBean row, located by comicId and userId.
     * updateHistories and updateBookMark run it.
     */
    private final EntityDeletionOrUpdateAdapter<CartoonHistoryRecord> cacheTimestampDeleteAdapter;

    /**
     * DELETE of every ComicCatalogDBean row, run by deleteAllCatalogs.
     */
    private final SharedSQLiteStatement collectOperationClearStatement;

    /**
     * DELETE of every ComicCatalogEpisodeDBean row, run by deleteAllEpisodes.
     */
    private final SharedSQLiteStatement catalogEpisodeClearStatement;

    /**
     * DELETE of the ComicCatalogEpisodeDBean rows of one comicId, run by deleteEpisodesByComic.
     */
    private final SharedSQLiteStatement cacheTimestampClearStatement;

    /**
     * DELETE of every ComicCollectUpdateDBean row, run by the method of the same name.
     */
    private final SharedSQLiteStatement deleteCollectUpdates;

    /**
     * DELETE of every ComicCollectOperationDBean row, for all users at once. deleteAllCollects
     * runs it.
     */
    private final SharedSQLiteStatement catalogPictureClearStatement;

    /**
     * DELETE of the collect rows whose syncStatus equals the bound value, whatever their user.
     * deleteCollectsBySyncStatus runs it.
     */
    private final SharedSQLiteStatement collectOperationTrimStatement;

    /**
     * UPDATE that sets syncStatus on every collect row and has no WHERE clause.
     * updateAllSyncStatus runs it and returns its row count.
     */
    private final SharedSQLiteStatement deleteCatalogStatement;

    /**
     * DELETE of collect rows owned by other users for comics that the bound user also holds.
     * deleteOtherUsersCollects and updateOrDeleteById bind one id to both of its placeholders.
     */
    private final SharedSQLiteStatement historyUpdateAdapter;

    /**
     * UPDATE that moves every collect row not owned by the bound user to that user.
     * reassignCollectsUser and updateOrDeleteById run it.
     */
    private final SharedSQLiteStatement moveCollectOperationsUser;

    /**
     * DELETE of every ComicHistoryOperationDBean row, run by deleteAllHistories.
     */
    private final SharedSQLiteStatement clearCollectStatement;

    /**
     * DELETE of other users' history rows for comics that the bound user also has.
     * deleteOtherUsersHistory runs it with one id in both places.
     */
    private final SharedSQLiteStatement deleteCollectStatement;

    /**
     * UPDATE that moves every history row not owned by the bound user to that user.
     * reassignHistoriesUser runs it.
     */
    private final SharedSQLiteStatement moveHistoryOperationsUser;

    /**
     * DELETE of every LightningCollectionDBean row, run by deleteLightningCollections.
     */
    private final SharedSQLiteStatement clearAllStatement;

    /**
     * DELETE of one comic detail by comicId. runWithArgument binds the id for it because this
     * field is one of the three statements it checks.
     */
    private final SharedSQLiteStatement deleteDetailStatement;

    /**
     * Deletes LightningCollectionDBean rows by bookId and userId, for deleteLightningCollection.
     */
    private final EntityDeletionOrUpdateAdapter<CloudCollectionBean> lightningCollectionDeleteAdapter;

    /**
     * DELETE of every ComicDetailDBean row. Its SQL has no placeholder, so runWithArgument binds
     * nothing for it.
     */
    private final SharedSQLiteStatement clearDetailsStatement;

    /**
     * DELETE of every ComicCatalogPictureDBean row. Its SQL also has no placeholder, and
     * clearPictures runs it through runWithArgument.
     */
    private final SharedSQLiteStatement clearPicturesStatement;

    /**
     * DELETE of one user's collect rows. runWithArgument binds the user id at index 1.
     */
    private final SharedSQLiteStatement deleteUserCollectsStatement;

    /**
     * DELETE of one user's history rows, bound the same way as deleteUserCollectsStatement.
     */
    private final SharedSQLiteStatement deleteUserHistoriesStatement;

    /**
     * Only builds the objects, and no SQL runs here. Room's adapters and SharedSQLiteStatement
     * compile createQuery() the first time a method acquires them. An error in a statement's SQL
     * therefore surfaces on that first call, not at construction.
     */
    public ComicDao(RoomDatabase roomDatabase) {
        database = roomDatabase;
        // Builds the ComicUser row. The statement is INSERT OR REPLACE, so a row that conflicts on
        // the table's key is deleted and written again in full. That is why every column is bound
        // on each insert, even when only one field changed.
        historyInsertAdapter = new EntityInsertionAdapter<ComicUser>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, ComicUser value) {
                // bindString rejects a null value. Each nullable String here, and in every binder
                // below, therefore goes through this test and is stored as SQL NULL instead. Index
                // N always pairs with the Nth column named in createQuery().
                if (value.userId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.userId);
                }
                if (value.userName == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.userName);
                }
                if (value.qiyiId == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.qiyiId);
                }
                if (value.qiyiIdV2 == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.qiyiIdV2);
                }
                if (value.authorCookie == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.authorCookie);
                }
                // collection and history are embedded objects, so when one is null its columns are
                // written as NULL and never dereferenced. Example: collection.synced = true with
                // syncTime = 1200 binds 1 at index 6 and 1200 at index 7, while a null collection
                // binds NULL at both.
                if (value.collection != null) {
                    statement.bindLong(6, value.collection.synced ? 1L : 0L);
                    statement.bindLong(7, value.collection.syncTime);
                } else {
                    statement.bindNull(6);
                    statement.bindNull(7);
                }
                // Only syncTime of history is stored, in the historyTime column at index 8.
                if (value.history != null) {
                    statement.bindLong(8, value.history.syncTime);
                } else {
                    statement.bindNull(8);
                }
            }

            @Override
            public String createQuery() {
                // Eight column names and eight placeholders, so bind() must fill indices 1 to 8 in
                // exactly this order. For example, userName is the second column and is bound at
                // 2.
                return "INSERT OR REPLACE INTO `ComicUser`(`userId`,`userName`,`qiyiId`,`qiyiIdV2`,`authorCookie`,`collectionIsEnd`,`collectionTime`,`historyTime`) VALUES (?,?,?,?,?,?,?,?)";
            }
        };
        // Builds the 43-column ComicDetailDBean row. String fields are null-checked, and the int,
        // long and double fields are bound directly. The two tag lists, authorList, cpList and
        // popularity are first turned into strings by converter.
        collectInsertAdapter = new EntityInsertionAdapter<ComicDetailDBean>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, ComicDetailDBean value) {
                if (value.comicId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.comicId);
                }
                if (value.title == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.title);
                }
                // Primitive fields cannot be null, so they are bound without a test. A bean whose
                // numbers were never set writes 0 or 0.0 to those columns.
                statement.bindLong(3, value.comicType);
                statement.bindLong(4, value.serializeStatus);
                if (value.publisher == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.publisher);
                }
                if (value.publishTime == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.publishTime);
                }
                if (value.pic == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.pic);
                }
                // Both prices are bound with bindDouble and read back with getDouble in
                // queryDetailById, so they keep their fractional part; for example 1.5 stays 1.5.
                statement.bindDouble(8, value.episodePrice);
                statement.bindDouble(9, value.comicPrice);
                statement.bindLong(10, value.priceType);
                statement.bindLong(11, value.cpId);
                statement.bindLong(12, value.fileType);
                if (value.prompt == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, value.prompt);
                }
                if (value.brief == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, value.brief);
                }
                statement.bindLong(15, value.lastUpdateTime);
                statement.bindLong(16, value.pageCount);
                statement.bindLong(17, value.episodeCount);
                statement.bindLong(18, value.salesVolume);
                statement.bindLong(19, value.clickCount);
                statement.bindLong(20, value.episodeLastOnlineTime);
                statement.bindLong(21, value.suitableGroup);
                if (value.category == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, value.category);
                }
                statement.bindLong(23, value.isMemberOnly);
                statement.bindLong(24, value.isMemberFree);
                statement.bindLong(25, value.bossStatus);
                statement.bindLong(26, value.circleIdType);
                if (value.editorNote == null) {
                    statement.bindNull(27);
                } else {
                    statement.bindString(27, value.editorNote);
                }
                statement.bindLong(28, value.circleId);
                if (value.authorsName == null) {
                    statement.bindNull(29);
                } else {
                    statement.bindString(29, value.authorsName);
                }
                if (value.cp == null) {
                    statement.bindNull(30);
                } else {
                    statement.bindString(30, value.cp);
                }
                if (value.lastUpdateEpisodeId == null) {
                    statement.bindNull(31);
                } else {
                    statement.bindString(31, value.lastUpdateEpisodeId);
                }
                statement.bindLong(32, value.lastUpdateEpisodeOrder);
                if (value.latestEpisodeTitle == null) {
                    statement.bindNull(33);
                } else {
                    statement.bindString(33, value.latestEpisodeTitle);
                }
                if (value.lastEpisodeCover == null) {
                    statement.bindNull(34);
                } else {
                    statement.bindString(34, value.lastEpisodeCover);
                }
                // The two tag lists share toJsonStringList and are read back by stringToTags. When
                // the converter returns null, the column stores NULL rather than an empty string.
                final String _tmp2 = converter.toJsonStringList(value.comicTags);
                if (_tmp2 == null) {
                    statement.bindNull(35);
                } else {
                    statement.bindString(35, _tmp2);
                }
                final String _tmp3 = converter.toJsonStringList(value.customTags);
                if (_tmp3 == null) {
                    statement.bindNull(36);
                } else {
                    statement.bindString(36, _tmp3);
                }
                // comicMark is the third double column and is stored as is, read back with
                // getDouble.
                statement.bindDouble(37, value.comicMark);
                // `authorList` is serialised by `toJsonAuthorList`. Whatever reads this column
                // must decode it with the matching method of the same converter.
                final String _tmp4 = converter.toJsonAuthorList(value.authorList);
                if (_tmp4 == null) {
                    statement.bindNull(38);
                } else {
                    statement.bindString(38, _tmp4);
                }
                // cpList goes through toJsonCpList, and queryDetailById decodes column 39 with
                // stringToCps.
                final String _tmp5 = converter.toJsonCpList(value.cpList);
                if (_tmp5 == null) {
                    statement.bindNull(39);
                } else {
                    statement.bindString(39, _tmp5);
                }
                statement.bindLong(40, value.hasGeneralAuth);
                // popularity is flattened by toJsonPopularity and decoded by stringToPopularity on
                // read. A null result binds NULL at 41.
                final String _tmp6 = converter.toJsonPopularity(value.popularity);
                if (_tmp6 == null) {
                    statement.bindNull(41);
                } else {
                    statement.bindString(41, _tmp6);
                }
                statement.bindLong(42, value.favorites);
                if (value.comicSource == null) {
                    statement.bindNull(43);
                } else {
                    statement.bindString(43, value.comicSource);
                }
            }

            @Override
            public String createQuery() {
                // 43 columns and 43 placeholders. A new ComicDetailDBean column must be added
                // here, to bind() at the same position, and to the cursor mapping in
                // queryDetailById, or values land in the wrong columns.
                return "INSERT OR REPLACE INTO `ComicDetailDBean`(`comicId`,`title`,`comicType`,`serializeStatus`,`publisher`,`publishTime`,`pic`,`episodePrice`,`comicPrice`,`priceType`,`cpId`,`fileType`,`prompt`,`brief`,`lastUpdateTime`,`pageCount`,`episodeCount`,`salesVolume`,`clickCount`,`episodeLastOnlineTime`,`suitableGroup`,`category`,`isMemberOnly`,`isMemberFree`,`bossStatus`,`circleIdType`,`editorNote`,`circleId`,`authorsName`,`cp`,`lastUpdateEpisodeId`,`lastUpdateEpisodeOrder`,`latestEpisodeTitle`,`lastEpisodeCover`,`comicTags`,`customTags`,`comicMark`,`authorList`,`cpList`,`hasGeneralAuth`,`popularity`,`favorites`,`comicSource`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Builds a 14-column ComicCatalogDBean row. isFullCatalog is a boolean stored as 1 or 0 at
        // index 13, and queryCatalogs turns any non-zero value back into true.
        catalogEpisodeInsertAdapter = new EntityInsertionAdapter<ComicCatalogDBean>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, ComicCatalogDBean value) {
                if (value.comicId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.comicId);
                }
                if (value.comicTitle == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.comicTitle);
                }
                statement.bindLong(3, value.autoBuy);
                if (value.etag == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.etag);
                }
                statement.bindLong(5, value.episodeCount);
                if (value.pic == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.pic);
                }
                statement.bindLong(7, value.serializeStatus);
                // The value goes to the column named from, which is an SQL keyword. It works only
                // because createQuery() quotes every column name with backquotes, so keep the
                // quoting if this list is edited.
                statement.bindLong(8, value.from);
                statement.bindLong(9, value.timeStamp);
                if (value.userId == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.userId);
                }
                statement.bindLong(11, value.isMonthlyMemberFreeRead);
                statement.bindLong(12, value.monthlyMemberBenefitType);
                statement.bindLong(13, value.isFullCatalog ? 1L : 0L);
                statement.bindLong(14, value.hasGeneralAuth);
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `ComicCatalogDBean`(`comicId`,`comicTitle`,`autoBuy`,`etag`,`episodeCount`,`pic`,`serializeStatus`,`from`,`timeStamp`,`userId`,`isMonthlyMemberFreeRead`,`monthlyMemberBenefitType`,`isFullCatalog`,`hasGeneralAuth`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Writes one `ComicCatalogEpisodeDBean` row. Binding is purely by position: field N goes
        // into column N of the SQL list below, whatever the Java field happens to be called. For
        // example, bind 3 (`comicTitle`) lands in `comicTitle`.
        catalogInsertAdapter = new EntityInsertionAdapter<ComicCatalogEpisodeDBean>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, ComicCatalogEpisodeDBean value) {
                if (value.episodeId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.episodeId);
                }
                if (value.comicId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.comicId);
                }
                if (value.comicTitle == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.comicTitle);
                }
                if (value.comicBookCover == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.comicBookCover);
                }
                if (value.episodeTitle == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.episodeTitle);
                }
                if (value.episodeCover == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.episodeCover);
                }
                // episodeOrder is the sort key of queryEpisodes and the lower bound in
                // queryEpisodesFrom. It must be set for episodes to come back in reading order and
                // for range reads to start at the right place.
                statement.bindLong(7, value.episodeOrder);
                statement.bindLong(8, value.pageCount);
                statement.bindLong(9, value.chargeType);
                statement.bindLong(10, value.serializeStatus);
                statement.bindLong(11, value.comicUpdateTime);
                // `fromDb` is stored as 1 or 0 in position 12 of the column list.
                statement.bindLong(12, value.fromDb ? 1L : 0L);
                statement.bindLong(13, value.authStatus);
                if (value.etag == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, value.etag);
                }
                statement.bindLong(15, value.episodeStatus);
                statement.bindLong(16, value.memberOnlyStatus);
                if (value.memberOnlyToast == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, value.memberOnlyToast);
                }
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `ComicCatalogEpisodeDBean`(`episodeId`,`comicId`,`comicTitle`,`comicBookCover`,`episodeTitle`,`episodeCover`,`episodeOrder`,`pageCount`,`chargeType`,`serializeStatus`,`comicUpdateTime`,`fromDb`,`authStatus`,`etag`,`episodeStatus`,`memberOnlyStatus`,`memberOnlyToast`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Builds a 12-column ComicCatalogPictureDBean row. The read methods filter and sort on
        // comicId, episodeId and pageOrder, and the delete methods remove pictures by comicId or
        // episodeId, so those three fields decide where a picture is found.
        catalogPictureInsertAdapter = new EntityInsertionAdapter<ComicCatalogPictureDBean>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, ComicCatalogPictureDBean value) {
                if (value.uuid == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.uuid);
                }
                if (value.comicId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.comicId);
                }
                if (value.episodeId == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.episodeId);
                }
                statement.bindLong(4, value.pageOrder);
                if (value.url == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.url);
                }
                // size is a long, while height, width, imageType and imageQuality are ints. All
                // are bound as long and read back with the matching getLong or getInt.
                statement.bindLong(6, value.size);
                statement.bindLong(7, value.height);
                statement.bindLong(8, value.width);
                statement.bindLong(9, value.imageType);
                statement.bindLong(10, value.imageQuality);
                // downloaded is stored as 1 or 0, and the picture readers rebuild it as true for
                // any non-zero value.
                statement.bindLong(11, value.downloaded ? 1L : 0L);
                if (value.imageUrlDatas == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, value.imageUrlDatas);
                }
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `ComicCatalogPictureDBean`(`uuid`,`comicId`,`episodeId`,`pageOrder`,`url`,`size`,`height`,`width`,`imageType`,`imageQuality`,`downloaded`,`imageUrlDatas`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Builds a three-column ComicCollectUpdateDBean row with showNew stored as 1 or 0.
        // queryCollectUpdates and observeCollectUpdates rebuild it as != 0 and pass all three
        // values to the ComicCollectUpdate constructor.
        cacheTimestampInsertAdapter = new EntityInsertionAdapter<ComicCollectUpdate>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, ComicCollectUpdate value) {
                if (value.comicId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.comicId);
                }
                if (value.latestEpisodeId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.latestEpisodeId);
                }
                statement.bindLong(3, value.showNew ? 1L : 0L);
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `ComicCollectUpdateDBean`(`comicId`,`latestEpisodeId`,`showNew`) VALUES (?,?,?)";
            }
        };
        // Builds the 24-column collect row. totalCount and isFinished are Strings here, so they
        // take the null test. collectTime, syncStatus, readImageIndex, volumeId, availableStatus,
        // lastUpdateTime, commentCount and likeCount are primitives and are bound directly.
        comicCollectOperationInsertion = new EntityInsertionAdapter<ComicCollect>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, ComicCollect value) {
                if (value.type == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.type);
                }
                if (value.comicId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.comicId);
                }
                if (value.userId == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.userId);
                }
                if (value.comicTitle == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.comicTitle);
                }
                // collectTime orders the results of queryCollectsBySyncStatus and
                // observeCollectsBySyncStatus, newest first.
                statement.bindLong(5, value.collectTime);
                if (value.imageUrl == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.imageUrl);
                }
                // Several bulk operations work on syncStatus. deleteCollectsBySyncStatus removes
                // rows equal to a value, queryCollectsBySyncStatus and observeCollectsBySyncStatus
                // return rows not equal to it, and updateAllSyncStatus overwrites it on every row.
                statement.bindLong(7, value.syncStatus);
                if (value.currentEpisodeTitle == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.currentEpisodeTitle);
                }
                if (value.latestEpisodeId == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.latestEpisodeId);
                }
                if (value.totalCount == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.totalCount);
                }
                if (value.isFinished == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.isFinished);
                }
                if (value.serverId == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, value.serverId);
                }
                if (value.ext == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, value.ext);
                }
                if (value.currentEpisodeId == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, value.currentEpisodeId);
                }
                if (value.latestEpisodeTitle == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, value.latestEpisodeTitle);
                }
                statement.bindLong(16, value.readImageIndex);
                statement.bindLong(17, value.volumeId);
                if (value.author == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, value.author);
                }
                statement.bindLong(19, value.availableStatus);
                if (value.lastChapterTitle == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, value.lastChapterTitle);
                }
                if (value.prompt == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, value.prompt);
                }
                statement.bindLong(22, value.lastUpdateTime);
                statement.bindLong(23, value.commentCount);
                statement.bindLong(24, value.likeCount);
            }

            @Override
            public String createQuery() {
                // Twenty-four columns and placeholders, matching bind() index for index.
                // insertCollectsReturningIds gets back one row id per bean from this statement.
                return "INSERT OR REPLACE INTO `ComicCollectOperationDBean`(`type`,`comicId`,`userId`,`comicTitle`,`collectTime`,`imageUrl`,`syncStatus`,`currentEpisodeTitle`,`latestEpisodeId`,`totalCount`,`isFinished`,`serverId`,`ext`,`currentEpisodeId`,`latestEpisodeTitle`,`readImageIndex`,`volumeId`,`author`,`availableStatus`,`lastChapterTitle`,`prompt`,`lastUpdateTime`,`commentCount`,`likeCount`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Builds the 20-column history row used by insertHistory. As in the collect binder,
        // comicId and userId come first, and they are the pair that the delete and update adapters
        // for this table match on.
        comicHistoryOperationInsertion = new EntityInsertionAdapter<CartoonHistoryRecord>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, CartoonHistoryRecord value) {
                if (value.comicId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.comicId);
                }
                if (value.userId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.userId);
                }
                // syncStatus is the value that observeHistoriesBySyncStatus leaves out with its !=
                // filter.
                statement.bindLong(3, value.syncStatus);
                if (value.coverUrl == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.coverUrl);
                }
                if (value.title == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.title);
                }
                if (value.author == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.author);
                }
                if (value.currentChapterId == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.currentChapterId);
                }
                if (value.currentChapterTitle == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.currentChapterTitle);
                }
                if (value.latestChapterTitle == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.latestChapterTitle);
                }
                if (value.latestChapterId == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.latestChapterId);
                }
                // recordTime is the sort key of observeHistoriesBySyncStatus, newest first.
                statement.bindLong(11, value.recordTime);
                statement.bindLong(12, value.readImageIndex);
                statement.bindLong(13, value.finishState);
                if (value.episodesTotalCount == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, value.episodesTotalCount);
                }
                // showNew is stored as 1 or 0, and the history readers turn any non-zero value
                // back into true.
                statement.bindLong(15, value.showNew ? 1L : 0L);
                if (value.type == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, value.type);
                }
                if (value.serverId == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, value.serverId);
                }
                if (value.ext == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, value.ext);
                }
                statement.bindLong(19, value.volumeId);
                statement.bindLong(20, value.availableStatus);
            }

            @Override
            public String createQuery() {
                // Twenty columns and placeholders. INSERT OR REPLACE lets insertHistory overwrite
                // a conflicting record instead of failing.
                return "INSERT OR REPLACE INTO `ComicHistoryOperationDBean`(`comicId`,`userId`,`syncStatus`,`coverUrl`,`title`,`author`,`currentChapterId`,`currentChapterTitle`,`latestChapterTitle`,`latestChapterId`,`recordTime`,`readImageIndex`,`finishState`,`episodesTotalCount`,`showNew`,`type`,`serverId`,`ext`,`volumeId`,`availableStatus`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        new EntityInsertionAdapter<CartoonHistoryRecord>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, CartoonHistoryRecord value) {
                if (value.comicId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.comicId);
                }
                if (value.userId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.userId);
                }
                statement.bindLong(3, value.syncStatus);
                if (value.coverUrl == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.coverUrl);
                }
                if (value.title == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.title);
                }
                if (value.author == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.author);
                }
                if (value.currentChapterId == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.currentChapterId);
                }
                if (value.currentChapterTitle == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.currentChapterTitle);
                }
                if (value.latestChapterTitle == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.latestChapterTitle);
                }
                if (value.latestChapterId == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.latestChapterId);
                }
                statement.bindLong(11, value.recordTime);
                statement.bindLong(12, value.readImageIndex);
                statement.bindLong(13, value.finishState);
                if (value.episodesTotalCount == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, value.episodesTotalCount);
                }
                statement.bindLong(15, value.showNew ? 1L : 0L);
                if (value.type == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, value.type);
                }
                if (value.serverId == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, value.serverId);
                }
                if (value.ext == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, value.ext);
                }
                statement.bindLong(19, value.volumeId);
                statement.bindLong(20, value.availableStatus);
            }

            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `ComicHistoryOperationDBean`(`comicId`,`userId`,`syncStatus`,`coverUrl`,`title`,`author`,`currentChapterId`,`currentChapterTitle`,`latestChapterTitle`,`latestChapterId`,`recordTime`,`readImageIndex`,`finishState`,`episodesTotalCount`,`showNew`,`type`,`serverId`,`ext`,`volumeId`,`availableStatus`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        new EntityInsertionAdapter<ComicDownloadDBean>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, ComicDownloadDBean value) {
                if (value.comicId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.comicId);
                }
                if (value.bookCover == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.bookCover);
                }
                if (value.title == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.title);
                }
                statement.bindLong(4, value.downloadedCount);
                statement.bindLong(5, value.totalCount);
                statement.bindLong(6, value.latestTime);
                statement.bindLong(7, value.memberFree);
                statement.bindLong(8, value.generalAuth);
                statement.bindLong(9, value.status);
            }

            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `ComicDownloadDBean`(`comicId`,`book_cover`,`title`,`downloadedCount`,`totalCount`,`latestTime`,`memberFree`,`mGeneralAuth`,`status`) VALUES (?,?,?,?,?,?,?,?,?)";
            }
        };
        new EntityInsertionAdapter<ComicDownloadEpisodeDBean>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement,
                    ComicDownloadEpisodeDBean value) {
                if (value.comicId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.comicId);
                }
                if (value.episodeId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.episodeId);
                }
                statement.bindLong(3, value.episodeOrder);
                statement.bindLong(4, value.status);
                statement.bindLong(5, value.downloadedCount);
                statement.bindLong(6, value.totalCount);
                statement.bindLong(7, value.time);
                if (value.cachedPictures == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.cachedPictures);
                }
                statement.bindLong(9, value.authStatus);
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `ComicDownloadEpisodeDBean`(`comicId`,`episodeId`,`episodeOrder`,`status`,`downloadedCount`,`totalCount`,`time`,`cachedPictures`,`authStatus`) VALUES (?,?,?,?,?,?,?,?,?)";
            }
        };
        new EntityInsertionAdapter<ComicCommonPingback>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, ComicCommonPingback value) {
                statement.bindLong(1, value.rowId);
                statement.bindLong(2, value.type);
                if (value.data == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.data);
                }
                statement.bindLong(4, value.retryCount);
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `ComicCommonPingbackDBean`(`id`,`type`,`data`,`retryCount`) VALUES (nullif(?, 0),?,?,?)";
            }
        };
        new EntityInsertionAdapter<ComicPerformancePingbackDBean>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement,
                    ComicPerformancePingbackDBean value) {
                statement.bindLong(1, value.id);
                if (value.data == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.data);
                }
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `ComicPerformancePingbackDBean`(`id`,`data`) VALUES (nullif(?, 0),?)";
            }
        };
        new EntityInsertionAdapter<DownloadEntity>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, DownloadEntity value) {
                if (value.userId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.userId);
                }
                statement.bindLong(2, value.bookId);
                statement.bindLong(3, value.chapterId);
                if (value.distributeUrl == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.distributeUrl);
                }
                statement.bindLong(5, value.downloadState);
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `download_info`(`userId`,`bookId`,`chapterId`,`distributeUrl`,`downloadState`) VALUES (?,?,?,?,?)";
            }
        };
        new EntityInsertionAdapter<LightningHistory>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, LightningHistory value) {
                if (value.userId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.userId);
                }
                if (value.bookId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.bookId);
                }
                if (value.name == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.name);
                }
                if (value.author == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.author);
                }
                if (value.brief == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.brief);
                }
                if (value.availableStatus == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.availableStatus);
                }
                if (value.cover == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.cover);
                }
                statement.bindLong(8, value.lastModifyTime);
                statement.bindLong(9, value.readUpdateTime);
                statement.bindLong(10, value.serializeStatus);
                if (value.lastChapterId == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.lastChapterId);
                }
                if (value.lastChapterName == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, value.lastChapterName);
                }
                statement.bindLong(13, value.lastChapterOrder);
                if (value.volumeId == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, value.volumeId);
                }
                if (value.chapterId == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, value.chapterId);
                }
                if (value.readChapterId == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, value.readChapterId);
                }
                if (value.readChapterName == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, value.readChapterName);
                }
                statement.bindLong(18, value.readChapterOrder);
                statement.bindLong(19, value.page);
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `LightningHistoryDBean`(`userId`,`bookId`,`name`,`author`,`brief`,`availableStatus`,`cover`,`lastModifyTime`,`readUpdateTime`,`serializeStatus`,`lastChapterId`,`lastChapterName`,`lastChapterOrder`,`volumeId`,`chapterId`,`readChapterId`,`readChapterName`,`readChapterOrder`,`page`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        new EntityInsertionAdapter<CloudCollectionBean>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, CloudCollectionBean value) {
                if (value.userId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.userId);
                }
                if (value.bookId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.bookId);
                }
                if (value.name == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.name);
                }
                if (value.author == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.author);
                }
                if (value.brief == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.brief);
                }
                if (value.availableStatus == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.availableStatus);
                }
                if (value.cover == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.cover);
                }
                statement.bindLong(8, value.lastModifyTime);
                statement.bindLong(9, value.readUpdateTime);
                statement.bindLong(10, value.serializeStatus);
                if (value.lastChapterId == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.lastChapterId);
                }
                if (value.lastChapterName == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, value.lastChapterName);
                }
                statement.bindLong(13, value.lastChapterOrder);
                if (value.lastChapterDownUrl == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, value.lastChapterDownUrl);
                }
                statement.bindLong(15, value.lastChapterOnlineTime);
                if (value.volumeId == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, value.volumeId);
                }
                if (value.chapterId == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, value.chapterId);
                }
                if (value.readChapterId == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, value.readChapterId);
                }
                if (value.readChapterName == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, value.readChapterName);
                }
                statement.bindLong(20, value.readChapterOrder);
                if (value.readChapterDownUrl == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, value.readChapterDownUrl);
                }
                statement.bindLong(22, value.readChapterOnlineTime);
                statement.bindLong(23, value.page);
                statement.bindLong(24, value.syncStatus);
                statement.bindLong(25, value.operation);
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `LightningCollectionDBean`(`userId`,`bookId`,`name`,`author`,`brief`,`availableStatus`,`cover`,`lastModifyTime`,`readUpdateTime`,`serializeStatus`,`lastChapterId`,`lastChapterName`,`lastChapterOrder`,`lastChapterDownUrl`,`lastChapterOnlineTime`,`volumeId`,`chapterId`,`readChapterId`,`readChapterName`,`readChapterOrder`,`readChapterDownUrl`,`readChapterOnlineTime`,`page`,`syncStatus`,`operation`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Builds a novel_catalog row. userId may be null, bookId is a primitive long and is always
        // bound, and jsonData is stored as a plain string that queryCatalog hands back without
        // parsing.
        collectOperationInserter = new EntityInsertionAdapter<LightningCatalogEntity>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, LightningCatalogEntity value) {
                if (value.userId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.userId);
                }
                statement.bindLong(2, value.bookId);
                if (value.jsonData == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.jsonData);
                }
            }

            @Override
            public String createQuery() {
                // INSERT OR REPLACE on three columns, so a row that conflicts on the table's key
                // takes the new jsonData.
                return "INSERT OR REPLACE INTO `novel_catalog`(`userId`,`bookId`,`jsonData`) VALUES (?,?,?)";
            }
        };
        // Same three-column shape as the novel_catalog binder, for novel_detail. queryDetail reads
        // the row back by userId and bookId.
        cacheTimestampUpdateAdapter = new EntityInsertionAdapter<LightningDetailEntity>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, LightningDetailEntity value) {
                if (value.userId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.userId);
                }
                statement.bindLong(2, value.bookId);
                if (value.jsonData == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.jsonData);
                }
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `novel_detail`(`userId`,`bookId`,`jsonData`) VALUES (?,?,?)";
            }
        };
        // Same three-column shape again, for novel_recommend. queryRecommend is the reader.
        catalogEpisodeUpdateAdapter = new EntityInsertionAdapter<LightningRecommendEntity>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, LightningRecommendEntity value) {
                if (value.userId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.userId);
                }
                statement.bindLong(2, value.bookId);
                if (value.jsonData == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.jsonData);
                }
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `novel_recommend`(`userId`,`bookId`,`jsonData`) VALUES (?,?,?)";
            }
        };
        // Builds a CacheTimestamp row. The timestamp is a primitive long and is always bound, and
        // queryCacheTimestamp reads it as column 0 of the matching row.
        auxInsertAdapter = new EntityInsertionAdapter<AuxSyncItem>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, AuxSyncItem value) {
                if (value.cacheId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.cacheId);
                }
                statement.bindLong(2, value.timestamp);
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `CacheTimestamp`(`cacheId`,`timestamp`) VALUES (?,?)";
            }
        };
        new EntityDeletionOrUpdateAdapter<ComicUser>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, ComicUser value) {
                if (value.userId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.userId);
                }
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `ComicUser` WHERE `userId` = ?";
            }
        };
        new EntityDeletionOrUpdateAdapter<ComicDetailDBean>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, ComicDetailDBean value) {
                if (value.comicId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.comicId);
                }
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `ComicDetailDBean` WHERE `comicId` = ?";
            }
        };
        // Binds only comicId, and the other fields of the bean are ignored. A ComicCollectUpdate
        // that carries just the id is enough to delete its row, and if no row matches nothing
        // happens.
        collectOperationDeleteAdapter = new EntityDeletionOrUpdateAdapter<ComicCollectUpdate>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, ComicCollectUpdate value) {
                if (value.comicId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.comicId);
                }
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `ComicCollectUpdateDBean` WHERE `comicId` = ?";
            }
        };
        // Binds comicId at 1 and userId at 2, the order of the WHERE clause. A null in either
        // binds NULL, and because = NULL is never true in SQL, such a bean deletes nothing.
        catalogEpisodeDeleteAdapter = new EntityDeletionOrUpdateAdapter<ComicCollect>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, ComicCollect value) {
                if (value.comicId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.comicId);
                }
                if (value.userId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.userId);
                }
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `ComicCollectOperationDBean` WHERE `comicId` = ? AND `userId` = ?";
            }
        };
        // The same two-key delete as the collect adapter, applied to ComicHistoryOperationDBean,
        // with comicId first and userId second.
        catalogPictureDeleteAdapter = new EntityDeletionOrUpdateAdapter<CartoonHistoryRecord>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, CartoonHistoryRecord value) {
                if (value.comicId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.comicId);
                }
                if (value.userId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.userId);
                }
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `ComicHistoryOperationDBean` WHERE `comicId` = ? AND `userId` = ?";
            }
        };
        new EntityDeletionOrUpdateAdapter<ComicDownloadDBean>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, ComicDownloadDBean value) {
                if (value.comicId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.comicId);
                }
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `ComicDownloadDBean` WHERE `comicId` = ?";
            }
        };
        new EntityDeletionOrUpdateAdapter<ComicDownloadEpisodeDBean>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement,
                    ComicDownloadEpisodeDBean value) {
                if (value.comicId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.comicId);
                }
                if (value.episodeId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.episodeId);
                }
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `ComicDownloadEpisodeDBean` WHERE `comicId` = ? AND `episodeId` = ?";
            }
        };
        new EntityDeletionOrUpdateAdapter<ComicCommonPingback>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, ComicCommonPingback value) {
                statement.bindLong(1, value.rowId);
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `ComicCommonPingbackDBean` WHERE `id` = ?";
            }
        };
        new EntityDeletionOrUpdateAdapter<ComicPerformancePingbackDBean>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement,
                    ComicPerformancePingbackDBean value) {
                statement.bindLong(1, value.id);
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `ComicPerformancePingbackDBean` WHERE `id` = ?";
            }
        };
        // Binds bookId first and userId second, following the WHERE clause rather than the table's
        // column order, where userId comes first. bookId is a String here, unlike the long bookId
        // of the novel_* entities.
        lightningCollectionDeleteAdapter = new EntityDeletionOrUpdateAdapter<CloudCollectionBean>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, CloudCollectionBean value) {
                if (value.bookId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.bookId);
                }
                if (value.userId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.userId);
                }
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `LightningCollectionDBean` WHERE `bookId` = ? AND `userId` = ?";
            }
        };
        new EntityDeletionOrUpdateAdapter<ComicDetailDBean>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, ComicDetailDBean value) {
                if (value.comicId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.comicId);
                }
                if (value.title == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.title);
                }
                statement.bindLong(3, value.comicType);
                statement.bindLong(4, value.serializeStatus);
                if (value.publisher == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.publisher);
                }
                if (value.publishTime == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.publishTime);
                }
                if (value.pic == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.pic);
                }
                statement.bindDouble(8, value.episodePrice);
                statement.bindDouble(9, value.comicPrice);
                statement.bindLong(10, value.priceType);
                statement.bindLong(11, value.cpId);
                statement.bindLong(12, value.fileType);
                if (value.prompt == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, value.prompt);
                }
                if (value.brief == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, value.brief);
                }
                statement.bindLong(15, value.lastUpdateTime);
                statement.bindLong(16, value.pageCount);
                statement.bindLong(17, value.episodeCount);
                statement.bindLong(18, value.salesVolume);
                statement.bindLong(19, value.clickCount);
                statement.bindLong(20, value.episodeLastOnlineTime);
                statement.bindLong(21, value.suitableGroup);
                if (value.category == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, value.category);
                }
                statement.bindLong(23, value.isMemberOnly);
                statement.bindLong(24, value.isMemberFree);
                statement.bindLong(25, value.bossStatus);
                statement.bindLong(26, value.circleIdType);
                if (value.editorNote == null) {
                    statement.bindNull(27);
                } else {
                    statement.bindString(27, value.editorNote);
                }
                statement.bindLong(28, value.circleId);
                if (value.authorsName == null) {
                    statement.bindNull(29);
                } else {
                    statement.bindString(29, value.authorsName);
                }
                if (value.cp == null) {
                    statement.bindNull(30);
                } else {
                    statement.bindString(30, value.cp);
                }
                if (value.lastUpdateEpisodeId == null) {
                    statement.bindNull(31);
                } else {
                    statement.bindString(31, value.lastUpdateEpisodeId);
                }
                statement.bindLong(32, value.lastUpdateEpisodeOrder);
                if (value.latestEpisodeTitle == null) {
                    statement.bindNull(33);
                } else {
                    statement.bindString(33, value.latestEpisodeTitle);
                }
                if (value.lastEpisodeCover == null) {
                    statement.bindNull(34);
                } else {
                    statement.bindString(34, value.lastEpisodeCover);
                }
                final String _tmp2 = converter.toJsonStringList(value.comicTags);
                if (_tmp2 == null) {
                    statement.bindNull(35);
                } else {
                    statement.bindString(35, _tmp2);
                }
                final String _tmp3 = converter.toJsonStringList(value.customTags);
                if (_tmp3 == null) {
                    statement.bindNull(36);
                } else {
                    statement.bindString(36, _tmp3);
                }
                statement.bindDouble(37, value.comicMark);
                final String _tmp4 = converter.toJsonAuthorList(value.authorList);
                if (_tmp4 == null) {
                    statement.bindNull(38);
                } else {
                    statement.bindString(38, _tmp4);
                }
                final String _tmp5 = converter.toJsonCpList(value.cpList);
                if (_tmp5 == null) {
                    statement.bindNull(39);
                } else {
                    statement.bindString(39, _tmp5);
                }
                statement.bindLong(40, value.hasGeneralAuth);
                final String _tmp6 = converter.toJsonPopularity(value.popularity);
                if (_tmp6 == null) {
                    statement.bindNull(41);
                } else {
                    statement.bindString(41, _tmp6);
                }
                statement.bindLong(42, value.favorites);
                if (value.comicSource == null) {
                    statement.bindNull(43);
                } else {
                    statement.bindString(43, value.comicSource);
                }
                if (value.comicId == null) {
                    statement.bindNull(44);
                } else {
                    statement.bindString(44, value.comicId);
                }
            }

            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `ComicDetailDBean` SET `comicId` = ?,`title` = ?,`comicType` = ?,`serializeStatus` = ?,`publisher` = ?,`publishTime` = ?,`pic` = ?,`episodePrice` = ?,`comicPrice` = ?,`priceType` = ?,`cpId` = ?,`fileType` = ?,`prompt` = ?,`brief` = ?,`lastUpdateTime` = ?,`pageCount` = ?,`episodeCount` = ?,`salesVolume` = ?,`clickCount` = ?,`episodeLastOnlineTime` = ?,`suitableGroup` = ?,`category` = ?,`isMemberOnly` = ?,`isMemberFree` = ?,`bossStatus` = ?,`circleIdType` = ?,`editorNote` = ?,`circleId` = ?,`authorsName` = ?,`cp` = ?,`lastUpdateEpisodeId` = ?,`lastUpdateEpisodeOrder` = ?,`latestEpisodeTitle` = ?,`lastEpisodeCover` = ?,`comicTags` = ?,`customTags` = ?,`comicMark` = ?,`authorList` = ?,`cpList` = ?,`hasGeneralAuth` = ?,`popularity` = ?,`favorites` = ?,`comicSource` = ? WHERE `comicId` = ?";
            }
        };
        new EntityDeletionOrUpdateAdapter<ComicCatalogPictureDBean>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, ComicCatalogPictureDBean value) {
                if (value.uuid == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.uuid);
                }
                if (value.comicId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.comicId);
                }
                if (value.episodeId == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.episodeId);
                }
                statement.bindLong(4, value.pageOrder);
                if (value.url == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.url);
                }
                statement.bindLong(6, value.size);
                statement.bindLong(7, value.height);
                statement.bindLong(8, value.width);
                statement.bindLong(9, value.imageType);
                statement.bindLong(10, value.imageQuality);
                statement.bindLong(11, value.downloaded ? 1L : 0L);
                if (value.imageUrlDatas == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, value.imageUrlDatas);
                }
                if (value.comicId == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, value.comicId);
                }
                if (value.episodeId == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, value.episodeId);
                }
                statement.bindLong(15, value.pageOrder);
            }

            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `ComicCatalogPictureDBean` SET `uuid` = ?,`comicId` = ?,`episodeId` = ?,`pageOrder` = ?,`url` = ?,`size` = ?,`height` = ?,`width` = ?,`imageType` = ?,`imageQuality` = ?,`downloaded` = ?,`imageUrlDatas` = ? WHERE `comicId` = ? AND `episodeId` = ? AND `pageOrder` = ?";
            }
        };
        // Binds all 24 columns for SET, then comicId and userId again at 25 and 26 for the WHERE.
        // The SET writes the same key back, so a matching row is rewritten in place. A bean with
        // no matching row changes and inserts nothing, and handle() then reports 0.
        comicCollectOperationUpdate = new EntityDeletionOrUpdateAdapter<ComicCollect>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, ComicCollect value) {
                if (value.type == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.type);
                }
                if (value.comicId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.comicId);
                }
                if (value.userId == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.userId);
                }
                if (value.comicTitle == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.comicTitle);
                }
                statement.bindLong(5, value.collectTime);
                if (value.imageUrl == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.imageUrl);
                }
                statement.bindLong(7, value.syncStatus);
                if (value.currentEpisodeTitle == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.currentEpisodeTitle);
                }
                if (value.latestEpisodeId == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.latestEpisodeId);
                }
                if (value.totalCount == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.totalCount);
                }
                if (value.isFinished == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.isFinished);
                }
                if (value.serverId == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, value.serverId);
                }
                if (value.ext == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, value.ext);
                }
                if (value.currentEpisodeId == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, value.currentEpisodeId);
                }
                if (value.latestEpisodeTitle == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, value.latestEpisodeTitle);
                }
                statement.bindLong(16, value.readImageIndex);
                statement.bindLong(17, value.volumeId);
                if (value.author == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, value.author);
                }
                statement.bindLong(19, value.availableStatus);
                if (value.lastChapterTitle == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, value.lastChapterTitle);
                }
                if (value.prompt == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, value.prompt);
                }
                statement.bindLong(22, value.lastUpdateTime);
                statement.bindLong(23, value.commentCount);
                statement.bindLong(24, value.likeCount);
                // Indices 25 and 26 repeat comicId and userId for the WHERE clause after the 24
                // SET values. For example, a collect of comic c1 by user u1 updates only the row
                // where comicId is c1 and userId is u1.
                if (value.comicId == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, value.comicId);
                }
                if (value.userId == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindString(26, value.userId);
                }
            }

            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `ComicCollectOperationDBean` SET `type` = ?,`comicId` = ?,`userId` = ?,`comicTitle` = ?,`collectTime` = ?,`imageUrl` = ?,`syncStatus` = ?,`currentEpisodeTitle` = ?,`latestEpisodeId` = ?,`totalCount` = ?,`isFinished` = ?,`serverId` = ?,`ext` = ?,`currentEpisodeId` = ?,`latestEpisodeTitle` = ?,`readImageIndex` = ?,`volumeId` = ?,`author` = ?,`availableStatus` = ?,`lastChapterTitle` = ?,`prompt` = ?,`lastUpdateTime` = ?,`commentCount` = ?,`likeCount` = ? WHERE `comicId` = ? AND `userId` = ?";
            }
        };
        // Same shape for history rows: 20 SET values, then comicId and userId at 21 and 22 for the
        // WHERE. With no matching row, zero rows change and nothing is inserted.
        cacheTimestampDeleteAdapter = new EntityDeletionOrUpdateAdapter<CartoonHistoryRecord>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, CartoonHistoryRecord value) {
                if (value.comicId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.comicId);
                }
                if (value.userId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.userId);
                }
                statement.bindLong(3, value.syncStatus);
                if (value.coverUrl == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.coverUrl);
                }
                if (value.title == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.title);
                }
                if (value.author == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.author);
                }
                if (value.currentChapterId == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.currentChapterId);
                }
                if (value.currentChapterTitle == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.currentChapterTitle);
                }
                if (value.latestChapterTitle == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.latestChapterTitle);
                }
                if (value.latestChapterId == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.latestChapterId);
                }
                statement.bindLong(11, value.recordTime);
                statement.bindLong(12, value.readImageIndex);
                statement.bindLong(13, value.finishState);
                if (value.episodesTotalCount == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, value.episodesTotalCount);
                }
                statement.bindLong(15, value.showNew ? 1L : 0L);
                if (value.type == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, value.type);
                }
                if (value.serverId == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, value.serverId);
                }
                if (value.ext == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, value.ext);
                }
                statement.bindLong(19, value.volumeId);
                statement.bindLong(20, value.availableStatus);
                // Indices 21 and 22 pick the row to update by the record's comicId and userId.
                // updateBookMark relies on this to change one reader's record without touching
                // other users' rows for the same comic.
                if (value.comicId == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, value.comicId);
                }
                if (value.userId == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, value.userId);
                }
            }

            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `ComicHistoryOperationDBean` SET `comicId` = ?,`userId` = ?,`syncStatus` = ?,`coverUrl` = ?,`title` = ?,`author` = ?,`currentChapterId` = ?,`currentChapterTitle` = ?,`latestChapterTitle` = ?,`latestChapterId` = ?,`recordTime` = ?,`readImageIndex` = ?,`finishState` = ?,`episodesTotalCount` = ?,`showNew` = ?,`type` = ?,`serverId` = ?,`ext` = ?,`volumeId` = ?,`availableStatus` = ? WHERE `comicId` = ? AND `userId` = ?";
            }
        };
        new EntityDeletionOrUpdateAdapter<ComicDownloadDBean>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, ComicDownloadDBean value) {
                if (value.comicId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.comicId);
                }
                if (value.bookCover == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.bookCover);
                }
                if (value.title == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.title);
                }
                statement.bindLong(4, value.downloadedCount);
                statement.bindLong(5, value.totalCount);
                statement.bindLong(6, value.latestTime);
                statement.bindLong(7, value.memberFree);
                statement.bindLong(8, value.generalAuth);
                statement.bindLong(9, value.status);
                if (value.comicId == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.comicId);
                }
            }

            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `ComicDownloadDBean` SET `comicId` = ?,`book_cover` = ?,`title` = ?,`downloadedCount` = ?,`totalCount` = ?,`latestTime` = ?,`memberFree` = ?,`mGeneralAuth` = ?,`status` = ? WHERE `comicId` = ?";
            }
        };
        new EntityDeletionOrUpdateAdapter<ComicDownloadEpisodeDBean>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement,
                    ComicDownloadEpisodeDBean value) {
                if (value.comicId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.comicId);
                }
                if (value.episodeId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.episodeId);
                }
                statement.bindLong(3, value.episodeOrder);
                statement.bindLong(4, value.status);
                statement.bindLong(5, value.downloadedCount);
                statement.bindLong(6, value.totalCount);
                statement.bindLong(7, value.time);
                if (value.cachedPictures == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.cachedPictures);
                }
                statement.bindLong(9, value.authStatus);
                if (value.comicId == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.comicId);
                }
                if (value.episodeId == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.episodeId);
                }
            }

            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `ComicDownloadEpisodeDBean` SET `comicId` = ?,`episodeId` = ?,`episodeOrder` = ?,`status` = ?,`downloadedCount` = ?,`totalCount` = ?,`time` = ?,`cachedPictures` = ?,`authStatus` = ? WHERE `comicId` = ? AND `episodeId` = ?";
            }
        };
        new EntityDeletionOrUpdateAdapter<ComicCommonPingback>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, ComicCommonPingback value) {
                statement.bindLong(1, value.rowId);
                statement.bindLong(2, value.type);
                if (value.data == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.data);
                }
                statement.bindLong(4, value.retryCount);
                statement.bindLong(5, value.rowId);
            }

            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `ComicCommonPingbackDBean` SET `id` = ?,`type` = ?,`data` = ?,`retryCount` = ? WHERE `id` = ?";
            }
        };
        // One placeholder, which runWithArgument binds because deleteDetailStatement is in its
        // list.
        deleteDetailStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM ComicDetailDBean WHERE comicId = ?";
            }
        };
        // No placeholder, so the null argument that clearDetails passes to runWithArgument is
        // never bound.
        clearDetailsStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM ComicDetailDBean";
            }
        };
        // Clears the catalog header table for every comic; the trailing space in the SQL has no
        // effect.
        collectOperationClearStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM ComicCatalogDBean ";
            }
        };
        // Clears every episode of every comic; cacheTimestampClearStatement is the per-comic form.
        catalogEpisodeClearStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM ComicCatalogEpisodeDBean ";
            }
        };
        // Per-comic episode delete. A null comicId binds NULL and removes nothing.
        cacheTimestampClearStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM ComicCatalogEpisodeDBean WHERE comicId = ?";
            }
        };
        // Clears every picture row. The delete*NotIn methods and deletePicturesByEpisodes remove
        // pictures selectively instead.
        clearPicturesStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM ComicCatalogPictureDBean ";
            }
        };
        // Clears every collect-update flag, while collectOperationDeleteAdapter removes one by
        // comicId.
        deleteCollectUpdates = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM ComicCollectUpdateDBean";
            }
        };
        // Removes every collect row for every user; deleteUserCollectsStatement is the one-user
        // form.
        catalogPictureClearStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM ComicCollectOperationDBean";
            }
        };
        // One user's collects. runWithArgument binds the id at index 1.
        deleteUserCollectsStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM ComicCollectOperationDBean WHERE userId = ?";
            }
        };
        new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM ComicCollectOperationDBean WHERE userId != ?";
            }
        };
        // SQLite accepts == as equality, so this deletes rows whose syncStatus equals the bound
        // integer. For example, binding 2 removes every collect in status 2, whatever its user.
        collectOperationTrimStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM  ComicCollectOperationDBean WHERE syncStatus == (?)";
            }
        };
        // There is no WHERE, so every collect row of every user takes the bound status.
        deleteCatalogStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE ComicCollectOperationDBean SET syncStatus = (?)";
            }
        };
        // Both placeholders get the same user id. A row is deleted when it belongs to someone else
        // and the bound user has a row for the same comicId. Example: user A has comics 1 and 2
        // and user B has 2 and 3; binding A deletes B's row for comic 2 and keeps B's comic 3.
        historyUpdateAdapter = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM ComicCollectOperationDBean WHERE userId != (?) AND comicId IN (SELECT comicId FROM ComicCollectOperationDBean WHERE userId = (?))";
            }
        };
        // The first placeholder is the new owner and the second is the owner to skip. With one id
        // in both, every row not already owned by it moves to it; for example, binding A turns B's
        // comic 3 into A's comic 3.
        moveCollectOperationsUser = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE ComicCollectOperationDBean SET userId =(?) WHERE userId != (?)";
            }
        };
        // Clears every history row for every user.
        clearCollectStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM ComicHistoryOperationDBean";
            }
        };
        new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM  ComicHistoryOperationDBean WHERE syncStatus == (?)";
            }
        };
        new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM  ComicHistoryOperationDBean WHERE type == (?)";
            }
        };
        new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM  ComicHistoryOperationDBean WHERE syncStatus == (?) AND type = (?)";
            }
        };
        // One user's history rows, bound by runWithArgument at index 1.
        deleteUserHistoriesStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM ComicHistoryOperationDBean WHERE userId = ?";
            }
        };
        new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM ComicHistoryOperationDBean WHERE userId != ?";
            }
        };
        // The history version of the collect statement above. With A bound twice, another user's
        // history row is deleted only when A already has a history row for that comicId.
        deleteCollectStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM ComicHistoryOperationDBean WHERE userId != (?) AND comicId IN (SELECT comicId FROM ComicHistoryOperationDBean WHERE userId = (?))";
            }
        };
        // Moves every history row not owned by the bound id to that id. With NULL bound, != NULL
        // is never true, so no row moves.
        moveHistoryOperationsUser = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE ComicHistoryOperationDBean SET userId =(?) WHERE userId != (?)";
            }
        };
        new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE ComicHistoryOperationDBean SET syncStatus = (?)";
            }
        };
        new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE ComicHistoryOperationDBean SET syncStatus = (?) WHERE type = (?)";
            }
        };
        new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM ComicDownloadDBean WHERE comicId = ?";
            }
        };
        new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE ComicDownloadDBean SET book_cover = ? WHERE comicId = ?";
            }
        };
        new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM ComicDownloadEpisodeDBean WHERE comicId = ?";
            }
        };
        new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM ComicDownloadEpisodeDBean WHERE comicId = ? AND episodeOrder BETWEEN ? AND ?";
            }
        };
        new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM ComicDownloadEpisodeDBean ";
            }
        };
        new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM ComicCommonPingbackDBean WHERE retryCount > ?";
            }
        };
        new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "delete from download_info where userId = ? and bookId = ?";
            }
        };
        new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM LightningHistoryDBean WHERE userId = (?)";
            }
        };
        new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM LightningHistoryDBean ";
            }
        };
        new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM LightningCollectionDBean WHERE userId = (?)";
            }
        };
        new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM LightningCollectionDBean WHERE bookId = (?)";
            }
        };
        // Clears the LightningCollectionDBean table for every user.
        clearAllStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM LightningCollectionDBean ";
            }
        };
        new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM novel_catalog WHERE userId = ? and bookId = ?";
            }
        };
    }

    /**
     * Emits the history rows for one user and comic, and emits again after every write to
     * ComicHistoryOperationDBean, even a write that leaves this pair unchanged. No match gives an
     * empty list, not an error. A null userId or comicId binds NULL, which = never matches, so the
     * stream then carries only empty lists.
     */
    @Override
    public Flowable<List<CartoonHistoryRecord>> observeHistory(String userId, String comicId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM ComicHistoryOperationDBean WHERE userId = ? AND comicId = ?  ",
                2);
        // The placeholders are bound once, here, before the flowable exists, and every later
        // emission reuses these two values.
        if (userId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, userId);
        }
        if (comicId == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, comicId);
        }
        // RxRoom watches only the tables in this array, so writes to any other table, including
        // the collect table, do not trigger a new query.
        return RxRoom.createFlowable(database, new String[]{"ComicHistoryOperationDBean"},
                new Callable<List<CartoonHistoryRecord>>() {
            // The query is only released once the flowable's callable is collected
            @Override
            protected void finalize() {
                query.release();
            }

            @Override
            public List<CartoonHistoryRecord> call() throws Exception {
                // Each call opens a new cursor on the one bound query and closes it in finally.
                // The query itself stays acquired for the next emission.
                Cursor cursor = ComicDao.this.database.query(query);
                List<CartoonHistoryRecord> list;
                try {
                    // Indices are looked up by name on each run, so the mapping does not depend on
                    // the column order of SELECT *. A missing column makes getColumnIndexOrThrow
                    // throw IllegalArgumentException, which ends that run of call().
                    int indexOfComicId = cursor.getColumnIndexOrThrow("comicId");
                    int indexOfUserId = cursor.getColumnIndexOrThrow("userId");
                    int indexOfSyncStatus = cursor.getColumnIndexOrThrow("syncStatus");
                    int indexOfCoverUrl = cursor.getColumnIndexOrThrow("coverUrl");
                    int indexOfTitle = cursor.getColumnIndexOrThrow("title");
                    int indexOfAuthor = cursor.getColumnIndexOrThrow("author");
                    int indexOfCurrentChapterId = cursor.getColumnIndexOrThrow("currentChapterId");
                    int indexOfCurrentChapterTitle = cursor.getColumnIndexOrThrow("currentChapterTitle");
                    int indexOfLatestChapterTitle = cursor.getColumnIndexOrThrow("latestChapterTitle");
                    int indexOfLatestChapterId = cursor.getColumnIndexOrThrow("latestChapterId");
                    int indexOfRecordTime = cursor.getColumnIndexOrThrow("recordTime");
                    int indexOfReadImageIndex = cursor.getColumnIndexOrThrow("readImageIndex");
                    int indexOfFinishState = cursor.getColumnIndexOrThrow("finishState");
                    int indexOfEpisodesTotalCount = cursor.getColumnIndexOrThrow("episodesTotalCount");
                    int indexOfShowNew = cursor.getColumnIndexOrThrow("showNew");
                    int indexOfType = cursor.getColumnIndexOrThrow("type");
                    int indexOfServerId = cursor.getColumnIndexOrThrow("serverId");
                    int indexOfExt = cursor.getColumnIndexOrThrow("ext");
                    int indexOfVolumeId = cursor.getColumnIndexOrThrow("volumeId");
                    int indexOfAvailableStatus = cursor.getColumnIndexOrThrow("availableStatus");
                    // getCount() presizes the list to the number of rows, so it does not grow
                    // during the loop.
                    list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        CartoonHistoryRecord record = new CartoonHistoryRecord();
                        record.comicId = cursor.getString(indexOfComicId);
                        record.userId = cursor.getString(indexOfUserId);
                        record.syncStatus = cursor.getInt(indexOfSyncStatus);
                        record.coverUrl = cursor.getString(indexOfCoverUrl);
                        record.title = cursor.getString(indexOfTitle);
                        record.author = cursor.getString(indexOfAuthor);
                        record.currentChapterId = cursor.getString(indexOfCurrentChapterId);
                        record.currentChapterTitle = cursor.getString(indexOfCurrentChapterTitle);
                        record.latestChapterTitle = cursor.getString(indexOfLatestChapterTitle);
                        record.latestChapterId = cursor.getString(indexOfLatestChapterId);
                        record.recordTime = cursor.getLong(indexOfRecordTime);
                        record.readImageIndex = cursor.getInt(indexOfReadImageIndex);
                        record.finishState = cursor.getInt(indexOfFinishState);
                        record.episodesTotalCount = cursor.getString(indexOfEpisodesTotalCount);
                        boolean showNew;
                        // showNew is an integer column, and any non-zero value reads as true: 1 or
                        // 2 give true, 0 gives false.
                        if (cursor.getInt(indexOfShowNew) != 0) {
                            showNew = true;
                        } else {
                            showNew = false;
                        }
                        record.showNew = showNew;
                        record.type = cursor.getString(indexOfType);
                        record.serverId = cursor.getString(indexOfServerId);
                        record.ext = cursor.getString(indexOfExt);
                        record.volumeId = cursor.getLong(indexOfVolumeId);
                        record.availableStatus = cursor.getInt(indexOfAvailableStatus);
                        list.add(record);
                    }
                } finally {
                    cursor.close();
                }
                return list;
            }
        });
    }

    /**
     * Emits the collect row for one user and comic, and emits again after each write to
     * ComicCollectOperationDBean. LIMIT 1 caps each list at one element, so an empty list means
     * this user has no collect for the comic. Null arguments bind NULL and match nothing.
     */
    @Override
    public Flowable<List<ComicCollect>> observeCollect(String userId, String comicId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM ComicCollectOperationDBean WHERE userId = ?  AND comicId = ? LIMIT 1",
                2);
        if (userId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, userId);
        }
        if (comicId == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, comicId);
        }
        return RxRoom.createFlowable(database, new String[]{"ComicCollectOperationDBean"},
                new Callable<List<ComicCollect>>() {
            @Override
            protected void finalize() {
                query.release();
            }

            @Override
            public List<ComicCollect> call() throws Exception {
                // call() runs again on each table change with the same bound query, and only the
                // cursor is closed after each run.
                Cursor cursor = ComicDao.this.database.query(query);
                List<ComicCollect> list;
                try {
                    int indexOfType = cursor.getColumnIndexOrThrow("type");
                    int indexOfComicId = cursor.getColumnIndexOrThrow("comicId");
                    int indexOfUserId = cursor.getColumnIndexOrThrow("userId");
                    int indexOfComicTitle = cursor.getColumnIndexOrThrow("comicTitle");
                    int indexOfCollectTime = cursor.getColumnIndexOrThrow("collectTime");
                    int indexOfImageUrl = cursor.getColumnIndexOrThrow("imageUrl");
                    int indexOfSyncStatus = cursor.getColumnIndexOrThrow("syncStatus");
                    int indexOfCurrentEpisodeTitle = cursor.getColumnIndexOrThrow("currentEpisodeTitle");
                    int indexOfLatestEpisodeId = cursor.getColumnIndexOrThrow("latestEpisodeId");
                    int indexOfTotalCount = cursor.getColumnIndexOrThrow("totalCount");
                    int indexOfIsFinished = cursor.getColumnIndexOrThrow("isFinished");
                    int indexOfServerId = cursor.getColumnIndexOrThrow("serverId");
                    int indexOfExt = cursor.getColumnIndexOrThrow("ext");
                    int indexOfCurrentEpisodeId = cursor.getColumnIndexOrThrow("currentEpisodeId");
                    int indexOfLatestEpisodeTitle = cursor.getColumnIndexOrThrow("latestEpisodeTitle");
                    int indexOfReadImageIndex = cursor.getColumnIndexOrThrow("readImageIndex");
                    int indexOfVolumeId = cursor.getColumnIndexOrThrow("volumeId");
                    int indexOfAuthor = cursor.getColumnIndexOrThrow("author");
                    int indexOfAvailableStatus = cursor.getColumnIndexOrThrow("availableStatus");
                    int indexOfLastChapterTitle = cursor.getColumnIndexOrThrow("lastChapterTitle");
                    int indexOfPrompt = cursor.getColumnIndexOrThrow("prompt");
                    int indexOfLastUpdateTime = cursor.getColumnIndexOrThrow("lastUpdateTime");
                    int indexOfCommentCount = cursor.getColumnIndexOrThrow("commentCount");
                    int indexOfLikeCount = cursor.getColumnIndexOrThrow("likeCount");
                    list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        ComicCollect collect = new ComicCollect();
                        collect.type = cursor.getString(indexOfType);
                        collect.comicId = cursor.getString(indexOfComicId);
                        collect.userId = cursor.getString(indexOfUserId);
                        collect.comicTitle = cursor.getString(indexOfComicTitle);
                        collect.collectTime = cursor.getLong(indexOfCollectTime);
                        collect.imageUrl = cursor.getString(indexOfImageUrl);
                        collect.syncStatus = cursor.getInt(indexOfSyncStatus);
                        collect.currentEpisodeTitle = cursor.getString(indexOfCurrentEpisodeTitle);
                        collect.latestEpisodeId = cursor.getString(indexOfLatestEpisodeId);
                        collect.totalCount = cursor.getString(indexOfTotalCount);
                        collect.isFinished = cursor.getString(indexOfIsFinished);
                        collect.serverId = cursor.getString(indexOfServerId);
                        collect.ext = cursor.getString(indexOfExt);
                        collect.currentEpisodeId = cursor.getString(indexOfCurrentEpisodeId);
                        collect.latestEpisodeTitle = cursor.getString(indexOfLatestEpisodeTitle);
                        collect.readImageIndex = cursor.getInt(indexOfReadImageIndex);
                        collect.volumeId = cursor.getLong(indexOfVolumeId);
                        collect.author = cursor.getString(indexOfAuthor);
                        collect.availableStatus = cursor.getInt(indexOfAvailableStatus);
                        collect.lastChapterTitle = cursor.getString(indexOfLastChapterTitle);
                        collect.prompt = cursor.getString(indexOfPrompt);
                        collect.lastUpdateTime = cursor.getLong(indexOfLastUpdateTime);
                        collect.commentCount = cursor.getLong(indexOfCommentCount);
                        collect.likeCount = cursor.getLong(indexOfLikeCount);
                        list.add(collect);
                    }
                } finally {
                    cursor.close();
                }
                return list;
            }
        });
    }

    /**
     * Synchronous read of one novel_detail row for a user and book, returning the first row if any
     * and null otherwise. Unlike the observe* methods, it releases the query in finally together
     * with the cursor, because the query serves a single run.
     */
    @Override
    public LightningDetailEntity queryDetail(String userId, long bookId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from novel_detail where userId = ? and bookId = ?",
                2);
        if (userId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, userId);
        }
        // bookId is a primitive, so it is bound without a null test.
        query.bindLong(2, bookId);
        Cursor cursor = database.query(query);
        LightningDetailEntity entity;
        try {
            int indexOfUserId = cursor.getColumnIndexOrThrow("userId");
            int indexOfBookId = cursor.getColumnIndexOrThrow("bookId");
            int indexOfJsonData = cursor.getColumnIndexOrThrow("jsonData");
            // moveToFirst() is false on an empty cursor, which is the null case. Any rows after
            // the first are ignored.
            if (cursor.moveToFirst()) {
                entity = new LightningDetailEntity();
                entity.userId = cursor.getString(indexOfUserId);
                entity.bookId = cursor.getLong(indexOfBookId);
                entity.jsonData = cursor.getString(indexOfJsonData);
            } else {
                entity = null;
            }
        } finally {
            cursor.close();
            query.release();
        }
        return entity;
    }

    /**
     * Emits up to limit history rows of one user whose syncStatus differs from the given value,
     * newest recordTime first, and re-emits after each write to the history table. Example:
     * syncStatus 3 with limit 20 gives the 20 most recent records not in status 3. SQLite treats a
     * negative LIMIT as no limit.
     */
    @Override
    public Flowable<List<CartoonHistoryRecord>> observeHistoriesBySyncStatus(String userId, int syncStatus, int limit) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM ComicHistoryOperationDBean WHERE userId = ?  AND syncStatus != (?) ORDER BY recordTime DESC LIMIT ?",
                3);
        if (userId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, userId);
        }
        // syncStatus and limit are ints bound as longs, in placeholder order: user at 1, status at
        // 2, limit at 3.
        query.bindLong(2, syncStatus);
        query.bindLong(3, limit);
        return RxRoom.createFlowable(database, new String[]{"ComicHistoryOperationDBean"},
                new Callable<List<CartoonHistoryRecord>>() {
            @Override
            protected void finalize() {
                query.release();
            }

            @Override
            public List<CartoonHistoryRecord> call() throws Exception {
                Cursor cursor = ComicDao.this.database.query(query);
                List<CartoonHistoryRecord> list;
                try {
                    int indexOfComicId = cursor.getColumnIndexOrThrow("comicId");
                    int indexOfUserId = cursor.getColumnIndexOrThrow("userId");
                    int indexOfSyncStatus = cursor.getColumnIndexOrThrow("syncStatus");
                    int indexOfCoverUrl = cursor.getColumnIndexOrThrow("coverUrl");
                    int indexOfTitle = cursor.getColumnIndexOrThrow("title");
                    int indexOfAuthor = cursor.getColumnIndexOrThrow("author");
                    int indexOfCurrentChapterId = cursor.getColumnIndexOrThrow("currentChapterId");
                    int indexOfCurrentChapterTitle = cursor.getColumnIndexOrThrow("currentChapterTitle");
                    int indexOfLatestChapterTitle = cursor.getColumnIndexOrThrow("latestChapterTitle");
                    int indexOfLatestChapterId = cursor.getColumnIndexOrThrow("latestChapterId");
                    int indexOfRecordTime = cursor.getColumnIndexOrThrow("recordTime");
                    int indexOfReadImageIndex = cursor.getColumnIndexOrThrow("readImageIndex");
                    int indexOfFinishState = cursor.getColumnIndexOrThrow("finishState");
                    int indexOfEpisodesTotalCount = cursor.getColumnIndexOrThrow("episodesTotalCount");
                    int indexOfShowNew = cursor.getColumnIndexOrThrow("showNew");
                    int indexOfType = cursor.getColumnIndexOrThrow("type");
                    int indexOfServerId = cursor.getColumnIndexOrThrow("serverId");
                    int indexOfExt = cursor.getColumnIndexOrThrow("ext");
                    int indexOfVolumeId = cursor.getColumnIndexOrThrow("volumeId");
                    int indexOfAvailableStatus = cursor.getColumnIndexOrThrow("availableStatus");
                    list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        CartoonHistoryRecord record = new CartoonHistoryRecord();
                        record.comicId = cursor.getString(indexOfComicId);
                        record.userId = cursor.getString(indexOfUserId);
                        record.syncStatus = cursor.getInt(indexOfSyncStatus);
                        record.coverUrl = cursor.getString(indexOfCoverUrl);
                        record.title = cursor.getString(indexOfTitle);
                        record.author = cursor.getString(indexOfAuthor);
                        record.currentChapterId = cursor.getString(indexOfCurrentChapterId);
                        record.currentChapterTitle = cursor.getString(indexOfCurrentChapterTitle);
                        record.latestChapterTitle = cursor.getString(indexOfLatestChapterTitle);
                        record.latestChapterId = cursor.getString(indexOfLatestChapterId);
                        record.recordTime = cursor.getLong(indexOfRecordTime);
                        record.readImageIndex = cursor.getInt(indexOfReadImageIndex);
                        record.finishState = cursor.getInt(indexOfFinishState);
                        record.episodesTotalCount = cursor.getString(indexOfEpisodesTotalCount);
                        boolean showNew;
                        if (cursor.getInt(indexOfShowNew) != 0) {
                            showNew = true;
                        } else {
                            showNew = false;
                        }
                        record.showNew = showNew;
                        record.type = cursor.getString(indexOfType);
                        record.serverId = cursor.getString(indexOfServerId);
                        record.ext = cursor.getString(indexOfExt);
                        record.volumeId = cursor.getLong(indexOfVolumeId);
                        record.availableStatus = cursor.getInt(indexOfAvailableStatus);
                        list.add(record);
                    }
                } finally {
                    cursor.close();
                }
                return list;
            }
        });
    }

    /**
     * Reads one novel_catalog row for the user and book, or returns null when none exists.
     * jsonData is returned as stored.
     */
    @Override
    public LightningCatalogEntity queryCatalog(String userId, long bookId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from novel_catalog where userId = ? and bookId = ?",
                2);
        if (userId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, userId);
        }
        query.bindLong(2, bookId);
        Cursor cursor = database.query(query);
        LightningCatalogEntity entity;
        try {
            int indexOfUserId = cursor.getColumnIndexOrThrow("userId");
            int indexOfBookId = cursor.getColumnIndexOrThrow("bookId");
            int indexOfJsonData = cursor.getColumnIndexOrThrow("jsonData");
            // Only the first matching row is read, and both the cursor and the pooled query are
            // released before the result is returned.
            if (cursor.moveToFirst()) {
                entity = new LightningCatalogEntity();
                entity.userId = cursor.getString(indexOfUserId);
                entity.bookId = cursor.getLong(indexOfBookId);
                entity.jsonData = cursor.getString(indexOfJsonData);
            } else {
                entity = null;
            }
        } finally {
            cursor.close();
            query.release();
        }
        return entity;
    }

    /**
     * Deletes every picture whose episodeId is in the list. One placeholder is appended per id, so
     * three ids give IN (?,?,?) bound at 1 to 3. A null id binds NULL, which IN never matches,
     * while the other ids still apply.
     */
    @Override
    public void deletePicturesByEpisodes(List<String> episodes) {
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("DELETE FROM ComicCatalogPictureDBean WHERE episodeId IN (");
        StringUtil.appendPlaceholders(builder, episodes.size());
        String sql = builder.append(")").toString();
        // compileStatement builds a new statement for this exact SQL because the number of
        // placeholders changes with the list size. The binding below happens before the
        // transaction opens, and only the delete itself runs inside it.
        SupportSQLiteStatement statement = database.compileStatement(sql);
        int argIndex = 1;
        for (String episodeId : episodes) {
            if (episodeId == null) {
                statement.bindNull(argIndex);
            } else {
                statement.bindString(argIndex, episodeId);
            }
            argIndex++;
        }
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Keeps only the collect rows of the listed users and deletes the rest; for example, [A, B]
     * removes C's rows. NOT IN yields NULL, not true, for a row whose userId is NULL, so such rows
     * stay. If the list holds a null, NOT IN is never true for any row and nothing at all is
     * deleted.
     */
    @Override
    public void deleteCollectsNotIn(String[] userIds) {
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("DELETE FROM ComicCollectOperationDBean WHERE userId NOT IN (");
        StringUtil.appendPlaceholders(builder, userIds.length);
        String sql = builder.append(")").toString();
        SupportSQLiteStatement statement = database.compileStatement(sql);
        int argIndex = 1;
        for (String userId : userIds) {
            if (userId == null) {
                statement.bindNull(argIndex);
            } else {
                statement.bindString(argIndex, userId);
            }
            argIndex++;
        }
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * History counterpart of deleteCollectsNotIn. History rows of users outside the list are
     * deleted, with one placeholder per id bound in list order, and the same NULL rules apply to a
     * null id or a NULL userId column.
     */
    @Override
    public void deleteHistoriesNotIn(String[] userIds) {
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("DELETE FROM ComicHistoryOperationDBean WHERE userId NOT IN (");
        StringUtil.appendPlaceholders(builder, userIds.length);
        String sql = builder.append(")").toString();
        SupportSQLiteStatement statement = database.compileStatement(sql);
        int argIndex = 1;
        for (String userId : userIds) {
            if (userId == null) {
                statement.bindNull(argIndex);
            } else {
                statement.bindString(argIndex, userId);
            }
            argIndex++;
        }
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Deletes each record's row by its comicId and userId. handleMultiple runs one delete per
     * element and returns the summed count, which this method drops. A record with no matching row
     * is skipped without error.
     */
    @Override
    public void deleteHistories(final List<CartoonHistoryRecord> cloudHistoryRecords) {
        // The adapter call sits between beginTransaction() and setTransactionSuccessful() inside try, so endTransaction() in finally runs whether the
        // batch succeeds or throws.
        database.beginTransaction();
        try {
            catalogPictureDeleteAdapter.handleMultiple(cloudHistoryRecords);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Covers every user's collects in one statement; deleteCollectsOfAccount and
     * deleteCollectsNotIn remove only a subset.
     */
    @Override
    public void deleteAllCollects() {
        // The statement is acquired before the try. The finally block releases it after endTransaction() on
        // every path, so a throw from executeUpdateDelete() still hands it back for reuse.
        final android.arch.persistence.db.SupportSQLiteStatement stmt = catalogPictureClearStatement.acquire();
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            catalogPictureClearStatement.release(stmt);
        }
    }

    /**
     * Moves every collect row not owned by uuid to uuid, binding the same value as the new owner
     * and as the owner to skip. A null uuid binds NULL twice, and since != NULL is never true, no
     * row moves. updateOrDeleteById pairs this update with an earlier delete of other users' rows
     * for comics uuid already has.
     */
    @Override
    public void reassignCollectsUser(final String uuid) {
        final android.arch.persistence.db.SupportSQLiteStatement stmt = moveCollectOperationsUser.acquire();
        database.beginTransaction();
        try {
            if (uuid == null) {
                stmt.bindNull(1);
            } else {
                stmt.bindString(1, uuid);
            }
            if (uuid == null) {
                stmt.bindNull(2);
            } else {
                stmt.bindString(2, uuid);
            }
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            moveCollectOperationsUser.release(stmt);
        }
    }

    /**
     * History counterpart of reassignCollectsUser. The same id is bound as the new owner and as
     * the owner to skip, and a null id moves nothing. deleteOtherUsersHistory is the matching
     * delete for comics both users share.
     */
    @Override
    public void reassignHistoriesUser(final String uuid) {
        final android.arch.persistence.db.SupportSQLiteStatement stmt = moveHistoryOperationsUser.acquire();
        database.beginTransaction();
        try {
            if (uuid == null) {
                stmt.bindNull(1);
            } else {
                stmt.bindString(1, uuid);
            }
            if (uuid == null) {
                stmt.bindNull(2);
            } else {
                stmt.bindString(2, uuid);
            }
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            moveHistoryOperationsUser.release(stmt);
        }
    }

    /**
     * Reads every ComicCollectUpdateDBean row once, with no ordering, and an empty table gives an
     * empty list. Each row goes to the three-argument ComicCollectUpdate constructor instead of
     * field assignment, with showNew rebuilt from its 0/1 column.
     */
    @Override
    public List<ComicCollectUpdate> queryCollectUpdates() {
        final String _sql = "SELECT * FROM ComicCollectUpdateDBean";
        final android.arch.persistence.room.RoomSQLiteQuery _statement = android.arch.persistence.room.RoomSQLiteQuery.acquire(_sql, 0);
        // There are no arguments, so the query is acquired with a count of 0 and run as is.
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfComicId = _cursor.getColumnIndexOrThrow("comicId");
            final int _cursorIndexOfLatestEpisodeId = _cursor.getColumnIndexOrThrow("latestEpisodeId");
            final int _cursorIndexOfShowNew = _cursor.getColumnIndexOrThrow("showNew");
            final List<ComicCollectUpdate> _result = new ArrayList<ComicCollectUpdate>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ComicCollectUpdate _item;
                final String _tmpComicId;
                _tmpComicId = _cursor.getString(_cursorIndexOfComicId);
                final String _tmpLatestEpisodeId;
                _tmpLatestEpisodeId = _cursor.getString(_cursorIndexOfLatestEpisodeId);
                final boolean _tmpShowNew;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfShowNew);
                _tmpShowNew = _tmp != 0;
                _item = new ComicCollectUpdate(_tmpComicId,_tmpLatestEpisodeId,_tmpShowNew);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before _statement.release() in finally, so both happen even when a
            // column lookup throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Inserts the pictures one by one inside one transaction, so if any insert throws, none of the
     * list is kept. A picture that conflicts with a stored row on the table's key replaces that
     * row.
     */
    @Override
    public void insertPictures(final List<ComicCatalogPictureDBean> pictureDBean) {
        database.beginTransaction();
        try {
            catalogPictureInsertAdapter.insert(pictureDBean);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Inserts each collect and returns the row ids in the order of the input list, so three beans
     * give a three-element list. The result is taken before setTransactionSuccessful(), and the
     * return still passes through finally, which commits the transaction.
     */
    @Override
    public List<Long> insertCollectsReturningIds(final List<ComicCollect> comicCollectOperationDBeans) {
        database.beginTransaction();
        try {
            List<Long> __result = comicCollectOperationInsertion.insertAndReturnIdsList(comicCollectOperationDBeans);
            database.setTransactionSuccessful();
            return __result;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Same insert as insertCollectsReturningIds without collecting ids. A throw part way through
     * leaves no bean of the batch written.
     */
    @Override
    public void saveCollects(final List<ComicCollect> cloudCollectRecords) {
        database.beginTransaction();
        try {
            comicCollectOperationInsertion.insert(cloudCollectRecords);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Updates each bean's row by comicId and userId and returns the total number of rows changed.
     * A bean with no matching row adds 0, so three beans where one has no row and the others match
     * one row each return 2.
     */
    @Override
    public int updateCollects(final List<ComicCollect> comicCollectOperationDBeans) {
        database.beginTransaction();
        int __result = 0;
        try {
            __result +=comicCollectOperationUpdate.handleMultiple(comicCollectOperationDBeans);
            database.setTransactionSuccessful();
            return __result;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * History counterpart of updateCollects. Each record rewrites the row with its comicId and
     * userId, and the method returns the total of changed rows, with unmatched records counting 0.
     */
    @Override
    public int updateHistories(final List<CartoonHistoryRecord> cartoonHistoryRecord) {
        database.beginTransaction();
        int __result = 0;
        try {
            __result +=cacheTimestampDeleteAdapter.handleMultiple(cartoonHistoryRecord);
            database.setTransactionSuccessful();
            return __result;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Counts the user's history rows. COUNT always yields exactly one row, so the false branch of
     * moveToFirst() only guards an empty cursor. Column 0 is the count because nothing else is
     * selected, and a null userId binds NULL and counts 0.
     */
    @Override
    public int countHistories(final String userId) {
        final String _sql = "SELECT COUNT(comicId) FROM ComicHistoryOperationDBean WHERE userId = ? ";
        final android.arch.persistence.room.RoomSQLiteQuery _statement = android.arch.persistence.room.RoomSQLiteQuery.acquire(_sql, 1);
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        final Cursor _cursor = database.query(_statement);
        try {
            final int _result;
            if(_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns every history row of one user in whatever order SQLite yields them, since the SQL
     * has no ORDER BY. A null userId matches nothing and gives an empty list.
     */
    @Override
    public List<CartoonHistoryRecord> queryHistories(final String userId) {
        final String _sql = "SELECT * FROM ComicHistoryOperationDBean WHERE userId = ? ";
        final android.arch.persistence.room.RoomSQLiteQuery _statement = android.arch.persistence.room.RoomSQLiteQuery.acquire(_sql, 1);
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfComicId = _cursor.getColumnIndexOrThrow("comicId");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
            final int _cursorIndexOfSyncStatus = _cursor.getColumnIndexOrThrow("syncStatus");
            final int _cursorIndexOfCoverUrl = _cursor.getColumnIndexOrThrow("coverUrl");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("author");
            final int _cursorIndexOfCurrentChapterId = _cursor.getColumnIndexOrThrow("currentChapterId");
            final int _cursorIndexOfCurrentChapterTitle = _cursor.getColumnIndexOrThrow("currentChapterTitle");
            final int _cursorIndexOfLatestChapterTitle = _cursor.getColumnIndexOrThrow("latestChapterTitle");
            final int _cursorIndexOfLatestChapterId = _cursor.getColumnIndexOrThrow("latestChapterId");
            final int _cursorIndexOfRecordTime = _cursor.getColumnIndexOrThrow("recordTime");
            final int _cursorIndexOfReadImageIndex = _cursor.getColumnIndexOrThrow("readImageIndex");
            final int _cursorIndexOfFinishState = _cursor.getColumnIndexOrThrow("finishState");
            final int _cursorIndexOfEpisodesTotalCount = _cursor.getColumnIndexOrThrow("episodesTotalCount");
            final int _cursorIndexOfShowNew = _cursor.getColumnIndexOrThrow("showNew");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("serverId");
            final int _cursorIndexOfExt = _cursor.getColumnIndexOrThrow("ext");
            final int _cursorIndexOfVolumeId = _cursor.getColumnIndexOrThrow("volumeId");
            final int _cursorIndexOfAvailableStatus = _cursor.getColumnIndexOrThrow("availableStatus");
            final List<CartoonHistoryRecord> _result = new ArrayList<CartoonHistoryRecord>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final CartoonHistoryRecord _item;
                _item = new CartoonHistoryRecord();
                final String _tmpComicId;
                _tmpComicId = _cursor.getString(_cursorIndexOfComicId);
                _item.comicId = _tmpComicId;
                final String _tmpUserId;
                _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                _item.userId = _tmpUserId;
                final int _tmpSyncStatus;
                _tmpSyncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
                _item.syncStatus = _tmpSyncStatus;
                final String _tmpCoverUrl;
                _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
                _item.coverUrl = _tmpCoverUrl;
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                _item.title = _tmpTitle;
                final String _tmpAuthor;
                _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
                _item.author = _tmpAuthor;
                final String _tmpCurrentChapterId;
                _tmpCurrentChapterId = _cursor.getString(_cursorIndexOfCurrentChapterId);
                _item.currentChapterId = _tmpCurrentChapterId;
                final String _tmpCurrentChapterTitle;
                _tmpCurrentChapterTitle = _cursor.getString(_cursorIndexOfCurrentChapterTitle);
                _item.currentChapterTitle = _tmpCurrentChapterTitle;
                final String _tmpLatestChapterTitle;
                _tmpLatestChapterTitle = _cursor.getString(_cursorIndexOfLatestChapterTitle);
                _item.latestChapterTitle = _tmpLatestChapterTitle;
                final String _tmpLatestChapterId;
                _tmpLatestChapterId = _cursor.getString(_cursorIndexOfLatestChapterId);
                _item.latestChapterId = _tmpLatestChapterId;
                final long _tmpRecordTime;
                _tmpRecordTime = _cursor.getLong(_cursorIndexOfRecordTime);
                _item.recordTime = _tmpRecordTime;
                final int _tmpReadImageIndex;
                _tmpReadImageIndex = _cursor.getInt(_cursorIndexOfReadImageIndex);
                _item.readImageIndex = _tmpReadImageIndex;
                final int _tmpFinishState;
                _tmpFinishState = _cursor.getInt(_cursorIndexOfFinishState);
                _item.finishState = _tmpFinishState;
                final String _tmpEpisodesTotalCount;
                _tmpEpisodesTotalCount = _cursor.getString(_cursorIndexOfEpisodesTotalCount);
                _item.episodesTotalCount = _tmpEpisodesTotalCount;
                final boolean _tmpShowNew;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfShowNew);
                _tmpShowNew = _tmp != 0;
                _item.showNew = _tmpShowNew;
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                _item.type = _tmpType;
                final String _tmpServerId;
                _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
                _item.serverId = _tmpServerId;
                final String _tmpExt;
                _tmpExt = _cursor.getString(_cursorIndexOfExt);
                _item.ext = _tmpExt;
                final long _tmpVolumeId;
                _tmpVolumeId = _cursor.getLong(_cursorIndexOfVolumeId);
                _item.volumeId = _tmpVolumeId;
                final int _tmpAvailableStatus;
                _tmpAvailableStatus = _cursor.getInt(_cursorIndexOfAvailableStatus);
                _item.availableStatus = _tmpAvailableStatus;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Writes or replaces the ComicUser row, including its embedded collection and history columns,
     * which are NULL when those objects are null.
     */
    @Override
    public void insertComicLike(final ComicUser cacheRecord) {
        database.beginTransaction();
        try {
            // historyInsertAdapter receives the user here, inside one transaction.
            historyInsertAdapter.insert(cacheRecord);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Inserts one collect and returns the row id reported by the insert. The id is read before the
     * commit and returned after endTransaction().
     */
    @Override
    public long insertCollect(final ComicCollect comicCollectOperationDBean) {
        database.beginTransaction();
        try {
            long __result = comicCollectOperationInsertion.insertAndReturnId(comicCollectOperationDBean);
            database.setTransactionSuccessful();
            return __result;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Deletes every ComicCatalogDBean row of every comic. Episodes and pictures stay;
     * deleteAllEpisodes and clearPictures clear those.
     */
    @Override
    public void deleteAllCatalogs() {
        final android.arch.persistence.db.SupportSQLiteStatement stmt = collectOperationClearStatement.acquire();
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            collectOperationClearStatement.release(stmt);
        }
    }

    /**
     * Reads every collect row of one user in no set order, and a null userId gives an empty list.
     * The mapping fills all 24 fields that the binder writes, so a bean read here and passed to
     * updateCollect rewrites its row with the same values.
     */
    @Override
    public List<ComicCollect> queryCollectsByUser(final String userId) {
        final String _sql = "SELECT * FROM ComicCollectOperationDBean WHERE userId = ? ";
        final android.arch.persistence.room.RoomSQLiteQuery _statement = android.arch.persistence.room.RoomSQLiteQuery.acquire(_sql, 1);
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfComicId = _cursor.getColumnIndexOrThrow("comicId");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
            final int _cursorIndexOfComicTitle = _cursor.getColumnIndexOrThrow("comicTitle");
            final int _cursorIndexOfCollectTime = _cursor.getColumnIndexOrThrow("collectTime");
            final int _cursorIndexOfImageUrl = _cursor.getColumnIndexOrThrow("imageUrl");
            final int _cursorIndexOfSyncStatus = _cursor.getColumnIndexOrThrow("syncStatus");
            final int _cursorIndexOfCurrentEpisodeTitle = _cursor.getColumnIndexOrThrow("currentEpisodeTitle");
            final int _cursorIndexOfLatestEpisodeId = _cursor.getColumnIndexOrThrow("latestEpisodeId");
            final int _cursorIndexOfTotalCount = _cursor.getColumnIndexOrThrow("totalCount");
            final int _cursorIndexOfIsFinished = _cursor.getColumnIndexOrThrow("isFinished");
            final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("serverId");
            final int _cursorIndexOfExt = _cursor.getColumnIndexOrThrow("ext");
            final int _cursorIndexOfCurrentEpisodeId = _cursor.getColumnIndexOrThrow("currentEpisodeId");
            final int _cursorIndexOfLatestEpisodeTitle = _cursor.getColumnIndexOrThrow("latestEpisodeTitle");
            final int _cursorIndexOfReadImageIndex = _cursor.getColumnIndexOrThrow("readImageIndex");
            final int _cursorIndexOfVolumeId = _cursor.getColumnIndexOrThrow("volumeId");
            final int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("author");
            final int _cursorIndexOfAvailableStatus = _cursor.getColumnIndexOrThrow("availableStatus");
            final int _cursorIndexOfLastChapterTitle = _cursor.getColumnIndexOrThrow("lastChapterTitle");
            final int _cursorIndexOfPrompt = _cursor.getColumnIndexOrThrow("prompt");
            final int _cursorIndexOfLastUpdateTime = _cursor.getColumnIndexOrThrow("lastUpdateTime");
            final int _cursorIndexOfCommentCount = _cursor.getColumnIndexOrThrow("commentCount");
            final int _cursorIndexOfLikeCount = _cursor.getColumnIndexOrThrow("likeCount");
            final List<ComicCollect> _result = new ArrayList<ComicCollect>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ComicCollect _item;
                _item = new ComicCollect();
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                _item.type = _tmpType;
                final String _tmpComicId;
                _tmpComicId = _cursor.getString(_cursorIndexOfComicId);
                _item.comicId = _tmpComicId;
                final String _tmpUserId;
                _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                _item.userId = _tmpUserId;
                final String _tmpComicTitle;
                _tmpComicTitle = _cursor.getString(_cursorIndexOfComicTitle);
                _item.comicTitle = _tmpComicTitle;
                final long _tmpCollectTime;
                _tmpCollectTime = _cursor.getLong(_cursorIndexOfCollectTime);
                _item.collectTime = _tmpCollectTime;
                final String _tmpImageUrl;
                _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
                _item.imageUrl = _tmpImageUrl;
                final int _tmpSyncStatus;
                _tmpSyncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
                _item.syncStatus = _tmpSyncStatus;
                final String _tmpCurrentEpisodeTitle;
                _tmpCurrentEpisodeTitle = _cursor.getString(_cursorIndexOfCurrentEpisodeTitle);
                _item.currentEpisodeTitle = _tmpCurrentEpisodeTitle;
                final String _tmpLatestEpisodeId;
                _tmpLatestEpisodeId = _cursor.getString(_cursorIndexOfLatestEpisodeId);
                _item.latestEpisodeId = _tmpLatestEpisodeId;
                final String _tmpTotalCount;
                _tmpTotalCount = _cursor.getString(_cursorIndexOfTotalCount);
                _item.totalCount = _tmpTotalCount;
                final String _tmpIsFinished;
                _tmpIsFinished = _cursor.getString(_cursorIndexOfIsFinished);
                _item.isFinished = _tmpIsFinished;
                final String _tmpServerId;
                _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
                _item.serverId = _tmpServerId;
                final String _tmpExt;
                _tmpExt = _cursor.getString(_cursorIndexOfExt);
                _item.ext = _tmpExt;
                final String _tmpCurrentEpisodeId;
                _tmpCurrentEpisodeId = _cursor.getString(_cursorIndexOfCurrentEpisodeId);
                _item.currentEpisodeId = _tmpCurrentEpisodeId;
                final String _tmpLatestEpisodeTitle;
                _tmpLatestEpisodeTitle = _cursor.getString(_cursorIndexOfLatestEpisodeTitle);
                _item.latestEpisodeTitle = _tmpLatestEpisodeTitle;
                final int _tmpReadImageIndex;
                _tmpReadImageIndex = _cursor.getInt(_cursorIndexOfReadImageIndex);
                _item.readImageIndex = _tmpReadImageIndex;
                final long _tmpVolumeId;
                _tmpVolumeId = _cursor.getLong(_cursorIndexOfVolumeId);
                _item.volumeId = _tmpVolumeId;
                final String _tmpAuthor;
                _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
                _item.author = _tmpAuthor;
                final int _tmpAvailableStatus;
                _tmpAvailableStatus = _cursor.getInt(_cursorIndexOfAvailableStatus);
                _item.availableStatus = _tmpAvailableStatus;
                final String _tmpLastChapterTitle;
                _tmpLastChapterTitle = _cursor.getString(_cursorIndexOfLastChapterTitle);
                _item.lastChapterTitle = _tmpLastChapterTitle;
                final String _tmpPrompt;
                _tmpPrompt = _cursor.getString(_cursorIndexOfPrompt);
                _item.prompt = _tmpPrompt;
                final long _tmpLastUpdateTime;
                _tmpLastUpdateTime = _cursor.getLong(_cursorIndexOfLastUpdateTime);
                _item.lastUpdateTime = _tmpLastUpdateTime;
                final long _tmpCommentCount;
                _tmpCommentCount = _cursor.getLong(_cursorIndexOfCommentCount);
                _item.commentCount = _tmpCommentCount;
                final long _tmpLikeCount;
                _tmpLikeCount = _cursor.getLong(_cursorIndexOfLikeCount);
                _item.likeCount = _tmpLikeCount;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Reads the catalog header rows of one comic, giving an empty list when none was stored.
     * isFullCatalog is rebuilt from its 0/1 column.
     */
    @Override
    public List<ComicCatalogDBean> queryCatalogs(final String comicId) {
        final String _sql = "SELECT * FROM ComicCatalogDBean WHERE comicId = ?";
        final android.arch.persistence.room.RoomSQLiteQuery _statement = android.arch.persistence.room.RoomSQLiteQuery.acquire(_sql, 1);
        if (comicId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, comicId);
        }
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfComicId = _cursor.getColumnIndexOrThrow("comicId");
            final int _cursorIndexOfComicTitle = _cursor.getColumnIndexOrThrow("comicTitle");
            final int _cursorIndexOfAutoBuy = _cursor.getColumnIndexOrThrow("autoBuy");
            final int _cursorIndexOfEtag = _cursor.getColumnIndexOrThrow("etag");
            final int _cursorIndexOfEpisodeCount = _cursor.getColumnIndexOrThrow("episodeCount");
            final int _cursorIndexOfPic = _cursor.getColumnIndexOrThrow("pic");
            final int _cursorIndexOfSerializeStatus = _cursor.getColumnIndexOrThrow("serializeStatus");
            // The from column is looked up by its plain name here; the backquotes are only needed
            // inside SQL text.
            final int _cursorIndexOfFrom = _cursor.getColumnIndexOrThrow("from");
            final int _cursorIndexOfTimeStamp = _cursor.getColumnIndexOrThrow("timeStamp");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
            final int _cursorIndexOfIsMonthlyMemberFreeRead = _cursor.getColumnIndexOrThrow("isMonthlyMemberFreeRead");
            final int _cursorIndexOfMonthlyMemberBenefitType = _cursor.getColumnIndexOrThrow("monthlyMemberBenefitType");
            final int _cursorIndexOfIsFullCatalog = _cursor.getColumnIndexOrThrow("isFullCatalog");
            final int _cursorIndexOfHasGeneralAuth = _cursor.getColumnIndexOrThrow("hasGeneralAuth");
            final List<ComicCatalogDBean> _result = new ArrayList<ComicCatalogDBean>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ComicCatalogDBean _item;
                _item = new ComicCatalogDBean();
                final String _tmpComicId;
                _tmpComicId = _cursor.getString(_cursorIndexOfComicId);
                _item.comicId = _tmpComicId;
                final String _tmpComicTitle;
                _tmpComicTitle = _cursor.getString(_cursorIndexOfComicTitle);
                _item.comicTitle = _tmpComicTitle;
                final int _tmpAutoBuy;
                _tmpAutoBuy = _cursor.getInt(_cursorIndexOfAutoBuy);
                _item.autoBuy = _tmpAutoBuy;
                final String _tmpEtag;
                _tmpEtag = _cursor.getString(_cursorIndexOfEtag);
                _item.etag = _tmpEtag;
                final int _tmpEpisodeCount;
                _tmpEpisodeCount = _cursor.getInt(_cursorIndexOfEpisodeCount);
                _item.episodeCount = _tmpEpisodeCount;
                final String _tmpPic;
                _tmpPic = _cursor.getString(_cursorIndexOfPic);
                _item.pic = _tmpPic;
                final int _tmpSerializeStatus;
                _tmpSerializeStatus = _cursor.getInt(_cursorIndexOfSerializeStatus);
                _item.serializeStatus = _tmpSerializeStatus;
                final int _tmpFrom;
                _tmpFrom = _cursor.getInt(_cursorIndexOfFrom);
                _item.from = _tmpFrom;
                final long _tmpTimeStamp;
                _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
                _item.timeStamp = _tmpTimeStamp;
                final String _tmpUserId;
                _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                _item.userId = _tmpUserId;
                final int _tmpIsMonthlyMemberFreeRead;
                _tmpIsMonthlyMemberFreeRead = _cursor.getInt(_cursorIndexOfIsMonthlyMemberFreeRead);
                _item.isMonthlyMemberFreeRead = _tmpIsMonthlyMemberFreeRead;
                final int _tmpMonthlyMemberBenefitType;
                _tmpMonthlyMemberBenefitType = _cursor.getInt(_cursorIndexOfMonthlyMemberBenefitType);
                _item.monthlyMemberBenefitType = _tmpMonthlyMemberBenefitType;
                final boolean _tmpIsFullCatalog;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsFullCatalog);
                _tmpIsFullCatalog = _tmp != 0;
                _item.isFullCatalog = _tmpIsFullCatalog;
                final int _tmpHasGeneralAuth;
                _tmpHasGeneralAuth = _cursor.getInt(_cursorIndexOfHasGeneralAuth);
                _item.hasGeneralAuth = _tmpHasGeneralAuth;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Reads every episode of one comic sorted by ascending episodeOrder, so stored orders 3, 1, 2
     * come back as 1, 2, 3. fromDb is rebuilt from its 0/1 column.
     */
    @Override
    public List<ComicCatalogEpisodeDBean> queryEpisodes(final String comicId) {
        final String _sql = "SELECT * FROM ComicCatalogEpisodeDBean WHERE comicId = ? ORDER BY episodeOrder";
        final android.arch.persistence.room.RoomSQLiteQuery _statement = android.arch.persistence.room.RoomSQLiteQuery.acquire(_sql, 1);
        if (comicId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, comicId);
        }
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfEpisodeId = _cursor.getColumnIndexOrThrow("episodeId");
            final int _cursorIndexOfComicId = _cursor.getColumnIndexOrThrow("comicId");
            final int _cursorIndexOfComicTitle = _cursor.getColumnIndexOrThrow("comicTitle");
            final int _cursorIndexOfComicBookCover = _cursor.getColumnIndexOrThrow("comicBookCover");
            final int _cursorIndexOfEpisodeTitle = _cursor.getColumnIndexOrThrow("episodeTitle");
            final int _cursorIndexOfEpisodeCover = _cursor.getColumnIndexOrThrow("episodeCover");
            final int _cursorIndexOfEpisodeOrder = _cursor.getColumnIndexOrThrow("episodeOrder");
            final int _cursorIndexOfPageCount = _cursor.getColumnIndexOrThrow("pageCount");
            final int _cursorIndexOfChargeType = _cursor.getColumnIndexOrThrow("chargeType");
            final int _cursorIndexOfSerializeStatus = _cursor.getColumnIndexOrThrow("serializeStatus");
            final int _cursorIndexOfComicUpdateTime = _cursor.getColumnIndexOrThrow("comicUpdateTime");
            final int _cursorIndexOfFromDb = _cursor.getColumnIndexOrThrow("fromDb");
            final int _cursorIndexOfAuthStatus = _cursor.getColumnIndexOrThrow("authStatus");
            final int _cursorIndexOfEtag = _cursor.getColumnIndexOrThrow("etag");
            final int _cursorIndexOfEpisodeStatus = _cursor.getColumnIndexOrThrow("episodeStatus");
            final int _cursorIndexOfMemberOnlyStatus = _cursor.getColumnIndexOrThrow("memberOnlyStatus");
            final int _cursorIndexOfMemberOnlyToast = _cursor.getColumnIndexOrThrow("memberOnlyToast");
            final List<ComicCatalogEpisodeDBean> _result = new ArrayList<ComicCatalogEpisodeDBean>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ComicCatalogEpisodeDBean _item;
                _item = new ComicCatalogEpisodeDBean();
                final String _tmpEpisodeId;
                _tmpEpisodeId = _cursor.getString(_cursorIndexOfEpisodeId);
                _item.episodeId = _tmpEpisodeId;
                final String _tmpComicId;
                _tmpComicId = _cursor.getString(_cursorIndexOfComicId);
                _item.comicId = _tmpComicId;
                final String _tmpComicTitle;
                _tmpComicTitle = _cursor.getString(_cursorIndexOfComicTitle);
                _item.comicTitle = _tmpComicTitle;
                final String _tmpComicBookCover;
                _tmpComicBookCover = _cursor.getString(_cursorIndexOfComicBookCover);
                _item.comicBookCover = _tmpComicBookCover;
                final String _tmpEpisodeTitle;
                _tmpEpisodeTitle = _cursor.getString(_cursorIndexOfEpisodeTitle);
                _item.episodeTitle = _tmpEpisodeTitle;
                final String _tmpEpisodeCover;
                _tmpEpisodeCover = _cursor.getString(_cursorIndexOfEpisodeCover);
                _item.episodeCover = _tmpEpisodeCover;
                final int _tmpEpisodeOrder;
                _tmpEpisodeOrder = _cursor.getInt(_cursorIndexOfEpisodeOrder);
                _item.episodeOrder = _tmpEpisodeOrder;
                final int _tmpPageCount;
                _tmpPageCount = _cursor.getInt(_cursorIndexOfPageCount);
                _item.pageCount = _tmpPageCount;
                final int _tmpChargeType;
                _tmpChargeType = _cursor.getInt(_cursorIndexOfChargeType);
                _item.chargeType = _tmpChargeType;
                final int _tmpSerializeStatus;
                _tmpSerializeStatus = _cursor.getInt(_cursorIndexOfSerializeStatus);
                _item.serializeStatus = _tmpSerializeStatus;
                final long _tmpComicUpdateTime;
                _tmpComicUpdateTime = _cursor.getLong(_cursorIndexOfComicUpdateTime);
                _item.comicUpdateTime = _tmpComicUpdateTime;
                final boolean _tmpFromDb;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfFromDb);
                _tmpFromDb = _tmp != 0;
                _item.fromDb = _tmpFromDb;
                final int _tmpAuthStatus;
                _tmpAuthStatus = _cursor.getInt(_cursorIndexOfAuthStatus);
                _item.authStatus = _tmpAuthStatus;
                final String _tmpEtag;
                _tmpEtag = _cursor.getString(_cursorIndexOfEtag);
                _item.etag = _tmpEtag;
                final int _tmpEpisodeStatus;
                _tmpEpisodeStatus = _cursor.getInt(_cursorIndexOfEpisodeStatus);
                _item.episodeStatus = _tmpEpisodeStatus;
                final int _tmpMemberOnlyStatus;
                _tmpMemberOnlyStatus = _cursor.getInt(_cursorIndexOfMemberOnlyStatus);
                _item.memberOnlyStatus = _tmpMemberOnlyStatus;
                final String _tmpMemberOnlyToast;
                _tmpMemberOnlyToast = _cursor.getString(_cursorIndexOfMemberOnlyToast);
                _item.memberOnlyToast = _tmpMemberOnlyToast;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Clears all collect-update flags. The shared statement is released after the transaction
     * ends, whether or not the delete threw.
     */
    @Override
    public void deleteCollectUpdates() {
        final android.arch.persistence.db.SupportSQLiteStatement stmt = deleteCollectUpdates.acquire();
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteCollectUpdates.release(stmt);
        }
    }

    /**
     * Reads every collect row of every user, unordered. Unlike queryCollectsByUser, it applies no
     * filter.
     */
    @Override
    public List<ComicCollect> queryAllCollects() {
        final String _sql = "SELECT * FROM ComicCollectOperationDBean";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfComicId = _cursor.getColumnIndexOrThrow("comicId");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
            final int _cursorIndexOfComicTitle = _cursor.getColumnIndexOrThrow("comicTitle");
            final int _cursorIndexOfCollectTime = _cursor.getColumnIndexOrThrow("collectTime");
            final int _cursorIndexOfImageUrl = _cursor.getColumnIndexOrThrow("imageUrl");
            final int _cursorIndexOfSyncStatus = _cursor.getColumnIndexOrThrow("syncStatus");
            final int _cursorIndexOfCurrentEpisode = _cursor.getColumnIndexOrThrow("currentEpisodeTitle");
            final int _cursorIndexOfLatestEpisodeId = _cursor.getColumnIndexOrThrow("latestEpisodeId");
            final int _cursorIndexOfEpisodeTotal = _cursor.getColumnIndexOrThrow("totalCount");
            final int _cursorIndexOfIsFinish = _cursor.getColumnIndexOrThrow("isFinished");
            final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("serverId");
            final int _cursorIndexOfExt = _cursor.getColumnIndexOrThrow("ext");
            final int _cursorIndexOfCurrentEpisodeId = _cursor.getColumnIndexOrThrow("currentEpisodeId");
            final int _cursorIndexOfLatestChapterTitle = _cursor.getColumnIndexOrThrow("latestEpisodeTitle");
            final int _cursorIndexOfReadImageIndex = _cursor.getColumnIndexOrThrow("readImageIndex");
            final int _cursorIndexOfVolumnId = _cursor.getColumnIndexOrThrow("volumeId");
            final int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("author");
            final int _cursorIndexOfAvailableStatus = _cursor.getColumnIndexOrThrow("availableStatus");
            final int _cursorIndexOfLastChapterTitle = _cursor.getColumnIndexOrThrow("lastChapterTitle");
            final int _cursorIndexOfPrompt = _cursor.getColumnIndexOrThrow("prompt");
            final int _cursorIndexOfLastUpdateTime = _cursor.getColumnIndexOrThrow("lastUpdateTime");
            final int _cursorIndexOfCommentCount = _cursor.getColumnIndexOrThrow("commentCount");
            final int _cursorIndexOfLikeCount = _cursor.getColumnIndexOrThrow("likeCount");
            final List<ComicCollect> _result = new ArrayList<ComicCollect>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ComicCollect _item;
                _item = new ComicCollect();
                _item.type = _cursor.getString(_cursorIndexOfType);
                _item.comicId = _cursor.getString(_cursorIndexOfComicId);
                _item.userId = _cursor.getString(_cursorIndexOfUserId);
                _item.comicTitle = _cursor.getString(_cursorIndexOfComicTitle);
                _item.collectTime = _cursor.getLong(_cursorIndexOfCollectTime);
                _item.imageUrl = _cursor.getString(_cursorIndexOfImageUrl);
                _item.syncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
                _item.currentEpisodeTitle = _cursor.getString(_cursorIndexOfCurrentEpisode);
                _item.latestEpisodeId = _cursor.getString(_cursorIndexOfLatestEpisodeId);
                _item.totalCount = _cursor.getString(_cursorIndexOfEpisodeTotal);
                _item.isFinished = _cursor.getString(_cursorIndexOfIsFinish);
                _item.serverId = _cursor.getString(_cursorIndexOfServerId);
                _item.ext = _cursor.getString(_cursorIndexOfExt);
                _item.currentEpisodeId = _cursor.getString(_cursorIndexOfCurrentEpisodeId);
                _item.latestEpisodeTitle = _cursor.getString(_cursorIndexOfLatestChapterTitle);
                _item.readImageIndex = _cursor.getInt(_cursorIndexOfReadImageIndex);
                _item.volumeId = _cursor.getLong(_cursorIndexOfVolumnId);
                _item.author = _cursor.getString(_cursorIndexOfAuthor);
                _item.availableStatus = _cursor.getInt(_cursorIndexOfAvailableStatus);
                _item.lastChapterTitle = _cursor.getString(_cursorIndexOfLastChapterTitle);
                _item.prompt = _cursor.getString(_cursorIndexOfPrompt);
                _item.lastUpdateTime = _cursor.getLong(_cursorIndexOfLastUpdateTime);
                _item.commentCount = _cursor.getLong(_cursorIndexOfCommentCount);
                _item.likeCount = _cursor.getLong(_cursorIndexOfLikeCount);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Reads one novel_recommend row for the user and book, or returns null when there is none. As
     * in queryDetail and queryCatalog, only the first row is mapped.
     */
    @Override
    public LightningRecommendEntity queryRecommend(String userId, long bookId) {
        final String _sql = "select * from novel_recommend where userId = ? and bookId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        _statement.bindLong(2, bookId);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
            final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("bookId");
            final int _cursorIndexOfJsonData = _cursor.getColumnIndexOrThrow("jsonData");
            final LightningRecommendEntity _result;
            if(_cursor.moveToFirst()) {
                _result = new LightningRecommendEntity();
                _result.userId = _cursor.getString(_cursorIndexOfUserId);
                _result.bookId = _cursor.getLong(_cursorIndexOfBookId);
                _result.jsonData = _cursor.getString(_cursorIndexOfJsonData);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Deletes the episodes of one comic through cacheTimestampClearStatement, whose SQL filters
     * ComicCatalogEpisodeDBean by comicId. The comicId is bound inside the transaction, after the
     * shared statement is acquired.
     */
    @Override
    public void deleteEpisodesByComic(String comicId) {
        final SupportSQLiteStatement _stmt = cacheTimestampClearStatement.acquire();
        database.beginTransaction();
        try {
            if (comicId == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, comicId);
            }
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            cacheTimestampClearStatement.release(_stmt);
        }
    }

    /**
     * Returns the timestamp that insertAuxiliary stored for cacheId, or 0 when there is no row.
     * Column 0 is timestamp, the only column selected.
     */
    @Override
    public long queryCacheTimestamp(String cacheId) {
        final String _sql = "select timestamp from CacheTimestamp where cacheId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (cacheId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, cacheId);
        }
        final Cursor _cursor = database.query(_statement);
        try {
            final long _result;
            // moveToFirst() is false when cacheId has no row, which yields 0.
            if(_cursor.moveToFirst()) {
                _result = _cursor.getLong(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Keeps the episodes whose comicId is listed and deletes the rest. The filter is on comicId,
     * not episodeId, so ids must be comic ids; for example, [c1] removes every episode of c2. A
     * null entry in ids makes NOT IN never true, and then nothing is deleted.
     */
    @Override
    public void deleteEpisodesNotIn(List<String> ids) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM ComicCatalogEpisodeDBean ");
        _stringBuilder.append(" WHERE comicId NOT IN (");
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : ids) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Deletes the collects of every user whose syncStatus equals the argument. The int is bound as
     * a long inside the transaction.
     */
    @Override
    public void deleteCollectsBySyncStatus(int syncStatus) {
        final SupportSQLiteStatement _stmt = collectOperationTrimStatement.acquire();
        database.beginTransaction();
        try {
            int _argIndex = 1;
            // _argIndex is fixed at 1, the statement's only placeholder.
            _stmt.bindLong(_argIndex, syncStatus);
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            collectOperationTrimStatement.release(_stmt);
        }
    }

    /**
     * Keeps the pictures of the listed comics and deletes the others. The filter is on comicId,
     * and a null entry follows the same NOT IN rule as in deleteEpisodesNotIn.
     */
    @Override
    public void deleteCatalogPicturesNotIn(List<String> ids) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM ComicCatalogPictureDBean ");
        _stringBuilder.append(" WHERE comicId NOT IN (");
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : ids) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Reads one user's collects whose syncStatus is not the given value, newest collectTime first;
     * a status of 2, for example, skips every row in status 2. The binders in this class always
     * write syncStatus from an int, so rows they wrote never hold NULL there.
     */
    @Override
    public List<ComicCollect> queryCollectsBySyncStatus(String userId, int syncStatus) {
        final String _sql = "SELECT * FROM ComicCollectOperationDBean WHERE userId = ? AND syncStatus != ? ORDER BY collectTime DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        // syncStatus goes to index 2, after the user id at 1.
        int _argIndex = 2;
        _statement.bindLong(_argIndex, syncStatus);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfComicId = _cursor.getColumnIndexOrThrow("comicId");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
            final int _cursorIndexOfComicTitle = _cursor.getColumnIndexOrThrow("comicTitle");
            final int _cursorIndexOfCollectTime = _cursor.getColumnIndexOrThrow("collectTime");
            final int _cursorIndexOfImageUrl = _cursor.getColumnIndexOrThrow("imageUrl");
            final int _cursorIndexOfSyncStatus = _cursor.getColumnIndexOrThrow("syncStatus");
            final int _cursorIndexOfCurrentEpisode = _cursor.getColumnIndexOrThrow("currentEpisodeTitle");
            final int _cursorIndexOfLatestEpisodeId = _cursor.getColumnIndexOrThrow("latestEpisodeId");
            final int _cursorIndexOfEpisodeTotal = _cursor.getColumnIndexOrThrow("totalCount");
            final int _cursorIndexOfIsFinish = _cursor.getColumnIndexOrThrow("isFinished");
            final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("serverId");
            final int _cursorIndexOfExt = _cursor.getColumnIndexOrThrow("ext");
            final int _cursorIndexOfCurrentEpisodeId = _cursor.getColumnIndexOrThrow("currentEpisodeId");
            final int _cursorIndexOfLatestChapterTitle = _cursor.getColumnIndexOrThrow("latestEpisodeTitle");
            final int _cursorIndexOfReadImageIndex = _cursor.getColumnIndexOrThrow("readImageIndex");
            final int _cursorIndexOfVolumnId = _cursor.getColumnIndexOrThrow("volumeId");
            final int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("author");
            final int _cursorIndexOfAvailableStatus = _cursor.getColumnIndexOrThrow("availableStatus");
            final int _cursorIndexOfLastChapterTitle = _cursor.getColumnIndexOrThrow("lastChapterTitle");
            final int _cursorIndexOfPrompt = _cursor.getColumnIndexOrThrow("prompt");
            final int _cursorIndexOfLastUpdateTime = _cursor.getColumnIndexOrThrow("lastUpdateTime");
            final int _cursorIndexOfCommentCount = _cursor.getColumnIndexOrThrow("commentCount");
            final int _cursorIndexOfLikeCount = _cursor.getColumnIndexOrThrow("likeCount");
            final List<ComicCollect> _result = new ArrayList<ComicCollect>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ComicCollect _item;
                _item = new ComicCollect();
                _item.type = _cursor.getString(_cursorIndexOfType);
                _item.comicId = _cursor.getString(_cursorIndexOfComicId);
                _item.userId = _cursor.getString(_cursorIndexOfUserId);
                _item.comicTitle = _cursor.getString(_cursorIndexOfComicTitle);
                _item.collectTime = _cursor.getLong(_cursorIndexOfCollectTime);
                _item.imageUrl = _cursor.getString(_cursorIndexOfImageUrl);
                _item.syncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
                _item.currentEpisodeTitle = _cursor.getString(_cursorIndexOfCurrentEpisode);
                _item.latestEpisodeId = _cursor.getString(_cursorIndexOfLatestEpisodeId);
                _item.totalCount = _cursor.getString(_cursorIndexOfEpisodeTotal);
                _item.isFinished = _cursor.getString(_cursorIndexOfIsFinish);
                _item.serverId = _cursor.getString(_cursorIndexOfServerId);
                _item.ext = _cursor.getString(_cursorIndexOfExt);
                _item.currentEpisodeId = _cursor.getString(_cursorIndexOfCurrentEpisodeId);
                _item.latestEpisodeTitle = _cursor.getString(_cursorIndexOfLatestChapterTitle);
                _item.readImageIndex = _cursor.getInt(_cursorIndexOfReadImageIndex);
                _item.volumeId = _cursor.getLong(_cursorIndexOfVolumnId);
                _item.author = _cursor.getString(_cursorIndexOfAuthor);
                _item.availableStatus = _cursor.getInt(_cursorIndexOfAvailableStatus);
                _item.lastChapterTitle = _cursor.getString(_cursorIndexOfLastChapterTitle);
                _item.prompt = _cursor.getString(_cursorIndexOfPrompt);
                _item.lastUpdateTime = _cursor.getLong(_cursorIndexOfLastUpdateTime);
                _item.commentCount = _cursor.getLong(_cursorIndexOfCommentCount);
                _item.likeCount = _cursor.getLong(_cursorIndexOfLikeCount);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Clears LightningCollectionDBean for all users through clearAllStatement;
     * deleteLightningCollection removes a single book instead.
     */
    @Override
    public void deleteLightningCollections() {
        final SupportSQLiteStatement _stmt = clearAllStatement.acquire();
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            clearAllStatement.release(_stmt);
        }
    }

    /**
     * Reads the pictures of one comic that belong to any of the given episodes, ordered by
     * pageOrder. The argument count is 1 + episodeIds.size(), so two episode ids make comicId = ?
     * AND episodeId IN (?,?), with comicId at 1 and the ids at 2 and 3.
     */
    @Override
    public List<ComicCatalogPictureDBean> queryPicturesByEpisodes(String comicId,
            List<String> episodeIds) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM ComicCatalogPictureDBean WHERE comicId = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND episodeId IN (");
        final int _inputSize = episodeIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") ORDER BY pageOrder");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 1 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (comicId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, comicId);
        }
        // _argIndex is set to 2 because comicId already holds index 1; the loop then moves up by
        // one per episode id.
        _argIndex = 2;
        for (String _item : episodeIds) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
            final int _cursorIndexOfComicId = _cursor.getColumnIndexOrThrow("comicId");
            final int _cursorIndexOfEpisodeId = _cursor.getColumnIndexOrThrow("episodeId");
            final int _cursorIndexOfPageOrder = _cursor.getColumnIndexOrThrow("pageOrder");
            final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
            final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
            final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
            final int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
            final int _cursorIndexOfImageType = _cursor.getColumnIndexOrThrow("imageType");
            final int _cursorIndexOfImageQuality = _cursor.getColumnIndexOrThrow("imageQuality");
            final int _cursorIndexOfDownloaded = _cursor.getColumnIndexOrThrow("downloaded");
            final int _cursorIndexOfImageUrlDatas = _cursor.getColumnIndexOrThrow("imageUrlDatas");
            final List<ComicCatalogPictureDBean> _result = new ArrayList<ComicCatalogPictureDBean>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ComicCatalogPictureDBean _item_1;
                _item_1 = new ComicCatalogPictureDBean();
                _item_1.uuid = _cursor.getString(_cursorIndexOfUuid);
                _item_1.comicId = _cursor.getString(_cursorIndexOfComicId);
                _item_1.episodeId = _cursor.getString(_cursorIndexOfEpisodeId);
                _item_1.pageOrder = _cursor.getInt(_cursorIndexOfPageOrder);
                _item_1.url = _cursor.getString(_cursorIndexOfUrl);
                _item_1.size = _cursor.getLong(_cursorIndexOfSize);
                _item_1.height = _cursor.getInt(_cursorIndexOfHeight);
                _item_1.width = _cursor.getInt(_cursorIndexOfWidth);
                _item_1.imageType = _cursor.getInt(_cursorIndexOfImageType);
                _item_1.imageQuality = _cursor.getInt(_cursorIndexOfImageQuality);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfDownloaded);
                _item_1.downloaded = _tmp != 0;
                _item_1.imageUrlDatas = _cursor.getString(_cursorIndexOfImageUrlDatas);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Emits one user's collects whose syncStatus differs from the argument, newest collectTime
     * first, and re-emits after each write to ComicCollectOperationDBean.
     */
    @Override
    public Flowable<List<ComicCollect>> observeCollectsBySyncStatus(String userId,
            int syncStatus) {
        final String _sql = "SELECT * FROM ComicCollectOperationDBean WHERE userId = ?  AND syncStatus != ? ORDER BY collectTime DESC ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        int _argIndex = 2;
        _statement.bindLong(_argIndex, syncStatus);
        return RxRoom.createFlowable(database, new String[]{"ComicCollectOperationDBean"}, new Callable<List<ComicCollect>>() {
            // The query is shared by every emission, so it is released only when the callable is collected.
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public List<ComicCollect> call() throws Exception {
                // Each emission queries through the captured _statement, whose two bindings were
                // set once before createFlowable. Only the cursor is closed after each run.
                final Cursor _cursor = database.query(_statement);
                try {
                    final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
                    final int _cursorIndexOfComicId = _cursor.getColumnIndexOrThrow("comicId");
                    final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
                    final int _cursorIndexOfComicTitle = _cursor.getColumnIndexOrThrow("comicTitle");
                    final int _cursorIndexOfCollectTime = _cursor.getColumnIndexOrThrow("collectTime");
                    final int _cursorIndexOfImageUrl = _cursor.getColumnIndexOrThrow("imageUrl");
                    final int _cursorIndexOfSyncStatus = _cursor.getColumnIndexOrThrow("syncStatus");
                    final int _cursorIndexOfCurrentEpisode = _cursor.getColumnIndexOrThrow("currentEpisodeTitle");
                    final int _cursorIndexOfLatestEpisodeId = _cursor.getColumnIndexOrThrow("latestEpisodeId");
                    final int _cursorIndexOfEpisodeTotal = _cursor.getColumnIndexOrThrow("totalCount");
                    final int _cursorIndexOfIsFinish = _cursor.getColumnIndexOrThrow("isFinished");
                    final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("serverId");
                    final int _cursorIndexOfExt = _cursor.getColumnIndexOrThrow("ext");
                    final int _cursorIndexOfCurrentEpisodeId = _cursor.getColumnIndexOrThrow("currentEpisodeId");
                    final int _cursorIndexOfLatestChapterTitle = _cursor.getColumnIndexOrThrow("latestEpisodeTitle");
                    final int _cursorIndexOfReadImageIndex = _cursor.getColumnIndexOrThrow("readImageIndex");
                    final int _cursorIndexOfVolumnId = _cursor.getColumnIndexOrThrow("volumeId");
                    final int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("author");
                    final int _cursorIndexOfAvailableStatus = _cursor.getColumnIndexOrThrow("availableStatus");
                    final int _cursorIndexOfLastChapterTitle = _cursor.getColumnIndexOrThrow("lastChapterTitle");
                    final int _cursorIndexOfPrompt = _cursor.getColumnIndexOrThrow("prompt");
                    final int _cursorIndexOfLastUpdateTime = _cursor.getColumnIndexOrThrow("lastUpdateTime");
                    final int _cursorIndexOfCommentCount = _cursor.getColumnIndexOrThrow("commentCount");
                    final int _cursorIndexOfLikeCount = _cursor.getColumnIndexOrThrow("likeCount");
                    final List<ComicCollect> _result = new ArrayList<ComicCollect>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final ComicCollect _item;
                        _item = new ComicCollect();
                        _item.type = _cursor.getString(_cursorIndexOfType);
                        _item.comicId = _cursor.getString(_cursorIndexOfComicId);
                        _item.userId = _cursor.getString(_cursorIndexOfUserId);
                        _item.comicTitle = _cursor.getString(_cursorIndexOfComicTitle);
                        _item.collectTime = _cursor.getLong(_cursorIndexOfCollectTime);
                        _item.imageUrl = _cursor.getString(_cursorIndexOfImageUrl);
                        _item.syncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
                        _item.currentEpisodeTitle = _cursor.getString(_cursorIndexOfCurrentEpisode);
                        _item.latestEpisodeId = _cursor.getString(_cursorIndexOfLatestEpisodeId);
                        _item.totalCount = _cursor.getString(_cursorIndexOfEpisodeTotal);
                        _item.isFinished = _cursor.getString(_cursorIndexOfIsFinish);
                        _item.serverId = _cursor.getString(_cursorIndexOfServerId);
                        _item.ext = _cursor.getString(_cursorIndexOfExt);
                        _item.currentEpisodeId = _cursor.getString(_cursorIndexOfCurrentEpisodeId);
                        _item.latestEpisodeTitle = _cursor.getString(_cursorIndexOfLatestChapterTitle);
                        _item.readImageIndex = _cursor.getInt(_cursorIndexOfReadImageIndex);
                        _item.volumeId = _cursor.getLong(_cursorIndexOfVolumnId);
                        _item.author = _cursor.getString(_cursorIndexOfAuthor);
                        _item.availableStatus = _cursor.getInt(_cursorIndexOfAvailableStatus);
                        _item.lastChapterTitle = _cursor.getString(_cursorIndexOfLastChapterTitle);
                        _item.prompt = _cursor.getString(_cursorIndexOfPrompt);
                        _item.lastUpdateTime = _cursor.getLong(_cursorIndexOfLastUpdateTime);
                        _item.commentCount = _cursor.getLong(_cursorIndexOfCommentCount);
                        _item.likeCount = _cursor.getLong(_cursorIndexOfLikeCount);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        });
    }

    /**
     * 通过comicId查询漫画对象
     */
    @Override
    public ComicDetailDBean queryDetailById(String comicId) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ComicDetailDBean WHERE comicId = ?", 1);
        // A null comicId binds NULL, which matches no row, so the method then returns null.
        if(comicId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, comicId);
        }

        Cursor _cursor = database.query(_statement);

        ComicDetailDBean _result;
        try {
            int _cursorIndexOfComicId = _cursor.getColumnIndexOrThrow("comicId");
            int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            int _cursorIndexOfComicType = _cursor.getColumnIndexOrThrow("comicType");
            int _cursorIndexOfSerializeStatus = _cursor.getColumnIndexOrThrow("serializeStatus");
            int _cursorIndexOfPublisher = _cursor.getColumnIndexOrThrow("publisher");
            int _cursorIndexOfPublishTime = _cursor.getColumnIndexOrThrow("publishTime");
            int _cursorIndexOfPic = _cursor.getColumnIndexOrThrow("pic");
            int _cursorIndexOfEpisodePrice = _cursor.getColumnIndexOrThrow("episodePrice");
            int _cursorIndexOfComicPrice = _cursor.getColumnIndexOrThrow("comicPrice");
            int _cursorIndexOfPriceType = _cursor.getColumnIndexOrThrow("priceType");
            int _cursorIndexOfCpId = _cursor.getColumnIndexOrThrow("cpId");
            int _cursorIndexOfFileType = _cursor.getColumnIndexOrThrow("fileType");
            int _cursorIndexOfPrompt = _cursor.getColumnIndexOrThrow("prompt");
            int _cursorIndexOfBrief = _cursor.getColumnIndexOrThrow("brief");
            int _cursorIndexOfLastUpdateTime = _cursor.getColumnIndexOrThrow("lastUpdateTime");
            int _cursorIndexOfPageCount = _cursor.getColumnIndexOrThrow("pageCount");
            int _cursorIndexOfEpisodeCount = _cursor.getColumnIndexOrThrow("episodeCount");
            int _cursorIndexOfSalesVolume = _cursor.getColumnIndexOrThrow("salesVolume");
            int _cursorIndexOfClickCount = _cursor.getColumnIndexOrThrow("clickCount");
            int _cursorIndexOfEpisodeLastOnlineTime = _cursor.getColumnIndexOrThrow("episodeLastOnlineTime");
            int _cursorIndexOfSuitableGroup = _cursor.getColumnIndexOrThrow("suitableGroup");
            int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
            int _cursorIndexOfIsMemberOnly = _cursor.getColumnIndexOrThrow("isMemberOnly");
            int _cursorIndexOfIsMemberFree = _cursor.getColumnIndexOrThrow("isMemberFree");
            int _cursorIndexOfBossStatus = _cursor.getColumnIndexOrThrow("bossStatus");
            int _cursorIndexOfCircleIdType = _cursor.getColumnIndexOrThrow("circleIdType");
            int _cursorIndexOfEditorNote = _cursor.getColumnIndexOrThrow("editorNote");
            int _cursorIndexOfCircleId = _cursor.getColumnIndexOrThrow("circleId");
            int _cursorIndexOfAuthorsName = _cursor.getColumnIndexOrThrow("authorsName");
            int _cursorIndexOfCp = _cursor.getColumnIndexOrThrow("cp");
            int _cursorIndexOfLastUpdateEpisodeId = _cursor.getColumnIndexOrThrow("lastUpdateEpisodeId");
            int _cursorIndexOfLastUpdateEpisodeOrder = _cursor.getColumnIndexOrThrow("lastUpdateEpisodeOrder");
            int _cursorIndexOfLatestEpisodeTitle = _cursor.getColumnIndexOrThrow("latestEpisodeTitle");
            int _cursorIndexOfLastEpisodeCover = _cursor.getColumnIndexOrThrow("lastEpisodeCover");
            int _cursorIndexOfComicTags = _cursor.getColumnIndexOrThrow("comicTags");
            int _cursorIndexOfCustomTags = _cursor.getColumnIndexOrThrow("customTags");
            int _cursorIndexOfComicMark = _cursor.getColumnIndexOrThrow("comicMark");
            int _cursorIndexOfAuthorList = _cursor.getColumnIndexOrThrow("authorList");
            int _cursorIndexOfCpList = _cursor.getColumnIndexOrThrow("cpList");
            int _cursorIndexOfHasGeneralAuth = _cursor.getColumnIndexOrThrow("hasGeneralAuth");
            int _cursorIndexOfPopularity = _cursor.getColumnIndexOrThrow("popularity");
            int _cursorIndexOfFavorites = _cursor.getColumnIndexOrThrow("favorites");
            int _cursorIndexOfComicSource = _cursor.getColumnIndexOrThrow("comicSource");


            // Only the first row is mapped. With no match the method returns null rather than an
            // empty bean.
            if(_cursor.moveToFirst()) {
                _result = new ComicDetailDBean();
                _result.comicId = _cursor.getString(_cursorIndexOfComicId);
                _result.title = _cursor.getString(_cursorIndexOfTitle);
                _result.comicType = _cursor.getInt(_cursorIndexOfComicType);

                _result.serializeStatus = _cursor.getInt(_cursorIndexOfSerializeStatus);
                _result.publisher = _cursor.getString(_cursorIndexOfPublisher);
                _result.publishTime = _cursor.getString(_cursorIndexOfPublishTime);
                _result.pic = _cursor.getString(_cursorIndexOfPic);
                _result.episodePrice = _cursor.getDouble(_cursorIndexOfEpisodePrice);
                _result.comicPrice = _cursor.getDouble(_cursorIndexOfComicPrice);
                _result.priceType = _cursor.getInt(_cursorIndexOfPriceType);
                _result.cpId = _cursor.getLong(_cursorIndexOfCpId);

                _result.fileType = _cursor.getInt(_cursorIndexOfFileType)     ;
                _result.prompt = _cursor.getString(_cursorIndexOfPrompt)    ;
                _result.brief = _cursor.getString(_cursorIndexOfBrief)     ;
                _result.lastUpdateTime = _cursor.getLong(_cursorIndexOfLastUpdateTime);

                _result.pageCount = _cursor.getInt(_cursorIndexOfPageCount)    ;
                _result.episodeCount = _cursor.getInt(_cursorIndexOfEpisodeCount);
                _result.salesVolume = _cursor.getInt(_cursorIndexOfSalesVolume) ;
                _result.clickCount = _cursor.getLong(_cursorIndexOfClickCount);

                _result.episodeLastOnlineTime = _cursor.getLong(_cursorIndexOfEpisodeLastOnlineTime);
                _result.suitableGroup = _cursor.getInt(_cursorIndexOfSuitableGroup);
                _result.category = _cursor.getString(_cursorIndexOfCategory);
                _result.isMemberOnly = _cursor.getInt(_cursorIndexOfIsMemberOnly);

                _result.isMemberFree = _cursor.getInt(_cursorIndexOfIsMemberFree);
                _result.bossStatus = _cursor.getInt(_cursorIndexOfBossStatus);
                _result.circleIdType = _cursor.getInt(_cursorIndexOfCircleIdType);
                _result.editorNote = _cursor.getString(_cursorIndexOfEditorNote);

                _result.circleId = _cursor.getLong(_cursorIndexOfCircleId);
                _result.authorsName = _cursor.getString(_cursorIndexOfAuthorsName);
                _result.cp = _cursor.getString(_cursorIndexOfCp);
                _result.lastUpdateEpisodeId = _cursor.getString(_cursorIndexOfLastUpdateEpisodeId);

                _result.lastUpdateEpisodeOrder = _cursor.getInt(_cursorIndexOfLastUpdateEpisodeOrder);
                _result.latestEpisodeTitle = _cursor.getString(_cursorIndexOfLatestEpisodeTitle);
                _result.lastEpisodeCover = _cursor.getString(_cursorIndexOfLastEpisodeCover);
                // _tmp is reused for each encoded column. comicTags and customTags both go through
                // stringToTags, mirroring toJsonStringList on write.
                String _tmp = _cursor.getString(_cursorIndexOfComicTags);
                _result.comicTags = converter.stringToTags(_tmp);
                _tmp = _cursor.getString(_cursorIndexOfCustomTags);
                _result.customTags = converter.stringToTags(_tmp);
                _result.comicMark = _cursor.getDouble(_cursorIndexOfComicMark);
                // authorList is decoded by stringToAuthors, the reader paired with
                // toJsonAuthorList in the binder.
                _tmp = _cursor.getString(_cursorIndexOfAuthorList);
                _result.authorList = converter.stringToAuthors(_tmp);
                _tmp = _cursor.getString(_cursorIndexOfCpList);

                _result.cpList = converter.stringToCps(_tmp);
                _result.hasGeneralAuth = _cursor.getInt(_cursorIndexOfHasGeneralAuth);
                _tmp = _cursor.getString(_cursorIndexOfPopularity);
                _result.popularity = converter.stringToPopularity(_tmp);
                _result.favorites = _cursor.getLong(_cursorIndexOfFavorites);

                _result.comicSource = _cursor.getString(_cursorIndexOfComicSource);
            } else {
                _result = null;
            }
        } finally {
            // The cursor is closed first and the pooled query released after it, on every path
            // including a failed column lookup.
            _cursor.close();
            _statement.release();
        }

        return _result;
    }

    /**
     * 将记录插入到数据库
     * @param detail 漫画详情
     */
    @Override
    public void insertDetail(ComicDetailDBean detail) {
        // A single insert in its own transaction. A row that conflicts on the table's key is
        // deleted and written again, so fields left unset in the bean are stored as NULL or 0.
        database.beginTransaction();

        try {
            collectInsertAdapter.insert(detail);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Clears every episode of every comic; catalogs and pictures stay.
     */
    @Override
    public void deleteAllEpisodes() {
        SupportSQLiteStatement stmt = catalogEpisodeClearStatement.acquire();

        database.beginTransaction();

        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            catalogEpisodeClearStatement.release(stmt);
        }

    }

    /**
     * 用户本地收藏的漫画集合
     */
    @Override
    public List<ComicCollect> queryCollect(String userId, String comicId) {
        // Synchronous form of observeCollect. LIMIT 1 keeps it to at most one row, returned in a
        // list, and an empty list means no collect for this user and comic.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ComicCollectOperationDBean WHERE userId = ? AND comicId = ? LIMIT 1", 2);
        if(userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }

        if(comicId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, comicId);
        }

        Cursor _cursor = database.query(_statement);

        ArrayList _result;
        try {
            int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            int _cursorIndexOfComicId = _cursor.getColumnIndexOrThrow("comicId");
            int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
            int _cursorIndexOfComicTitle = _cursor.getColumnIndexOrThrow("comicTitle");
            int _cursorIndexOfCollectTime = _cursor.getColumnIndexOrThrow("collectTime");
            int _cursorIndexOfImageUrl = _cursor.getColumnIndexOrThrow("imageUrl");
            int _cursorIndexOfSyncStatus = _cursor.getColumnIndexOrThrow("syncStatus");
            int _cursorIndexOfCurrentEpisodeTitle = _cursor.getColumnIndexOrThrow("currentEpisodeTitle");
            int _cursorIndexOfLatestEpisodeId = _cursor.getColumnIndexOrThrow("latestEpisodeId");
            int _cursorIndexOfTotalCount = _cursor.getColumnIndexOrThrow("totalCount");
            int _cursorIndexOfIsFinished = _cursor.getColumnIndexOrThrow("isFinished");
            int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("serverId");
            int _cursorIndexOfExt = _cursor.getColumnIndexOrThrow("ext");
            int _cursorIndexOfCurrentEpisodeId = _cursor.getColumnIndexOrThrow("currentEpisodeId");
            int _cursorIndexOfLatestEpisodeTitle = _cursor.getColumnIndexOrThrow("latestEpisodeTitle");
            int _cursorIndexOfReadImageIndex = _cursor.getColumnIndexOrThrow("readImageIndex");
            int _cursorIndexOfVolumeId = _cursor.getColumnIndexOrThrow("volumeId");
            int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("author");
            int _cursorIndexOfAvailableStatus = _cursor.getColumnIndexOrThrow("availableStatus");
            int _cursorIndexOfLastChapterTitle = _cursor.getColumnIndexOrThrow("lastChapterTitle");
            int _cursorIndexOfPrompt = _cursor.getColumnIndexOrThrow("prompt");
            int _cursorIndexOfLastUpdateTimeFeed = _cursor.getColumnIndexOrThrow("lastUpdateTime");
            int _cursorIndexOfCommentCount = _cursor.getColumnIndexOrThrow("commentCount");
            int _cursorIndexOfLikeCount = _cursor.getColumnIndexOrThrow("likeCount");

            _result = new ArrayList(_cursor.getCount());
            while(_cursor.moveToNext()) {
                ComicCollect _item = new ComicCollect();
                _item.type = _cursor.getString(_cursorIndexOfType)                 ;
                _item.comicId = _cursor.getString(_cursorIndexOfComicId)              ;
                _item.userId = _cursor.getString(_cursorIndexOfUserId)               ;
                _item.comicTitle = _cursor.getString(_cursorIndexOfComicTitle)           ;
                _item.collectTime = _cursor.getLong(_cursorIndexOfCollectTime)            ;
                _item.imageUrl = _cursor.getString(_cursorIndexOfImageUrl)             ;
                _item.syncStatus = _cursor.getInt(_cursorIndexOfSyncStatus)              ;
                _item.currentEpisodeTitle = _cursor.getString(_cursorIndexOfCurrentEpisodeTitle)  ;
                _item.latestEpisodeId = _cursor.getString(_cursorIndexOfLatestEpisodeId)      ;
                _item.totalCount = _cursor.getString(_cursorIndexOfTotalCount)           ;
                _item.isFinished = _cursor.getString(_cursorIndexOfIsFinished)           ;
                _item.serverId = _cursor.getString(_cursorIndexOfServerId)             ;
                _item.ext = _cursor.getString(_cursorIndexOfExt)                  ;
                _item.currentEpisodeId = _cursor.getString(_cursorIndexOfCurrentEpisodeId)     ;
                _item.latestEpisodeTitle = _cursor.getString(_cursorIndexOfLatestEpisodeTitle)   ;
                _item.readImageIndex = _cursor.getInt(_cursorIndexOfReadImageIndex)          ;
                _item.volumeId = _cursor.getLong(_cursorIndexOfVolumeId)               ;
                _item.author = _cursor.getString(_cursorIndexOfAuthor)               ;
                _item.availableStatus = _cursor.getInt(_cursorIndexOfAvailableStatus)         ;
                _item.lastChapterTitle = _cursor.getString(_cursorIndexOfLastChapterTitle)     ;
                _item.prompt = _cursor.getString(_cursorIndexOfPrompt)               ;
                _item.lastUpdateTime = _cursor.getLong(_cursorIndexOfLastUpdateTimeFeed)     ;
                _item.commentCount = _cursor.getLong(_cursorIndexOfCommentCount)           ;
                _item.likeCount = _cursor.getLong(_cursorIndexOfLikeCount)              ;
                _result.add(_item);
            }
        } finally {
            _cursor.close();
            _statement.release();
        }
        return _result;
    }

    /**
     * 将漫画目录插入到数据库
     */
    @Override
    public void insertComicCatalog(ComicCatalogDBean comicCatalog) {
        // Writes only the catalog header row; insertCatalogWithEpisodes also writes the episodes
        // and pictures in the same transaction.
        database.beginTransaction();

        try {
            catalogEpisodeInsertAdapter.insert(comicCatalog);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Clears every history row of every user; deleteHistoriesOfAccount removes only one user's
     * rows.
     */
    @Override
    public void deleteAllHistories() {
        SupportSQLiteStatement stmt = clearCollectStatement.acquire();
        database.beginTransaction();

        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            clearCollectStatement.release(stmt);
        }
    }

    /**
     * 表ComicCollectUpdateDBean变化时重新查询并发出结果
     */
    @Override
    public Flowable<List<ComicCollectUpdate>> observeCollectUpdates() {
        // The query has no placeholders, so it is acquired with 0 arguments and never bound. Each
        // run rebuilds the whole list, so a change to one row re-emits all rows.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ComicCollectUpdateDBean", 0);
        return RxRoom.createFlowable(database, new String[]{"ComicCollectUpdateDBean"}, new Callable<List<ComicCollectUpdate>>() {
            public List<ComicCollectUpdate> call() throws Exception {
                // Reads through ComicDao.this.database each time ComicCollectUpdateDBean changes.
                Cursor _cursor = ComicDao.this.database.query(_statement);
                List _updates;
                try {
                    int _cursorIndexOfComicId = _cursor.getColumnIndexOrThrow("comicId");
                    int _cursorIndexOfLatestEpisodeId = _cursor.getColumnIndexOrThrow("latestEpisodeId");
                    int _cursorIndexOfShowNew = _cursor.getColumnIndexOrThrow("showNew");

                    ArrayList _result = new ArrayList(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        String _tmpComicId = _cursor.getString(_cursorIndexOfComicId);
                        String _tmpLatestEpisodeId = _cursor.getString(_cursorIndexOfLatestEpisodeId);
                        boolean _tmpShowNew = _cursor.getInt(_cursorIndexOfShowNew) != 0;
                        _result.add(new ComicCollectUpdate(_tmpComicId, _tmpLatestEpisodeId, _tmpShowNew));
                    }
                    _updates = _result;
                } finally {
                    _cursor.close();
                }
                return _updates;
            }

            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Deletes other users' history rows for comics this user already has; for example, with A
     * holding comic 2, B's history of comic 2 is removed. The same id fills both placeholders, and
     * a null id binds NULL twice and deletes nothing.
     */
    @Override
    public void deleteOtherUsersHistory(String userId) {
        SupportSQLiteStatement stmt = deleteCollectStatement.acquire();
        database.beginTransaction();

        try {
            int _argIndex = 1;
            if(userId == null) {
                stmt.bindNull(_argIndex);
            } else {
                stmt.bindString(_argIndex, userId);
            }

            // Index 2 is the userId of the inner SELECT, which receives the same id as the outer
            // comparison.
            _argIndex = 2;
            if(userId == null) {
                stmt.bindNull(_argIndex);
            } else {
                stmt.bindString(_argIndex, userId);
            }

            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteCollectStatement.release(stmt);
        }

    }

    /**
     * 查询comicId对应的图片列表，按pageOrder排序
     */
    @Override
    public List<ComicCatalogPictureDBean> queryPictures(String comicId) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ComicCatalogPictureDBean WHERE comicId = ? ORDER BY pageOrder", 1);
        if(comicId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, comicId);
        }

        Cursor _cursor = database.query(_statement);

        ArrayList _result;
        try {
            int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
            int _cursorIndexOfComicId = _cursor.getColumnIndexOrThrow("comicId");
            int _cursorIndexOfEpisodeId = _cursor.getColumnIndexOrThrow("episodeId");
            int _cursorIndexOfPageOrder = _cursor.getColumnIndexOrThrow("pageOrder");
            int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
            int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
            int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
            int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
            int _cursorIndexOfImageType = _cursor.getColumnIndexOrThrow("imageType");
            int _cursorIndexOfImageQuality = _cursor.getColumnIndexOrThrow("imageQuality");
            int _cursorIndexOfDownloaded = _cursor.getColumnIndexOrThrow("downloaded");
            int _cursorIndexOfImageUrlDatas = _cursor.getColumnIndexOrThrow("imageUrlDatas");

            _result = new ArrayList(_cursor.getCount());
            while(_cursor.moveToNext()) {
                ComicCatalogPictureDBean _item = new ComicCatalogPictureDBean();
                _item.uuid = _cursor.getString(_cursorIndexOfUuid)                  ;
                _item.comicId = _cursor.getString(_cursorIndexOfComicId)               ;
                _item.episodeId = _cursor.getString(_cursorIndexOfEpisodeId)             ;
                _item.pageOrder = _cursor.getInt(_cursorIndexOfPageOrder)                ;
                _item.url = _cursor.getString(_cursorIndexOfUrl)                   ;
                _item.size = _cursor.getLong(_cursorIndexOfSize)                    ;
                _item.height = _cursor.getInt(_cursorIndexOfHeight)                   ;
                _item.width = _cursor.getInt(_cursorIndexOfWidth)                    ;
                _item.imageType = _cursor.getInt(_cursorIndexOfImageType)                ;
                _item.imageQuality = _cursor.getInt(_cursorIndexOfImageQuality)             ;
                // downloaded is rebuilt from its 0/1 column as != 0.
                _item.downloaded = _cursor.getInt(_cursorIndexOfDownloaded) != 0          ;
                _item.imageUrlDatas = _cursor.getString(_cursorIndexOfImageUrlDatas)         ;
                _result.add(_item);
            }
        } finally {
            _cursor.close();
            _statement.release();
        }

        return _result;
    }

    /**
     * @return 受影响的行数
     */
    @Override
    public int updateAllSyncStatus(int status) {
        SupportSQLiteStatement stmt = deleteCatalogStatement.acquire();
        database.beginTransaction();

        int _rows;
        try {
            int _argIndex = 1;
            // The int is widened to long for bindLong. Every collect of every user gets this
            // value, since the SQL has no WHERE.
            long _tmp = (long)status;
            stmt.bindLong(_argIndex, _tmp);

            // The row count is assigned inside try before setTransactionSuccessful() and returned
            // after finally, so a throw never reaches the return.
            _rows = stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteCatalogStatement.release(stmt);
        }

        return _rows;
    }

    /**
     * 删除除comicIds中数据之外的目录中的数据
     */
    @Override
    public void deleteCatalogsNotIn(List<String> comicIds) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM ComicCatalogDBean WHERE comicId NOT IN (");
        StringUtil.appendPlaceholders(_stringBuilder, comicIds.size());
        _stringBuilder.append(")");
        String _sql = _stringBuilder.toString();
        SupportSQLiteStatement _stmt = database.compileStatement(_sql);
        int _argIndex = 1;
        // The raw Iterator is cast back to String for each element. One placeholder was appended
        // per element above, so two ids give NOT IN (?,?) bound at 1 and 2.
        Iterator _iterator = comicIds.iterator();

        while(_iterator.hasNext()) {
            String _item = (String)_iterator.next();
            // A null entry binds NULL, which makes NOT IN never true for any row, so nothing is
            // deleted.
            if(_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }

            ++_argIndex;
        }

        database.beginTransaction();

        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

    }

    /**
     * 在同一事务中插入目录、目录章节和目录图片
     * @param catalog 章节目录
     * @param episodes 目录章节
     * @param pictures 目录图片
     */
    @Override
    public void insertCatalogWithEpisodes(ComicCatalogDBean catalog, List<ComicCatalogEpisodeDBean> episodes, List<ComicCatalogPictureDBean> pictures) {
        database.beginTransaction();

        try {
            // The header is written first, then the episodes, then the pictures. A throw in any of
            // the three skips setTransactionSuccessful(), so endTransaction() rolls all of them
            // back.
            catalogEpisodeInsertAdapter.insert(catalog);
            // The raw Iterable casts hand the lists to insert(Iterable), which binds and runs the
            // statement once per element.
            catalogInsertAdapter.insert((Iterable) episodes);
            catalogPictureInsertAdapter.insert((Iterable) pictures);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * 统计userId用户的收藏数量
     */
    @Override
    public int countCollects(String userId) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(comicId) FROM ComicCollectOperationDBean WHERE userId = ? ", 1);
        if(userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }

        Cursor _cursor = database.query(_statement);

        int _count;
        try {
            int _result;
            if(_cursor.moveToFirst()) {
                // COUNT returns one row even when nothing matches, so this reads 0 through column
                // 0 instead of falling to the else branch. A null userId counts 0.
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }

            _count = _result;
        } finally {
            _cursor.close();
            _statement.release();
        }

        return _count;
    }

    /**
     * Synchronous form of observeHistory with LIMIT 1. It returns a list of at most one record,
     * empty when the user has no history for the comic.
     */
    @Override
    public List<CartoonHistoryRecord> queryHistory(String userId, String comicId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM ComicHistoryOperationDBean WHERE userId = ? AND comicId = ? LIMIT 1",
                2);
        if (userId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, userId);
        }
        if (comicId == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, comicId);
        }
        Cursor cursor = database.query(query);
        List<CartoonHistoryRecord> list;
        try {
            int indexOfComicId = cursor.getColumnIndexOrThrow("comicId");
            int indexOfUserId = cursor.getColumnIndexOrThrow("userId");
            int indexOfSyncStatus = cursor.getColumnIndexOrThrow("syncStatus");
            int indexOfCoverUrl = cursor.getColumnIndexOrThrow("coverUrl");
            int indexOfTitle = cursor.getColumnIndexOrThrow("title");
            int indexOfAuthor = cursor.getColumnIndexOrThrow("author");
            int indexOfCurrentChapterId = cursor.getColumnIndexOrThrow("currentChapterId");
            int indexOfCurrentChapterTitle = cursor.getColumnIndexOrThrow("currentChapterTitle");
            int indexOfLatestChapterTitle = cursor.getColumnIndexOrThrow("latestChapterTitle");
            int indexOfLatestChapterId = cursor.getColumnIndexOrThrow("latestChapterId");
            int indexOfRecordTime = cursor.getColumnIndexOrThrow("recordTime");
            int indexOfReadImageIndex = cursor.getColumnIndexOrThrow("readImageIndex");
            int indexOfFinishState = cursor.getColumnIndexOrThrow("finishState");
            int indexOfEpisodesTotalCount = cursor.getColumnIndexOrThrow("episodesTotalCount");
            int indexOfShowNew = cursor.getColumnIndexOrThrow("showNew");
            int indexOfType = cursor.getColumnIndexOrThrow("type");
            int indexOfServerId = cursor.getColumnIndexOrThrow("serverId");
            int indexOfExt = cursor.getColumnIndexOrThrow("ext");
            int indexOfVolumeId = cursor.getColumnIndexOrThrow("volumeId");
            int indexOfAvailableStatus = cursor.getColumnIndexOrThrow("availableStatus");
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                CartoonHistoryRecord record = new CartoonHistoryRecord();
                record.comicId = cursor.getString(indexOfComicId);
                record.userId = cursor.getString(indexOfUserId);
                record.syncStatus = cursor.getInt(indexOfSyncStatus);
                record.coverUrl = cursor.getString(indexOfCoverUrl);
                record.title = cursor.getString(indexOfTitle);
                record.author = cursor.getString(indexOfAuthor);
                record.currentChapterId = cursor.getString(indexOfCurrentChapterId);
                record.currentChapterTitle = cursor.getString(indexOfCurrentChapterTitle);
                record.latestChapterTitle = cursor.getString(indexOfLatestChapterTitle);
                record.latestChapterId = cursor.getString(indexOfLatestChapterId);
                record.recordTime = cursor.getLong(indexOfRecordTime);
                record.readImageIndex = cursor.getInt(indexOfReadImageIndex);
                record.finishState = cursor.getInt(indexOfFinishState);
                record.episodesTotalCount = cursor.getString(indexOfEpisodesTotalCount);
                record.showNew = cursor.getInt(indexOfShowNew) != 0;
                record.type = cursor.getString(indexOfType);
                record.serverId = cursor.getString(indexOfServerId);
                record.ext = cursor.getString(indexOfExt);
                record.volumeId = cursor.getLong(indexOfVolumeId);
                record.availableStatus = cursor.getInt(indexOfAvailableStatus);
                list.add(record);
            }
        } finally {
            cursor.close();
            query.release();
        }
        return list;
    }

    /**
     * Inserts the episodes, then the pictures, in one transaction. If a picture insert throws, the
     * episodes already inserted in this call are rolled back too.
     */
    @Override
    public void insertEpisodesAndPictures(List<ComicCatalogEpisodeDBean> episodes, List<ComicCatalogPictureDBean> episodePictureDBeans) {
        database.beginTransaction();
        try {
            catalogInsertAdapter.insert(episodes);
            catalogPictureInsertAdapter.insert(episodePictureDBeans);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Reads the pictures of one episode of one comic in pageOrder. Both ids must match, and a null
     * in either gives an empty list.
     */
    @Override
    public List<ComicCatalogPictureDBean> queryPicturesByEpisode(String comicId, String episodeId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM ComicCatalogPictureDBean WHERE comicId = ? AND episodeId = ? ORDER BY pageOrder",
                2);
        if (comicId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, comicId);
        }
        if (episodeId == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, episodeId);
        }
        Cursor cursor = database.query(query);
        List<ComicCatalogPictureDBean> list;
        try {
            int indexOfUuid = cursor.getColumnIndexOrThrow("uuid");
            int indexOfComicId = cursor.getColumnIndexOrThrow("comicId");
            int indexOfEpisodeId = cursor.getColumnIndexOrThrow("episodeId");
            int indexOfPageOrder = cursor.getColumnIndexOrThrow("pageOrder");
            int indexOfUrl = cursor.getColumnIndexOrThrow("url");
            int indexOfSize = cursor.getColumnIndexOrThrow("size");
            int indexOfHeight = cursor.getColumnIndexOrThrow("height");
            int indexOfWidth = cursor.getColumnIndexOrThrow("width");
            int indexOfImageType = cursor.getColumnIndexOrThrow("imageType");
            int indexOfImageQuality = cursor.getColumnIndexOrThrow("imageQuality");
            int indexOfDownloaded = cursor.getColumnIndexOrThrow("downloaded");
            int indexOfImageUrlDatas = cursor.getColumnIndexOrThrow("imageUrlDatas");
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                ComicCatalogPictureDBean picture = new ComicCatalogPictureDBean();
                picture.uuid = cursor.getString(indexOfUuid);
                picture.comicId = cursor.getString(indexOfComicId);
                picture.episodeId = cursor.getString(indexOfEpisodeId);
                picture.pageOrder = cursor.getInt(indexOfPageOrder);
                picture.url = cursor.getString(indexOfUrl);
                picture.size = cursor.getLong(indexOfSize);
                picture.height = cursor.getInt(indexOfHeight);
                picture.width = cursor.getInt(indexOfWidth);
                picture.imageType = cursor.getInt(indexOfImageType);
                picture.imageQuality = cursor.getInt(indexOfImageQuality);
                picture.downloaded = cursor.getInt(indexOfDownloaded) != 0;
                picture.imageUrlDatas = cursor.getString(indexOfImageUrlDatas);
                list.add(picture);
            }
        } finally {
            cursor.close();
            query.release();
        }
        return list;
    }

    /**
     * Keeps the ComicDetailDBean rows whose comicId is listed and deletes the rest, with one
     * placeholder per id. A null id in the list makes NOT IN never true, so nothing is deleted.
     */
    @Override
    public void deleteDetailsNotIn(List<String> comicIds) {
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("DELETE FROM ComicDetailDBean WHERE comicId NOT IN (");
        StringUtil.appendPlaceholders(builder, comicIds.size());
        String sql = builder.append(")").toString();
        SupportSQLiteStatement statement = database.compileStatement(sql);
        int argIndex = 1;
        for (String comicId : comicIds) {
            if (comicId == null) {
                statement.bindNull(argIndex);
            } else {
                statement.bindString(argIndex, comicId);
            }
            argIndex++;
        }
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Inserts or replaces one history record and returns the row id from the insert. rowId is
     * assigned inside try, so a throw skips the return entirely.
     */
    @Override
    public long insertHistory(CartoonHistoryRecord bean) {
        database.beginTransaction();
        long rowId;
        try {
            rowId = comicHistoryOperationInsertion.insertAndReturnId(bean);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return rowId;
    }

    /**
     * Reads up to limit episodes of one comic, starting at episodeOrder order and ascending.
     * Example: with orders 1 to 10 stored, order 5 and limit 3 give episodes 5, 6 and 7. Gaps are
     * skipped, so stored 5, 7, 8, 9 with limit 3 give 5, 7 and 8.
     */
    @Override
    public List<ComicCatalogEpisodeDBean> queryEpisodesFrom(String comicId, int order, int limit) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM ComicCatalogEpisodeDBean WHERE comicId = ? AND episodeOrder >= ? ORDER BY episodeOrder LIMIT ?",
                3);
        if (comicId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, comicId);
        }
        // order and limit are ints bound as longs at indices 2 and 3. SQLite treats a negative
        // limit as no limit.
        query.bindLong(2, order);
        query.bindLong(3, limit);
        Cursor cursor = database.query(query);
        List<ComicCatalogEpisodeDBean> list;
        try {
            int indexOfEpisodeId = cursor.getColumnIndexOrThrow("episodeId");
            int indexOfComicId = cursor.getColumnIndexOrThrow("comicId");
            int indexOfComicTitle = cursor.getColumnIndexOrThrow("comicTitle");
            int indexOfComicBookCover = cursor.getColumnIndexOrThrow("comicBookCover");
            int indexOfEpisodeTitle = cursor.getColumnIndexOrThrow("episodeTitle");
            int indexOfEpisodeCover = cursor.getColumnIndexOrThrow("episodeCover");
            int indexOfEpisodeOrder = cursor.getColumnIndexOrThrow("episodeOrder");
            int indexOfPageCount = cursor.getColumnIndexOrThrow("pageCount");
            int indexOfChargeType = cursor.getColumnIndexOrThrow("chargeType");
            int indexOfSerializeStatus = cursor.getColumnIndexOrThrow("serializeStatus");
            int indexOfComicUpdateTime = cursor.getColumnIndexOrThrow("comicUpdateTime");
            int indexOfFromDb = cursor.getColumnIndexOrThrow("fromDb");
            int indexOfAuthStatus = cursor.getColumnIndexOrThrow("authStatus");
            int indexOfEtag = cursor.getColumnIndexOrThrow("etag");
            int indexOfEpisodeStatus = cursor.getColumnIndexOrThrow("episodeStatus");
            int indexOfMemberOnlyStatus = cursor.getColumnIndexOrThrow("memberOnlyStatus");
            int indexOfMemberOnlyToast = cursor.getColumnIndexOrThrow("memberOnlyToast");
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                ComicCatalogEpisodeDBean episode = new ComicCatalogEpisodeDBean();
                episode.episodeId = cursor.getString(indexOfEpisodeId);
                episode.comicId = cursor.getString(indexOfComicId);
                episode.comicTitle = cursor.getString(indexOfComicTitle);
                episode.comicBookCover = cursor.getString(indexOfComicBookCover);
                episode.episodeTitle = cursor.getString(indexOfEpisodeTitle);
                episode.episodeCover = cursor.getString(indexOfEpisodeCover);
                episode.episodeOrder = cursor.getInt(indexOfEpisodeOrder);
                episode.pageCount = cursor.getInt(indexOfPageCount);
                episode.chargeType = cursor.getInt(indexOfChargeType);
                episode.serializeStatus = cursor.getInt(indexOfSerializeStatus);
                episode.comicUpdateTime = cursor.getLong(indexOfComicUpdateTime);
                episode.fromDb = cursor.getInt(indexOfFromDb) != 0;
                episode.authStatus = cursor.getInt(indexOfAuthStatus);
                episode.etag = cursor.getString(indexOfEtag);
                episode.episodeStatus = cursor.getInt(indexOfEpisodeStatus);
                episode.memberOnlyStatus = cursor.getInt(indexOfMemberOnlyStatus);
                episode.memberOnlyToast = cursor.getString(indexOfMemberOnlyToast);
                list.add(episode);
            }
        } finally {
            cursor.close();
            query.release();
        }
        return list;
    }

    /**
     * Inserts or replaces one novel_catalog row and returns its row id.
     */
    @Override
    public long insertCatalog(LightningCatalogEntity entity) {
        database.beginTransaction();
        long rowId;
        try {
            rowId = collectOperationInserter.insertAndReturnId(entity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return rowId;
    }

    /**
     * Overload for novel_detail rows. insertDetail(ComicDetailDBean) is the comic-detail form and
     * returns nothing.
     */
    @Override
    public long insertDetail(LightningDetailEntity entity) {
        database.beginTransaction();
        long rowId;
        try {
            rowId = cacheTimestampUpdateAdapter.insertAndReturnId(entity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return rowId;
    }

    /**
     * Reads every ComicDownloadDBean row. Two column names differ from the fields: book_cover
     * fills bookCover and mGeneralAuth fills generalAuth, so a rename on either side must be
     * matched on the other.
     */
    @Override
    public List<ComicDownloadDBean> queryDownloads() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM ComicDownloadDBean", 0);
        Cursor cursor = database.query(query);
        List<ComicDownloadDBean> list;
        try {
            int indexOfComicId = cursor.getColumnIndexOrThrow("comicId");
            int indexOfBookCover = cursor.getColumnIndexOrThrow("book_cover");
            int indexOfTitle = cursor.getColumnIndexOrThrow("title");
            int indexOfDownloadedCount = cursor.getColumnIndexOrThrow("downloadedCount");
            int indexOfTotalCount = cursor.getColumnIndexOrThrow("totalCount");
            int indexOfLatestTime = cursor.getColumnIndexOrThrow("latestTime");
            int indexOfMemberFree = cursor.getColumnIndexOrThrow("memberFree");
            int indexOfGeneralAuth = cursor.getColumnIndexOrThrow("mGeneralAuth");
            int indexOfStatus = cursor.getColumnIndexOrThrow("status");
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                ComicDownloadDBean download = new ComicDownloadDBean();
                download.comicId = cursor.getString(indexOfComicId);
                download.bookCover = cursor.getString(indexOfBookCover);
                download.title = cursor.getString(indexOfTitle);
                download.downloadedCount = cursor.getInt(indexOfDownloadedCount);
                download.totalCount = cursor.getInt(indexOfTotalCount);
                download.latestTime = cursor.getLong(indexOfLatestTime);
                download.memberFree = cursor.getInt(indexOfMemberFree);
                download.generalAuth = cursor.getInt(indexOfGeneralAuth);
                download.status = cursor.getInt(indexOfStatus);
                list.add(download);
            }
        } finally {
            cursor.close();
            query.release();
        }
        return list;
    }

    /**
     * Inserts or replaces one novel_recommend row and returns its row id.
     */
    @Override
    public long insertRecommend(LightningRecommendEntity entity) {
        database.beginTransaction();
        long rowId;
        try {
            rowId = catalogEpisodeUpdateAdapter.insertAndReturnId(entity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return rowId;
    }

    /**
     * Reads every LightningCollectionDBean row of every user, unordered. bookId, volumeId and
     * availableStatus are Strings in this bean and are read with getString, while the orders and
     * times use getInt and getLong.
     */
    @Override
    public List<CloudCollectionBean> queryLightningCollections() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM LightningCollectionDBean",
                0);
        Cursor cursor = database.query(query);
        List<CloudCollectionBean> list;
        try {
            int indexOfUserId = cursor.getColumnIndexOrThrow("userId");
            int indexOfBookId = cursor.getColumnIndexOrThrow("bookId");
            int indexOfName = cursor.getColumnIndexOrThrow("name");
            int indexOfAuthor = cursor.getColumnIndexOrThrow("author");
            int indexOfBrief = cursor.getColumnIndexOrThrow("brief");
            int indexOfAvailableStatus = cursor.getColumnIndexOrThrow("availableStatus");
            int indexOfCover = cursor.getColumnIndexOrThrow("cover");
            int indexOfLastModifyTime = cursor.getColumnIndexOrThrow("lastModifyTime");
            int indexOfReadUpdateTime = cursor.getColumnIndexOrThrow("readUpdateTime");
            int indexOfSerializeStatus = cursor.getColumnIndexOrThrow("serializeStatus");
            int indexOfLastChapterId = cursor.getColumnIndexOrThrow("lastChapterId");
            int indexOfLastChapterName = cursor.getColumnIndexOrThrow("lastChapterName");
            int indexOfLastChapterOrder = cursor.getColumnIndexOrThrow("lastChapterOrder");
            int indexOfLastChapterDownUrl = cursor.getColumnIndexOrThrow("lastChapterDownUrl");
            int indexOfLastChapterOnlineTime = cursor.getColumnIndexOrThrow("lastChapterOnlineTime");
            int indexOfVolumeId = cursor.getColumnIndexOrThrow("volumeId");
            int indexOfChapterId = cursor.getColumnIndexOrThrow("chapterId");
            int indexOfReadChapterId = cursor.getColumnIndexOrThrow("readChapterId");
            int indexOfReadChapterName = cursor.getColumnIndexOrThrow("readChapterName");
            int indexOfReadChapterOrder = cursor.getColumnIndexOrThrow("readChapterOrder");
            int indexOfReadChapterDownUrl = cursor.getColumnIndexOrThrow("readChapterDownUrl");
            int indexOfReadChapterOnlineTime = cursor.getColumnIndexOrThrow("readChapterOnlineTime");
            int indexOfPage = cursor.getColumnIndexOrThrow("page");
            int indexOfSyncStatus = cursor.getColumnIndexOrThrow("syncStatus");
            int indexOfOperation = cursor.getColumnIndexOrThrow("operation");
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                CloudCollectionBean collection = new CloudCollectionBean();
                collection.userId = cursor.getString(indexOfUserId);
                collection.bookId = cursor.getString(indexOfBookId);
                collection.name = cursor.getString(indexOfName);
                collection.author = cursor.getString(indexOfAuthor);
                collection.brief = cursor.getString(indexOfBrief);
                collection.availableStatus = cursor.getString(indexOfAvailableStatus);
                collection.cover = cursor.getString(indexOfCover);
                collection.lastModifyTime = cursor.getLong(indexOfLastModifyTime);
                collection.readUpdateTime = cursor.getLong(indexOfReadUpdateTime);
                collection.serializeStatus = cursor.getInt(indexOfSerializeStatus);
                collection.lastChapterId = cursor.getString(indexOfLastChapterId);
                collection.lastChapterName = cursor.getString(indexOfLastChapterName);
                collection.lastChapterOrder = cursor.getInt(indexOfLastChapterOrder);
                collection.lastChapterDownUrl = cursor.getString(indexOfLastChapterDownUrl);
                collection.lastChapterOnlineTime = cursor.getLong(indexOfLastChapterOnlineTime);
                collection.volumeId = cursor.getString(indexOfVolumeId);
                collection.chapterId = cursor.getString(indexOfChapterId);
                collection.readChapterId = cursor.getString(indexOfReadChapterId);
                collection.readChapterName = cursor.getString(indexOfReadChapterName);
                collection.readChapterOrder = cursor.getInt(indexOfReadChapterOrder);
                collection.readChapterDownUrl = cursor.getString(indexOfReadChapterDownUrl);
                collection.readChapterOnlineTime = cursor.getLong(indexOfReadChapterOnlineTime);
                collection.page = cursor.getInt(indexOfPage);
                collection.syncStatus = cursor.getInt(indexOfSyncStatus);
                collection.operation = cursor.getInt(indexOfOperation);
                list.add(collection);
            }
        } finally {
            cursor.close();
            query.release();
        }
        return list;
    }

    /**
     * Inserts or replaces one CacheTimestamp row, which queryCacheTimestamp reads back by cacheId.
     */
    @Override
    public void insertAuxiliary(AuxSyncItem item) {
        database.beginTransaction();
        try {
            auxInsertAdapter.insert(item);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteOtherUsersCollects(String userId) {
        // Same statement shape as deleteOtherUsersHistory, over the collect table: one userId bound
        // to both placeholders.
        SupportSQLiteStatement stmt = historyUpdateAdapter.acquire();
        database.beginTransaction();
        try {
            // A null userId binds NULL in both places, and since != and = are never true against
            // NULL, nothing is deleted.
            if (userId == null) {
                stmt.bindNull(1);
                stmt.bindNull(2);
            } else {
                stmt.bindString(1, userId);
                stmt.bindString(2, userId);
            }
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            historyUpdateAdapter.release(stmt);
        }
    }

    /**
     * Deletes the collect row of the bean's comicId and userId. The bean's other fields are
     * ignored, and if no row matches nothing changes.
     */
    @Override
    public void deleteCollect(ComicCollect operation) {
        database.beginTransaction();
        try {
            catalogEpisodeDeleteAdapter.handle(operation);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Deletes the collect-update row with the item's comicId; if no row matches, nothing changes.
     */
    @Override
    public void deleteCollectUpdate(ComicCollectUpdate item) {
        database.beginTransaction();
        try {
            collectOperationDeleteAdapter.handle(item);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Inserts or replaces each ComicCollectUpdate in one transaction, and a throw part way through
     * rolls back the whole list.
     */
    @Override
    public void insertCollectUpdates(List<ComicCollectUpdate> itemList) {
        database.beginTransaction();
        try {
            cacheTimestampInsertAdapter.insert(itemList);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Rewrites the row matching the bean's comicId and userId with all 24 fields. The changed-row
     * count from handle() is dropped.
     */
    @Override
    public void updateCollect(ComicCollect collect) {
        database.beginTransaction();
        try {
            comicCollectOperationUpdate.handle(collect);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Updates a read record (the reader's bookmark in a comic) by its comic and user; no row, no
     * change.
     */
    @Override
    public void updateBookMark(CartoonHistoryRecord bookMark) {
        database.beginTransaction();
        try {
            // cacheTimestampDeleteAdapter holds the UPDATE OR REPLACE on
            // ComicHistoryOperationDBean, so every history field of bookMark is written, not only
            // the reading position.
            cacheTimestampDeleteAdapter.handle(bookMark);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Moves every collect to this user in one transaction: another user's collect of a comic this
     * user already has is deleted, the rest are updated to this user.
     */
    @Override
    public void updateOrDeleteById(String id) {
        SupportSQLiteStatement deleteStmt = historyUpdateAdapter.acquire();
        SupportSQLiteStatement updateStmt = moveCollectOperationsUser.acquire();
        database.beginTransaction();
        try {
            // The delete must run before the update. Example: A holds comics 1 and 2 and B holds 2
            // and 3. Deleting first removes B's comic 2, then the update gives A comic 3. In the
            // reverse order, the update would hand B's comic 2 to A as well, and the delete would
            // then find no other user's rows left to remove.
            for (SupportSQLiteStatement statement : new SupportSQLiteStatement[]{deleteStmt, updateStmt}) {
                // the statement uses the same argument in both places
                if (id == null) {
                    statement.bindNull(1);
                    statement.bindNull(2);
                } else {
                    statement.bindString(1, id);
                    statement.bindString(2, id);
                }
                statement.executeUpdateDelete();
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // Both shared statements are released after the transaction ends, on every path.
            historyUpdateAdapter.release(deleteStmt);
            moveCollectOperationsUser.release(updateStmt);
        }
    }

    /**
     * Deletes one detail row by comicId through runWithArgument, which binds the id because
     * deleteDetailStatement has a placeholder.
     */
    @Override
    public void deleteComic(String comicId) {
        runWithArgument(deleteDetailStatement, comicId);
    }

    /**
     * The null argument is never bound, because clearDetailsStatement is not in runWithArgument's
     * bind list and its SQL has no placeholder.
     */
    @Override
    public void clearDetails() {
        runWithArgument(clearDetailsStatement, null);
    }

    /**
     * Same path as clearDetails, for the picture table: nothing is bound and every row is deleted.
     */
    @Override
    public void clearPictures() {
        runWithArgument(clearPicturesStatement, null);
    }

    /**
     * Deletes one user's collects. A null userId binds NULL and deletes nothing.
     */
    @Override
    public void deleteCollectsOfAccount(String userId) {
        runWithArgument(deleteUserCollectsStatement, userId);
    }

    /**
     * Deletes one user's history rows, with the same NULL rule as deleteCollectsOfAccount.
     */
    @Override
    public void deleteHistoriesOfAccount(String userId) {
        runWithArgument(deleteUserHistoriesStatement, userId);
    }

    /**
     * Deletes the catalog header rows of the listed comics; for example, [c1, c2] becomes IN
     * (?,?). A null entry matches nothing, while the other entries still apply.
     */
    @Override
    public void deleteCatalogs(List<String> comicIds) {
        deleteWhereIn("DELETE FROM ComicCatalogDBean WHERE comicId IN (", comicIds);
    }

    /**
     * Deletes the listed episodes by episodeId and leaves their pictures; deletePicturesByEpisodes
     * removes those.
     */
    @Override
    public void deleteEpisodes(List<String> episodeIds) {
        deleteWhereIn("DELETE FROM ComicCatalogEpisodeDBean WHERE episodeId IN (", episodeIds);
    }

    /**
     * Deletes every user's history rows for the listed comics.
     */
    @Override
    public void deleteHistoriesByComicIds(List<String> comicIds) {
        deleteWhereIn("DELETE FROM ComicHistoryOperationDBean WHERE comicId IN (", comicIds);
    }

    /**
     * Reads the pictures of one episode at the listed page orders, sorted by pageOrder. Example:
     * ["1", "3"] becomes pageOrder IN (?,?), with the episode id at 1 and the orders bound as
     * strings at 2 and 3. Orders with no stored row are simply absent from the result.
     */
    @Override
    public List<ComicCatalogPictureDBean> queryPicturesByOrders(String episodeId, List<String> pageOrders) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM ComicCatalogPictureDBean WHERE episodeId = ? AND pageOrder IN (");
        final int _inputSize = pageOrders.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") ORDER BY pageOrder");
        // The argument count is one for episodeId plus one per page order.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(_stringBuilder.toString(), 1 + _inputSize);
        if (episodeId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, episodeId);
        }
        int _argIndex = 2;
        for (String _item : pageOrders) {
            if (_item == null) {
                query.bindNull(_argIndex);
            } else {
                query.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        Cursor cursor = database.query(query);
        List<ComicCatalogPictureDBean> list;
        try {
            int indexOfUuid = cursor.getColumnIndexOrThrow("uuid");
            int indexOfComicId = cursor.getColumnIndexOrThrow("comicId");
            int indexOfEpisodeId = cursor.getColumnIndexOrThrow("episodeId");
            int indexOfPageOrder = cursor.getColumnIndexOrThrow("pageOrder");
            int indexOfUrl = cursor.getColumnIndexOrThrow("url");
            int indexOfSize = cursor.getColumnIndexOrThrow("size");
            int indexOfHeight = cursor.getColumnIndexOrThrow("height");
            int indexOfWidth = cursor.getColumnIndexOrThrow("width");
            int indexOfImageType = cursor.getColumnIndexOrThrow("imageType");
            int indexOfImageQuality = cursor.getColumnIndexOrThrow("imageQuality");
            int indexOfDownloaded = cursor.getColumnIndexOrThrow("downloaded");
            int indexOfImageUrlDatas = cursor.getColumnIndexOrThrow("imageUrlDatas");
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                ComicCatalogPictureDBean picture = new ComicCatalogPictureDBean();
                picture.uuid = cursor.getString(indexOfUuid);
                picture.comicId = cursor.getString(indexOfComicId);
                picture.episodeId = cursor.getString(indexOfEpisodeId);
                picture.pageOrder = cursor.getInt(indexOfPageOrder);
                picture.url = cursor.getString(indexOfUrl);
                picture.size = cursor.getLong(indexOfSize);
                picture.height = cursor.getInt(indexOfHeight);
                picture.width = cursor.getInt(indexOfWidth);
                picture.imageType = cursor.getInt(indexOfImageType);
                picture.imageQuality = cursor.getInt(indexOfImageQuality);
                picture.downloaded = cursor.getInt(indexOfDownloaded) != 0;
                picture.imageUrlDatas = cursor.getString(indexOfImageUrlDatas);
                list.add(picture);
            }
        } finally {
            cursor.close();
            query.release();
        }
        return list;
    }

    // Runs a shared statement with at most one string argument (none when the SQL has no `?`).
    private void runWithArgument(SharedSQLiteStatement shared, String argument) {
        final SupportSQLiteStatement _stmt = shared.acquire();
        database.beginTransaction();
        try {
            // Only these three statements have a placeholder. The others passed in, such as
            // clearDetailsStatement, have none, and binding index 1 on them would throw, so the
            // argument is skipped for them.
            if (shared == deleteDetailStatement || shared == deleteUserCollectsStatement
                    || shared == deleteUserHistoriesStatement) {
                if (argument == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindString(1, argument);
                }
            }
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            shared.release(_stmt);
        }
    }

    // prefix ends with "IN ("; one placeholder per value is appended and bound.
    private void deleteWhereIn(String prefix, List<String> values) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append(prefix);
        StringUtil.appendPlaceholders(_stringBuilder, values.size());
        _stringBuilder.append(")");
        // Example: the episode prefix with three ids gives DELETE FROM ComicCatalogEpisodeDBean
        // WHERE episodeId IN (?,?,?), bound 1 to 3 in list order. Binding happens before the
        // transaction opens, and only the delete runs inside it.
        final SupportSQLiteStatement _stmt = database.compileStatement(_stringBuilder.toString());
        int _argIndex = 1;
        for (String _item : values) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Deletes the collection row for the book's bookId and userId. The count from handle() is
     * dropped.
     */
    @Override
    public void deleteLightningCollection(CloudCollectionBean book) {
        database.beginTransaction();
        try {
            // Matched by the book and the user; no row, no change.
            lightningCollectionDeleteAdapter.handle(book);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
