/*
 * Concrete Room database for the four comic tables: it builds the SQLite open helper whose
 * delegate creates, drops and checks the schema, hands out one lazily built ComicRecordDaoImpl,
 * and wipes all rows on request. Room calls createOpenHelper and createInvalidationTracker while
 * the database is set up, and the delegate's onOpen then stores the open connection and starts
 * invalidation tracking before registered callbacks run. The tracker's table names, the CREATE
 * statements, the validation maps and the DELETE statements must all describe the same four
 * tables. The version 12 and the hash string passed to the delegate must match what
 * createAllTables writes.
 */
package com.iqiyi.acg.purecomic;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.iqiyi.acg.purecomic.db.ComicDao;
import com.iqiyi.acg.purecomic.db.ComicRecordDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

public class PureComicDataBase_Impl extends PureComicDataBase {
    /**
     * Written only under the lock in getDao; volatile so a thread reading it outside the lock sees
     * a fully built instance, not a half-published reference.
     */
    private volatile ComicDao dao;

    /**
     * Double-checked lazy creation: the unlocked read serves the common case, and the second null
     * check inside the lock stops two racing threads from each building a DAO, so every caller
     * shares one instance bound to this database.
     */
    @Override
    public ComicDao getDao() {
        if (this.dao != null) {
            return this.dao;
        } else {
            synchronized (this) {
                if (this.dao == null) {
                    this.dao = new ComicRecordDaoImpl(this);
                }
                return this.dao;
            }
        }
    }

