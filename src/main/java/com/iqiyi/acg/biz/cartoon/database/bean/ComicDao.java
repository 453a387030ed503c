package com.iqiyi.acg.biz.cartoon.database.bean;

import com.iqiyi.acg.biz.cartoon.database.bean.auxiliary.AuxSyncItem;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.DownloadEntity;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningCatalogEntity;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningDetailEntity;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningRecommendEntity;

/**
 * Each field holds one prepared SQL statement that is built once here and reused for the life of
 * this object. The field names do not always match the SQL each one returns, so check the SQL
 * before reusing a field.
 */
public class ComicDao extends ComicCacheDao {
    private final ComicDetailConverter converter = new ComicDetailConverter();

    /**
     * This is the database passed to the constructor. Every statement below is created against
     * this same instance.
     */
    private final android.arch.persistence.room.f database;

    private final android.arch.persistence.room.c<CacheRecord> historyInsertAdapter;

    private final android.arch.persistence.room.c<ComicDetail2> collectInsertAdapter;

    private final android.arch.persistence.room.c<ComicCatalogDBean> catalogEpisodeInsertAdapter;

    private final android.arch.persistence.room.c<ComicCatalogEpisodeDBean> catalogInsertAdapter;

    private final android.arch.persistence.room.c<ComicCatalogPictureDBean> catalogPictureInsertAdapter;

    private final android.arch.persistence.room.c<ComicCollectUpdate> cacheTimestampInsertAdapter;

    private final android.arch.persistence.room.c<ComicCollect> comicCollectOperationInsertion;

    private final android.arch.persistence.room.c<CartoonHistoryRecord> comicHistoryOperationInsertion;

    private final android.arch.persistence.room.c<LightningCatalogEntity> collectOperationInserter;

    private final android.arch.persistence.room.c<LightningDetailEntity> cacheTimestampUpdateAdapter;

    private final android.arch.persistence.room.c<LightningRecommendEntity> catalogEpisodeUpdateAdapter;

    private final android.arch.persistence.room.c<AuxSyncItem> auxInsertAdapter;

    private final android.arch.persistence.room.b<ComicCollectUpdate> collectOperationDeleteAdapter;

    private final android.arch.persistence.room.b<ComicCollect> catalogEpisodeDeleteAdapter;

    private final android.arch.persistence.room.b<CartoonHistoryRecord> catalogPictureDeleteAdapter;

    private final android.arch.persistence.room.b<ComicCollect> comicCollectOperationUpdate;

    private final android.arch.persistence.room.b<CartoonHistoryRecord> cacheTimestampDeleteAdapter;

    private final android.arch.persistence.room.k collectOperationClearStatement;

    private final android.arch.persistence.room.k catalogEpisodeClearStatement;

    private final android.arch.persistence.room.k cacheTimestampClearStatement;

    private final android.arch.persistence.room.k deleteCollectUpdates;

    private final android.arch.persistence.room.k catalogPictureClearStatement;

    private final android.arch.persistence.room.k collectOperationTrimStatement;

    private final android.arch.persistence.room.k deleteCatalogStatement;

    private final android.arch.persistence.room.k historyUpdateAdapter;

    private final android.arch.persistence.room.k moveCollectOperationsUser;

    private final android.arch.persistence.room.k clearCollectStatement;

    private final android.arch.persistence.room.k deleteCollectStatement;

    private final android.arch.persistence.room.k moveHistoryOperationsUser;

    private final android.arch.persistence.room.k clearAllStatement;

