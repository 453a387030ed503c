/*
 * Supplies the schema-specific half of a Room database holding twenty application tables: one
 * lazily built data-access object, a routine that empties all twenty tables, an invalidation
 * tracker that watches the same twenty names, and an open helper whose delegate creates, drops and
 * checks those tables. Room's RoomOpenHelper drives the delegate. It calls createAllTables on a
 * new file and onCreate right after it. It calls onOpen on each open. After migrations it calls
 * validateMigration, which compares each live table with the expected column maps and throws on
 * the first mismatch. The table list appears in clearAllTables, createInvalidationTracker,
 * createAllTables, dropAllTables and validateMigration. Adding, renaming or retyping a table means
 * editing every copy. The identity hash written into room_master_table must also stay equal to the
 * one handed to RoomOpenHelper.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Concrete subclass of ComicDatabase that fills in the DAO accessor and Room's three factory
 * hooks. The unchecked-warning suppression applies to the whole class.
 */
@SuppressWarnings("unchecked")
public class ComicDatabase_Impl extends ComicDatabase {
  /**
   * Cached DAO, built on first use by comicDao() and never reset in this class. volatile makes the
   * object stored inside the synchronized block visible to threads that read the field on the
   * unlocked fast path. Without it, a thread could see a non-null reference before the object's
   * construction is visible to it.
   */
  private volatile ComicCacheDao comicDao;

  /**
   * Double-checked lazy initialisation. It reads the field once without locking and returns it
   * when already set. Otherwise it locks this database object, checks again, and builds a ComicDao
   * only if no other thread did so in the meantime. Two threads racing on the first call therefore
   * receive the same instance, and once the field is set no later call takes the lock.
   */
  @Override
  public ComicCacheDao comicDao() {
    if (comicDao != null) {
      // Fast path taken by every call after the first successful one, with no synchronisation
      // cost.
      return comicDao;
    } else {
      // The lock is this database instance itself, so any other code that synchronises on the
      // database object contends with this first call.
      synchronized(this) {
        // Second check under the lock. A thread that blocked while another thread was building the
        // DAO finds the field set here and skips creating a duplicate.
        if(comicDao == null) {
          comicDao = new ComicDao(this);
        }
        // Returned while still holding the lock, so the caller gets either the instance this
        // thread just stored or the one it found already present.
        return comicDao;
      }
    }
  }