    /**
     * Registers the four tables whose writes notify observers; a table left out here would change
     * without invalidating queries that read it.
     */
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, new String[]{"tb_user_praise", "tb_star", "tb_read_history", "tb_comic_cover"});
    }

    /**
     * Builds the helper Room opens the file with: the delegate supplies schema creation, dropping
     * and checking for version 12, and RoomOpenHelper compares the hash string with the one stored
     * in room_master_table, so a file written with another schema is detected.
     */
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The delegate version 12 must equal the version in the Database annotation.
        RoomOpenHelper _openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(12) {
            // Runs on a brand-new file; IF NOT EXISTS lets it run again after dropAllTables
            // without failing on leftovers.
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // The composite primary key allows one row per pair of praise_episode and user_id,
                // so the same user can praise many episodes but each only once.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_user_praise` (`praise_episode` TEXT NOT NULL, `user_id` TEXT NOT NULL, PRIMARY KEY(`praise_episode`, `user_id`))");
                // book_id is the only key here and in tb_read_history, so each of these tables
                // holds at most one row per book.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_star` (`authorName` TEXT, `availableStatus` INTEGER NOT NULL, `book_id` TEXT NOT NULL, `business` INTEGER NOT NULL, `chapterCount` INTEGER NOT NULL, `chapterId` TEXT, `chapterOrder` INTEGER NOT NULL, `collectId` TEXT, `collectTime` INTEGER NOT NULL, `comments` INTEGER NOT NULL, `image` TEXT, `lastChapterId` TEXT, `lastChapterOrder` INTEGER NOT NULL, `lastChapterTitle` TEXT, `lastUpdateTime` INTEGER NOT NULL, `likes` INTEGER NOT NULL, `name` TEXT, `opTime` INTEGER NOT NULL, `prompt` TEXT, `schedule` INTEGER NOT NULL, `serializeStatus` INTEGER NOT NULL, `userId` TEXT, `volumeId` INTEGER NOT NULL, `hot` INTEGER NOT NULL, `syncStatus` INTEGER NOT NULL, `lastUpdateChapterOrderLocal` INTEGER NOT NULL, `isInnerBook` INTEGER NOT NULL, PRIMARY KEY(`book_id`))");
                // Several fields that are INTEGER in tb_star are TEXT here; validateMigration
                // expects these same types, so changing one side alone makes opening fail.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_read_history` (`image` TEXT, `serializeStatus` INTEGER NOT NULL, `comments` INTEGER NOT NULL, `business` TEXT, `collectId` TEXT, `chapterCount` TEXT, `userId` TEXT, `book_id` TEXT NOT NULL, `schedule` TEXT, `lastChapterTitle` TEXT, `chapterOrder` TEXT, `currentChapterTitle` TEXT, `opTime` INTEGER NOT NULL, `historyId` TEXT, `chapterId` TEXT, `authorName` TEXT, `name` TEXT, `volumeId` INTEGER NOT NULL, `lastChapterId` TEXT, `lastChapterOrder` TEXT, `availableStatus` INTEGER NOT NULL, `prompt` TEXT, `likes` INTEGER NOT NULL, PRIMARY KEY(`book_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_comic_cover` (`id` TEXT NOT NULL, `poster` TEXT, PRIMARY KEY(`id`))");
                // room_master_table holds a single row, id 42, whose identity_hash must equal the
                // string passed to the delegate; INSERT OR REPLACE overwrites that row rather than
                // adding a second.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"cb1101d6335a4c9bd339f2d068b85413\")");
            }

            // Removes only the four entity tables; room_master_table stays in place, and the
            // INSERT OR REPLACE in createAllTables overwrites its row when the schema is rebuilt.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `tb_user_praise`");
                _db.execSQL("DROP TABLE IF EXISTS `tb_star`");
                _db.execSQL("DROP TABLE IF EXISTS `tb_read_history`");
                _db.execSQL("DROP TABLE IF EXISTS `tb_comic_cover`");
            }

            // Called after the tables are first created; it forwards to each registered callback
            // in list order.
            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // mCallbacks is null when no callbacks were registered, so the loop is guarded
                // rather than iterating a missing list.
                if (PureComicDataBase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = PureComicDataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        PureComicDataBase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            // Order matters: mDatabase is set first so the database object works through this
            // connection, and the invalidation tracker is initialised before callbacks run, so
            // they start against a fully prepared database.
            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                PureComicDataBase_Impl.this.mDatabase = _db;
                PureComicDataBase_Impl.this.internalInitInvalidationTracker(_db);
                if (PureComicDataBase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = PureComicDataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        PureComicDataBase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // Called after migrations to prove the migrated file matches this schema: for each
            // table it builds the expected TableInfo, reads the actual one from the file, and
            // throws IllegalStateException showing both on any difference, which stops the
            // database from opening.
            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                HashMap<String, TableInfo.Column> _columnsTbUserPraise = new HashMap<String, TableInfo.Column>(2);
                // The last argument is the column's position in the primary key, 0 for none;
                // praise_episode is 1 and user_id is 2, so their key order is part of the
                // comparison.
                _columnsTbUserPraise.put("praise_episode", new TableInfo.Column("praise_episode", "TEXT", true, 1));
                _columnsTbUserPraise.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 2));
                // Empty sets state that the table is expected to have no foreign keys and no
                // indices.
                HashSet<TableInfo.ForeignKey> _foreignKeysTbUserPraise = new HashSet<TableInfo.ForeignKey>(0);
                HashSet<TableInfo.Index> _indicesTbUserPraise = new HashSet<TableInfo.Index>(0);
                TableInfo _infoTbUserPraise = new TableInfo("tb_user_praise", _columnsTbUserPraise, _foreignKeysTbUserPraise, _indicesTbUserPraise);
                // TableInfo.read inspects the live file, so the comparison checks what the
                // migration actually left behind, not what the entity declares.
                TableInfo _existingTbUserPraise = TableInfo.read(_db, "tb_user_praise");
                // The check stops at the first mismatching table, so later tables are not examined
                // once one fails.
                if (!_infoTbUserPraise.equals(_existingTbUserPraise)) {
                    throw new IllegalStateException("Migration didn't properly handle tb_user_praise(com.iqiyi.acg.purecomic.bean.UserPraiseComicDBean).\n"
                            + " Expected:\n" + _infoTbUserPraise + "\n"
                            + " Found:\n" + _existingTbUserPraise);
                }
                // Sized for the 27 columns of tb_star; each notNull flag must track the NOT NULL
                // clauses in createAllTables, for example authorName false and availableStatus
                // true.
                HashMap<String, TableInfo.Column> _columnsTbStar = new HashMap<String, TableInfo.Column>(27);
                _columnsTbStar.put("authorName", new TableInfo.Column("authorName", "TEXT", false, 0));
                _columnsTbStar.put("availableStatus", new TableInfo.Column("availableStatus", "INTEGER", true, 0));
                // book_id at key position 1 is the single-column primary key; every other column
                // has position 0.
                _columnsTbStar.put("book_id", new TableInfo.Column("book_id", "TEXT", true, 1));
                _columnsTbStar.put("business", new TableInfo.Column("business", "INTEGER", true, 0));
                _columnsTbStar.put("chapterCount", new TableInfo.Column("chapterCount", "INTEGER", true, 0));
                _columnsTbStar.put("chapterId", new TableInfo.Column("chapterId", "TEXT", false, 0));
                _columnsTbStar.put("chapterOrder", new TableInfo.Column("chapterOrder", "INTEGER", true, 0));
                _columnsTbStar.put("collectId", new TableInfo.Column("collectId", "TEXT", false, 0));
                _columnsTbStar.put("collectTime", new TableInfo.Column("collectTime", "INTEGER", true, 0));
                _columnsTbStar.put("comments", new TableInfo.Column("comments", "INTEGER", true, 0));
                _columnsTbStar.put("image", new TableInfo.Column("image", "TEXT", false, 0));
                _columnsTbStar.put("lastChapterId", new TableInfo.Column("lastChapterId", "TEXT", false, 0));
                _columnsTbStar.put("lastChapterOrder", new TableInfo.Column("lastChapterOrder", "INTEGER", true, 0));
                _columnsTbStar.put("lastChapterTitle", new TableInfo.Column("lastChapterTitle", "TEXT", false, 0));
                _columnsTbStar.put("lastUpdateTime", new TableInfo.Column("lastUpdateTime", "INTEGER", true, 0));
                _columnsTbStar.put("likes", new TableInfo.Column("likes", "INTEGER", true, 0));
                _columnsTbStar.put("name", new TableInfo.Column("name", "TEXT", false, 0));
                _columnsTbStar.put("opTime", new TableInfo.Column("opTime", "INTEGER", true, 0));
                _columnsTbStar.put("prompt", new TableInfo.Column("prompt", "TEXT", false, 0));
                _columnsTbStar.put("schedule", new TableInfo.Column("schedule", "INTEGER", true, 0));
                _columnsTbStar.put("serializeStatus", new TableInfo.Column("serializeStatus", "INTEGER", true, 0));
                _columnsTbStar.put("userId", new TableInfo.Column("userId", "TEXT", false, 0));
                _columnsTbStar.put("volumeId", new TableInfo.Column("volumeId", "INTEGER", true, 0));
                _columnsTbStar.put("hot", new TableInfo.Column("hot", "INTEGER", true, 0));
                _columnsTbStar.put("syncStatus", new TableInfo.Column("syncStatus", "INTEGER", true, 0));
                _columnsTbStar.put("lastUpdateChapterOrderLocal", new TableInfo.Column("lastUpdateChapterOrderLocal", "INTEGER", true, 0));
                _columnsTbStar.put("isInnerBook", new TableInfo.Column("isInnerBook", "INTEGER", true, 0));
                HashSet<TableInfo.ForeignKey> _foreignKeysTbStar = new HashSet<TableInfo.ForeignKey>(0);
                HashSet<TableInfo.Index> _indicesTbStar = new HashSet<TableInfo.Index>(0);
                TableInfo _infoTbStar = new TableInfo("tb_star", _columnsTbStar, _foreignKeysTbStar, _indicesTbStar);
                TableInfo _existingTbStar = TableInfo.read(_db, "tb_star");
                if (!_infoTbStar.equals(_existingTbStar)) {
                    throw new IllegalStateException("Migration didn't properly handle tb_star(com.iqiyi.acg.purecomic.bean.StarComicBean).\n"
                            + " Expected:\n" + _infoTbStar + "\n"
                            + " Found:\n" + _existingTbStar);
                }
                // Types repeat those of the CREATE statement: business, chapterCount, schedule,
                // chapterOrder and lastChapterOrder are expected as TEXT, so a migration that
                // stores them as INTEGER fails this check even though tb_star uses INTEGER for the
                // same names.
                HashMap<String, TableInfo.Column> _columnsTbReadHistory = new HashMap<String, TableInfo.Column>(23);
                _columnsTbReadHistory.put("image", new TableInfo.Column("image", "TEXT", false, 0));
                _columnsTbReadHistory.put("serializeStatus", new TableInfo.Column("serializeStatus", "INTEGER", true, 0));
                _columnsTbReadHistory.put("comments", new TableInfo.Column("comments", "INTEGER", true, 0));
                _columnsTbReadHistory.put("business", new TableInfo.Column("business", "TEXT", false, 0));
                _columnsTbReadHistory.put("collectId", new TableInfo.Column("collectId", "TEXT", false, 0));
                _columnsTbReadHistory.put("chapterCount", new TableInfo.Column("chapterCount", "TEXT", false, 0));
                _columnsTbReadHistory.put("userId", new TableInfo.Column("userId", "TEXT", false, 0));
                // As in tb_star, book_id is the only key column and is non-null, while most text
                // fields here are nullable.
                _columnsTbReadHistory.put("book_id", new TableInfo.Column("book_id", "TEXT", true, 1));
                _columnsTbReadHistory.put("schedule", new TableInfo.Column("schedule", "TEXT", false, 0));
                _columnsTbReadHistory.put("lastChapterTitle", new TableInfo.Column("lastChapterTitle", "TEXT", false, 0));
                _columnsTbReadHistory.put("chapterOrder", new TableInfo.Column("chapterOrder", "TEXT", false, 0));
                _columnsTbReadHistory.put("currentChapterTitle", new TableInfo.Column("currentChapterTitle", "TEXT", false, 0));
                _columnsTbReadHistory.put("opTime", new TableInfo.Column("opTime", "INTEGER", true, 0));
                _columnsTbReadHistory.put("historyId", new TableInfo.Column("historyId", "TEXT", false, 0));
                _columnsTbReadHistory.put("chapterId", new TableInfo.Column("chapterId", "TEXT", false, 0));
                _columnsTbReadHistory.put("authorName", new TableInfo.Column("authorName", "TEXT", false, 0));
                _columnsTbReadHistory.put("name", new TableInfo.Column("name", "TEXT", false, 0));
                _columnsTbReadHistory.put("volumeId", new TableInfo.Column("volumeId", "INTEGER", true, 0));
                _columnsTbReadHistory.put("lastChapterId", new TableInfo.Column("lastChapterId", "TEXT", false, 0));
                _columnsTbReadHistory.put("lastChapterOrder", new TableInfo.Column("lastChapterOrder", "TEXT", false, 0));
                _columnsTbReadHistory.put("availableStatus", new TableInfo.Column("availableStatus", "INTEGER", true, 0));
                _columnsTbReadHistory.put("prompt", new TableInfo.Column("prompt", "TEXT", false, 0));
                _columnsTbReadHistory.put("likes", new TableInfo.Column("likes", "INTEGER", true, 0));
                HashSet<TableInfo.ForeignKey> _foreignKeysTbReadHistory = new HashSet<TableInfo.ForeignKey>(0);
                HashSet<TableInfo.Index> _indicesTbReadHistory = new HashSet<TableInfo.Index>(0);
                TableInfo _infoTbReadHistory = new TableInfo("tb_read_history", _columnsTbReadHistory, _foreignKeysTbReadHistory, _indicesTbReadHistory);
                TableInfo _existingTbReadHistory = TableInfo.read(_db, "tb_read_history");
                if (!_infoTbReadHistory.equals(_existingTbReadHistory)) {
                    throw new IllegalStateException("Migration didn't properly handle tb_read_history(com.iqiyi.acg.purecomic.bean.ReadHistoryBean).\n"
                            + " Expected:\n" + _infoTbReadHistory + "\n"
                            + " Found:\n" + _existingTbReadHistory);
                }
                // tb_comic_cover needs only a non-null id key and a nullable poster, matching the
                // map size of 2.
                HashMap<String, TableInfo.Column> _columnsTbComicCover = new HashMap<String, TableInfo.Column>(2);
                _columnsTbComicCover.put("id", new TableInfo.Column("id", "TEXT", true, 1));
                _columnsTbComicCover.put("poster", new TableInfo.Column("poster", "TEXT", false, 0));
                HashSet<TableInfo.ForeignKey> _foreignKeysTbComicCover = new HashSet<TableInfo.ForeignKey>(0);
                HashSet<TableInfo.Index> _indicesTbComicCover = new HashSet<TableInfo.Index>(0);
                TableInfo _infoTbComicCover = new TableInfo("tb_comic_cover", _columnsTbComicCover, _foreignKeysTbComicCover, _indicesTbComicCover);
                TableInfo _existingTbComicCover = TableInfo.read(_db, "tb_comic_cover");
                if (!_infoTbComicCover.equals(_existingTbComicCover)) {
                    throw new IllegalStateException("Migration didn't properly handle tb_comic_cover(com.iqiyi.acg.purecomic.bean.ComicCoverDBean).\n"
                            + " Expected:\n" + _infoTbComicCover + "\n"
                            + " Found:\n" + _existingTbComicCover);
                }
            }
        }, "cb1101d6335a4c9bd339f2d068b85413");
        // Wraps the RoomOpenHelper as the callback of a plain SQLite helper configuration named
        // after config.name, so the factory from the builder decides how the file is opened while
        // all schema work stays in the delegate.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openHelper).build();
        // The helper returned here is the one getOpenHelper later yields, as clearAllTables relies
        // on below.
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    /**
     * Deletes every row but keeps the tables, so the schema and the room_master_table row stay
     * valid for the next open.
     */
    @Override
    public void clearAllTables() {
        // Throws when called on the main thread unless the builder allowed main-thread queries,
        // since four deletes on a writable connection may block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        // All four deletes share one transaction: if any fails, endTransaction in finally runs
        // without setTransactionSuccessful and rolls back, so no table is left half cleared.
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `tb_user_praise`");
            _db.execSQL("DELETE FROM `tb_star`");
            _db.execSQL("DELETE FROM `tb_read_history`");
            _db.execSQL("DELETE FROM `tb_comic_cover`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }
}