    /**
     * Every statement object is created eagerly, so the constructor does no database I/O; the SQL
     * only runs when a statement is executed later. Some objects are created without being stored
     * in a field, which means nothing in this class can reach them after construction.
     */
    public ComicDao(android.arch.persistence.room.f roomDatabase) {
        database = roomDatabase;
        // Writes one `ComicUser` row. Bind indexes 1..8 follow the column order in the SQL string
        // below, so any added or reordered column must be changed in both places at once.
        historyInsertAdapter = new android.arch.persistence.room.c<CacheRecord>(roomDatabase) {
            @Override
            public void a(android.arch.persistence.db.f statement, CacheRecord value) {
                // A null String field is bound as SQL NULL through the index-only call instead of
                // being passed as a value. Every nullable column in this file follows the same
                // pattern.
                if (value.userId == null) {
                    statement.a(1);
                } else {
                    statement.a(1, value.userId);
                }
                if (value.userName == null) {
                    statement.a(2);
                } else {
                    statement.a(2, value.userName);
                }
                if (value.qiyiId == null) {
                    statement.a(3);
                } else {
                    statement.a(3, value.qiyiId);
                }
                if (value.qiyiIdV2 == null) {
                    statement.a(4);
                } else {
                    statement.a(4, value.qiyiIdV2);
                }
                if (value.authorCookie == null) {
                    statement.a(5);
                } else {
                    statement.a(5, value.authorCookie);
                }
                // `collection` fills two columns together. When it is null, both `collectionIsEnd`
                // and `collectionTime` become NULL, so a stored row never has just one of the pair
                // set.
                if (value.collection != null) {
                    // The boolean is stored as an integer: true becomes 1 and false becomes 0.
                    // Reading code must treat any non-zero value as true.
                    statement.a(6, value.collection.synced ? 1L : 0L);
                    statement.a(7, value.collection.syncTime);
                } else {
                    statement.a(6);
                    statement.a(7);
                }
                // When `history` is null, only `historyTime` is cleared. The collection columns do
                // not depend on it.
                if (value.history != null) {
                    statement.a(8, value.history.syncTime);
                } else {
                    statement.a(8);
                }
            }

            @Override
            public String c() {
                // OR REPLACE makes this an upsert. Writing a user whose key already exists deletes
                // the old row and inserts a new one, so any column left null here overwrites the
                // stored value instead of keeping it.
                return "INSERT OR REPLACE INTO `ComicUser`(`userId`,`userName`,`qiyiId`,`qiyiIdV2`,`authorCookie`,`collectionIsEnd`,`collectionTime`,`historyTime`) VALUES (?,?,?,?,?,?,?,?)";
            }
        };
        // Writes one `ComicDetailDBean` row with 43 columns. The bind indexes must stay in step
        // with the column list in the SQL string.
        collectInsertAdapter = new android.arch.persistence.room.c<ComicDetail2>(roomDatabase) {
            @Override
            public void a(android.arch.persistence.db.f statement, ComicDetail2 value) {
                if (value.comicId == null) {
                    statement.a(1);
                } else {
                    statement.a(1, value.comicId);
                }
                if (value.title == null) {
                    statement.a(2);
                } else {
                    statement.a(2, value.title);
                }
                // Primitive fields have no null case and are always bound as values. A default of
                // 0 is stored as 0, not as NULL.
                statement.a(3, value.comicType);
                statement.a(4, value.serializeStatus);
                if (value.publisher == null) {
                    statement.a(5);
                } else {
                    statement.a(5, value.publisher);
                }
                if (value.publishTime == null) {
                    statement.a(6);
                } else {
                    statement.a(6, value.publishTime);
                }
                if (value.pic == null) {
                    statement.a(7);
                } else {
                    statement.a(7, value.pic);
                }
                statement.a(8, value.episodePrice);
                statement.a(9, value.comicPrice);
                statement.a(10, value.priceType);
                statement.a(11, value.cpId);
                statement.a(12, value.fileType);
                if (value.prompt == null) {
                    statement.a(13);
                } else {
                    statement.a(13, value.prompt);
                }
                if (value.brief == null) {
                    statement.a(14);
                } else {
                    statement.a(14, value.brief);
                }
                statement.a(15, value.lastUpdateTime);
                statement.a(16, value.pageCount);
                statement.a(17, value.episodeCount);
                statement.a(18, value.salesVolume);
                statement.a(19, value.clickCount);
                statement.a(20, value.episodeLastOnlineTime);
                statement.a(21, value.suitableGroup);
                if (value.category == null) {
                    statement.a(22);
                } else {
                    statement.a(22, value.category);
                }
                statement.a(23, value.isMemberOnly);
                statement.a(24, value.isMemberFree);
                statement.a(25, value.bossStatus);
                statement.a(26, value.circleIdType);
                if (value.editorNote == null) {
                    statement.a(27);
                } else {
                    statement.a(27, value.editorNote);
                }
                statement.a(28, value.circleId);
                if (value.authorsName == null) {
                    statement.a(29);
                } else {
                    statement.a(29, value.authorsName);
                }
                if (value.cp == null) {
                    statement.a(30);
                } else {
                    statement.a(30, value.cp);
                }
                if (value.lastUpdateEpisodeId == null) {
                    statement.a(31);
                } else {
                    statement.a(31, value.lastUpdateEpisodeId);
                }
                statement.a(32, value.lastUpdateEpisodeOrder);
                if (value.latestEpisodeTitle == null) {
                    statement.a(33);
                } else {
                    statement.a(33, value.latestEpisodeTitle);
                }
                if (value.lastEpisodeCover == null) {
                    statement.a(34);
                } else {
                    statement.a(34, value.lastEpisodeCover);
                }
                // List and object fields are stored as JSON text produced by `converter`. A null
                // result from the converter is written as SQL NULL, so the reading side has to
                // accept a missing value as well as an empty list.
                final String _tmp2 = converter.toJsonStringList(value.comicTags);
                if (_tmp2 == null) {
                    statement.a(35);
                } else {
                    statement.a(35, _tmp2);
                }
                // `customTags` goes through the same string-list conversion as `comicTags`, so
                // both columns share one JSON shape.
                final String _tmp3 = converter.toJsonStringList(value.customTags);
                if (_tmp3 == null) {
                    statement.a(36);
                } else {
                    statement.a(36, _tmp3);
                }
                statement.a(37, value.comicMark);
                // `authorList` is serialised by `toJsonDetailStatus`. Whatever reads this column
                // must decode it with the matching method of the same converter.
                final String _tmp4 = converter.toJsonDetailStatus(value.authorList);
                if (_tmp4 == null) {
                    statement.a(38);
                } else {
                    statement.a(38, _tmp4);
                }
                final String _tmp5 = converter.toJsonCpList(value.cpList);
                if (_tmp5 == null) {
                    statement.a(39);
                } else {
                    statement.a(39, _tmp5);
                }
                statement.a(40, value.hasGeneralAuth);
                // `popularity` is also stored as JSON text. A null conversion result is stored as
                // NULL.
                final String _tmp6 = converter.toJsonPopularity(value.popularity);
                if (_tmp6 == null) {
                    statement.a(41);
                } else {
                    statement.a(41, _tmp6);
                }
                statement.a(42, value.favorites);
                if (value.comicSource == null) {
                    statement.a(43);
                } else {
                    statement.a(43, value.comicSource);
                }
            }

            @Override
            public String c() {
                // OR REPLACE means that saving details again for the same `comicId` replaces the
                // whole row, including the JSON columns.
                return "INSERT OR REPLACE INTO `ComicDetailDBean`(`comicId`,`title`,`comicType`,`serializeStatus`,`publisher`,`publishTime`,`pic`,`episodePrice`,`comicPrice`,`priceType`,`cpId`,`fileType`,`prompt`,`brief`,`lastUpdateTime`,`pageCount`,`episodeCount`,`salesVolume`,`clickCount`,`episodeLastOnlineTime`,`suitableGroup`,`category`,`isMemberOnly`,`isMemberFree`,`bossStatus`,`circleIdType`,`editorNote`,`circleId`,`authorsName`,`cp`,`lastUpdateEpisodeId`,`lastUpdateEpisodeOrder`,`latestEpisodeTitle`,`lastEpisodeCover`,`comicTags`,`customTags`,`comicMark`,`authorList`,`cpList`,`hasGeneralAuth`,`popularity`,`favorites`,`comicSource`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Writes one `ComicCatalogDBean` header row with 14 columns. Bind order must follow the
        // column list in the SQL string.
        catalogEpisodeInsertAdapter = new android.arch.persistence.room.c<ComicCatalogDBean>(roomDatabase) {
            @Override
            public void a(android.arch.persistence.db.f statement, ComicCatalogDBean value) {
                if (value.comicId == null) {
                    statement.a(1);
                } else {
                    statement.a(1, value.comicId);
                }
                if (value.comicTitle == null) {
                    statement.a(2);
                } else {
                    statement.a(2, value.comicTitle);
                }
                statement.a(3, value.autoBuy);
                if (value.etag == null) {
                    statement.a(4);
                } else {
                    statement.a(4, value.etag);
                }
                statement.a(5, value.episodeCount);
                if (value.pic == null) {
                    statement.a(6);
                } else {
                    statement.a(6, value.pic);
                }
                statement.a(7, value.serializeStatus);
                statement.a(8, value.from);
                statement.a(9, value.timeStamp);
                if (value.userId == null) {
                    statement.a(10);
                } else {
                    statement.a(10, value.userId);
                }
                statement.a(11, value.isMonthlyMemberFreeRead);
                statement.a(12, value.monthlyMemberBenefitType);
                // `isFullCatalog` is stored as 1 or 0.
                statement.a(13, value.isFullCatalog ? 1L : 0L);
                statement.a(14, value.hasGeneralAuth);
            }

            @Override
            public String c() {
                return "INSERT OR REPLACE INTO `ComicCatalogDBean`(`comicId`,`comicTitle`,`autoBuy`,`etag`,`episodeCount`,`pic`,`serializeStatus`,`from`,`timeStamp`,`userId`,`isMonthlyMemberFreeRead`,`monthlyMemberBenefitType`,`isFullCatalog`,`hasGeneralAuth`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Writes one `ComicCatalogEpisodeDBean` row. Binding is purely by position: field N goes
        // into column N of the SQL list below, whatever the Java field happens to be called. For
        // example, bind 3 (`oldEpisodeName`) lands in `comicTitle`.
        catalogInsertAdapter = new android.arch.persistence.room.c<ComicCatalogEpisodeDBean>(roomDatabase) {
            @Override
            public void a(android.arch.persistence.db.f statement, ComicCatalogEpisodeDBean value) {
                if (value.episodeId == null) {
                    statement.a(1);
                } else {
                    statement.a(1, value.episodeId);
                }
                if (value.comicId == null) {
                    statement.a(2);
                } else {
                    statement.a(2, value.comicId);
                }
                if (value.oldEpisodeName == null) {
                    statement.a(3);
                } else {
                    statement.a(3, value.oldEpisodeName);
                }
                if (value.oldEpisodeTitle == null) {
                    statement.a(4);
                } else {
                    statement.a(4, value.oldEpisodeTitle);
                }
                if (value.episodeTitle == null) {
                    statement.a(5);
                } else {
                    statement.a(5, value.episodeTitle);
                }
                if (value.episodeCoverUrl == null) {
                    statement.a(6);
                } else {
                    statement.a(6, value.episodeCoverUrl);
                }
                statement.a(7, value.episodeOrder);
                statement.a(8, value.pageCount);
                statement.a(9, value.sourceType);
                statement.a(10, value.readProgress);
                statement.a(11, value.updateTime);
                // `isFreeDeprecated` is stored as 1 or 0 in position 12 of the column list.
                statement.a(12, value.isFreeDeprecated ? 1L : 0L);
                statement.a(13, value.authStatus);
                if (value.oldComicName == null) {
                    statement.a(14);
                } else {
                    statement.a(14, value.oldComicName);
                }
                statement.a(15, value.oldPageCount);
                statement.a(16, value.memberOnlyStatus);
                if (value.episodeExtra == null) {
                    statement.a(17);
                } else {
                    statement.a(17, value.episodeExtra);
                }
            }

            @Override
            public String c() {
                // The 17 placeholders must match the 17 bind calls above. If there are fewer
                // binds, the later columns receive NULL.
                return "INSERT OR REPLACE INTO `ComicCatalogEpisodeDBean`(`episodeId`,`comicId`,`comicTitle`,`comicBookCover`,`episodeTitle`,`episodeCover`,`episodeOrder`,`pageCount`,`chargeType`,`serializeStatus`,`comicUpdateTime`,`fromDb`,`authStatus`,`etag`,`episodeStatus`,`memberOnlyStatus`,`memberOnlyToast`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Writes one page image row. `comicId`, `episodeId` and `pageOrder` are the columns that
        // the matching update below uses in its WHERE clause.
        catalogPictureInsertAdapter = new android.arch.persistence.room.c<ComicCatalogPictureDBean>(roomDatabase) {
            @Override
            public void a(android.arch.persistence.db.f statement, ComicCatalogPictureDBean value) {
                if (value.uuid == null) {
                    statement.a(1);
                } else {
                    statement.a(1, value.uuid);
                }
                if (value.comicId == null) {
                    statement.a(2);
                } else {
                    statement.a(2, value.comicId);
                }
                if (value.episodeId == null) {
                    statement.a(3);
                } else {
                    statement.a(3, value.episodeId);
                }
                statement.a(4, value.pageOrder);
                if (value.url == null) {
                    statement.a(5);
                } else {
                    statement.a(5, value.url);
                }
                statement.a(6, value.size);
                statement.a(7, value.height);
                statement.a(8, value.width);
                statement.a(9, value.imageType);
                statement.a(10, value.imageQuality);
                // `downloaded` is stored as 1 or 0.
                statement.a(11, value.downloaded ? 1L : 0L);
                if (value.imageUrlDatas == null) {
                    statement.a(12);
                } else {
                    statement.a(12, value.imageUrlDatas);
                }
            }

            @Override
            public String c() {
                return "INSERT OR REPLACE INTO `ComicCatalogPictureDBean`(`uuid`,`comicId`,`episodeId`,`pageOrder`,`url`,`size`,`height`,`width`,`imageType`,`imageQuality`,`downloaded`,`imageUrlDatas`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Writes one `ComicCollectUpdateDBean` row. Writing the same `comicId` again replaces the
        // earlier `latestEpisodeId` and `showNew` values.
        cacheTimestampInsertAdapter = new android.arch.persistence.room.c<ComicCollectUpdate>(roomDatabase) {
            @Override
            public void a(android.arch.persistence.db.f statement, ComicCollectUpdate value) {
                if (value.comicId == null) {
                    statement.a(1);
                } else {
                    statement.a(1, value.comicId);
                }
                if (value.latestEpisodeId == null) {
                    statement.a(2);
                } else {
                    statement.a(2, value.latestEpisodeId);
                }
                // `showNew` is stored as 1 or 0.
                statement.a(3, value.showNew ? 1L : 0L);
            }

            @Override
            public String c() {
                return "INSERT OR REPLACE INTO `ComicCollectUpdateDBean`(`comicId`,`latestEpisodeId`,`showNew`) VALUES (?,?,?)";
            }
        };
        // Writes one collection operation row. The delete for this table matches on `comicId` and
        // `userId` together, so one comic can have a separate row for each user.
        comicCollectOperationInsertion = new android.arch.persistence.room.c<ComicCollect>(roomDatabase) {
            @Override
            public void a(android.arch.persistence.db.f statement, ComicCollect value) {
                if (value.type == null) {
                    statement.a(1);
                } else {
                    statement.a(1, value.type);
                }
                if (value.comicId == null) {
                    statement.a(2);
                } else {
                    statement.a(2, value.comicId);
                }
                if (value.userId == null) {
                    statement.a(3);
                } else {
                    statement.a(3, value.userId);
                }
                if (value.comicTitle == null) {
                    statement.a(4);
                } else {
                    statement.a(4, value.comicTitle);
                }
                // `collectTime` is a primitive and is always bound. It is never NULL in this
                // table.
                statement.a(5, value.collectTime);
                if (value.imageUrl == null) {
                    statement.a(6);
                } else {
                    statement.a(6, value.imageUrl);
                }
                // `syncStatus` is bound as a value. The bulk statements further down select rows
                // by this column and rewrite it.
                statement.a(7, value.syncStatus);
                if (value.currentEpisodeTitle == null) {
                    statement.a(8);
                } else {
                    statement.a(8, value.currentEpisodeTitle);
                }
                if (value.latestEpisodeId == null) {
                    statement.a(9);
                } else {
                    statement.a(9, value.latestEpisodeId);
                }
                // `totalCount` and `isFinished` are reference types here and may be stored as
                // NULL, unlike the primitive counters near the end of the row.
                if (value.totalCount == null) {
                    statement.a(10);
                } else {
                    statement.a(10, value.totalCount);
                }
                if (value.isFinished == null) {
                    statement.a(11);
                } else {
                    statement.a(11, value.isFinished);
                }
                if (value.serverId == null) {
                    statement.a(12);
                } else {
                    statement.a(12, value.serverId);
                }
                if (value.ext == null) {
                    statement.a(13);
                } else {
                    statement.a(13, value.ext);
                }
                if (value.currentEpisodeId == null) {
                    statement.a(14);
                } else {
                    statement.a(14, value.currentEpisodeId);
                }
                if (value.latestEpisodeTitle == null) {
                    statement.a(15);
                } else {
                    statement.a(15, value.latestEpisodeTitle);
                }
                statement.a(16, value.readImageIndex);
                statement.a(17, value.volumeId);
                if (value.author == null) {
                    statement.a(18);
                } else {
                    statement.a(18, value.author);
                }
                statement.a(19, value.availableStatus);
                if (value.lastChapterTitle == null) {
                    statement.a(20);
                } else {
                    statement.a(20, value.lastChapterTitle);
                }
                if (value.prompt == null) {
                    statement.a(21);
                } else {
                    statement.a(21, value.prompt);
                }
                statement.a(22, value.lastUpdateTime);
                statement.a(23, value.commentCount);
                statement.a(24, value.likeCount);
            }

            @Override
            public String c() {
                // OR REPLACE means that collecting an already collected comic for the same user
                // overwrites the earlier row, including its `syncStatus`.
                return "INSERT OR REPLACE INTO `ComicCollectOperationDBean`(`type`,`comicId`,`userId`,`comicTitle`,`collectTime`,`imageUrl`,`syncStatus`,`currentEpisodeTitle`,`latestEpisodeId`,`totalCount`,`isFinished`,`serverId`,`ext`,`currentEpisodeId`,`latestEpisodeTitle`,`readImageIndex`,`volumeId`,`author`,`availableStatus`,`lastChapterTitle`,`prompt`,`lastUpdateTime`,`commentCount`,`likeCount`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Writes one history row with OR REPLACE. A second write for the same comic and user
        // therefore replaces the earlier reading position.
        comicHistoryOperationInsertion = new android.arch.persistence.room.c<CartoonHistoryRecord>(roomDatabase) {
            @Override
            public void a(android.arch.persistence.db.f statement, CartoonHistoryRecord value) {
                if (value.comicId == null) {
                    statement.a(1);
                } else {
                    statement.a(1, value.comicId);
                }
                if (value.userId == null) {
                    statement.a(2);
                } else {
                    statement.a(2, value.userId);
                }
                statement.a(3, value.syncStatus);
                if (value.coverUrl == null) {
                    statement.a(4);
                } else {
                    statement.a(4, value.coverUrl);
                }
                if (value.title == null) {
                    statement.a(5);
                } else {
                    statement.a(5, value.title);
                }
                if (value.author == null) {
                    statement.a(6);
                } else {
                    statement.a(6, value.author);
                }
                if (value.currentChapterId == null) {
                    statement.a(7);
                } else {
                    statement.a(7, value.currentChapterId);
                }
                if (value.currentChapterTitle == null) {
                    statement.a(8);
                } else {
                    statement.a(8, value.currentChapterTitle);
                }
                if (value.latestChapterTitle == null) {
                    statement.a(9);
                } else {
                    statement.a(9, value.latestChapterTitle);
                }
                if (value.latestChapterId == null) {
                    statement.a(10);
                } else {
                    statement.a(10, value.latestChapterId);
                }
                // `recordTime`, `readImageIndex` and `finishState` are primitives and are always
                // stored as values.
                statement.a(11, value.recordTime);
                statement.a(12, value.readImageIndex);
                statement.a(13, value.finishState);
                if (value.episodesTotalCount == null) {
                    statement.a(14);
                } else {
                    statement.a(14, value.episodesTotalCount);
                }
                // `showNew` is stored as 1 or 0.
                statement.a(15, value.showNew ? 1L : 0L);
                if (value.type == null) {
                    statement.a(16);
                } else {
                    statement.a(16, value.type);
                }
                if (value.serverId == null) {
                    statement.a(17);
                } else {
                    statement.a(17, value.serverId);
                }
                if (value.ext == null) {
                    statement.a(18);
                } else {
                    statement.a(18, value.ext);
                }
                statement.a(19, value.volumeId);
                statement.a(20, value.availableStatus);
            }

            @Override
            public String c() {
                return "INSERT OR REPLACE INTO `ComicHistoryOperationDBean`(`comicId`,`userId`,`syncStatus`,`coverUrl`,`title`,`author`,`currentChapterId`,`currentChapterTitle`,`latestChapterTitle`,`latestChapterId`,`recordTime`,`readImageIndex`,`finishState`,`episodesTotalCount`,`showNew`,`type`,`serverId`,`ext`,`volumeId`,`availableStatus`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // This binds exactly the same columns as the history insert above, but the SQL uses OR
        // IGNORE, so the write is dropped when a row for the same key already exists.
        new android.arch.persistence.room.c<CartoonHistoryRecord>(roomDatabase) {
            @Override
            public void a(android.arch.persistence.db.f statement, CartoonHistoryRecord value) {
                if (value.comicId == null) {
                    statement.a(1);
                } else {
                    statement.a(1, value.comicId);
                }
                if (value.userId == null) {
                    statement.a(2);
                } else {
                    statement.a(2, value.userId);
                }
                statement.a(3, value.syncStatus);
                if (value.coverUrl == null) {
                    statement.a(4);
                } else {
                    statement.a(4, value.coverUrl);
                }
                if (value.title == null) {
                    statement.a(5);
                } else {
                    statement.a(5, value.title);
                }
                if (value.author == null) {
                    statement.a(6);
                } else {
                    statement.a(6, value.author);
                }
                if (value.currentChapterId == null) {
                    statement.a(7);
                } else {
                    statement.a(7, value.currentChapterId);
                }
                if (value.currentChapterTitle == null) {
                    statement.a(8);
                } else {
                    statement.a(8, value.currentChapterTitle);
                }
                if (value.latestChapterTitle == null) {
                    statement.a(9);
                } else {
                    statement.a(9, value.latestChapterTitle);
                }
                if (value.latestChapterId == null) {
                    statement.a(10);
                } else {
                    statement.a(10, value.latestChapterId);
                }
                statement.a(11, value.recordTime);
                statement.a(12, value.readImageIndex);
                statement.a(13, value.finishState);
                if (value.episodesTotalCount == null) {
                    statement.a(14);
                } else {
                    statement.a(14, value.episodesTotalCount);
                }
                statement.a(15, value.showNew ? 1L : 0L);
                if (value.type == null) {
                    statement.a(16);
                } else {
                    statement.a(16, value.type);
                }
                if (value.serverId == null) {
                    statement.a(17);
                } else {
                    statement.a(17, value.serverId);
                }
                if (value.ext == null) {
                    statement.a(18);
                } else {
                    statement.a(18, value.ext);
                }
                statement.a(19, value.volumeId);
                statement.a(20, value.availableStatus);
            }

            @Override
            public String c() {
                // OR IGNORE keeps the row that is already there: the first record for a comic and
                // user wins, and later writes through this statement have no effect.
                return "INSERT OR IGNORE INTO `ComicHistoryOperationDBean`(`comicId`,`userId`,`syncStatus`,`coverUrl`,`title`,`author`,`currentChapterId`,`currentChapterTitle`,`latestChapterTitle`,`latestChapterId`,`recordTime`,`readImageIndex`,`finishState`,`episodesTotalCount`,`showNew`,`type`,`serverId`,`ext`,`volumeId`,`availableStatus`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Writes one `ComicDownloadDBean` row. The column names `book_cover` and `mGeneralAuth`
        // differ from the Java field names, so renaming either side has to follow the SQL string.
        new android.arch.persistence.room.c<CategoryEntity>(roomDatabase) {
            @Override
            public void a(android.arch.persistence.db.f statement, CategoryEntity value) {
                if (value.comicId == null) {
                    statement.a(1);
                } else {
                    statement.a(1, value.comicId);
                }
                if (value.bookCover == null) {
                    statement.a(2);
                } else {
                    statement.a(2, value.bookCover);
                }
                if (value.title == null) {
                    statement.a(3);
                } else {
                    statement.a(3, value.title);
                }
                statement.a(4, value.downloadedCount);
                statement.a(5, value.totalCount);
                statement.a(6, value.latestTime);
                statement.a(7, value.memberFree);
                statement.a(8, value.generalAuth);
                statement.a(9, value.status);
            }

            @Override
            public String c() {
                // OR IGNORE means that a comic already present in the download table keeps its
                // existing counters and status.
                return "INSERT OR IGNORE INTO `ComicDownloadDBean`(`comicId`,`book_cover`,`title`,`downloadedCount`,`totalCount`,`latestTime`,`memberFree`,`mGeneralAuth`,`status`) VALUES (?,?,?,?,?,?,?,?,?)";
            }
        };
        // Writes one downloaded episode row. `comicId` and `episodeId` together are the key used
        // by the matching delete and update.
        new android.arch.persistence.room.c<ComicDownloadEpisodeDBean>(roomDatabase) {
            @Override
            public void a(android.arch.persistence.db.f statement,
                    ComicDownloadEpisodeDBean value) {
                if (value.comicId == null) {
                    statement.a(1);
                } else {
                    statement.a(1, value.comicId);
                }
                if (value.episodeId == null) {
                    statement.a(2);
                } else {
                    statement.a(2, value.episodeId);
                }
                statement.a(3, value.episodeOrder);
                statement.a(4, value.status);
                statement.a(5, value.downloadedCount);
                statement.a(6, value.totalCount);
                statement.a(7, value.time);
                if (value.cachedPictures == null) {
                    statement.a(8);
                } else {
                    statement.a(8, value.cachedPictures);
                }
                statement.a(9, value.authStatus);
            }

            @Override
            public String c() {
                // OR REPLACE means that re-recording an episode overwrites its progress counters.
                return "INSERT OR REPLACE INTO `ComicDownloadEpisodeDBean`(`comicId`,`episodeId`,`episodeOrder`,`status`,`downloadedCount`,`totalCount`,`time`,`cachedPictures`,`authStatus`) VALUES (?,?,?,?,?,?,?,?,?)";
            }
        };
        // `id` is bound as a plain number even when it is 0. The SQL turns 0 into NULL, as
        // described on the SQL string below.
        new android.arch.persistence.room.c<ComicCommonPingback>(roomDatabase) {
            @Override
            public void a(android.arch.persistence.db.f statement, ComicCommonPingback value) {
                statement.a(1, value.id);
                statement.a(2, value.type);
                if (value.data == null) {
                    statement.a(3);
                } else {
                    statement.a(3, value.data);
                }
                statement.a(4, value.retryCount);
            }

            @Override
            public String c() {
                // `nullif(?, 0)` turns id 0 into NULL, which lets SQLite assign a fresh row id. A
                // new record with id 0 is therefore appended. A record with an existing non-zero
                // id replaces that row instead. For example, id 0 is stored under the next free
                // id, while id 7 overwrites row 7.
                return "INSERT OR REPLACE INTO `ComicCommonPingbackDBean`(`id`,`type`,`data`,`retryCount`) VALUES (nullif(?, 0),?,?,?)";
            }
        };
        // Uses the same id rule as the common pingback table: id 0 yields a new row, and a
        // non-zero id replaces the row with that id.
        new android.arch.persistence.room.c<ComicPerformancePingbackDBean>(roomDatabase) {
            @Override
            public void a(android.arch.persistence.db.f statement,
                    ComicPerformancePingbackDBean value) {
                statement.a(1, value.id);
                if (value.data == null) {
                    statement.a(2);
                } else {
                    statement.a(2, value.data);
                }
            }

            @Override
            public String c() {
                // `nullif(?, 0)` lets the database choose the id whenever the object still carries
                // 0.
                return "INSERT OR REPLACE INTO `ComicPerformancePingbackDBean`(`id`,`data`) VALUES (nullif(?, 0),?)";
            }
        };
        // Writes one `download_info` row. `bookId` and `chapterId` are primitives and are always
        // stored.
        new android.arch.persistence.room.c<DownloadEntity>(roomDatabase) {
            @Override
            public void a(android.arch.persistence.db.f statement, DownloadEntity value) {
                if (value.userId == null) {
                    statement.a(1);
                } else {
                    statement.a(1, value.userId);
                }
                statement.a(2, value.bookId);
                statement.a(3, value.chapterId);
                if (value.distributeUrl == null) {
                    statement.a(4);
                } else {
                    statement.a(4, value.distributeUrl);
                }
                statement.a(5, value.downloadState);
            }

            @Override
            public String c() {
                // Writing the same key again through this statement replaces the earlier
                // `distributeUrl` and state.
                return "INSERT OR REPLACE INTO `download_info`(`userId`,`bookId`,`chapterId`,`distributeUrl`,`downloadState`) VALUES (?,?,?,?,?)";
            }
        };
        // Writes one novel history row with 19 columns. Bind order must follow the SQL column
        // list.
        new android.arch.persistence.room.c<LightningHistoryDBean>(roomDatabase) {
            @Override
            public void a(android.arch.persistence.db.f statement, LightningHistoryDBean value) {
                if (value.userId == null) {
                    statement.a(1);
                } else {
                    statement.a(1, value.userId);
                }
                if (value.bookId == null) {
                    statement.a(2);
                } else {
                    statement.a(2, value.bookId);
                }
                if (value.name == null) {
                    statement.a(3);
                } else {
                    statement.a(3, value.name);
                }
                if (value.author == null) {
                    statement.a(4);
                } else {
                    statement.a(4, value.author);
                }
                if (value.brief == null) {
                    statement.a(5);
                } else {
                    statement.a(5, value.brief);
                }
                if (value.availableStatus == null) {
                    statement.a(6);
                } else {
                    statement.a(6, value.availableStatus);
                }
                if (value.cover == null) {
                    statement.a(7);
                } else {
                    statement.a(7, value.cover);
                }
                statement.a(8, value.lastModifyTime);
                statement.a(9, value.readUpdateTime);
                statement.a(10, value.serializeStatus);
                if (value.lastChapterId == null) {
                    statement.a(11);
                } else {
                    statement.a(11, value.lastChapterId);
                }
                if (value.lastChapterName == null) {
                    statement.a(12);
                } else {
                    statement.a(12, value.lastChapterName);
                }
                statement.a(13, value.lastChapterOrder);
                if (value.volumeId == null) {
                    statement.a(14);
                } else {
                    statement.a(14, value.volumeId);
                }
                if (value.chapterId == null) {
                    statement.a(15);
                } else {
                    statement.a(15, value.chapterId);
                }
                if (value.readChapterId == null) {
                    statement.a(16);
                } else {
                    statement.a(16, value.readChapterId);
                }
                if (value.readChapterName == null) {
                    statement.a(17);
                } else {
                    statement.a(17, value.readChapterName);
                }
                // `readChapterOrder` and `page` are primitives and are always stored, so a
                // position of 0 cannot be told apart from "not set".
                statement.a(18, value.readChapterOrder);
                statement.a(19, value.page);
            }

            @Override
            public String c() {
                return "INSERT OR REPLACE INTO `LightningHistoryDBean`(`userId`,`bookId`,`name`,`author`,`brief`,`availableStatus`,`cover`,`lastModifyTime`,`readUpdateTime`,`serializeStatus`,`lastChapterId`,`lastChapterName`,`lastChapterOrder`,`volumeId`,`chapterId`,`readChapterId`,`readChapterName`,`readChapterOrder`,`page`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Writes one novel collection row. The matching delete identifies a row by `bookId` and
        // `userId`, in that order.
        new android.arch.persistence.room.c<CloudCollectionBean>(roomDatabase) {
            @Override
            public void a(android.arch.persistence.db.f statement, CloudCollectionBean value) {
                if (value.userId == null) {
                    statement.a(1);
                } else {
                    statement.a(1, value.userId);
                }
                if (value.bookId == null) {
                    statement.a(2);
                } else {
                    statement.a(2, value.bookId);
                }
                if (value.name == null) {
                    statement.a(3);
                } else {
                    statement.a(3, value.name);
                }
                if (value.author == null) {
                    statement.a(4);
                } else {
                    statement.a(4, value.author);
                }
                if (value.brief == null) {
                    statement.a(5);
                } else {
                    statement.a(5, value.brief);
                }
                if (value.availableStatus == null) {
                    statement.a(6);
                } else {
                    statement.a(6, value.availableStatus);
                }
                if (value.cover == null) {
                    statement.a(7);
                } else {
                    statement.a(7, value.cover);
                }
                statement.a(8, value.lastModifyTime);
                statement.a(9, value.readUpdateTime);
                statement.a(10, value.serializeStatus);
                if (value.lastChapterId == null) {
                    statement.a(11);
                } else {
                    statement.a(11, value.lastChapterId);
                }
                if (value.lastChapterName == null) {
                    statement.a(12);
                } else {
                    statement.a(12, value.lastChapterName);
                }
                statement.a(13, value.lastChapterOrder);
                if (value.lastChapterDownUrl == null) {
                    statement.a(14);
                } else {
                    statement.a(14, value.lastChapterDownUrl);
                }
                statement.a(15, value.lastChapterOnlineTime);
                if (value.volumeId == null) {
                    statement.a(16);
                } else {
                    statement.a(16, value.volumeId);
                }
                if (value.chapterId == null) {
                    statement.a(17);
                } else {
                    statement.a(17, value.chapterId);
                }
                if (value.readChapterId == null) {
                    statement.a(18);
                } else {
                    statement.a(18, value.readChapterId);
                }
                if (value.readChapterName == null) {
                    statement.a(19);
                } else {
                    statement.a(19, value.readChapterName);
                }
                statement.a(20, value.readChapterOrder);
                if (value.readChapterDownUrl == null) {
                    statement.a(21);
                } else {
                    statement.a(21, value.readChapterDownUrl);
                }
                statement.a(22, value.readChapterOnlineTime);
                statement.a(23, value.page);
                // `syncStatus` and `operation` are stored as plain numbers. Rows written through
                // this statement always carry both.
                statement.a(24, value.syncStatus);
                statement.a(25, value.operation);
            }

            @Override
            public String c() {
                return "INSERT OR REPLACE INTO `LightningCollectionDBean`(`userId`,`bookId`,`name`,`author`,`brief`,`availableStatus`,`cover`,`lastModifyTime`,`readUpdateTime`,`serializeStatus`,`lastChapterId`,`lastChapterName`,`lastChapterOrder`,`lastChapterDownUrl`,`lastChapterOnlineTime`,`volumeId`,`chapterId`,`readChapterId`,`readChapterName`,`readChapterOrder`,`readChapterDownUrl`,`readChapterOnlineTime`,`page`,`syncStatus`,`operation`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Writes one `novel_catalog` row. The JSON payload is kept as opaque text and is replaced
        // as a whole on every write.
        collectOperationInserter = new android.arch.persistence.room.c<LightningCatalogEntity>(roomDatabase) {
            @Override
            public void a(android.arch.persistence.db.f statement, LightningCatalogEntity value) {
                if (value.userId == null) {
                    statement.a(1);
                } else {
                    statement.a(1, value.userId);
                }
                // `bookId` is a primitive, so it is always bound and never NULL.
                statement.a(2, value.bookId);
                if (value.jsonData == null) {
                    statement.a(3);
                } else {
                    statement.a(3, value.jsonData);
                }
            }

            @Override
            public String c() {
                return "INSERT OR REPLACE INTO `novel_catalog`(`userId`,`bookId`,`jsonData`) VALUES (?,?,?)";
            }
        };
        // Writes one `novel_detail` row. The shape is the same as the catalog row: user, book and
        // JSON text.
        cacheTimestampUpdateAdapter = new android.arch.persistence.room.c<LightningDetailEntity>(roomDatabase) {
            @Override
            public void a(android.arch.persistence.db.f statement, LightningDetailEntity value) {
                if (value.userId == null) {
                    statement.a(1);
                } else {
                    statement.a(1, value.userId);
                }
                statement.a(2, value.bookId);
                if (value.jsonData == null) {
                    statement.a(3);
                } else {
                    statement.a(3, value.jsonData);
                }
            }

            @Override
            public String c() {
                return "INSERT OR REPLACE INTO `novel_detail`(`userId`,`bookId`,`jsonData`) VALUES (?,?,?)";
            }
        };
        // Writes one `novel_recommend` row. The shape is the same as the other novel caches.
        catalogEpisodeUpdateAdapter = new android.arch.persistence.room.c<LightningRecommendEntity>(roomDatabase) {
            @Override
            public void a(android.arch.persistence.db.f statement, LightningRecommendEntity value) {
                if (value.userId == null) {
                    statement.a(1);
                } else {
                    statement.a(1, value.userId);
                }
                statement.a(2, value.bookId);
                if (value.jsonData == null) {
                    statement.a(3);
                } else {
                    statement.a(3, value.jsonData);
                }
            }

            @Override
            public String c() {
                return "INSERT OR REPLACE INTO `novel_recommend`(`userId`,`bookId`,`jsonData`) VALUES (?,?,?)";
            }
        };
        // Writes one `CacheTimestamp` row. Writing the same `cacheId` again replaces its
        // timestamp, so each cache entry keeps only its latest time.
        auxInsertAdapter = new android.arch.persistence.room.c<AuxSyncItem>(roomDatabase) {
            @Override
            public void a(android.arch.persistence.db.f statement, AuxSyncItem value) {
                if (value.cacheId == null) {
                    statement.a(1);
                } else {
                    statement.a(1, value.cacheId);
                }
                statement.a(2, value.timestamp);
            }

            @Override
            public String c() {
                return "INSERT OR REPLACE INTO `CacheTimestamp`(`cacheId`,`timestamp`) VALUES (?,?)";
            }
        };
        // Deletes a `ComicUser` row by `userId`. A null `userId` is bound as NULL, and `= NULL`
        // never matches in SQL, so no row is removed in that case.
        new android.arch.persistence.room.b<CacheRecord>(roomDatabase) {
            @Override
            public void a(android.arch.persistence.db.f statement, CacheRecord value) {
                if (value.userId == null) {
                    statement.a(1);
                } else {
                    statement.a(1, value.userId);
                }
            }

            @Override
            public String c() {
                return "DELETE FROM `ComicUser` WHERE `userId` = ?";
            }
        };
        // Deletes a detail row by `comicId`. A null `comicId` matches nothing.
        new android.arch.persistence.room.b<ComicDetail2>(roomDatabase) {
            @Override
            public void a(android.arch.persistence.db.f statement, ComicDetail2 value) {
                if (value.comicId == null) {
                    statement.a(1);
                } else {
                    statement.a(1, value.comicId);
                }
            }

            @Override
            public String c() {
                return "DELETE FROM `ComicDetailDBean` WHERE `comicId` = ?";
            }
        };
        // Deletes a `ComicCollectUpdateDBean` row by `comicId`. A null `comicId` removes nothing.
        collectOperationDeleteAdapter = new android.arch.persistence.room.b<ComicCollectUpdate>(roomDatabase) {
            @Override
            public void a(android.arch.persistence.db.f statement, ComicCollectUpdate value) {
                if (value.comicId == null) {
                    statement.a(1);
                } else {
                    statement.a(1, value.comicId);
                }
            }

            @Override
            public String c() {
                return "DELETE FROM `ComicCollectUpdateDBean` WHERE `comicId` = ?";
            }
        };
        // Deletes one collection operation row. Both `comicId` and `userId` must match, so the
        // same comic collected under another user is left in place.
        catalogEpisodeDeleteAdapter = new android.arch.persistence.room.b<ComicCollect>(roomDatabase) {
            @Override
            public void a(android.arch.persistence.db.f statement, ComicCollect value) {
                if (value.comicId == null) {
                    statement.a(1);
                } else {
                    statement.a(1, value.comicId);
                }
                // If either key part is null, the row is not matched, because `= NULL` is never
                // true.
                if (value.userId == null) {
                    statement.a(2);
                } else {
                    statement.a(2, value.userId);
                }
            }

            @Override
            public String c() {
                return "DELETE FROM `ComicCollectOperationDBean` WHERE `comicId` = ? AND `userId` = ?";
            }
        };
        // Deletes one history row by `comicId` and `userId`. Rows for the same comic under other
        // users stay.
        catalogPictureDeleteAdapter = new android.arch.persistence.room.b<CartoonHistoryRecord>(roomDatabase) {
            @Override
            public void a(android.arch.persistence.db.f statement, CartoonHistoryRecord value) {
                if (value.comicId == null) {
                    statement.a(1);
                } else {
                    statement.a(1, value.comicId);
                }
                if (value.userId == null) {
                    statement.a(2);
                } else {
                    statement.a(2, value.userId);
                }
            }

            @Override
            public String c() {
                return "DELETE FROM `ComicHistoryOperationDBean` WHERE `comicId` = ? AND `userId` = ?";
            }
        };
        // Deletes a download header row by `comicId`. Its episode rows live in a separate table
        // and are not removed by this statement.
        new android.arch.persistence.room.b<CategoryEntity>(roomDatabase) {
            @Override
            public void a(android.arch.persistence.db.f statement, CategoryEntity value) {
                if (value.comicId == null) {
                    statement.a(1);
                } else {
                    statement.a(1, value.comicId);
                }
            }

            @Override
            public String c() {
                return "DELETE FROM `ComicDownloadDBean` WHERE `comicId` = ?";
            }
        };
        // Deletes one downloaded episode. Both `comicId` and `episodeId` must match.
        new android.arch.persistence.room.b<ComicDownloadEpisodeDBean>(roomDatabase) {
            @Override
            public void a(android.arch.persistence.db.f statement,
                    ComicDownloadEpisodeDBean value) {
                if (value.comicId == null) {
                    statement.a(1);
                } else {
                    statement.a(1, value.comicId);
                }
                if (value.episodeId == null) {
                    statement.a(2);
                } else {
                    statement.a(2, value.episodeId);
                }
            }

            @Override
            public String c() {
                return "DELETE FROM `ComicDownloadEpisodeDBean` WHERE `comicId` = ? AND `episodeId` = ?";
            }
        };
        // Deletes by numeric id. An id of 0 only matches a row whose id really is 0.
        new android.arch.persistence.room.b<ComicCommonPingback>(roomDatabase) {
            @Override
            public void a(android.arch.persistence.db.f statement, ComicCommonPingback value) {
                statement.a(1, value.id);
            }

            @Override
            public String c() {
                return "DELETE FROM `ComicCommonPingbackDBean` WHERE `id` = ?";
            }
        };
        new android.arch.persistence.room.b<ComicPerformancePingbackDBean>(roomDatabase) {
            @Override
            public void a(android.arch.persistence.db.f statement,
                    ComicPerformancePingbackDBean value) {
                statement.a(1, value.id);
            }

            @Override
            public String c() {
                return "DELETE FROM `ComicPerformancePingbackDBean` WHERE `id` = ?";
            }
        };
        // The bind order here is `bookId` first and `userId` second, which matches the WHERE
        // clause below. This is the opposite order from the other two-part deletes in this file.
        new android.arch.persistence.room.b<CloudCollectionBean>(roomDatabase) {
            @Override
            public void a(android.arch.persistence.db.f statement, CloudCollectionBean value) {
                if (value.bookId == null) {
                    statement.a(1);
                } else {
                    statement.a(1, value.bookId);
                }
                if (value.userId == null) {
                    statement.a(2);
                } else {
                    statement.a(2, value.userId);
                }
            }

            @Override
            public String c() {
                return "DELETE FROM `LightningCollectionDBean` WHERE `bookId` = ? AND `userId` = ?";
            }
        };
        // Updates a detail row in place. The first 43 binds set the columns and bind 44 repeats
        // `comicId` for the WHERE clause.
        new android.arch.persistence.room.b<ComicDetail2>(roomDatabase) {
            @Override
            public void a(android.arch.persistence.db.f statement, ComicDetail2 value) {
                if (value.comicId == null) {
                    statement.a(1);
                } else {
                    statement.a(1, value.comicId);
                }
                if (value.title == null) {
                    statement.a(2);
                } else {
                    statement.a(2, value.title);
                }
                statement.a(3, value.comicType);
                statement.a(4, value.serializeStatus);
                if (value.publisher == null) {
                    statement.a(5);
                } else {
                    statement.a(5, value.publisher);
                }
                if (value.publishTime == null) {
                    statement.a(6);
                } else {
                    statement.a(6, value.publishTime);
                }
                if (value.pic == null) {
                    statement.a(7);
                } else {
                    statement.a(7, value.pic);
                }
                statement.a(8, value.episodePrice);
                statement.a(9, value.comicPrice);
                statement.a(10, value.priceType);
                statement.a(11, value.cpId);
                statement.a(12, value.fileType);
                if (value.prompt == null) {
                    statement.a(13);
                } else {
                    statement.a(13, value.prompt);
                }
                if (value.brief == null) {
                    statement.a(14);
                } else {
                    statement.a(14, value.brief);
                }
                statement.a(15, value.lastUpdateTime);
                statement.a(16, value.pageCount);
                statement.a(17, value.episodeCount);
                statement.a(18, value.salesVolume);
                statement.a(19, value.clickCount);
                statement.a(20, value.episodeLastOnlineTime);
                statement.a(21, value.suitableGroup);
                if (value.category == null) {
                    statement.a(22);
                } else {
                    statement.a(22, value.category);
                }
                statement.a(23, value.isMemberOnly);
                statement.a(24, value.isMemberFree);
                statement.a(25, value.bossStatus);
                statement.a(26, value.circleIdType);
                if (value.editorNote == null) {
                    statement.a(27);
                } else {
                    statement.a(27, value.editorNote);
                }
                statement.a(28, value.circleId);
                if (value.authorsName == null) {
                    statement.a(29);
                } else {
                    statement.a(29, value.authorsName);
                }
                if (value.cp == null) {
                    statement.a(30);
                } else {
                    statement.a(30, value.cp);
                }
                if (value.lastUpdateEpisodeId == null) {
                    statement.a(31);
                } else {
                    statement.a(31, value.lastUpdateEpisodeId);
                }
                statement.a(32, value.lastUpdateEpisodeOrder);
                if (value.latestEpisodeTitle == null) {
                    statement.a(33);
                } else {
                    statement.a(33, value.latestEpisodeTitle);
                }
                if (value.lastEpisodeCover == null) {
                    statement.a(34);
                } else {
                    statement.a(34, value.lastEpisodeCover);
                }
                final String _tmp2 = converter.toJsonStringList(value.comicTags);
                if (_tmp2 == null) {
                    statement.a(35);
                } else {
                    statement.a(35, _tmp2);
                }
                final String _tmp3 = converter.toJsonStringList(value.customTags);
                if (_tmp3 == null) {
                    statement.a(36);
                } else {
                    statement.a(36, _tmp3);
                }
                statement.a(37, value.comicMark);
                final String _tmp4 = converter.toJsonDetailStatus(value.authorList);
                if (_tmp4 == null) {
                    statement.a(38);
                } else {
                    statement.a(38, _tmp4);
                }
                final String _tmp5 = converter.toJsonCpList(value.cpList);
                if (_tmp5 == null) {
                    statement.a(39);
                } else {
                    statement.a(39, _tmp5);
                }
                statement.a(40, value.hasGeneralAuth);
                final String _tmp6 = converter.toJsonPopularity(value.popularity);
                if (_tmp6 == null) {
                    statement.a(41);
                } else {
                    statement.a(41, _tmp6);
                }
                statement.a(42, value.favorites);
                if (value.comicSource == null) {
                    statement.a(43);
                } else {
                    statement.a(43, value.comicSource);
                }
                // This is the same `comicId` as bind 1. Because of that, an update through this
                // statement can never move a row to a different key.
                if (value.comicId == null) {
                    statement.a(44);
                } else {
                    statement.a(44, value.comicId);
                }
            }

            @Override
            public String c() {
                // OR ABORT makes a constraint conflict fail the statement instead of replacing
                // another row. If no row has this `comicId`, nothing changes.
                return "UPDATE OR ABORT `ComicDetailDBean` SET `comicId` = ?,`title` = ?,`comicType` = ?,`serializeStatus` = ?,`publisher` = ?,`publishTime` = ?,`pic` = ?,`episodePrice` = ?,`comicPrice` = ?,`priceType` = ?,`cpId` = ?,`fileType` = ?,`prompt` = ?,`brief` = ?,`lastUpdateTime` = ?,`pageCount` = ?,`episodeCount` = ?,`salesVolume` = ?,`clickCount` = ?,`episodeLastOnlineTime` = ?,`suitableGroup` = ?,`category` = ?,`isMemberOnly` = ?,`isMemberFree` = ?,`bossStatus` = ?,`circleIdType` = ?,`editorNote` = ?,`circleId` = ?,`authorsName` = ?,`cp` = ?,`lastUpdateEpisodeId` = ?,`lastUpdateEpisodeOrder` = ?,`latestEpisodeTitle` = ?,`lastEpisodeCover` = ?,`comicTags` = ?,`customTags` = ?,`comicMark` = ?,`authorList` = ?,`cpList` = ?,`hasGeneralAuth` = ?,`popularity` = ?,`favorites` = ?,`comicSource` = ? WHERE `comicId` = ?";
            }
        };
        // Updates one page row that is located by `comicId`, `episodeId` and `pageOrder`. Binds
        // 13..15 repeat those values for the WHERE clause.
        new android.arch.persistence.room.b<ComicCatalogPictureDBean>(roomDatabase) {
            @Override
            public void a(android.arch.persistence.db.f statement, ComicCatalogPictureDBean value) {
                if (value.uuid == null) {
                    statement.a(1);
                } else {
                    statement.a(1, value.uuid);
                }
                if (value.comicId == null) {
                    statement.a(2);
                } else {
                    statement.a(2, value.comicId);
                }
                if (value.episodeId == null) {
                    statement.a(3);
                } else {
                    statement.a(3, value.episodeId);
                }
                statement.a(4, value.pageOrder);
                if (value.url == null) {
                    statement.a(5);
                } else {
                    statement.a(5, value.url);
                }
                statement.a(6, value.size);
                statement.a(7, value.height);
                statement.a(8, value.width);
                statement.a(9, value.imageType);
                statement.a(10, value.imageQuality);
                statement.a(11, value.downloaded ? 1L : 0L);
                if (value.imageUrlDatas == null) {
                    statement.a(12);
                } else {
                    statement.a(12, value.imageUrlDatas);
                }
                // The WHERE values come from the same object as the SET values, so the key columns
                // are written back unchanged.
                if (value.comicId == null) {
                    statement.a(13);
                } else {
                    statement.a(13, value.comicId);
                }
                if (value.episodeId == null) {
                    statement.a(14);
                } else {
                    statement.a(14, value.episodeId);
                }
                statement.a(15, value.pageOrder);
            }

            @Override
            public String c() {
                // OR REPLACE means that if the new values collide with another row's unique key,
                // that other row is deleted first.
                return "UPDATE OR REPLACE `ComicCatalogPictureDBean` SET `uuid` = ?,`comicId` = ?,`episodeId` = ?,`pageOrder` = ?,`url` = ?,`size` = ?,`height` = ?,`width` = ?,`imageType` = ?,`imageQuality` = ?,`downloaded` = ?,`imageUrlDatas` = ? WHERE `comicId` = ? AND `episodeId` = ? AND `pageOrder` = ?";
            }
        };
        // Updates a collection operation row in place. Binds 1..24 set the columns, and 25..26
        // repeat `comicId` and `userId` for the WHERE clause.
        comicCollectOperationUpdate = new android.arch.persistence.room.b<ComicCollect>(roomDatabase) {
            @Override
            public void a(android.arch.persistence.db.f statement, ComicCollect value) {
                if (value.type == null) {
                    statement.a(1);
                } else {
                    statement.a(1, value.type);
                }
                if (value.comicId == null) {
                    statement.a(2);
                } else {
                    statement.a(2, value.comicId);
                }
                if (value.userId == null) {
                    statement.a(3);
                } else {
                    statement.a(3, value.userId);
                }
                if (value.comicTitle == null) {
                    statement.a(4);
                } else {
                    statement.a(4, value.comicTitle);
                }
                statement.a(5, value.collectTime);
                if (value.imageUrl == null) {
                    statement.a(6);
                } else {
                    statement.a(6, value.imageUrl);
                }
                statement.a(7, value.syncStatus);
                if (value.currentEpisodeTitle == null) {
                    statement.a(8);
                } else {
                    statement.a(8, value.currentEpisodeTitle);
                }
                if (value.latestEpisodeId == null) {
                    statement.a(9);
                } else {
                    statement.a(9, value.latestEpisodeId);
                }
                if (value.totalCount == null) {
                    statement.a(10);
                } else {
                    statement.a(10, value.totalCount);
                }
                if (value.isFinished == null) {
                    statement.a(11);
                } else {
                    statement.a(11, value.isFinished);
                }
                if (value.serverId == null) {
                    statement.a(12);
                } else {
                    statement.a(12, value.serverId);
                }
                if (value.ext == null) {
                    statement.a(13);
                } else {
                    statement.a(13, value.ext);
                }
                if (value.currentEpisodeId == null) {
                    statement.a(14);
                } else {
                    statement.a(14, value.currentEpisodeId);
                }
                if (value.latestEpisodeTitle == null) {
                    statement.a(15);
                } else {
                    statement.a(15, value.latestEpisodeTitle);
                }
                statement.a(16, value.readImageIndex);
                statement.a(17, value.volumeId);
                if (value.author == null) {
                    statement.a(18);
                } else {
                    statement.a(18, value.author);
                }
                statement.a(19, value.availableStatus);
                if (value.lastChapterTitle == null) {
                    statement.a(20);
                } else {
                    statement.a(20, value.lastChapterTitle);
                }
                if (value.prompt == null) {
                    statement.a(21);
                } else {
                    statement.a(21, value.prompt);
                }
                statement.a(22, value.lastUpdateTime);
                statement.a(23, value.commentCount);
                statement.a(24, value.likeCount);
                // These key binds must match the SET values for the same object. Otherwise the row
                // would be rewritten under a different key.
                if (value.comicId == null) {
                    statement.a(25);
                } else {
                    statement.a(25, value.comicId);
                }
                if (value.userId == null) {
                    statement.a(26);
                } else {
                    statement.a(26, value.userId);
                }
            }

            @Override
            public String c() {
                return "UPDATE OR REPLACE `ComicCollectOperationDBean` SET `type` = ?,`comicId` = ?,`userId` = ?,`comicTitle` = ?,`collectTime` = ?,`imageUrl` = ?,`syncStatus` = ?,`currentEpisodeTitle` = ?,`latestEpisodeId` = ?,`totalCount` = ?,`isFinished` = ?,`serverId` = ?,`ext` = ?,`currentEpisodeId` = ?,`latestEpisodeTitle` = ?,`readImageIndex` = ?,`volumeId` = ?,`author` = ?,`availableStatus` = ?,`lastChapterTitle` = ?,`prompt` = ?,`lastUpdateTime` = ?,`commentCount` = ?,`likeCount` = ? WHERE `comicId` = ? AND `userId` = ?";
            }
        };
        // Updates a history row in place. Binds 1..20 set the columns, and 21..22 locate the row
        // by `comicId` and `userId`.
        cacheTimestampDeleteAdapter = new android.arch.persistence.room.b<CartoonHistoryRecord>(roomDatabase) {
            @Override
            public void a(android.arch.persistence.db.f statement, CartoonHistoryRecord value) {
                if (value.comicId == null) {
                    statement.a(1);
                } else {
                    statement.a(1, value.comicId);
                }
                if (value.userId == null) {
                    statement.a(2);
                } else {
                    statement.a(2, value.userId);
                }
                statement.a(3, value.syncStatus);
                if (value.coverUrl == null) {
                    statement.a(4);
                } else {
                    statement.a(4, value.coverUrl);
                }
                if (value.title == null) {
                    statement.a(5);
                } else {
                    statement.a(5, value.title);
                }
                if (value.author == null) {
                    statement.a(6);
                } else {
                    statement.a(6, value.author);
                }
                if (value.currentChapterId == null) {
                    statement.a(7);
                } else {
                    statement.a(7, value.currentChapterId);
                }
                if (value.currentChapterTitle == null) {
                    statement.a(8);
                } else {
                    statement.a(8, value.currentChapterTitle);
                }
                if (value.latestChapterTitle == null) {
                    statement.a(9);
                } else {
                    statement.a(9, value.latestChapterTitle);
                }
                if (value.latestChapterId == null) {
                    statement.a(10);
                } else {
                    statement.a(10, value.latestChapterId);
                }
                statement.a(11, value.recordTime);
                statement.a(12, value.readImageIndex);
                statement.a(13, value.finishState);
                if (value.episodesTotalCount == null) {
                    statement.a(14);
                } else {
                    statement.a(14, value.episodesTotalCount);
                }
                statement.a(15, value.showNew ? 1L : 0L);
                if (value.type == null) {
                    statement.a(16);
                } else {
                    statement.a(16, value.type);
                }
                if (value.serverId == null) {
                    statement.a(17);
                } else {
                    statement.a(17, value.serverId);
                }
                if (value.ext == null) {
                    statement.a(18);
                } else {
                    statement.a(18, value.ext);
                }
                statement.a(19, value.volumeId);
                statement.a(20, value.availableStatus);
                // The locator repeats the object's own key, so a history update never changes
                // which comic or user a row belongs to.
                if (value.comicId == null) {
                    statement.a(21);
                } else {
                    statement.a(21, value.comicId);
                }
                if (value.userId == null) {
                    statement.a(22);
                } else {
                    statement.a(22, value.userId);
                }
            }

            @Override
            public String c() {
                return "UPDATE OR REPLACE `ComicHistoryOperationDBean` SET `comicId` = ?,`userId` = ?,`syncStatus` = ?,`coverUrl` = ?,`title` = ?,`author` = ?,`currentChapterId` = ?,`currentChapterTitle` = ?,`latestChapterTitle` = ?,`latestChapterId` = ?,`recordTime` = ?,`readImageIndex` = ?,`finishState` = ?,`episodesTotalCount` = ?,`showNew` = ?,`type` = ?,`serverId` = ?,`ext` = ?,`volumeId` = ?,`availableStatus` = ? WHERE `comicId` = ? AND `userId` = ?";
            }
        };
        // Updates a download header in place. Bind 10 repeats `comicId` for the WHERE clause.
        new android.arch.persistence.room.b<CategoryEntity>(roomDatabase) {
            @Override
            public void a(android.arch.persistence.db.f statement, CategoryEntity value) {
                if (value.comicId == null) {
                    statement.a(1);
                } else {
                    statement.a(1, value.comicId);
                }
                if (value.bookCover == null) {
                    statement.a(2);
                } else {
                    statement.a(2, value.bookCover);
                }
                if (value.title == null) {
                    statement.a(3);
                } else {
                    statement.a(3, value.title);
                }
                statement.a(4, value.downloadedCount);
                statement.a(5, value.totalCount);
                statement.a(6, value.latestTime);
                statement.a(7, value.memberFree);
                statement.a(8, value.generalAuth);
                statement.a(9, value.status);
                if (value.comicId == null) {
                    statement.a(10);
                } else {
                    statement.a(10, value.comicId);
                }
            }

            @Override
            public String c() {
                return "UPDATE OR REPLACE `ComicDownloadDBean` SET `comicId` = ?,`book_cover` = ?,`title` = ?,`downloadedCount` = ?,`totalCount` = ?,`latestTime` = ?,`memberFree` = ?,`mGeneralAuth` = ?,`status` = ? WHERE `comicId` = ?";
            }
        };
        // Updates a downloaded episode in place. Binds 10..11 repeat `comicId` and `episodeId` for
        // the WHERE clause.
        new android.arch.persistence.room.b<ComicDownloadEpisodeDBean>(roomDatabase) {
            @Override
            public void a(android.arch.persistence.db.f statement,
                    ComicDownloadEpisodeDBean value) {
                if (value.comicId == null) {
                    statement.a(1);
                } else {
                    statement.a(1, value.comicId);
                }
                if (value.episodeId == null) {
                    statement.a(2);
                } else {
                    statement.a(2, value.episodeId);
                }
                statement.a(3, value.episodeOrder);
                statement.a(4, value.status);
                statement.a(5, value.downloadedCount);
                statement.a(6, value.totalCount);
                statement.a(7, value.time);
                if (value.cachedPictures == null) {
                    statement.a(8);
                } else {
                    statement.a(8, value.cachedPictures);
                }
                statement.a(9, value.authStatus);
                if (value.comicId == null) {
                    statement.a(10);
                } else {
                    statement.a(10, value.comicId);
                }
                if (value.episodeId == null) {
                    statement.a(11);
                } else {
                    statement.a(11, value.episodeId);
                }
            }

            @Override
            public String c() {
                // OR ABORT makes a key collision fail the statement rather than delete the
                // colliding row.
                return "UPDATE OR ABORT `ComicDownloadEpisodeDBean` SET `comicId` = ?,`episodeId` = ?,`episodeOrder` = ?,`status` = ?,`downloadedCount` = ?,`totalCount` = ?,`time` = ?,`cachedPictures` = ?,`authStatus` = ? WHERE `comicId` = ? AND `episodeId` = ?";
            }
        };
        // Updates a pingback by id. Bind 5 repeats `id` for the WHERE clause, so only the row with
        // that id changes.
        new android.arch.persistence.room.b<ComicCommonPingback>(roomDatabase) {
            @Override
            public void a(android.arch.persistence.db.f statement, ComicCommonPingback value) {
                statement.a(1, value.id);
                statement.a(2, value.type);
                if (value.data == null) {
                    statement.a(3);
                } else {
                    statement.a(3, value.data);
                }
                statement.a(4, value.retryCount);
                statement.a(5, value.id);
            }

            @Override
            public String c() {
                // No `nullif` is applied here, so an id of 0 only updates a row whose stored id is
                // actually 0.
                return "UPDATE OR REPLACE `ComicCommonPingbackDBean` SET `id` = ?,`type` = ?,`data` = ?,`retryCount` = ? WHERE `id` = ?";
            }
        };
        // Statements from here on take their parameters at execution time, in the order the `?`
        // marks appear in the SQL.
        new android.arch.persistence.room.k(roomDatabase) {
            @Override
            public String c() {
                return "DELETE FROM ComicDetailDBean WHERE comicId = ?";
            }
        };
        // With no WHERE clause, this removes every comic detail row.
        new android.arch.persistence.room.k(roomDatabase) {
            @Override
            public String c() {
                return "DELETE FROM ComicDetailDBean";
            }
        };
        // Clears the whole `ComicCatalogDBean` table for every comic.
        collectOperationClearStatement = new android.arch.persistence.room.k(roomDatabase) {
            @Override
            public String c() {
                return "DELETE FROM ComicCatalogDBean ";
            }
        };
        // Clears every episode catalog row for every comic.
        catalogEpisodeClearStatement = new android.arch.persistence.room.k(roomDatabase) {
            @Override
            public String c() {
                return "DELETE FROM ComicCatalogEpisodeDBean ";
            }
        };
        // Removes the episode catalog rows of a single comic. Passing NULL removes nothing.
        cacheTimestampClearStatement = new android.arch.persistence.room.k(roomDatabase) {
            @Override
            public String c() {
                return "DELETE FROM ComicCatalogEpisodeDBean WHERE comicId = ?";
            }
        };
        new android.arch.persistence.room.k(roomDatabase) {
            @Override
            public String c() {
                return "DELETE FROM ComicCatalogPictureDBean ";
            }
        };
        // Clears every pending "new episode" marker.
        deleteCollectUpdates = new android.arch.persistence.room.k(roomDatabase) {
            @Override
            public String c() {
                return "DELETE FROM ComicCollectUpdateDBean";
            }
        };
        // Removes every collection operation row for every user.
        catalogPictureClearStatement = new android.arch.persistence.room.k(roomDatabase) {
            @Override
            public String c() {
                return "DELETE FROM ComicCollectOperationDBean";
            }
        };
        // Removes all collection rows of a single user.
        new android.arch.persistence.room.k(roomDatabase) {
            @Override
            public String c() {
                return "DELETE FROM ComicCollectOperationDBean WHERE userId = ?";
            }
        };
        // Keeps only the given user's collection rows. If NULL is passed, `!= NULL` is never true,
        // so nothing is deleted.
        new android.arch.persistence.room.k(roomDatabase) {
            @Override
            public String c() {
                return "DELETE FROM ComicCollectOperationDBean WHERE userId != ?";
            }
        };
        // Removes collection rows whose `syncStatus` equals the given value, for all users at
        // once.
        collectOperationTrimStatement = new android.arch.persistence.room.k(roomDatabase) {
            @Override
            public String c() {
                return "DELETE FROM  ComicCollectOperationDBean WHERE syncStatus == (?)";
            }
        };
        // Sets one `syncStatus` value on every collection row, for all users.
        deleteCatalogStatement = new android.arch.persistence.room.k(roomDatabase) {
            @Override
            public String c() {
                return "UPDATE ComicCollectOperationDBean SET syncStatus = (?)";
            }
        };
        // The first parameter is the user whose rows are removed, and the second is the user whose
        // rows are kept. A row is removed only when the kept user already has the same `comicId`.
        // For example, with the kept user holding comics {1,2} and another user holding {2,3},
        // only the other user's row for comic 2 is deleted.
        historyUpdateAdapter = new android.arch.persistence.room.k(roomDatabase) {
            @Override
            public String c() {
                // Run this before the statement that moves user ids. Otherwise the move would
                // create two rows for the same comic and user, which clashes with the (`comicId`,
                // `userId`) pair the row deletes use as their key.
                return "DELETE FROM ComicCollectOperationDBean WHERE userId != (?) AND comicId IN (SELECT comicId FROM ComicCollectOperationDBean WHERE userId = (?))";
            }
        };
        // Parameter 1 is the user that rows move to, and parameter 2 is the user that is excluded;
        // pass the same id for both. Continuing the example above, comic 3 then moves to the kept
        // user, leaving that user with {1,2,3}.
        moveCollectOperationsUser = new android.arch.persistence.room.k(roomDatabase) {
            @Override
            public String c() {
                return "UPDATE ComicCollectOperationDBean SET userId =(?) WHERE userId != (?)";
            }
        };
        // Removes every history row for every user.
        clearCollectStatement = new android.arch.persistence.room.k(roomDatabase) {
            @Override
            public String c() {
                return "DELETE FROM ComicHistoryOperationDBean";
            }
        };
        // Removes history rows that have the given `syncStatus`, for all users.
        new android.arch.persistence.room.k(roomDatabase) {
            @Override
            public String c() {
                return "DELETE FROM  ComicHistoryOperationDBean WHERE syncStatus == (?)";
            }
        };
        // Removes history rows of the given `type`, for all users.
        new android.arch.persistence.room.k(roomDatabase) {
            @Override
            public String c() {
                return "DELETE FROM  ComicHistoryOperationDBean WHERE type == (?)";
            }
        };
        // Both conditions must hold, so a row is removed only when its `syncStatus` and its `type`
        // both match.
        new android.arch.persistence.room.k(roomDatabase) {
            @Override
            public String c() {
                return "DELETE FROM  ComicHistoryOperationDBean WHERE syncStatus == (?) AND type = (?)";
            }
        };
        // Removes all history rows of a single user.
        new android.arch.persistence.room.k(roomDatabase) {
            @Override
            public String c() {
                return "DELETE FROM ComicHistoryOperationDBean WHERE userId = ?";
            }
        };
        // Keeps only the given user's history rows. Passing NULL deletes nothing.
        new android.arch.persistence.room.k(roomDatabase) {
            @Override
            public String c() {
                return "DELETE FROM ComicHistoryOperationDBean WHERE userId != ?";
            }
        };
        // Applies the same rule as the collection version to history: the second user's rows are
        // kept, and another user's row is dropped when the kept user already has that comic. Run
        // this before the user-id move below.
        deleteCollectStatement = new android.arch.persistence.room.k(roomDatabase) {
            @Override
            public String c() {
                return "DELETE FROM ComicHistoryOperationDBean WHERE userId != (?) AND comicId IN (SELECT comicId FROM ComicHistoryOperationDBean WHERE userId = (?))";
            }
        };
        // Reassigns every remaining history row to the given user. Pass the same id twice, and
        // only after the duplicate-removing delete above has run.
        moveHistoryOperationsUser = new android.arch.persistence.room.k(roomDatabase) {
            @Override
            public String c() {
                return "UPDATE ComicHistoryOperationDBean SET userId =(?) WHERE userId != (?)";
            }
        };
        // Sets one `syncStatus` value on every history row.
        new android.arch.persistence.room.k(roomDatabase) {
            @Override
            public String c() {
                return "UPDATE ComicHistoryOperationDBean SET syncStatus = (?)";
            }
        };
        // Sets `syncStatus` only on history rows of the given `type`. The parameter order is
        // status first, then type.
        new android.arch.persistence.room.k(roomDatabase) {
            @Override
            public String c() {
                return "UPDATE ComicHistoryOperationDBean SET syncStatus = (?) WHERE type = (?)";
            }
        };
        // Removes a comic's download header. The episode rows in `ComicDownloadEpisodeDBean` are
        // left in place.
        new android.arch.persistence.room.k(roomDatabase) {
            @Override
            public String c() {
                return "DELETE FROM ComicDownloadDBean WHERE comicId = ?";
            }
        };
        // The parameter order is the new cover first, then `comicId`.
        new android.arch.persistence.room.k(roomDatabase) {
            @Override
            public String c() {
                return "UPDATE ComicDownloadDBean SET book_cover = ? WHERE comicId = ?";
            }
        };
        // Removes every downloaded episode of a single comic.
        new android.arch.persistence.room.k(roomDatabase) {
            @Override
            public String c() {
                return "DELETE FROM ComicDownloadEpisodeDBean WHERE comicId = ?";
            }
        };
        // BETWEEN includes both ends: passing 3 and 5 removes episode orders 3, 4 and 5. If the
        // lower bound is greater than the upper bound, nothing is removed.
        new android.arch.persistence.room.k(roomDatabase) {
            @Override
            public String c() {
                return "DELETE FROM ComicDownloadEpisodeDBean WHERE comicId = ? AND episodeOrder BETWEEN ? AND ?";
            }
        };
        new android.arch.persistence.room.k(roomDatabase) {
            @Override
            public String c() {
                return "DELETE FROM ComicDownloadEpisodeDBean ";
            }
        };
        // The comparison is strict. With a limit of 3, rows with `retryCount` 3 stay and rows with
        // 4 or more are removed.
        new android.arch.persistence.room.k(roomDatabase) {
            @Override
            public String c() {
                return "DELETE FROM ComicCommonPingbackDBean WHERE retryCount > ?";
            }
        };
        // Both `userId` and `bookId` must match for a row to be removed.
        new android.arch.persistence.room.k(roomDatabase) {
            @Override
            public String c() {
                return "delete from download_info where userId = ? and bookId = ?";
            }
        };
        // Removes all novel history rows of a single user.
        new android.arch.persistence.room.k(roomDatabase) {
            @Override
            public String c() {
                return "DELETE FROM LightningHistoryDBean WHERE userId = (?)";
            }
        };
        new android.arch.persistence.room.k(roomDatabase) {
            @Override
            public String c() {
                return "DELETE FROM LightningHistoryDBean ";
            }
        };
        // Removes all novel collection rows of a single user.
        new android.arch.persistence.room.k(roomDatabase) {
            @Override
            public String c() {
                return "DELETE FROM LightningCollectionDBean WHERE userId = (?)";
            }
        };
        // Removes a book from the collection of every user, because no user condition is applied.
        new android.arch.persistence.room.k(roomDatabase) {
            @Override
            public String c() {
                return "DELETE FROM LightningCollectionDBean WHERE bookId = (?)";
            }
        };
        // Clears the novel collection table for all users.
        clearAllStatement = new android.arch.persistence.room.k(roomDatabase) {
            @Override
            public String c() {
                return "DELETE FROM LightningCollectionDBean ";
            }
        };
        // Removes the cached catalog of one book for one user. Both parameters must match.
        new android.arch.persistence.room.k(roomDatabase) {
            @Override
            public String c() {
                return "DELETE FROM novel_catalog WHERE userId = ? and bookId = ?";
            }
        };
    }
}