  /**
   * Room's assertNotMainThread throws when called on the main thread, unless main-thread queries
   * were allowed when the database was built, so callers need a background thread. Only rows are
   * removed. The tables, room_master_table and its identity hash stay in place, so the identity
   * check still passes on the next open.
   */
  @Override
  public void clearAllTables() {
    // Empties every table of createAllTables in one transaction, then reclaims the space when
    // no outer transaction is running.
    super.assertNotMainThread();
    // The writable handle is fetched once and reused after endTransaction for the checkpoint and
    // VACUUM, which must run on a live connection outside the transaction.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // The try/finally makes endTransaction run even if a DELETE throws. When
    // setTransactionSuccessful has not been reached, endTransaction rolls back every delete
    // already done. The twenty tables are therefore either all emptied or all left as they were.
    try {
      super.beginTransaction();
      // Same twenty names in the same order as createAllTables; a table added there but not here
      // would keep its rows after a clear. Order does not affect the result, because
      // validateMigration expects no foreign keys on any table, so no delete is blocked or
      // cascaded by another.
      for (String table : new String[] {"ComicUser","ComicDetailDBean","ComicCatalogDBean","ComicCatalogEpisodeDBean","ComicCatalogPictureDBean","ComicCollectOperationDBean","ComicCollectUpdateDBean","ComicHistoryOperationDBean","ComicDownloadDBean","ComicDownloadEpisodeDBean","ComicCommonPingbackDBean","ComicPerformancePingbackDBean","download_info","LightningHistoryDBean","LightningCollectionDBean","novel_catalog","novel_detail","novel_recommend","AcgReadWatchProgressDBean","CacheTimestamp"}) {
        // Backticks quote the name as an identifier. A DELETE without WHERE removes the rows but
        // does not reset SQLite's AUTOINCREMENT counter in sqlite_sequence. Ids in the two
        // pingback tables therefore keep counting upward: if the highest id ever used was 57, the
        // first insert after a clear gets 58.
        _db.execSQL("DELETE FROM `" + table + "`");
      }
      // Marks the transaction for commit. It is the last statement in the try: anything that threw
      // after it would still let endTransaction commit the deletes.
      super.setTransactionSuccessful();
    } finally {
      // Commits or rolls back and leaves the transaction, so the two maintenance steps below run
      // outside it.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. When a caller had opened one around
      // clearAllTables, the step is skipped and the freed pages stay in the file until a later
      // VACUUM.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Names the tables whose writes Room tracks. Observers and observable queries on a table are
   * notified only when its name is in this list. The names must be the ones createAllTables uses,
   * such as download_info rather than any class name.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Same twenty names as clearAllTables. room_master_table is left out, so writes to it never
    // notify observers.
    return new InvalidationTracker(this, "ComicUser","ComicDetailDBean","ComicCatalogDBean","ComicCatalogEpisodeDBean","ComicCatalogPictureDBean","ComicCollectOperationDBean","ComicCollectUpdateDBean","ComicHistoryOperationDBean","ComicDownloadDBean","ComicDownloadEpisodeDBean","ComicCommonPingbackDBean","ComicPerformancePingbackDBean","download_info","LightningHistoryDBean","LightningCollectionDBean","novel_catalog","novel_detail","novel_recommend","AcgReadWatchProgressDBean","CacheTimestamp");
  }

  /**
   * Wires the schema into an open helper. A RoomOpenHelper wraps the delegate below, and the
   * SQLite helper factory from the configuration builds the real helper around it, using the
   * configured context and file name.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Delegate(1) declares schema version 1. The hash passed as RoomOpenHelper's last argument
    // must equal the one createAllTables writes into room_master_table. RoomOpenHelper compares
    // the two when opening and throws if they differ, which stops a file built from other table
    // definitions from being used silently.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      // Runs on a new file, and after dropAllTables when Room rebuilds the file destructively. IF
      // NOT EXISTS lets a statement run against a file that already has that table without
      // failing.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // ComicUser is keyed by userId alone. Every other column is nullable, matching the false
        // not-null flags given for this table in validateMigration.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ComicUser` (`userId` TEXT NOT NULL, `userName` TEXT, `qiyiId` TEXT, `qiyiIdV2` TEXT, `authorCookie` TEXT, `collectionIsEnd` INTEGER, `collectionTime` INTEGER, `historyTime` INTEGER, PRIMARY KEY(`userId`))");
        // One row per comicId, with 43 columns. The two prices and comicMark are REAL NOT NULL,
        // counts, flags and times are INTEGER NOT NULL, and names, URLs and lists are nullable
        // TEXT. Any column change here needs the same change in this table's map in
        // validateMigration, or a migrated file fails the check.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ComicDetailDBean` (`comicId` TEXT NOT NULL, `title` TEXT, `comicType` INTEGER NOT NULL, `serializeStatus` INTEGER NOT NULL, `publisher` TEXT, `publishTime` TEXT, `pic` TEXT, `episodePrice` REAL NOT NULL, `comicPrice` REAL NOT NULL, `priceType` INTEGER NOT NULL, `cpId` INTEGER NOT NULL, `fileType` INTEGER NOT NULL, `prompt` TEXT, `brief` TEXT, `lastUpdateTime` INTEGER NOT NULL, `pageCount` INTEGER NOT NULL, `episodeCount` INTEGER NOT NULL, `salesVolume` INTEGER NOT NULL, `clickCount` INTEGER NOT NULL, `episodeLastOnlineTime` INTEGER NOT NULL, `suitableGroup` INTEGER NOT NULL, `category` TEXT, `isMemberOnly` INTEGER NOT NULL, `isMemberFree` INTEGER NOT NULL, `bossStatus` INTEGER NOT NULL, `circleIdType` INTEGER NOT NULL, `editorNote` TEXT, `circleId` INTEGER NOT NULL, `authorsName` TEXT, `cp` TEXT, `lastUpdateEpisodeId` TEXT, `lastUpdateEpisodeOrder` INTEGER NOT NULL, `latestEpisodeTitle` TEXT, `lastEpisodeCover` TEXT, `comicTags` TEXT, `customTags` TEXT, `comicMark` REAL NOT NULL, `authorList` TEXT, `cpList` TEXT, `hasGeneralAuth` INTEGER NOT NULL, `popularity` TEXT, `favorites` INTEGER NOT NULL, `comicSource` TEXT, PRIMARY KEY(`comicId`))");
        // `from` is an SQL keyword and works as a column name only because it is back-quoted.
        // Hand-written SQL against this table must quote it the same way. userId is a plain
        // nullable column outside the key, so there is one catalog row per comicId regardless of
        // user.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ComicCatalogDBean` (`comicId` TEXT NOT NULL, `comicTitle` TEXT, `autoBuy` INTEGER NOT NULL, `etag` TEXT, `episodeCount` INTEGER NOT NULL, `pic` TEXT, `serializeStatus` INTEGER NOT NULL, `from` INTEGER NOT NULL, `timeStamp` INTEGER NOT NULL, `userId` TEXT, `isMonthlyMemberFreeRead` INTEGER NOT NULL, `monthlyMemberBenefitType` INTEGER NOT NULL, `isFullCatalog` INTEGER NOT NULL, `hasGeneralAuth` INTEGER NOT NULL, PRIMARY KEY(`comicId`))");
        // Composite key (comicId, episodeId). The same episodeId may appear under different
        // comics, while a second plain insert of the same pair conflicts with the first.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ComicCatalogEpisodeDBean` (`episodeId` TEXT NOT NULL, `comicId` TEXT NOT NULL, `comicTitle` TEXT, `comicBookCover` TEXT, `episodeTitle` TEXT, `episodeCover` TEXT, `episodeOrder` INTEGER NOT NULL, `pageCount` INTEGER NOT NULL, `chargeType` INTEGER NOT NULL, `serializeStatus` INTEGER NOT NULL, `comicUpdateTime` INTEGER NOT NULL, `fromDb` INTEGER NOT NULL, `authStatus` INTEGER NOT NULL, `etag` TEXT, `episodeStatus` INTEGER NOT NULL, `memberOnlyStatus` INTEGER NOT NULL, `memberOnlyToast` TEXT, PRIMARY KEY(`comicId`, `episodeId`))");
        // Pages keyed by (comicId, episodeId, pageOrder). uuid is NOT NULL but outside the key and
        // has no unique index, so two rows may share a uuid.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ComicCatalogPictureDBean` (`uuid` TEXT NOT NULL, `comicId` TEXT NOT NULL, `episodeId` TEXT NOT NULL, `pageOrder` INTEGER NOT NULL, `url` TEXT, `size` INTEGER NOT NULL, `height` INTEGER NOT NULL, `width` INTEGER NOT NULL, `imageType` INTEGER NOT NULL, `imageQuality` INTEGER NOT NULL, `downloaded` INTEGER NOT NULL, `imageUrlDatas` TEXT, PRIMARY KEY(`comicId`, `episodeId`, `pageOrder`))");
        // Keyed by (comicId, userId), so each user has at most one row per comic whatever its type
        // value. totalCount and isFinished are TEXT in this table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ComicCollectOperationDBean` (`type` TEXT, `comicId` TEXT NOT NULL, `userId` TEXT NOT NULL, `comicTitle` TEXT, `collectTime` INTEGER NOT NULL, `imageUrl` TEXT, `syncStatus` INTEGER NOT NULL, `currentEpisodeTitle` TEXT, `latestEpisodeId` TEXT, `totalCount` TEXT, `isFinished` TEXT, `serverId` TEXT, `ext` TEXT, `currentEpisodeId` TEXT, `latestEpisodeTitle` TEXT, `readImageIndex` INTEGER NOT NULL, `volumeId` INTEGER NOT NULL, `author` TEXT, `availableStatus` INTEGER NOT NULL, `lastChapterTitle` TEXT, `prompt` TEXT, `lastUpdateTime` INTEGER NOT NULL, `commentCount` INTEGER NOT NULL, `likeCount` INTEGER NOT NULL, PRIMARY KEY(`comicId`, `userId`))");
        // Keyed by comicId alone, so there is one showNew flag and latestEpisodeId per comic, with
        // no per-user split.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ComicCollectUpdateDBean` (`comicId` TEXT NOT NULL, `latestEpisodeId` TEXT, `showNew` INTEGER NOT NULL, PRIMARY KEY(`comicId`))");
        // Same (comicId, userId) key as the collect table. recordTime, readImageIndex,
        // finishState, showNew, volumeId and availableStatus are NOT NULL integers, so an insert
        // without them fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ComicHistoryOperationDBean` (`comicId` TEXT NOT NULL, `userId` TEXT NOT NULL, `syncStatus` INTEGER NOT NULL, `coverUrl` TEXT, `title` TEXT, `author` TEXT, `currentChapterId` TEXT, `currentChapterTitle` TEXT, `latestChapterTitle` TEXT, `latestChapterId` TEXT, `recordTime` INTEGER NOT NULL, `readImageIndex` INTEGER NOT NULL, `finishState` INTEGER NOT NULL, `episodesTotalCount` TEXT, `showNew` INTEGER NOT NULL, `type` TEXT, `serverId` TEXT, `ext` TEXT, `volumeId` INTEGER NOT NULL, `availableStatus` INTEGER NOT NULL, PRIMARY KEY(`comicId`, `userId`))");
        // Keyed by comicId only. book_cover and mGeneralAuth are spelled differently from the
        // neighbouring columns, and queries must use these exact names.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ComicDownloadDBean` (`comicId` TEXT NOT NULL, `book_cover` TEXT, `title` TEXT, `downloadedCount` INTEGER NOT NULL, `totalCount` INTEGER NOT NULL, `latestTime` INTEGER NOT NULL, `memberFree` INTEGER NOT NULL, `mGeneralAuth` INTEGER NOT NULL, `status` INTEGER NOT NULL, PRIMARY KEY(`comicId`))");
        // Per-episode download rows keyed by (comicId, episodeId). cachedPictures is the only
        // nullable column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ComicDownloadEpisodeDBean` (`comicId` TEXT NOT NULL, `episodeId` TEXT NOT NULL, `episodeOrder` INTEGER NOT NULL, `status` INTEGER NOT NULL, `downloadedCount` INTEGER NOT NULL, `totalCount` INTEGER NOT NULL, `time` INTEGER NOT NULL, `cachedPictures` TEXT, `authStatus` INTEGER NOT NULL, PRIMARY KEY(`comicId`, `episodeId`))");
        // INTEGER PRIMARY KEY AUTOINCREMENT makes id the rowid and stops SQLite from reusing an id
        // after its row is deleted. SQLite keeps the counter in sqlite_sequence, which it creates
        // by itself for the first such table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ComicCommonPingbackDBean` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER NOT NULL, `data` TEXT, `retryCount` INTEGER NOT NULL)");
        // Same id scheme as the previous table, with only a nullable data column besides the id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ComicPerformancePingbackDBean` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data` TEXT)");
        // Keyed by (userId, bookId, chapterId), with bookId and chapterId as INTEGER. The two
        // Lightning*DBean tables below store bookId as TEXT instead.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `download_info` (`userId` TEXT NOT NULL, `bookId` INTEGER NOT NULL, `chapterId` INTEGER NOT NULL, `distributeUrl` TEXT, `downloadState` INTEGER NOT NULL, PRIMARY KEY(`userId`, `bookId`, `chapterId`))");
        // The key order (bookId, userId) is the reverse of the column order. validateMigration
        // reflects it by giving bookId key position 1 and userId position 2.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LightningHistoryDBean` (`userId` TEXT NOT NULL, `bookId` TEXT NOT NULL, `name` TEXT, `author` TEXT, `brief` TEXT, `availableStatus` TEXT, `cover` TEXT, `lastModifyTime` INTEGER NOT NULL, `readUpdateTime` INTEGER NOT NULL, `serializeStatus` INTEGER NOT NULL, `lastChapterId` TEXT, `lastChapterName` TEXT, `lastChapterOrder` INTEGER NOT NULL, `volumeId` TEXT, `chapterId` TEXT, `readChapterId` TEXT, `readChapterName` TEXT, `readChapterOrder` INTEGER NOT NULL, `page` INTEGER NOT NULL, PRIMARY KEY(`bookId`, `userId`))");
        // Same reversed key as the history table, plus download URLs, online times, syncStatus and
        // operation. Every INTEGER column here is NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LightningCollectionDBean` (`userId` TEXT NOT NULL, `bookId` TEXT NOT NULL, `name` TEXT, `author` TEXT, `brief` TEXT, `availableStatus` TEXT, `cover` TEXT, `lastModifyTime` INTEGER NOT NULL, `readUpdateTime` INTEGER NOT NULL, `serializeStatus` INTEGER NOT NULL, `lastChapterId` TEXT, `lastChapterName` TEXT, `lastChapterOrder` INTEGER NOT NULL, `lastChapterDownUrl` TEXT, `lastChapterOnlineTime` INTEGER NOT NULL, `volumeId` TEXT, `chapterId` TEXT, `readChapterId` TEXT, `readChapterName` TEXT, `readChapterOrder` INTEGER NOT NULL, `readChapterDownUrl` TEXT, `readChapterOnlineTime` INTEGER NOT NULL, `page` INTEGER NOT NULL, `syncStatus` INTEGER NOT NULL, `operation` INTEGER NOT NULL, PRIMARY KEY(`bookId`, `userId`))");
        // novel_catalog, novel_detail and novel_recommend share one layout: a (userId, bookId) key
        // with INTEGER bookId and a nullable jsonData text column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `novel_catalog` (`userId` TEXT NOT NULL, `bookId` INTEGER NOT NULL, `jsonData` TEXT, PRIMARY KEY(`userId`, `bookId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `novel_detail` (`userId` TEXT NOT NULL, `bookId` INTEGER NOT NULL, `jsonData` TEXT, PRIMARY KEY(`userId`, `bookId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `novel_recommend` (`userId` TEXT NOT NULL, `bookId` INTEGER NOT NULL, `jsonData` TEXT, PRIMARY KEY(`userId`, `bookId`))");
        // Three-part key ending in type. All three key columns are NOT NULL, unlike the nullable
        // type columns of the collect and history tables. p_1 to p_3 are free nullable text.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AcgReadWatchProgressDBean` (`userId` TEXT NOT NULL, `qipuId` TEXT NOT NULL, `type` TEXT NOT NULL, `p_1` TEXT, `p_2` TEXT, `p_3` TEXT, PRIMARY KEY(`qipuId`, `userId`, `type`))");
        // Maps each cacheId to one timestamp. A second write for the same id needs REPLACE or
        // UPDATE, because a plain INSERT conflicts on the key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CacheTimestamp` (`cacheId` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`cacheId`))");
        // Room's bookkeeping table. It is created here but is absent from dropAllTables,
        // clearAllTables and the tracker list, so its row survives all three.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps the table at one row: re-running
        // createAllTables overwrites the stored hash instead of adding a second row.
        // RoomOpenHelper later compares this stored string with its own copy.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"578ebe6195d4c6322ffbce2f071bd276\")");
      }

      // Drops the twenty application tables when Room rebuilds the file destructively, with
      // createAllTables expected to run afterwards. IF EXISTS lets it run on a partly built file
      // without failing on a missing table.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Statements run one by one with no transaction opened here. If one fails, the tables
        // dropped before it stay dropped.
        _db.execSQL("DROP TABLE IF EXISTS `ComicUser`");
        _db.execSQL("DROP TABLE IF EXISTS `ComicDetailDBean`");
        _db.execSQL("DROP TABLE IF EXISTS `ComicCatalogDBean`");
        _db.execSQL("DROP TABLE IF EXISTS `ComicCatalogEpisodeDBean`");
        _db.execSQL("DROP TABLE IF EXISTS `ComicCatalogPictureDBean`");
        _db.execSQL("DROP TABLE IF EXISTS `ComicCollectOperationDBean`");
        _db.execSQL("DROP TABLE IF EXISTS `ComicCollectUpdateDBean`");
        _db.execSQL("DROP TABLE IF EXISTS `ComicHistoryOperationDBean`");
        _db.execSQL("DROP TABLE IF EXISTS `ComicDownloadDBean`");
        _db.execSQL("DROP TABLE IF EXISTS `ComicDownloadEpisodeDBean`");
        _db.execSQL("DROP TABLE IF EXISTS `ComicCommonPingbackDBean`");
        _db.execSQL("DROP TABLE IF EXISTS `ComicPerformancePingbackDBean`");
        _db.execSQL("DROP TABLE IF EXISTS `download_info`");
        _db.execSQL("DROP TABLE IF EXISTS `LightningHistoryDBean`");
        _db.execSQL("DROP TABLE IF EXISTS `LightningCollectionDBean`");
        _db.execSQL("DROP TABLE IF EXISTS `novel_catalog`");
        _db.execSQL("DROP TABLE IF EXISTS `novel_detail`");
        _db.execSQL("DROP TABLE IF EXISTS `novel_recommend`");
        _db.execSQL("DROP TABLE IF EXISTS `AcgReadWatchProgressDBean`");
        _db.execSQL("DROP TABLE IF EXISTS `CacheTimestamp`");
      }

      // Runs once after createAllTables on a new file and forwards the event to each callback
      // registered through the database builder. mCallbacks is null when none were added, hence
      // the guard.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          // The size is read once before the loop. An entry added to the list by a callback during
          // iteration is not called on this pass.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs each time the file is opened, after any creation or migration has finished.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the handle in the inherited mDatabase field first, so the field is already set
        // when the tracker setup and the callbacks below run.
        mDatabase = _db;
        // Prepares invalidation tracking on this connection for the tables named in
        // createInvalidationTracker. User callbacks run only after this is in place.
        internalInitInvalidationTracker(_db);
        // Same null guard and single size read as in onCreate.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Called by RoomOpenHelper after migrations run. For each table in turn it builds the
      // expected column map, reads the live table with TableInfo.read, and throws
      // IllegalStateException at the first difference. Tables later in the order are not checked
      // until that one matches. The message prints the expected and the found description side by
      // side.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each Column holds the name, the declared type, the not-null flag and the position in the
        // primary key, where 0 means outside the key. The map's initial capacity equals the column
        // count, 8 for this table.
        final HashMap<String, TableInfo.Column> _columnsComicUser = new HashMap<String, TableInfo.Column>(8);
        // Traced from the CREATE statement: `userId` TEXT NOT NULL with PRIMARY KEY(`userId`)
        // becomes ("TEXT", true, 1).
        _columnsComicUser.put("userId", new TableInfo.Column("userId", "TEXT", true, 1));
        // Nullable column outside the key gives false and 0.
        _columnsComicUser.put("userName", new TableInfo.Column("userName", "TEXT", false, 0));
        _columnsComicUser.put("qiyiId", new TableInfo.Column("qiyiId", "TEXT", false, 0));
        _columnsComicUser.put("qiyiIdV2", new TableInfo.Column("qiyiIdV2", "TEXT", false, 0));
        _columnsComicUser.put("authorCookie", new TableInfo.Column("authorCookie", "TEXT", false, 0));
        _columnsComicUser.put("collectionIsEnd", new TableInfo.Column("collectionIsEnd", "INTEGER", false, 0));
        _columnsComicUser.put("collectionTime", new TableInfo.Column("collectionTime", "INTEGER", false, 0));
        _columnsComicUser.put("historyTime", new TableInfo.Column("historyTime", "INTEGER", false, 0));
        // Empty sets mean the table is expected to have no foreign keys and no indices. An index
        // added to the file by other means would make the comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysComicUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesComicUser = new HashSet<TableInfo.Index>(0);
        // Expected description of ComicUser, built from the map and the two empty sets.
        final TableInfo _infoComicUser = new TableInfo("ComicUser", _columnsComicUser, _foreignKeysComicUser, _indicesComicUser);
        // Reads the table as it exists in the file. A table missing from the file reads back with
        // no columns and fails the comparison below.
        final TableInfo _existingComicUser = TableInfo.read(_db, "ComicUser");
        // Equality covers the table name, the column maps and the two sets. Columns match when
        // type, not-null flag and key position agree, so changing a type or reordering a key both
        // fail here.
        if (! _infoComicUser.equals(_existingComicUser)) {
          // Names the table and its entity class, then prints both descriptions so the differing
          // column can be found by comparing them.
          throw new IllegalStateException("Migration didn't properly handle ComicUser(com.iqiyi.acg.biz.cartoon.database.bean.ComicUser).\n"
                  + " Expected:\n" + _infoComicUser + "\n"
                  + " Found:\n" + _existingComicUser);
        }
        // 43 columns, the same count as the CREATE statement for this table. comicId alone holds
        // key position 1.
        final HashMap<String, TableInfo.Column> _columnsComicDetailDBean = new HashMap<String, TableInfo.Column>(43);
        _columnsComicDetailDBean.put("comicId", new TableInfo.Column("comicId", "TEXT", true, 1));
        _columnsComicDetailDBean.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        // Not-null true mirrors NOT NULL in the CREATE statement. comicType INTEGER NOT NULL gives
        // ("INTEGER", true, 0).
        _columnsComicDetailDBean.put("comicType", new TableInfo.Column("comicType", "INTEGER", true, 0));
        _columnsComicDetailDBean.put("serializeStatus", new TableInfo.Column("serializeStatus", "INTEGER", true, 0));
        _columnsComicDetailDBean.put("publisher", new TableInfo.Column("publisher", "TEXT", false, 0));
        _columnsComicDetailDBean.put("publishTime", new TableInfo.Column("publishTime", "TEXT", false, 0));
        _columnsComicDetailDBean.put("pic", new TableInfo.Column("pic", "TEXT", false, 0));
        // episodePrice REAL NOT NULL gives ("REAL", true, 0). comicPrice and comicMark follow the
        // same pattern.
        _columnsComicDetailDBean.put("episodePrice", new TableInfo.Column("episodePrice", "REAL", true, 0));
        _columnsComicDetailDBean.put("comicPrice", new TableInfo.Column("comicPrice", "REAL", true, 0));
        _columnsComicDetailDBean.put("priceType", new TableInfo.Column("priceType", "INTEGER", true, 0));
        _columnsComicDetailDBean.put("cpId", new TableInfo.Column("cpId", "INTEGER", true, 0));
        _columnsComicDetailDBean.put("fileType", new TableInfo.Column("fileType", "INTEGER", true, 0));
        _columnsComicDetailDBean.put("prompt", new TableInfo.Column("prompt", "TEXT", false, 0));
        _columnsComicDetailDBean.put("brief", new TableInfo.Column("brief", "TEXT", false, 0));
        _columnsComicDetailDBean.put("lastUpdateTime", new TableInfo.Column("lastUpdateTime", "INTEGER", true, 0));
        _columnsComicDetailDBean.put("pageCount", new TableInfo.Column("pageCount", "INTEGER", true, 0));
        _columnsComicDetailDBean.put("episodeCount", new TableInfo.Column("episodeCount", "INTEGER", true, 0));
        _columnsComicDetailDBean.put("salesVolume", new TableInfo.Column("salesVolume", "INTEGER", true, 0));
        _columnsComicDetailDBean.put("clickCount", new TableInfo.Column("clickCount", "INTEGER", true, 0));
        _columnsComicDetailDBean.put("episodeLastOnlineTime", new TableInfo.Column("episodeLastOnlineTime", "INTEGER", true, 0));
        _columnsComicDetailDBean.put("suitableGroup", new TableInfo.Column("suitableGroup", "INTEGER", true, 0));
        _columnsComicDetailDBean.put("category", new TableInfo.Column("category", "TEXT", false, 0));
        _columnsComicDetailDBean.put("isMemberOnly", new TableInfo.Column("isMemberOnly", "INTEGER", true, 0));
        _columnsComicDetailDBean.put("isMemberFree", new TableInfo.Column("isMemberFree", "INTEGER", true, 0));
        _columnsComicDetailDBean.put("bossStatus", new TableInfo.Column("bossStatus", "INTEGER", true, 0));
        _columnsComicDetailDBean.put("circleIdType", new TableInfo.Column("circleIdType", "INTEGER", true, 0));
        _columnsComicDetailDBean.put("editorNote", new TableInfo.Column("editorNote", "TEXT", false, 0));
        _columnsComicDetailDBean.put("circleId", new TableInfo.Column("circleId", "INTEGER", true, 0));
        _columnsComicDetailDBean.put("authorsName", new TableInfo.Column("authorsName", "TEXT", false, 0));
        _columnsComicDetailDBean.put("cp", new TableInfo.Column("cp", "TEXT", false, 0));
        _columnsComicDetailDBean.put("lastUpdateEpisodeId", new TableInfo.Column("lastUpdateEpisodeId", "TEXT", false, 0));
        _columnsComicDetailDBean.put("lastUpdateEpisodeOrder", new TableInfo.Column("lastUpdateEpisodeOrder", "INTEGER", true, 0));
        _columnsComicDetailDBean.put("latestEpisodeTitle", new TableInfo.Column("latestEpisodeTitle", "TEXT", false, 0));
        _columnsComicDetailDBean.put("lastEpisodeCover", new TableInfo.Column("lastEpisodeCover", "TEXT", false, 0));
        _columnsComicDetailDBean.put("comicTags", new TableInfo.Column("comicTags", "TEXT", false, 0));
        _columnsComicDetailDBean.put("customTags", new TableInfo.Column("customTags", "TEXT", false, 0));
        _columnsComicDetailDBean.put("comicMark", new TableInfo.Column("comicMark", "REAL", true, 0));
        _columnsComicDetailDBean.put("authorList", new TableInfo.Column("authorList", "TEXT", false, 0));
        _columnsComicDetailDBean.put("cpList", new TableInfo.Column("cpList", "TEXT", false, 0));
        _columnsComicDetailDBean.put("hasGeneralAuth", new TableInfo.Column("hasGeneralAuth", "INTEGER", true, 0));
        _columnsComicDetailDBean.put("popularity", new TableInfo.Column("popularity", "TEXT", false, 0));
        _columnsComicDetailDBean.put("favorites", new TableInfo.Column("favorites", "INTEGER", true, 0));
        _columnsComicDetailDBean.put("comicSource", new TableInfo.Column("comicSource", "TEXT", false, 0));
        // Foreign keys and indices are expected to be empty for every table, as in ComicUser.
        final HashSet<TableInfo.ForeignKey> _foreignKeysComicDetailDBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesComicDetailDBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoComicDetailDBean = new TableInfo("ComicDetailDBean", _columnsComicDetailDBean, _foreignKeysComicDetailDBean, _indicesComicDetailDBean);
        // Same read-and-compare step as for ComicUser, repeated per table.
        final TableInfo _existingComicDetailDBean = TableInfo.read(_db, "ComicDetailDBean");
        if (! _infoComicDetailDBean.equals(_existingComicDetailDBean)) {
          throw new IllegalStateException("Migration didn't properly handle ComicDetailDBean(com.iqiyi.acg.biz.cartoon.database.bean.ComicDetailDBean).\n"
                  + " Expected:\n" + _infoComicDetailDBean + "\n"
                  + " Found:\n" + _existingComicDetailDBean);
        }
        // 14 columns, with comicId as the only key column.
        final HashMap<String, TableInfo.Column> _columnsComicCatalogDBean = new HashMap<String, TableInfo.Column>(14);
        _columnsComicCatalogDBean.put("comicId", new TableInfo.Column("comicId", "TEXT", true, 1));
        _columnsComicCatalogDBean.put("comicTitle", new TableInfo.Column("comicTitle", "TEXT", false, 0));
        _columnsComicCatalogDBean.put("autoBuy", new TableInfo.Column("autoBuy", "INTEGER", true, 0));
        _columnsComicCatalogDBean.put("etag", new TableInfo.Column("etag", "TEXT", false, 0));
        _columnsComicCatalogDBean.put("episodeCount", new TableInfo.Column("episodeCount", "INTEGER", true, 0));
        _columnsComicCatalogDBean.put("pic", new TableInfo.Column("pic", "TEXT", false, 0));
        _columnsComicCatalogDBean.put("serializeStatus", new TableInfo.Column("serializeStatus", "INTEGER", true, 0));
        // The name appears bare here because the map only holds names and builds no SQL. The
        // back-quotes are needed only in statements.
        _columnsComicCatalogDBean.put("from", new TableInfo.Column("from", "INTEGER", true, 0));
        _columnsComicCatalogDBean.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", true, 0));
        // userId is nullable with key position 0, consistent with this table being keyed by
        // comicId only.
        _columnsComicCatalogDBean.put("userId", new TableInfo.Column("userId", "TEXT", false, 0));
        _columnsComicCatalogDBean.put("isMonthlyMemberFreeRead", new TableInfo.Column("isMonthlyMemberFreeRead", "INTEGER", true, 0));
        _columnsComicCatalogDBean.put("monthlyMemberBenefitType", new TableInfo.Column("monthlyMemberBenefitType", "INTEGER", true, 0));
        _columnsComicCatalogDBean.put("isFullCatalog", new TableInfo.Column("isFullCatalog", "INTEGER", true, 0));
        _columnsComicCatalogDBean.put("hasGeneralAuth", new TableInfo.Column("hasGeneralAuth", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysComicCatalogDBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesComicCatalogDBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoComicCatalogDBean = new TableInfo("ComicCatalogDBean", _columnsComicCatalogDBean, _foreignKeysComicCatalogDBean, _indicesComicCatalogDBean);
        final TableInfo _existingComicCatalogDBean = TableInfo.read(_db, "ComicCatalogDBean");
        if (! _infoComicCatalogDBean.equals(_existingComicCatalogDBean)) {
          throw new IllegalStateException("Migration didn't properly handle ComicCatalogDBean(com.iqiyi.acg.biz.cartoon.database.bean.ComicCatalogDBean).\n"
                  + " Expected:\n" + _infoComicCatalogDBean + "\n"
                  + " Found:\n" + _existingComicCatalogDBean);
        }
        // Insertion order into the map does not matter; the positions carry the key order. comicId
        // gets 1 and episodeId gets 2, even though episodeId is put first.
        final HashMap<String, TableInfo.Column> _columnsComicCatalogEpisodeDBean = new HashMap<String, TableInfo.Column>(17);
        _columnsComicCatalogEpisodeDBean.put("episodeId", new TableInfo.Column("episodeId", "TEXT", true, 2));
        _columnsComicCatalogEpisodeDBean.put("comicId", new TableInfo.Column("comicId", "TEXT", true, 1));
        _columnsComicCatalogEpisodeDBean.put("comicTitle", new TableInfo.Column("comicTitle", "TEXT", false, 0));
        _columnsComicCatalogEpisodeDBean.put("comicBookCover", new TableInfo.Column("comicBookCover", "TEXT", false, 0));
        _columnsComicCatalogEpisodeDBean.put("episodeTitle", new TableInfo.Column("episodeTitle", "TEXT", false, 0));
        _columnsComicCatalogEpisodeDBean.put("episodeCover", new TableInfo.Column("episodeCover", "TEXT", false, 0));
        _columnsComicCatalogEpisodeDBean.put("episodeOrder", new TableInfo.Column("episodeOrder", "INTEGER", true, 0));
        _columnsComicCatalogEpisodeDBean.put("pageCount", new TableInfo.Column("pageCount", "INTEGER", true, 0));
        _columnsComicCatalogEpisodeDBean.put("chargeType", new TableInfo.Column("chargeType", "INTEGER", true, 0));
        _columnsComicCatalogEpisodeDBean.put("serializeStatus", new TableInfo.Column("serializeStatus", "INTEGER", true, 0));
        _columnsComicCatalogEpisodeDBean.put("comicUpdateTime", new TableInfo.Column("comicUpdateTime", "INTEGER", true, 0));
        _columnsComicCatalogEpisodeDBean.put("fromDb", new TableInfo.Column("fromDb", "INTEGER", true, 0));
        _columnsComicCatalogEpisodeDBean.put("authStatus", new TableInfo.Column("authStatus", "INTEGER", true, 0));
        _columnsComicCatalogEpisodeDBean.put("etag", new TableInfo.Column("etag", "TEXT", false, 0));
        _columnsComicCatalogEpisodeDBean.put("episodeStatus", new TableInfo.Column("episodeStatus", "INTEGER", true, 0));
        _columnsComicCatalogEpisodeDBean.put("memberOnlyStatus", new TableInfo.Column("memberOnlyStatus", "INTEGER", true, 0));
        _columnsComicCatalogEpisodeDBean.put("memberOnlyToast", new TableInfo.Column("memberOnlyToast", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysComicCatalogEpisodeDBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesComicCatalogEpisodeDBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoComicCatalogEpisodeDBean = new TableInfo("ComicCatalogEpisodeDBean", _columnsComicCatalogEpisodeDBean, _foreignKeysComicCatalogEpisodeDBean, _indicesComicCatalogEpisodeDBean);
        final TableInfo _existingComicCatalogEpisodeDBean = TableInfo.read(_db, "ComicCatalogEpisodeDBean");
        if (! _infoComicCatalogEpisodeDBean.equals(_existingComicCatalogEpisodeDBean)) {
          throw new IllegalStateException("Migration didn't properly handle ComicCatalogEpisodeDBean(com.iqiyi.acg.biz.cartoon.database.bean.ComicCatalogEpisodeDBean).\n"
                  + " Expected:\n" + _infoComicCatalogEpisodeDBean + "\n"
                  + " Found:\n" + _existingComicCatalogEpisodeDBean);
        }
        // Twelve columns under a three-part key.
        final HashMap<String, TableInfo.Column> _columnsComicCatalogPictureDBean = new HashMap<String, TableInfo.Column>(12);
        // uuid is NOT NULL with position 0, so it is checked as a required plain column and not as
        // part of the key.
        _columnsComicCatalogPictureDBean.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 0));
        _columnsComicCatalogPictureDBean.put("comicId", new TableInfo.Column("comicId", "TEXT", true, 1));
        _columnsComicCatalogPictureDBean.put("episodeId", new TableInfo.Column("episodeId", "TEXT", true, 2));
        // pageOrder is the third key part: comicId at 1, episodeId at 2, pageOrder at 3.
        _columnsComicCatalogPictureDBean.put("pageOrder", new TableInfo.Column("pageOrder", "INTEGER", true, 3));
        _columnsComicCatalogPictureDBean.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsComicCatalogPictureDBean.put("size", new TableInfo.Column("size", "INTEGER", true, 0));
        _columnsComicCatalogPictureDBean.put("height", new TableInfo.Column("height", "INTEGER", true, 0));
        _columnsComicCatalogPictureDBean.put("width", new TableInfo.Column("width", "INTEGER", true, 0));
        _columnsComicCatalogPictureDBean.put("imageType", new TableInfo.Column("imageType", "INTEGER", true, 0));
        _columnsComicCatalogPictureDBean.put("imageQuality", new TableInfo.Column("imageQuality", "INTEGER", true, 0));
        _columnsComicCatalogPictureDBean.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", true, 0));
        _columnsComicCatalogPictureDBean.put("imageUrlDatas", new TableInfo.Column("imageUrlDatas", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysComicCatalogPictureDBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesComicCatalogPictureDBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoComicCatalogPictureDBean = new TableInfo("ComicCatalogPictureDBean", _columnsComicCatalogPictureDBean, _foreignKeysComicCatalogPictureDBean, _indicesComicCatalogPictureDBean);
        final TableInfo _existingComicCatalogPictureDBean = TableInfo.read(_db, "ComicCatalogPictureDBean");
        if (! _infoComicCatalogPictureDBean.equals(_existingComicCatalogPictureDBean)) {
          throw new IllegalStateException("Migration didn't properly handle ComicCatalogPictureDBean(com.iqiyi.acg.biz.cartoon.database.bean.ComicCatalogPictureDBean).\n"
                  + " Expected:\n" + _infoComicCatalogPictureDBean + "\n"
                  + " Found:\n" + _existingComicCatalogPictureDBean);
        }
        // 24 columns keyed by comicId (1) and userId (2).
        final HashMap<String, TableInfo.Column> _columnsComicCollectOperationDBean = new HashMap<String, TableInfo.Column>(24);
        // type is the first column but nullable and outside the key.
        _columnsComicCollectOperationDBean.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsComicCollectOperationDBean.put("comicId", new TableInfo.Column("comicId", "TEXT", true, 1));
        _columnsComicCollectOperationDBean.put("userId", new TableInfo.Column("userId", "TEXT", true, 2));
        _columnsComicCollectOperationDBean.put("comicTitle", new TableInfo.Column("comicTitle", "TEXT", false, 0));
        _columnsComicCollectOperationDBean.put("collectTime", new TableInfo.Column("collectTime", "INTEGER", true, 0));
        _columnsComicCollectOperationDBean.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0));
        _columnsComicCollectOperationDBean.put("syncStatus", new TableInfo.Column("syncStatus", "INTEGER", true, 0));
        _columnsComicCollectOperationDBean.put("currentEpisodeTitle", new TableInfo.Column("currentEpisodeTitle", "TEXT", false, 0));
        _columnsComicCollectOperationDBean.put("latestEpisodeId", new TableInfo.Column("latestEpisodeId", "TEXT", false, 0));
        _columnsComicCollectOperationDBean.put("totalCount", new TableInfo.Column("totalCount", "TEXT", false, 0));
        _columnsComicCollectOperationDBean.put("isFinished", new TableInfo.Column("isFinished", "TEXT", false, 0));
        _columnsComicCollectOperationDBean.put("serverId", new TableInfo.Column("serverId", "TEXT", false, 0));
        _columnsComicCollectOperationDBean.put("ext", new TableInfo.Column("ext", "TEXT", false, 0));
        _columnsComicCollectOperationDBean.put("currentEpisodeId", new TableInfo.Column("currentEpisodeId", "TEXT", false, 0));
        _columnsComicCollectOperationDBean.put("latestEpisodeTitle", new TableInfo.Column("latestEpisodeTitle", "TEXT", false, 0));
        _columnsComicCollectOperationDBean.put("readImageIndex", new TableInfo.Column("readImageIndex", "INTEGER", true, 0));
        _columnsComicCollectOperationDBean.put("volumeId", new TableInfo.Column("volumeId", "INTEGER", true, 0));
        _columnsComicCollectOperationDBean.put("author", new TableInfo.Column("author", "TEXT", false, 0));
        _columnsComicCollectOperationDBean.put("availableStatus", new TableInfo.Column("availableStatus", "INTEGER", true, 0));
        _columnsComicCollectOperationDBean.put("lastChapterTitle", new TableInfo.Column("lastChapterTitle", "TEXT", false, 0));
        _columnsComicCollectOperationDBean.put("prompt", new TableInfo.Column("prompt", "TEXT", false, 0));
        _columnsComicCollectOperationDBean.put("lastUpdateTime", new TableInfo.Column("lastUpdateTime", "INTEGER", true, 0));
        _columnsComicCollectOperationDBean.put("commentCount", new TableInfo.Column("commentCount", "INTEGER", true, 0));
        _columnsComicCollectOperationDBean.put("likeCount", new TableInfo.Column("likeCount", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysComicCollectOperationDBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesComicCollectOperationDBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoComicCollectOperationDBean = new TableInfo("ComicCollectOperationDBean", _columnsComicCollectOperationDBean, _foreignKeysComicCollectOperationDBean, _indicesComicCollectOperationDBean);
        final TableInfo _existingComicCollectOperationDBean = TableInfo.read(_db, "ComicCollectOperationDBean");
        if (! _infoComicCollectOperationDBean.equals(_existingComicCollectOperationDBean)) {
          throw new IllegalStateException("Migration didn't properly handle ComicCollectOperationDBean(com.iqiyi.acg.biz.cartoon.database.bean.ComicCollectOperationDBean).\n"
                  + " Expected:\n" + _infoComicCollectOperationDBean + "\n"
                  + " Found:\n" + _existingComicCollectOperationDBean);
        }
        // Smallest comic table: three columns with comicId as the only key column.
        final HashMap<String, TableInfo.Column> _columnsComicCollectUpdateDBean = new HashMap<String, TableInfo.Column>(3);
        _columnsComicCollectUpdateDBean.put("comicId", new TableInfo.Column("comicId", "TEXT", true, 1));
        _columnsComicCollectUpdateDBean.put("latestEpisodeId", new TableInfo.Column("latestEpisodeId", "TEXT", false, 0));
        _columnsComicCollectUpdateDBean.put("showNew", new TableInfo.Column("showNew", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysComicCollectUpdateDBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesComicCollectUpdateDBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoComicCollectUpdateDBean = new TableInfo("ComicCollectUpdateDBean", _columnsComicCollectUpdateDBean, _foreignKeysComicCollectUpdateDBean, _indicesComicCollectUpdateDBean);
        final TableInfo _existingComicCollectUpdateDBean = TableInfo.read(_db, "ComicCollectUpdateDBean");
        if (! _infoComicCollectUpdateDBean.equals(_existingComicCollectUpdateDBean)) {
          throw new IllegalStateException("Migration didn't properly handle ComicCollectUpdateDBean(com.iqiyi.acg.biz.cartoon.database.bean.ComicCollectUpdateDBean).\n"
                  + " Expected:\n" + _infoComicCollectUpdateDBean + "\n"
                  + " Found:\n" + _existingComicCollectUpdateDBean);
        }
        // 20 columns with the same key as the collect table, comicId at 1 and userId at 2.
        final HashMap<String, TableInfo.Column> _columnsComicHistoryOperationDBean = new HashMap<String, TableInfo.Column>(20);
        _columnsComicHistoryOperationDBean.put("comicId", new TableInfo.Column("comicId", "TEXT", true, 1));
        _columnsComicHistoryOperationDBean.put("userId", new TableInfo.Column("userId", "TEXT", true, 2));
        _columnsComicHistoryOperationDBean.put("syncStatus", new TableInfo.Column("syncStatus", "INTEGER", true, 0));
        _columnsComicHistoryOperationDBean.put("coverUrl", new TableInfo.Column("coverUrl", "TEXT", false, 0));
        _columnsComicHistoryOperationDBean.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsComicHistoryOperationDBean.put("author", new TableInfo.Column("author", "TEXT", false, 0));
        _columnsComicHistoryOperationDBean.put("currentChapterId", new TableInfo.Column("currentChapterId", "TEXT", false, 0));
        _columnsComicHistoryOperationDBean.put("currentChapterTitle", new TableInfo.Column("currentChapterTitle", "TEXT", false, 0));
        _columnsComicHistoryOperationDBean.put("latestChapterTitle", new TableInfo.Column("latestChapterTitle", "TEXT", false, 0));
        _columnsComicHistoryOperationDBean.put("latestChapterId", new TableInfo.Column("latestChapterId", "TEXT", false, 0));
        _columnsComicHistoryOperationDBean.put("recordTime", new TableInfo.Column("recordTime", "INTEGER", true, 0));
        _columnsComicHistoryOperationDBean.put("readImageIndex", new TableInfo.Column("readImageIndex", "INTEGER", true, 0));
        _columnsComicHistoryOperationDBean.put("finishState", new TableInfo.Column("finishState", "INTEGER", true, 0));
        _columnsComicHistoryOperationDBean.put("episodesTotalCount", new TableInfo.Column("episodesTotalCount", "TEXT", false, 0));
        _columnsComicHistoryOperationDBean.put("showNew", new TableInfo.Column("showNew", "INTEGER", true, 0));
        _columnsComicHistoryOperationDBean.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsComicHistoryOperationDBean.put("serverId", new TableInfo.Column("serverId", "TEXT", false, 0));
        _columnsComicHistoryOperationDBean.put("ext", new TableInfo.Column("ext", "TEXT", false, 0));
        _columnsComicHistoryOperationDBean.put("volumeId", new TableInfo.Column("volumeId", "INTEGER", true, 0));
        _columnsComicHistoryOperationDBean.put("availableStatus", new TableInfo.Column("availableStatus", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysComicHistoryOperationDBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesComicHistoryOperationDBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoComicHistoryOperationDBean = new TableInfo("ComicHistoryOperationDBean", _columnsComicHistoryOperationDBean, _foreignKeysComicHistoryOperationDBean, _indicesComicHistoryOperationDBean);
        final TableInfo _existingComicHistoryOperationDBean = TableInfo.read(_db, "ComicHistoryOperationDBean");
        if (! _infoComicHistoryOperationDBean.equals(_existingComicHistoryOperationDBean)) {
          throw new IllegalStateException("Migration didn't properly handle ComicHistoryOperationDBean(com.iqiyi.acg.biz.cartoon.database.bean.ComicHistoryOperationDBean).\n"
                  + " Expected:\n" + _infoComicHistoryOperationDBean + "\n"
                  + " Found:\n" + _existingComicHistoryOperationDBean);
        }
        // Nine columns keyed by comicId only. Names are compared as written, so book_cover and
        // mGeneralAuth must keep their exact spelling.
        final HashMap<String, TableInfo.Column> _columnsComicDownloadDBean = new HashMap<String, TableInfo.Column>(9);
        _columnsComicDownloadDBean.put("comicId", new TableInfo.Column("comicId", "TEXT", true, 1));
        _columnsComicDownloadDBean.put("book_cover", new TableInfo.Column("book_cover", "TEXT", false, 0));
        _columnsComicDownloadDBean.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsComicDownloadDBean.put("downloadedCount", new TableInfo.Column("downloadedCount", "INTEGER", true, 0));
        _columnsComicDownloadDBean.put("totalCount", new TableInfo.Column("totalCount", "INTEGER", true, 0));
        _columnsComicDownloadDBean.put("latestTime", new TableInfo.Column("latestTime", "INTEGER", true, 0));
        _columnsComicDownloadDBean.put("memberFree", new TableInfo.Column("memberFree", "INTEGER", true, 0));
        _columnsComicDownloadDBean.put("mGeneralAuth", new TableInfo.Column("mGeneralAuth", "INTEGER", true, 0));
        _columnsComicDownloadDBean.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysComicDownloadDBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesComicDownloadDBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoComicDownloadDBean = new TableInfo("ComicDownloadDBean", _columnsComicDownloadDBean, _foreignKeysComicDownloadDBean, _indicesComicDownloadDBean);
        final TableInfo _existingComicDownloadDBean = TableInfo.read(_db, "ComicDownloadDBean");
        if (! _infoComicDownloadDBean.equals(_existingComicDownloadDBean)) {
          throw new IllegalStateException("Migration didn't properly handle ComicDownloadDBean(com.iqiyi.acg.biz.cartoon.database.bean.ComicDownloadDBean).\n"
                  + " Expected:\n" + _infoComicDownloadDBean + "\n"
                  + " Found:\n" + _existingComicDownloadDBean);
        }
        // Also nine columns, but with a two-part key, comicId then episodeId.
        final HashMap<String, TableInfo.Column> _columnsComicDownloadEpisodeDBean = new HashMap<String, TableInfo.Column>(9);
        _columnsComicDownloadEpisodeDBean.put("comicId", new TableInfo.Column("comicId", "TEXT", true, 1));
        _columnsComicDownloadEpisodeDBean.put("episodeId", new TableInfo.Column("episodeId", "TEXT", true, 2));
        _columnsComicDownloadEpisodeDBean.put("episodeOrder", new TableInfo.Column("episodeOrder", "INTEGER", true, 0));
        _columnsComicDownloadEpisodeDBean.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsComicDownloadEpisodeDBean.put("downloadedCount", new TableInfo.Column("downloadedCount", "INTEGER", true, 0));
        _columnsComicDownloadEpisodeDBean.put("totalCount", new TableInfo.Column("totalCount", "INTEGER", true, 0));
        _columnsComicDownloadEpisodeDBean.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
        _columnsComicDownloadEpisodeDBean.put("cachedPictures", new TableInfo.Column("cachedPictures", "TEXT", false, 0));
        _columnsComicDownloadEpisodeDBean.put("authStatus", new TableInfo.Column("authStatus", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysComicDownloadEpisodeDBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesComicDownloadEpisodeDBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoComicDownloadEpisodeDBean = new TableInfo("ComicDownloadEpisodeDBean", _columnsComicDownloadEpisodeDBean, _foreignKeysComicDownloadEpisodeDBean, _indicesComicDownloadEpisodeDBean);
        final TableInfo _existingComicDownloadEpisodeDBean = TableInfo.read(_db, "ComicDownloadEpisodeDBean");
        if (! _infoComicDownloadEpisodeDBean.equals(_existingComicDownloadEpisodeDBean)) {
          throw new IllegalStateException("Migration didn't properly handle ComicDownloadEpisodeDBean(com.iqiyi.acg.biz.cartoon.database.bean.ComicDownloadEpisodeDBean).\n"
                  + " Expected:\n" + _infoComicDownloadEpisodeDBean + "\n"
                  + " Found:\n" + _existingComicDownloadEpisodeDBean);
        }
        // In the two AUTOINCREMENT tables, id is expected as INTEGER, NOT NULL, key position 1.
        // AUTOINCREMENT itself is not part of a Column description, so it is not compared.
        final HashMap<String, TableInfo.Column> _columnsComicCommonPingbackDBean = new HashMap<String, TableInfo.Column>(4);
        // id is the first of four columns and the whole key.
        _columnsComicCommonPingbackDBean.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsComicCommonPingbackDBean.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsComicCommonPingbackDBean.put("data", new TableInfo.Column("data", "TEXT", false, 0));
        _columnsComicCommonPingbackDBean.put("retryCount", new TableInfo.Column("retryCount", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysComicCommonPingbackDBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesComicCommonPingbackDBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoComicCommonPingbackDBean = new TableInfo("ComicCommonPingbackDBean", _columnsComicCommonPingbackDBean, _foreignKeysComicCommonPingbackDBean, _indicesComicCommonPingbackDBean);
        final TableInfo _existingComicCommonPingbackDBean = TableInfo.read(_db, "ComicCommonPingbackDBean");
        if (! _infoComicCommonPingbackDBean.equals(_existingComicCommonPingbackDBean)) {
          throw new IllegalStateException("Migration didn't properly handle ComicCommonPingbackDBean(com.iqiyi.acg.biz.cartoon.database.bean.ComicCommonPingbackDBean).\n"
                  + " Expected:\n" + _infoComicCommonPingbackDBean + "\n"
                  + " Found:\n" + _existingComicCommonPingbackDBean);
        }
        // Two columns: the id key and nullable data.
        final HashMap<String, TableInfo.Column> _columnsComicPerformancePingbackDBean = new HashMap<String, TableInfo.Column>(2);
        _columnsComicPerformancePingbackDBean.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsComicPerformancePingbackDBean.put("data", new TableInfo.Column("data", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysComicPerformancePingbackDBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesComicPerformancePingbackDBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoComicPerformancePingbackDBean = new TableInfo("ComicPerformancePingbackDBean", _columnsComicPerformancePingbackDBean, _foreignKeysComicPerformancePingbackDBean, _indicesComicPerformancePingbackDBean);
        final TableInfo _existingComicPerformancePingbackDBean = TableInfo.read(_db, "ComicPerformancePingbackDBean");
        if (! _infoComicPerformancePingbackDBean.equals(_existingComicPerformancePingbackDBean)) {
          throw new IllegalStateException("Migration didn't properly handle ComicPerformancePingbackDBean(com.iqiyi.acg.biz.cartoon.database.bean.ComicPerformancePingbackDBean).\n"
                  + " Expected:\n" + _infoComicPerformancePingbackDBean + "\n"
                  + " Found:\n" + _existingComicPerformancePingbackDBean);
        }
        // The local variable names in this check and the three that follow differ from the table
        // names. What is matched in the file is the table name passed to TableInfo and
        // TableInfo.read, here download_info.
        final HashMap<String, TableInfo.Column> _columnsDownloadEntity = new HashMap<String, TableInfo.Column>(5);
        _columnsDownloadEntity.put("userId", new TableInfo.Column("userId", "TEXT", true, 1));
        // bookId and chapterId are INTEGER key parts 2 and 3, after userId at 1.
        _columnsDownloadEntity.put("bookId", new TableInfo.Column("bookId", "INTEGER", true, 2));
        _columnsDownloadEntity.put("chapterId", new TableInfo.Column("chapterId", "INTEGER", true, 3));
        _columnsDownloadEntity.put("distributeUrl", new TableInfo.Column("distributeUrl", "TEXT", false, 0));
        _columnsDownloadEntity.put("downloadState", new TableInfo.Column("downloadState", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDownloadEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDownloadEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDownloadEntity = new TableInfo("download_info", _columnsDownloadEntity, _foreignKeysDownloadEntity, _indicesDownloadEntity);
        final TableInfo _existingDownloadEntity = TableInfo.read(_db, "download_info");
        if (! _infoDownloadEntity.equals(_existingDownloadEntity)) {
          throw new IllegalStateException("Migration didn't properly handle download_info(com.iqiyi.acg.biz.cartoon.database.bean.lightreader.DownloadEntity).\n"
                  + " Expected:\n" + _infoDownloadEntity + "\n"
                  + " Found:\n" + _existingDownloadEntity);
        }
        // 19 columns. The key positions follow PRIMARY KEY(`bookId`, `userId`), so bookId is 1 and
        // userId is 2, although userId comes first in the table.
        final HashMap<String, TableInfo.Column> _columnsLightningHistoryDBean = new HashMap<String, TableInfo.Column>(19);
        _columnsLightningHistoryDBean.put("userId", new TableInfo.Column("userId", "TEXT", true, 2));
        _columnsLightningHistoryDBean.put("bookId", new TableInfo.Column("bookId", "TEXT", true, 1));
        _columnsLightningHistoryDBean.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsLightningHistoryDBean.put("author", new TableInfo.Column("author", "TEXT", false, 0));
        _columnsLightningHistoryDBean.put("brief", new TableInfo.Column("brief", "TEXT", false, 0));
        // availableStatus is TEXT here, while the comic collect and history tables store it as
        // INTEGER. Each table is checked only against its own declaration.
        _columnsLightningHistoryDBean.put("availableStatus", new TableInfo.Column("availableStatus", "TEXT", false, 0));
        _columnsLightningHistoryDBean.put("cover", new TableInfo.Column("cover", "TEXT", false, 0));
        _columnsLightningHistoryDBean.put("lastModifyTime", new TableInfo.Column("lastModifyTime", "INTEGER", true, 0));
        _columnsLightningHistoryDBean.put("readUpdateTime", new TableInfo.Column("readUpdateTime", "INTEGER", true, 0));
        _columnsLightningHistoryDBean.put("serializeStatus", new TableInfo.Column("serializeStatus", "INTEGER", true, 0));
        _columnsLightningHistoryDBean.put("lastChapterId", new TableInfo.Column("lastChapterId", "TEXT", false, 0));
        _columnsLightningHistoryDBean.put("lastChapterName", new TableInfo.Column("lastChapterName", "TEXT", false, 0));
        _columnsLightningHistoryDBean.put("lastChapterOrder", new TableInfo.Column("lastChapterOrder", "INTEGER", true, 0));
        _columnsLightningHistoryDBean.put("volumeId", new TableInfo.Column("volumeId", "TEXT", false, 0));
        _columnsLightningHistoryDBean.put("chapterId", new TableInfo.Column("chapterId", "TEXT", false, 0));
        _columnsLightningHistoryDBean.put("readChapterId", new TableInfo.Column("readChapterId", "TEXT", false, 0));
        _columnsLightningHistoryDBean.put("readChapterName", new TableInfo.Column("readChapterName", "TEXT", false, 0));
        _columnsLightningHistoryDBean.put("readChapterOrder", new TableInfo.Column("readChapterOrder", "INTEGER", true, 0));
        _columnsLightningHistoryDBean.put("page", new TableInfo.Column("page", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLightningHistoryDBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLightningHistoryDBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLightningHistoryDBean = new TableInfo("LightningHistoryDBean", _columnsLightningHistoryDBean, _foreignKeysLightningHistoryDBean, _indicesLightningHistoryDBean);
        final TableInfo _existingLightningHistoryDBean = TableInfo.read(_db, "LightningHistoryDBean");
        if (! _infoLightningHistoryDBean.equals(_existingLightningHistoryDBean)) {
          throw new IllegalStateException("Migration didn't properly handle LightningHistoryDBean(com.iqiyi.acg.biz.cartoon.database.bean.LightningHistoryDBean).\n"
                  + " Expected:\n" + _infoLightningHistoryDBean + "\n"
                  + " Found:\n" + _existingLightningHistoryDBean);
        }
        // 25 columns with the same reversed key as the history table.
        final HashMap<String, TableInfo.Column> _columnsLightningCollectionDBean = new HashMap<String, TableInfo.Column>(25);
        _columnsLightningCollectionDBean.put("userId", new TableInfo.Column("userId", "TEXT", true, 2));
        _columnsLightningCollectionDBean.put("bookId", new TableInfo.Column("bookId", "TEXT", true, 1));
        _columnsLightningCollectionDBean.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsLightningCollectionDBean.put("author", new TableInfo.Column("author", "TEXT", false, 0));
        _columnsLightningCollectionDBean.put("brief", new TableInfo.Column("brief", "TEXT", false, 0));
        _columnsLightningCollectionDBean.put("availableStatus", new TableInfo.Column("availableStatus", "TEXT", false, 0));
        _columnsLightningCollectionDBean.put("cover", new TableInfo.Column("cover", "TEXT", false, 0));
        _columnsLightningCollectionDBean.put("lastModifyTime", new TableInfo.Column("lastModifyTime", "INTEGER", true, 0));
        _columnsLightningCollectionDBean.put("readUpdateTime", new TableInfo.Column("readUpdateTime", "INTEGER", true, 0));
        _columnsLightningCollectionDBean.put("serializeStatus", new TableInfo.Column("serializeStatus", "INTEGER", true, 0));
        _columnsLightningCollectionDBean.put("lastChapterId", new TableInfo.Column("lastChapterId", "TEXT", false, 0));
        _columnsLightningCollectionDBean.put("lastChapterName", new TableInfo.Column("lastChapterName", "TEXT", false, 0));
        _columnsLightningCollectionDBean.put("lastChapterOrder", new TableInfo.Column("lastChapterOrder", "INTEGER", true, 0));
        _columnsLightningCollectionDBean.put("lastChapterDownUrl", new TableInfo.Column("lastChapterDownUrl", "TEXT", false, 0));
        _columnsLightningCollectionDBean.put("lastChapterOnlineTime", new TableInfo.Column("lastChapterOnlineTime", "INTEGER", true, 0));
        _columnsLightningCollectionDBean.put("volumeId", new TableInfo.Column("volumeId", "TEXT", false, 0));
        _columnsLightningCollectionDBean.put("chapterId", new TableInfo.Column("chapterId", "TEXT", false, 0));
        _columnsLightningCollectionDBean.put("readChapterId", new TableInfo.Column("readChapterId", "TEXT", false, 0));
        _columnsLightningCollectionDBean.put("readChapterName", new TableInfo.Column("readChapterName", "TEXT", false, 0));
        _columnsLightningCollectionDBean.put("readChapterOrder", new TableInfo.Column("readChapterOrder", "INTEGER", true, 0));
        _columnsLightningCollectionDBean.put("readChapterDownUrl", new TableInfo.Column("readChapterDownUrl", "TEXT", false, 0));
        _columnsLightningCollectionDBean.put("readChapterOnlineTime", new TableInfo.Column("readChapterOnlineTime", "INTEGER", true, 0));
        _columnsLightningCollectionDBean.put("page", new TableInfo.Column("page", "INTEGER", true, 0));
        // syncStatus and operation close the list as NOT NULL integers, matching the last two
        // columns of the CREATE statement.
        _columnsLightningCollectionDBean.put("syncStatus", new TableInfo.Column("syncStatus", "INTEGER", true, 0));
        _columnsLightningCollectionDBean.put("operation", new TableInfo.Column("operation", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLightningCollectionDBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLightningCollectionDBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLightningCollectionDBean = new TableInfo("LightningCollectionDBean", _columnsLightningCollectionDBean, _foreignKeysLightningCollectionDBean, _indicesLightningCollectionDBean);
        final TableInfo _existingLightningCollectionDBean = TableInfo.read(_db, "LightningCollectionDBean");
        if (! _infoLightningCollectionDBean.equals(_existingLightningCollectionDBean)) {
          throw new IllegalStateException("Migration didn't properly handle LightningCollectionDBean(com.iqiyi.acg.biz.cartoon.database.bean.LightningCollectionDBean).\n"
                  + " Expected:\n" + _infoLightningCollectionDBean + "\n"
                  + " Found:\n" + _existingLightningCollectionDBean);
        }
        // The three tables checked from here on share one layout, so their maps differ only in the
        // table name passed below.
        final HashMap<String, TableInfo.Column> _columnsLightningCatalogEntity = new HashMap<String, TableInfo.Column>(3);
        _columnsLightningCatalogEntity.put("userId", new TableInfo.Column("userId", "TEXT", true, 1));
        // bookId is INTEGER here and key position 2, after userId at 1.
        _columnsLightningCatalogEntity.put("bookId", new TableInfo.Column("bookId", "INTEGER", true, 2));
        _columnsLightningCatalogEntity.put("jsonData", new TableInfo.Column("jsonData", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLightningCatalogEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLightningCatalogEntity = new HashSet<TableInfo.Index>(0);
        // Checked against the file under the name novel_catalog.
        final TableInfo _infoLightningCatalogEntity = new TableInfo("novel_catalog", _columnsLightningCatalogEntity, _foreignKeysLightningCatalogEntity, _indicesLightningCatalogEntity);
        final TableInfo _existingLightningCatalogEntity = TableInfo.read(_db, "novel_catalog");
        if (! _infoLightningCatalogEntity.equals(_existingLightningCatalogEntity)) {
          throw new IllegalStateException("Migration didn't properly handle novel_catalog(com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningCatalogEntity).\n"
                  + " Expected:\n" + _infoLightningCatalogEntity + "\n"
                  + " Found:\n" + _existingLightningCatalogEntity);
        }
        // Same three columns, checked against novel_detail.
        final HashMap<String, TableInfo.Column> _columnsLightningDetailEntity = new HashMap<String, TableInfo.Column>(3);
        _columnsLightningDetailEntity.put("userId", new TableInfo.Column("userId", "TEXT", true, 1));
        _columnsLightningDetailEntity.put("bookId", new TableInfo.Column("bookId", "INTEGER", true, 2));
        _columnsLightningDetailEntity.put("jsonData", new TableInfo.Column("jsonData", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLightningDetailEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLightningDetailEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLightningDetailEntity = new TableInfo("novel_detail", _columnsLightningDetailEntity, _foreignKeysLightningDetailEntity, _indicesLightningDetailEntity);
        final TableInfo _existingLightningDetailEntity = TableInfo.read(_db, "novel_detail");
        if (! _infoLightningDetailEntity.equals(_existingLightningDetailEntity)) {
          throw new IllegalStateException("Migration didn't properly handle novel_detail(com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningDetailEntity).\n"
                  + " Expected:\n" + _infoLightningDetailEntity + "\n"
                  + " Found:\n" + _existingLightningDetailEntity);
        }
        // Same three columns again, checked against novel_recommend.
        final HashMap<String, TableInfo.Column> _columnsLightningRecommendEntity = new HashMap<String, TableInfo.Column>(3);
        _columnsLightningRecommendEntity.put("userId", new TableInfo.Column("userId", "TEXT", true, 1));
        _columnsLightningRecommendEntity.put("bookId", new TableInfo.Column("bookId", "INTEGER", true, 2));
        _columnsLightningRecommendEntity.put("jsonData", new TableInfo.Column("jsonData", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLightningRecommendEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLightningRecommendEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLightningRecommendEntity = new TableInfo("novel_recommend", _columnsLightningRecommendEntity, _foreignKeysLightningRecommendEntity, _indicesLightningRecommendEntity);
        final TableInfo _existingLightningRecommendEntity = TableInfo.read(_db, "novel_recommend");
        if (! _infoLightningRecommendEntity.equals(_existingLightningRecommendEntity)) {
          throw new IllegalStateException("Migration didn't properly handle novel_recommend(com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningRecommendEntity).\n"
                  + " Expected:\n" + _infoLightningRecommendEntity + "\n"
                  + " Found:\n" + _existingLightningRecommendEntity);
        }
        // Six columns with a three-part key.
        final HashMap<String, TableInfo.Column> _columnsAcgReadWatchProgressDBean = new HashMap<String, TableInfo.Column>(6);
        _columnsAcgReadWatchProgressDBean.put("userId", new TableInfo.Column("userId", "TEXT", true, 2));
        // The first key column holds position 1, userId holds 2 and type holds 3, all three NOT
        // NULL as the CREATE statement requires.
        _columnsAcgReadWatchProgressDBean.put("qipuId", new TableInfo.Column("qipuId", "TEXT", true, 1));
        _columnsAcgReadWatchProgressDBean.put("type", new TableInfo.Column("type", "TEXT", true, 3));
        // p_1 to p_3 are nullable TEXT outside the key.
        _columnsAcgReadWatchProgressDBean.put("p_1", new TableInfo.Column("p_1", "TEXT", false, 0));
        _columnsAcgReadWatchProgressDBean.put("p_2", new TableInfo.Column("p_2", "TEXT", false, 0));
        _columnsAcgReadWatchProgressDBean.put("p_3", new TableInfo.Column("p_3", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAcgReadWatchProgressDBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAcgReadWatchProgressDBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAcgReadWatchProgressDBean = new TableInfo("AcgReadWatchProgressDBean", _columnsAcgReadWatchProgressDBean, _foreignKeysAcgReadWatchProgressDBean, _indicesAcgReadWatchProgressDBean);
        final TableInfo _existingAcgReadWatchProgressDBean = TableInfo.read(_db, "AcgReadWatchProgressDBean");
        if (! _infoAcgReadWatchProgressDBean.equals(_existingAcgReadWatchProgressDBean)) {
          throw new IllegalStateException("Migration didn't properly handle AcgReadWatchProgressDBean(com.iqiyi.acg.biz.cartoon.database.bean.AcgReadWatchProgressDBean).\n"
                  + " Expected:\n" + _infoAcgReadWatchProgressDBean + "\n"
                  + " Found:\n" + _existingAcgReadWatchProgressDBean);
        }
        // Last table checked. When it matches as well, the method returns normally and the open
        // goes on to onOpen.
        final HashMap<String, TableInfo.Column> _columnsCacheTimestamp = new HashMap<String, TableInfo.Column>(2);
        _columnsCacheTimestamp.put("cacheId", new TableInfo.Column("cacheId", "TEXT", true, 1));
        // timestamp is INTEGER NOT NULL with no default, so each row must supply it.
        _columnsCacheTimestamp.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCacheTimestamp = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCacheTimestamp = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCacheTimestamp = new TableInfo("CacheTimestamp", _columnsCacheTimestamp, _foreignKeysCacheTimestamp, _indicesCacheTimestamp);
        final TableInfo _existingCacheTimestamp = TableInfo.read(_db, "CacheTimestamp");
        if (! _infoCacheTimestamp.equals(_existingCacheTimestamp)) {
          throw new IllegalStateException("Migration didn't properly handle CacheTimestamp(com.iqiyi.acg.biz.cartoon.database.bean.cache.CacheTimestamp).\n"
                  + " Expected:\n" + _infoCacheTimestamp + "\n"
                  + " Found:\n" + _existingCacheTimestamp);
        }
      }
    }, "578ebe6195d4c6322ffbce2f071bd276");
    // Builds the helper configuration from the database configuration's context and file name,
    // with the RoomOpenHelper as the callback that receives create, open and upgrade events. A
    // null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the builder configuration, so the SQLite implementation is chosen
    // outside this class. This method only supplies the callback and the name.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    // Handed back to the RoomDatabase base. The file is opened when a readable or writable
    // database is first requested from it.
    return _helper;
  }
}
