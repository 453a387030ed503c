/*
 * Implements PureComicDao on a Room database, storing star rows, reading history and per-user
 * episode praise in the tables tb_star, tb_read_history and tb_user_praise. The constructor builds
 * the insert adapters and the reusable update and delete statements once, all tied to the single
 * database kept in a field, and every method then works through that database. Reads bind their
 * arguments into a pooled query and copy each cursor row into a fresh bean, or into a string for
 * the single-column queries. They then close the cursor and release the query in a finally block.
 * Writes run inside a database transaction that is marked successful only after the statement
 * returns, so a thrown exception rolls the change back.
 */
package com.iqiyi.acg.purecomic.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.iqiyi.acg.purecomic.bean.ComicCoverDBean;
import com.iqiyi.acg.purecomic.bean.ReadHistoryBean;
import com.iqiyi.acg.purecomic.bean.StarComicBean;
import com.iqiyi.acg.purecomic.bean.UserPraiseComicDBean;
import com.iqiyi.acg.purecomic.converter.ComicCoverConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Besides the database reference, the class keeps only prepared statement objects. Each one is
 * borrowed with acquire and handed back with release, so callers on different threads get separate
 * compiled statements rather than sharing one that is mid-execution.
 */
public final class PureComicDao_Impl implements PureComicDao {
    /**
     * Turns a cover bean's poster value into the string bound to the poster column. A null result
     * is stored as SQL NULL instead of being passed to bindString.
     */
    private final ComicCoverConverter posterConverter = new ComicCoverConverter();
    /**
     * Every statement below is compiled against this database and every transaction is opened on
     * it. The same instance is passed to each adapter and shared statement built in the
     * constructor, so they all use the same connection handling.
     */
    private final RoomDatabase database;
    /**
     * Reusable delete that filters on book_id alone. It removes that book's star rows for every
     * user, unlike deleteStarsByBookIds, which also requires a matching userId.
     */
    private final SharedSQLiteStatement deleteStarByBookIdStatement;
    /**
     * Reusable delete of praise rows keyed only by episode id. The user_id column is not part of
     * its condition.
     */
    private final SharedSQLiteStatement deleteUserPraiseStatement;
    /**
     * Insert-or-replace writer for tb_read_history. It binds 23 values from a ReadHistoryBean in
     * the column order named in its SQL.
     */
    private final EntityInsertionAdapter<ReadHistoryBean> readHistoryInsertionAdapter;
    /**
     * Insert-or-replace writer for tb_star. It binds 27 values from a StarComicBean in the column
     * order named in its SQL.
     */
    private final EntityInsertionAdapter<StarComicBean> starInsertionAdapter;
    /**
     * Reusable statement that moves read-history rows from one userId value to another.
     */
    private final SharedSQLiteStatement updateReadHistoryUserIdStatement;
    /**
     * Reusable statement that writes isInnerBook on star rows matched only by book id.
     */
    private final SharedSQLiteStatement updateStarInnerBookStatement;
    /**
     * Reusable statement that writes syncStatus on star rows matched by both book id and user id.
     */
    private final SharedSQLiteStatement updateStarSyncStatusStatement;
    /**
     * Reusable statement that moves star rows from one userId value to another, the star
     * counterpart of the history re-keying statement.
     */
    private final SharedSQLiteStatement updateStarUserIdStatement;
    /**
     * Insert-or-replace writer for tb_user_praise rows, each holding an episode id and a user id.
     */
    private final EntityInsertionAdapter<UserPraiseComicDBean> userPraiseInsertionAdapter;

    /**
     * Builds every statement object up front against the given database. Room's shared statements
     * and adapters call createQuery and compile their SQL only when first acquired, so building
     * them here does not yet run any SQL.
     */
    public PureComicDao_Impl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        new EntityInsertionAdapter<ComicCoverDBean>(roomDatabase) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `tb_comic_cover` (`id`,`poster`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, ComicCoverDBean comicCoverDBean) {
                String coverId = comicCoverDBean.id;
                if (coverId == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, coverId);
                }
                String convert = PureComicDao_Impl.this.posterConverter.convert(comicCoverDBean.poster);
                if (convert == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, convert);
                }
            }
        };
        // OR REPLACE means a new praise row that breaks a uniqueness constraint replaces the
        // existing row instead of raising an error. As a result, inserting the same praise twice
        // does not throw.
        this.userPraiseInsertionAdapter = new EntityInsertionAdapter<UserPraiseComicDBean>(roomDatabase) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `tb_user_praise` (`praise_episode`,`user_id`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, UserPraiseComicDBean userPraiseComicDBean) {
                // Placeholders are 1-based and follow the column list in the SQL: the episode id
                // goes to 1 and the user id to 2. A null must go through bindNull, because
                // Android's bindString rejects a null value with IllegalArgumentException.
                if (userPraiseComicDBean.getPraiseEpisode() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, userPraiseComicDBean.getPraiseEpisode());
                }
                if (userPraiseComicDBean.getUserId() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, userPraiseComicDBean.getUserId());
                }
            }
        };
        // There are 27 placeholders, in the column order written in the query. Each bind index
        // below must line up with that list. If a column moves in the SQL without its bind call
        // moving too, values land silently in the wrong columns.
        this.starInsertionAdapter = new EntityInsertionAdapter<StarComicBean>(roomDatabase) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `tb_star` (`authorName`,`availableStatus`,`book_id`,`business`,`chapterCount`,`chapterId`,`chapterOrder`,`collectId`,`collectTime`,`comments`,`image`,`lastChapterId`,`lastChapterOrder`,`lastChapterTitle`,`lastUpdateTime`,`likes`,`name`,`opTime`,`prompt`,`schedule`,`serializeStatus`,`userId`,`volumeId`,`hot`,`syncStatus`,`lastUpdateChapterOrderLocal`,`isInnerBook`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, StarComicBean starComicBean) {
                if (starComicBean.getAuthorName() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, starComicBean.getAuthorName());
                }
                // Primitive fields are bound with bindLong and need no null check. An int getter
                // widens to long, so an availableStatus of 3 is stored as the integer 3.
                supportSQLiteStatement.bindLong(2, starComicBean.getAvailableStatus());
                // book_id at index 3 is the key that the lookups, deletes and updates below filter
                // on. A null id is stored as NULL, and such a row can never be matched by those
                // equality filters, because NULL = ? is never true in SQL.
                if (starComicBean.getBookId() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, starComicBean.getBookId());
                }
                // Here business and chapterCount are numbers. The read-history writer stores the
                // same-named fields as nullable strings, so the two tables do not share column
                // types.
                supportSQLiteStatement.bindLong(4, starComicBean.getBusiness());
                supportSQLiteStatement.bindLong(5, starComicBean.getChapterCount());
                if (starComicBean.getChapterId() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, starComicBean.getChapterId());
                }
                supportSQLiteStatement.bindLong(7, starComicBean.getChapterOrder());
                if (starComicBean.getCollectId() == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, starComicBean.getCollectId());
                }
                // collectTime is bound as a long. It is the sort key for every star list query
                // below, which order by collectTime, largest first.
                supportSQLiteStatement.bindLong(9, starComicBean.getCollectTime());
                supportSQLiteStatement.bindLong(10, starComicBean.getComments());
                if (starComicBean.getImage() == null) {
                    supportSQLiteStatement.bindNull(11);
                } else {
                    supportSQLiteStatement.bindString(11, starComicBean.getImage());
                }
                if (starComicBean.getLastChapterId() == null) {
                    supportSQLiteStatement.bindNull(12);
                } else {
                    supportSQLiteStatement.bindString(12, starComicBean.getLastChapterId());
                }
                supportSQLiteStatement.bindLong(13, starComicBean.getLastChapterOrder());
                if (starComicBean.getLastChapterTitle() == null) {
                    supportSQLiteStatement.bindNull(14);
                } else {
                    supportSQLiteStatement.bindString(14, starComicBean.getLastChapterTitle());
                }
                supportSQLiteStatement.bindLong(15, starComicBean.getLastUpdateTime());
                supportSQLiteStatement.bindLong(16, starComicBean.getLikes());
                if (starComicBean.getName() == null) {
                    supportSQLiteStatement.bindNull(17);
                } else {
                    supportSQLiteStatement.bindString(17, starComicBean.getName());
                }
                supportSQLiteStatement.bindLong(18, starComicBean.getOpTime());
                if (starComicBean.getPrompt() == null) {
                    supportSQLiteStatement.bindNull(19);
                } else {
                    supportSQLiteStatement.bindString(19, starComicBean.getPrompt());
                }
                supportSQLiteStatement.bindLong(20, starComicBean.getSchedule());
                supportSQLiteStatement.bindLong(21, starComicBean.getSerializeStatus());
                // userId at index 22 is the second lookup key for star reads and is re-keyed by
                // updateStarUserId. Like book_id, it is stored as NULL when the bean has none.
                if (starComicBean.getUserId() == null) {
                    supportSQLiteStatement.bindNull(22);
                } else {
                    supportSQLiteStatement.bindString(22, starComicBean.getUserId());
                }
                // Indices 23 to 27 hold volumeId, hot, syncStatus, lastUpdateChapterOrderLocal and
                // isInnerBook. syncStatus is later changed in place by updateStarSyncStatus, and
                // isInnerBook by updateStarInnerBook.
                supportSQLiteStatement.bindLong(23, starComicBean.getVolumeId());
                supportSQLiteStatement.bindLong(24, starComicBean.getHot());
                supportSQLiteStatement.bindLong(25, starComicBean.getSyncStatus());
                supportSQLiteStatement.bindLong(26, starComicBean.getLastUpdateChapterOrderLocal());
                supportSQLiteStatement.bindLong(27, starComicBean.getIsInnerBook());
            }
        };
        // There are 23 placeholders. Only serializeStatus, comments, opTime, volumeId,
        // availableStatus and likes are bound as numbers. Every other field, including
        // chapterCount, chapterOrder, schedule and lastChapterOrder, is a string with its own null
        // check.
        this.readHistoryInsertionAdapter = new EntityInsertionAdapter<ReadHistoryBean>(roomDatabase) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `tb_read_history` (`image`,`serializeStatus`,`comments`,`business`,`collectId`,`chapterCount`,`userId`,`book_id`,`schedule`,`lastChapterTitle`,`chapterOrder`,`currentChapterTitle`,`opTime`,`historyId`,`chapterId`,`authorName`,`name`,`volumeId`,`lastChapterId`,`lastChapterOrder`,`availableStatus`,`prompt`,`likes`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, ReadHistoryBean readHistoryBean) {
                if (readHistoryBean.getImage() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, readHistoryBean.getImage());
                }
                // serializeStatus and comments are primitives bound directly. The string field
                // business, at index 4, is the first one that needs a null branch.
                supportSQLiteStatement.bindLong(2, readHistoryBean.getSerializeStatus());
                supportSQLiteStatement.bindLong(3, readHistoryBean.getComments());
                if (readHistoryBean.getBusiness() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, readHistoryBean.getBusiness());
                }
                if (readHistoryBean.getCollectId() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, readHistoryBean.getCollectId());
                }
                if (readHistoryBean.getChapterCount() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, readHistoryBean.getChapterCount());
                }
                if (readHistoryBean.getUserId() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, readHistoryBean.getUserId());
                }
                // book_id at index 8 is the key used by getReadHistory, getReadHistoryBookIds and
                // deleteReadHistoriesByBookIds. A NULL here makes the row invisible to every
                // equality or IN filter on book_id.
                if (readHistoryBean.getBookId() == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, readHistoryBean.getBookId());
                }
                if (readHistoryBean.getSchedule() == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    supportSQLiteStatement.bindString(9, readHistoryBean.getSchedule());
                }
                if (readHistoryBean.getLastChapterTitle() == null) {
                    supportSQLiteStatement.bindNull(10);
                } else {
                    supportSQLiteStatement.bindString(10, readHistoryBean.getLastChapterTitle());
                }
                if (readHistoryBean.getChapterOrder() == null) {
                    supportSQLiteStatement.bindNull(11);
                } else {
                    supportSQLiteStatement.bindString(11, readHistoryBean.getChapterOrder());
                }
                if (readHistoryBean.getCurrentChapterTitle() == null) {
                    supportSQLiteStatement.bindNull(12);
                } else {
                    supportSQLiteStatement.bindString(12, readHistoryBean.getCurrentChapterTitle());
                }
                // opTime is the sort key for getReadHistoriesByUserId, largest first, and the
                // value getReadHistoryBookIds compares against.
                supportSQLiteStatement.bindLong(13, readHistoryBean.getOpTime());
                // historyId is a nullable string. Nothing in this class queries by it, so it is
                // only stored and read back.
                if (readHistoryBean.getHistoryId() == null) {
                    supportSQLiteStatement.bindNull(14);
                } else {
                    supportSQLiteStatement.bindString(14, readHistoryBean.getHistoryId());
                }
                if (readHistoryBean.getChapterId() == null) {
                    supportSQLiteStatement.bindNull(15);
                } else {
                    supportSQLiteStatement.bindString(15, readHistoryBean.getChapterId());
                }
                if (readHistoryBean.getAuthorName() == null) {
                    supportSQLiteStatement.bindNull(16);
                } else {
                    supportSQLiteStatement.bindString(16, readHistoryBean.getAuthorName());
                }
                if (readHistoryBean.getName() == null) {
                    supportSQLiteStatement.bindNull(17);
                } else {
                    supportSQLiteStatement.bindString(17, readHistoryBean.getName());
                }
                // volumeId is bound as a long and read back with getLong. The star table reads the
                // same-named column with getInt.
                supportSQLiteStatement.bindLong(18, readHistoryBean.getVolumeId());
                if (readHistoryBean.getLastChapterId() == null) {
                    supportSQLiteStatement.bindNull(19);
                } else {
                    supportSQLiteStatement.bindString(19, readHistoryBean.getLastChapterId());
                }
                if (readHistoryBean.getLastChapterOrder() == null) {
                    supportSQLiteStatement.bindNull(20);
                } else {
                    supportSQLiteStatement.bindString(20, readHistoryBean.getLastChapterOrder());
                }
                supportSQLiteStatement.bindLong(21, readHistoryBean.getAvailableStatus());
                if (readHistoryBean.getPrompt() == null) {
                    supportSQLiteStatement.bindNull(22);
                } else {
                    supportSQLiteStatement.bindString(22, readHistoryBean.getPrompt());
                }
                // likes is the last placeholder, number 23. Any column added to the SQL above
                // needs a matching bind here at the next index.
                supportSQLiteStatement.bindLong(23, readHistoryBean.getLikes());
            }
        };
        new EntityDeletionOrUpdateAdapter<StarComicBean>(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `tb_star` SET `authorName` = ?,`availableStatus` = ?,`book_id` = ?,`business` = ?,`chapterCount` = ?,`chapterId` = ?,`chapterOrder` = ?,`collectId` = ?,`collectTime` = ?,`comments` = ?,`image` = ?,`lastChapterId` = ?,`lastChapterOrder` = ?,`lastChapterTitle` = ?,`lastUpdateTime` = ?,`likes` = ?,`name` = ?,`opTime` = ?,`prompt` = ?,`schedule` = ?,`serializeStatus` = ?,`userId` = ?,`volumeId` = ?,`hot` = ?,`syncStatus` = ?,`lastUpdateChapterOrderLocal` = ?,`isInnerBook` = ? WHERE `book_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, StarComicBean starComicBean) {
                if (starComicBean.getAuthorName() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, starComicBean.getAuthorName());
                }
                supportSQLiteStatement.bindLong(2, starComicBean.getAvailableStatus());
                if (starComicBean.getBookId() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, starComicBean.getBookId());
                }
                supportSQLiteStatement.bindLong(4, starComicBean.getBusiness());
                supportSQLiteStatement.bindLong(5, starComicBean.getChapterCount());
                if (starComicBean.getChapterId() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, starComicBean.getChapterId());
                }
                supportSQLiteStatement.bindLong(7, starComicBean.getChapterOrder());
                if (starComicBean.getCollectId() == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, starComicBean.getCollectId());
                }
                supportSQLiteStatement.bindLong(9, starComicBean.getCollectTime());
                supportSQLiteStatement.bindLong(10, starComicBean.getComments());
                if (starComicBean.getImage() == null) {
                    supportSQLiteStatement.bindNull(11);
                } else {
                    supportSQLiteStatement.bindString(11, starComicBean.getImage());
                }
                if (starComicBean.getLastChapterId() == null) {
                    supportSQLiteStatement.bindNull(12);
                } else {
                    supportSQLiteStatement.bindString(12, starComicBean.getLastChapterId());
                }
                supportSQLiteStatement.bindLong(13, starComicBean.getLastChapterOrder());
                if (starComicBean.getLastChapterTitle() == null) {
                    supportSQLiteStatement.bindNull(14);
                } else {
                    supportSQLiteStatement.bindString(14, starComicBean.getLastChapterTitle());
                }
                supportSQLiteStatement.bindLong(15, starComicBean.getLastUpdateTime());
                supportSQLiteStatement.bindLong(16, starComicBean.getLikes());
                if (starComicBean.getName() == null) {
                    supportSQLiteStatement.bindNull(17);
                } else {
                    supportSQLiteStatement.bindString(17, starComicBean.getName());
                }
                supportSQLiteStatement.bindLong(18, starComicBean.getOpTime());
                if (starComicBean.getPrompt() == null) {
                    supportSQLiteStatement.bindNull(19);
                } else {
                    supportSQLiteStatement.bindString(19, starComicBean.getPrompt());
                }
                supportSQLiteStatement.bindLong(20, starComicBean.getSchedule());
                supportSQLiteStatement.bindLong(21, starComicBean.getSerializeStatus());
                if (starComicBean.getUserId() == null) {
                    supportSQLiteStatement.bindNull(22);
                } else {
                    supportSQLiteStatement.bindString(22, starComicBean.getUserId());
                }
                supportSQLiteStatement.bindLong(23, starComicBean.getVolumeId());
                supportSQLiteStatement.bindLong(24, starComicBean.getHot());
                supportSQLiteStatement.bindLong(25, starComicBean.getSyncStatus());
                supportSQLiteStatement.bindLong(26, starComicBean.getLastUpdateChapterOrderLocal());
                supportSQLiteStatement.bindLong(27, starComicBean.getIsInnerBook());
                if (starComicBean.getBookId() == null) {
                    supportSQLiteStatement.bindNull(28);
                } else {
                    supportSQLiteStatement.bindString(28, starComicBean.getBookId());
                }
            }
        };
        new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM tb_comic_cover";
            }
        };
        // The condition covers only praise_episode, so one call clears that episode's praise for
        // every user. The trailing space in the SQL has no effect.
        this.deleteUserPraiseStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM tb_user_praise WHERE praise_episode = ? ";
            }
        };
        // There is a single placeholder, the book id, and no userId condition.
        this.deleteStarByBookIdStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM tb_star WHERE book_id=?";
            }
        };
        new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM tb_star";
            }
        };
        // Placeholder 1 is the new syncStatus, 2 the book id and 3 the user id.
        // updateStarSyncStatus binds in exactly this order, even though syncStatus is its last
        // Java parameter.
        this.updateStarSyncStatusStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE tb_star SET syncStatus = ? WHERE book_id = ? AND userId =?";
            }
        };
        // Placeholder 1 is the new user id and 2 the old one. Every row whose userId equals the
        // old value is rewritten.
        this.updateStarUserIdStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE tb_star SET userId = ? WHERE userId = ?";
            }
        };
        // Placeholder 1 is the isInnerBook value and 2 the book id. The condition has no userId,
        // so the book's rows for all users change.
        this.updateStarInnerBookStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE tb_star SET isInnerBook = ? WHERE book_id = ?";
            }
        };
        new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM tb_read_history";
            }
        };
        // Same shape as the star user-id update, applied to read history. Placeholder 1 is the new
        // id and 2 the old one.
        this.updateReadHistoryUserIdStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE tb_read_history SET userId = ? WHERE userId = ?";
            }
        };
    }

    /**
     * Finds the star row for one book and one user. Returns null when nothing matches, which
     * includes any call where either argument is null, since a NULL comparison is never true. If
     * several rows match, only the first one the cursor yields is returned, and with no ORDER BY
     * that choice is not fixed.
     */
    @Override
    public StarComicBean getStar(String bookId, String userId) {
        StarComicBean starComicBean;
        // acquire takes a query object from Room's pool, sized for 2 arguments. It is handed back
        // by release in the finally block below, which runs whether the read succeeds or throws.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM tb_star WHERE book_id = ? AND userId = ?", 2);
        // A null argument is bound as SQL NULL instead of reaching bindString, so a null key
        // quietly yields no match rather than an exception.
        if (bookId == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, bookId);
        }
        if (userId == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, userId);
        }
        // Room check that throws IllegalStateException when this blocking call is made from the
        // wrong context around a suspending transaction. It runs before the cursor is opened, so a
        // misuse fails without leaking a cursor.
        this.database.assertNotSuspendingTransaction();
        // With maybeCopy set to false, the live cursor is returned without first being copied into
        // memory. Null means no cancellation signal. The cursor is closed in finally whatever
        // happens next.
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            // Column positions are looked up by name once, before any row is read.
            // getColumnIndexOrThrow throws IllegalArgumentException when the result lacks a named
            // column, so a schema mismatch fails here instead of producing a half-filled bean.
            int authorNameIndex = CursorUtil.getColumnIndexOrThrow(query, "authorName");
            int availableStatusIndex = CursorUtil.getColumnIndexOrThrow(query, "availableStatus");
            int bookIdIndex = CursorUtil.getColumnIndexOrThrow(query, "book_id");
            int businessIndex = CursorUtil.getColumnIndexOrThrow(query, "business");
            int chapterCountIndex = CursorUtil.getColumnIndexOrThrow(query, "chapterCount");
            int chapterIdIndex = CursorUtil.getColumnIndexOrThrow(query, "chapterId");
            int chapterOrderIndex = CursorUtil.getColumnIndexOrThrow(query, "chapterOrder");
            int collectIdIndex = CursorUtil.getColumnIndexOrThrow(query, "collectId");
            int collectTimeIndex = CursorUtil.getColumnIndexOrThrow(query, "collectTime");
            int commentsIndex = CursorUtil.getColumnIndexOrThrow(query, "comments");
            int imageIndex = CursorUtil.getColumnIndexOrThrow(query, "image");
            int lastChapterIdIndex = CursorUtil.getColumnIndexOrThrow(query, "lastChapterId");
            int lastChapterOrderIndex = CursorUtil.getColumnIndexOrThrow(query, "lastChapterOrder");
            int lastChapterTitleIndex = CursorUtil.getColumnIndexOrThrow(query, "lastChapterTitle");
            int lastUpdateTimeIndex = CursorUtil.getColumnIndexOrThrow(query, "lastUpdateTime");
            int likesIndex = CursorUtil.getColumnIndexOrThrow(query, "likes");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(query, "name");
            int opTimeIndex = CursorUtil.getColumnIndexOrThrow(query, "opTime");
            int promptIndex = CursorUtil.getColumnIndexOrThrow(query, "prompt");
            int scheduleIndex = CursorUtil.getColumnIndexOrThrow(query, "schedule");
            int serializeStatusIndex = CursorUtil.getColumnIndexOrThrow(query, "serializeStatus");
            int userIdIndex = CursorUtil.getColumnIndexOrThrow(query, "userId");
            int volumeIdIndex = CursorUtil.getColumnIndexOrThrow(query, "volumeId");
            int hotIndex = CursorUtil.getColumnIndexOrThrow(query, "hot");
            int syncStatusIndex = CursorUtil.getColumnIndexOrThrow(query, "syncStatus");
            int lastUpdateChapterOrderLocalIndex = CursorUtil.getColumnIndexOrThrow(query, "lastUpdateChapterOrderLocal");
            int isInnerBookIndex = CursorUtil.getColumnIndexOrThrow(query, "isInnerBook");
            // moveToFirst returns false on an empty result, which sends the call to the null
            // branch. Otherwise only this first row is mapped.
            if (query.moveToFirst()) {
                starComicBean = new StarComicBean();
                starComicBean.setAuthorName(query.getString(authorNameIndex));
                // Numeric fields are read with getInt or getLong. On Android a NULL in such a
                // column reads back as 0, while getString returns null for a NULL text column.
                starComicBean.setAvailableStatus(query.getInt(availableStatusIndex));
                starComicBean.setBookId(query.getString(bookIdIndex));
                starComicBean.setBusiness(query.getInt(businessIndex));
                starComicBean.setChapterCount(query.getInt(chapterCountIndex));
                starComicBean.setChapterId(query.getString(chapterIdIndex));
                starComicBean.setChapterOrder(query.getInt(chapterOrderIndex));
                starComicBean.setCollectId(query.getString(collectIdIndex));
                starComicBean.setCollectTime(query.getLong(collectTimeIndex));
                starComicBean.setComments(query.getInt(commentsIndex));
                starComicBean.setImage(query.getString(imageIndex));
                starComicBean.setLastChapterId(query.getString(lastChapterIdIndex));
                starComicBean.setLastChapterOrder(query.getInt(lastChapterOrderIndex));
                starComicBean.setLastChapterTitle(query.getString(lastChapterTitleIndex));
                starComicBean.setLastUpdateTime(query.getLong(lastUpdateTimeIndex));
                starComicBean.setLikes(query.getInt(likesIndex));
                starComicBean.setName(query.getString(nameIndex));
                starComicBean.setOpTime(query.getLong(opTimeIndex));
                starComicBean.setPrompt(query.getString(promptIndex));
                starComicBean.setSchedule(query.getInt(scheduleIndex));
                starComicBean.setSerializeStatus(query.getInt(serializeStatusIndex));
                starComicBean.setUserId(query.getString(userIdIndex));
                starComicBean.setVolumeId(query.getInt(volumeIdIndex));
                // hot, collectTime, lastUpdateTime and opTime are read as longs. The other numeric
                // star fields are read as ints, matching the setter types used here.
                starComicBean.setHot(query.getLong(hotIndex));
                starComicBean.setSyncStatus(query.getInt(syncStatusIndex));
                starComicBean.setLastUpdateChapterOrderLocal(query.getInt(lastUpdateChapterOrderLocalIndex));
                starComicBean.setIsInnerBook(query.getInt(isInnerBookIndex));
            } else {
                starComicBean = null;
            }
            return starComicBean;
        } finally {
            // The cursor is closed first, then the query is released, which returns it to the pool
            // for a later acquire to reuse. Both run even when mapping throws.
            query.close();
            acquire.release();
        }
    }

    /**
     * Same lookup shape as getStar, but against tb_read_history and its 23 columns. Returns null
     * when no row matches or a key is null. When several rows match, only the first row the cursor
     * yields is returned.
     */
    @Override
    public ReadHistoryBean getReadHistory(String bookId, String userId) {
        ReadHistoryBean readHistoryBean;
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM tb_read_history WHERE book_id = ? AND userId = ?", 2);
        if (bookId == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, bookId);
        }
        if (userId == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, userId);
        }
        // The context check sits between binding and querying, so a failing check leaves only the
        // pooled query unreleased. The cursor has not been opened yet.
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            // The lookup order follows the history insert's column order. Each index depends only
            // on the column name, so the order of these lines does not affect correctness.
            int imageIndex = CursorUtil.getColumnIndexOrThrow(query, "image");
            int serializeStatusIndex = CursorUtil.getColumnIndexOrThrow(query, "serializeStatus");
            int commentsIndex = CursorUtil.getColumnIndexOrThrow(query, "comments");
            int businessIndex = CursorUtil.getColumnIndexOrThrow(query, "business");
            int collectIdIndex = CursorUtil.getColumnIndexOrThrow(query, "collectId");
            int chapterCountIndex = CursorUtil.getColumnIndexOrThrow(query, "chapterCount");
            int userIdIndex = CursorUtil.getColumnIndexOrThrow(query, "userId");
            int bookIdIndex = CursorUtil.getColumnIndexOrThrow(query, "book_id");
            int scheduleIndex = CursorUtil.getColumnIndexOrThrow(query, "schedule");
            int lastChapterTitleIndex = CursorUtil.getColumnIndexOrThrow(query, "lastChapterTitle");
            int chapterOrderIndex = CursorUtil.getColumnIndexOrThrow(query, "chapterOrder");
            int currentChapterTitleIndex = CursorUtil.getColumnIndexOrThrow(query, "currentChapterTitle");
            int opTimeIndex = CursorUtil.getColumnIndexOrThrow(query, "opTime");
            int historyIdIndex = CursorUtil.getColumnIndexOrThrow(query, "historyId");
            int chapterIdIndex = CursorUtil.getColumnIndexOrThrow(query, "chapterId");
            int authorNameIndex = CursorUtil.getColumnIndexOrThrow(query, "authorName");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(query, "name");
            int volumeIdIndex = CursorUtil.getColumnIndexOrThrow(query, "volumeId");
            int lastChapterIdIndex = CursorUtil.getColumnIndexOrThrow(query, "lastChapterId");
            int lastChapterOrderIndex = CursorUtil.getColumnIndexOrThrow(query, "lastChapterOrder");
            int availableStatusIndex = CursorUtil.getColumnIndexOrThrow(query, "availableStatus");
            int promptIndex = CursorUtil.getColumnIndexOrThrow(query, "prompt");
            int likesIndex = CursorUtil.getColumnIndexOrThrow(query, "likes");
            // Each field is read with the same type it is written with: getString for the nullable
            // string columns, and getInt or getLong for the six numeric ones. This keeps a round
            // trip through insert and read unchanged.
            if (query.moveToFirst()) {
                readHistoryBean = new ReadHistoryBean();
                readHistoryBean.setImage(query.getString(imageIndex));
                readHistoryBean.setSerializeStatus(query.getInt(serializeStatusIndex));
                readHistoryBean.setComments(query.getInt(commentsIndex));
                readHistoryBean.setBusiness(query.getString(businessIndex));
                readHistoryBean.setCollectId(query.getString(collectIdIndex));
                readHistoryBean.setChapterCount(query.getString(chapterCountIndex));
                readHistoryBean.setUserId(query.getString(userIdIndex));
                readHistoryBean.setBookId(query.getString(bookIdIndex));
                readHistoryBean.setSchedule(query.getString(scheduleIndex));
                readHistoryBean.setLastChapterTitle(query.getString(lastChapterTitleIndex));
                readHistoryBean.setChapterOrder(query.getString(chapterOrderIndex));
                readHistoryBean.setCurrentChapterTitle(query.getString(currentChapterTitleIndex));
                readHistoryBean.setOpTime(query.getLong(opTimeIndex));
                readHistoryBean.setHistoryId(query.getString(historyIdIndex));
                readHistoryBean.setChapterId(query.getString(chapterIdIndex));
                readHistoryBean.setAuthorName(query.getString(authorNameIndex));
                readHistoryBean.setName(query.getString(nameIndex));
                // volumeId comes back through getLong here, matching its bindLong on insert.
                readHistoryBean.setVolumeId(query.getLong(volumeIdIndex));
                readHistoryBean.setLastChapterId(query.getString(lastChapterIdIndex));
                readHistoryBean.setLastChapterOrder(query.getString(lastChapterOrderIndex));
                readHistoryBean.setAvailableStatus(query.getInt(availableStatusIndex));
                readHistoryBean.setPrompt(query.getString(promptIndex));
                readHistoryBean.setLikes(query.getInt(likesIndex));
            } else {
                readHistoryBean = null;
            }
            return readHistoryBean;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Returns every star row of one user, largest collectTime first. An empty list, never null,
     * comes back when the user has none or userId is null.
     */
    @Override
    public List<StarComicBean> getStarsByUserId(String userId) {
        // For example, a row with collectTime 200 is listed before one with 100. Rows with equal
        // collectTime come out in no guaranteed order. The extra spaces inside the SQL have no
        // effect.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM tb_star WHERE  userId = ? ORDER BY collectTime DESC ", 1);
        if (userId == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, userId);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            int authorNameIndex = CursorUtil.getColumnIndexOrThrow(query, "authorName");
            int availableStatusIndex = CursorUtil.getColumnIndexOrThrow(query, "availableStatus");
            int bookIdIndex = CursorUtil.getColumnIndexOrThrow(query, "book_id");
            int businessIndex = CursorUtil.getColumnIndexOrThrow(query, "business");
            int chapterCountIndex = CursorUtil.getColumnIndexOrThrow(query, "chapterCount");
            int chapterIdIndex = CursorUtil.getColumnIndexOrThrow(query, "chapterId");
            int chapterOrderIndex = CursorUtil.getColumnIndexOrThrow(query, "chapterOrder");
            int collectIdIndex = CursorUtil.getColumnIndexOrThrow(query, "collectId");
            int collectTimeIndex = CursorUtil.getColumnIndexOrThrow(query, "collectTime");
            int commentsIndex = CursorUtil.getColumnIndexOrThrow(query, "comments");
            int imageIndex = CursorUtil.getColumnIndexOrThrow(query, "image");
            int lastChapterIdIndex = CursorUtil.getColumnIndexOrThrow(query, "lastChapterId");
            int lastChapterOrderIndex = CursorUtil.getColumnIndexOrThrow(query, "lastChapterOrder");
            int lastChapterTitleIndex = CursorUtil.getColumnIndexOrThrow(query, "lastChapterTitle");
            int lastUpdateTimeIndex = CursorUtil.getColumnIndexOrThrow(query, "lastUpdateTime");
            int likesIndex = CursorUtil.getColumnIndexOrThrow(query, "likes");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(query, "name");
            int opTimeIndex = CursorUtil.getColumnIndexOrThrow(query, "opTime");
            int promptIndex = CursorUtil.getColumnIndexOrThrow(query, "prompt");
            int scheduleIndex = CursorUtil.getColumnIndexOrThrow(query, "schedule");
            int serializeStatusIndex = CursorUtil.getColumnIndexOrThrow(query, "serializeStatus");
            int userIdIndex = CursorUtil.getColumnIndexOrThrow(query, "userId");
            int volumeIdIndex = CursorUtil.getColumnIndexOrThrow(query, "volumeId");
            int hotIndex = CursorUtil.getColumnIndexOrThrow(query, "hot");
            int syncStatusIndex = CursorUtil.getColumnIndexOrThrow(query, "syncStatus");
            int lastUpdateChapterOrderLocalIndex = CursorUtil.getColumnIndexOrThrow(query, "lastUpdateChapterOrderLocal");
            int isInnerBookIndex = CursorUtil.getColumnIndexOrThrow(query, "isInnerBook");
            // The list is pre-sized with getCount. The cursor starts before the first row, so the
            // moveToNext loop visits every row exactly once and stops after the last.
            ArrayList<StarComicBean> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                // A new bean is created for each row, so the list never holds the same object
                // twice, and changing one element leaves the others as they are.
                StarComicBean starComicBean = new StarComicBean();
                starComicBean.setAuthorName(query.getString(authorNameIndex));
                starComicBean.setAvailableStatus(query.getInt(availableStatusIndex));
                starComicBean.setBookId(query.getString(bookIdIndex));
                starComicBean.setBusiness(query.getInt(businessIndex));
                starComicBean.setChapterCount(query.getInt(chapterCountIndex));
                starComicBean.setChapterId(query.getString(chapterIdIndex));
                starComicBean.setChapterOrder(query.getInt(chapterOrderIndex));
                starComicBean.setCollectId(query.getString(collectIdIndex));
                starComicBean.setCollectTime(query.getLong(collectTimeIndex));
                starComicBean.setComments(query.getInt(commentsIndex));
                starComicBean.setImage(query.getString(imageIndex));
                starComicBean.setLastChapterId(query.getString(lastChapterIdIndex));
                starComicBean.setLastChapterOrder(query.getInt(lastChapterOrderIndex));
                starComicBean.setLastChapterTitle(query.getString(lastChapterTitleIndex));
                starComicBean.setLastUpdateTime(query.getLong(lastUpdateTimeIndex));
                starComicBean.setLikes(query.getInt(likesIndex));
                starComicBean.setName(query.getString(nameIndex));
                starComicBean.setOpTime(query.getLong(opTimeIndex));
                starComicBean.setPrompt(query.getString(promptIndex));
                starComicBean.setSchedule(query.getInt(scheduleIndex));
                starComicBean.setSerializeStatus(query.getInt(serializeStatusIndex));
                starComicBean.setUserId(query.getString(userIdIndex));
                starComicBean.setVolumeId(query.getInt(volumeIdIndex));
                starComicBean.setHot(query.getLong(hotIndex));
                starComicBean.setSyncStatus(query.getInt(syncStatusIndex));
                starComicBean.setLastUpdateChapterOrderLocal(query.getInt(lastUpdateChapterOrderLocalIndex));
                starComicBean.setIsInnerBook(query.getInt(isInnerBookIndex));
                // Rows are appended in cursor order, so the list keeps the SQL sort order.
                arrayList.add(starComicBean);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Returns every history row of one user, largest opTime first. The list is empty when nothing
     * matches or userId is null.
     */
    @Override
    public List<ReadHistoryBean> getReadHistoriesByUserId(String userId) {
        // Sorting on opTime, which is stored as a number, gives numeric order: an opTime of 1000
        // comes before 999.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM tb_read_history WHERE  userId = ? ORDER BY opTime DESC", 1);
        if (userId == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, userId);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            int imageIndex = CursorUtil.getColumnIndexOrThrow(query, "image");
            int serializeStatusIndex = CursorUtil.getColumnIndexOrThrow(query, "serializeStatus");
            int commentsIndex = CursorUtil.getColumnIndexOrThrow(query, "comments");
            int businessIndex = CursorUtil.getColumnIndexOrThrow(query, "business");
            int collectIdIndex = CursorUtil.getColumnIndexOrThrow(query, "collectId");
            int chapterCountIndex = CursorUtil.getColumnIndexOrThrow(query, "chapterCount");
            int userIdIndex = CursorUtil.getColumnIndexOrThrow(query, "userId");
            int bookIdIndex = CursorUtil.getColumnIndexOrThrow(query, "book_id");
            int scheduleIndex = CursorUtil.getColumnIndexOrThrow(query, "schedule");
            int lastChapterTitleIndex = CursorUtil.getColumnIndexOrThrow(query, "lastChapterTitle");
            int chapterOrderIndex = CursorUtil.getColumnIndexOrThrow(query, "chapterOrder");
            int currentChapterTitleIndex = CursorUtil.getColumnIndexOrThrow(query, "currentChapterTitle");
            int opTimeIndex = CursorUtil.getColumnIndexOrThrow(query, "opTime");
            int historyIdIndex = CursorUtil.getColumnIndexOrThrow(query, "historyId");
            int chapterIdIndex = CursorUtil.getColumnIndexOrThrow(query, "chapterId");
            int authorNameIndex = CursorUtil.getColumnIndexOrThrow(query, "authorName");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(query, "name");
            int volumeIdIndex = CursorUtil.getColumnIndexOrThrow(query, "volumeId");
            int lastChapterIdIndex = CursorUtil.getColumnIndexOrThrow(query, "lastChapterId");
            int lastChapterOrderIndex = CursorUtil.getColumnIndexOrThrow(query, "lastChapterOrder");
            int availableStatusIndex = CursorUtil.getColumnIndexOrThrow(query, "availableStatus");
            int promptIndex = CursorUtil.getColumnIndexOrThrow(query, "prompt");
            int likesIndex = CursorUtil.getColumnIndexOrThrow(query, "likes");
            // The list is sized from the row count and then filled by the loop below, in the order
            // set by the ORDER BY above.
            ArrayList<ReadHistoryBean> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                ReadHistoryBean readHistoryBean = new ReadHistoryBean();
                readHistoryBean.setImage(query.getString(imageIndex));
                readHistoryBean.setSerializeStatus(query.getInt(serializeStatusIndex));
                readHistoryBean.setComments(query.getInt(commentsIndex));
                readHistoryBean.setBusiness(query.getString(businessIndex));
                readHistoryBean.setCollectId(query.getString(collectIdIndex));
                readHistoryBean.setChapterCount(query.getString(chapterCountIndex));
                readHistoryBean.setUserId(query.getString(userIdIndex));
                readHistoryBean.setBookId(query.getString(bookIdIndex));
                readHistoryBean.setSchedule(query.getString(scheduleIndex));
                readHistoryBean.setLastChapterTitle(query.getString(lastChapterTitleIndex));
                readHistoryBean.setChapterOrder(query.getString(chapterOrderIndex));
                readHistoryBean.setCurrentChapterTitle(query.getString(currentChapterTitleIndex));
                readHistoryBean.setOpTime(query.getLong(opTimeIndex));
                readHistoryBean.setHistoryId(query.getString(historyIdIndex));
                readHistoryBean.setChapterId(query.getString(chapterIdIndex));
                readHistoryBean.setAuthorName(query.getString(authorNameIndex));
                readHistoryBean.setName(query.getString(nameIndex));
                readHistoryBean.setVolumeId(query.getLong(volumeIdIndex));
                readHistoryBean.setLastChapterId(query.getString(lastChapterIdIndex));
                readHistoryBean.setLastChapterOrder(query.getString(lastChapterOrderIndex));
                readHistoryBean.setAvailableStatus(query.getInt(availableStatusIndex));
                readHistoryBean.setPrompt(query.getString(promptIndex));
                readHistoryBean.setLikes(query.getInt(likesIndex));
                // Every row gets its own bean. A row whose numeric columns are NULL yields zeros
                // in those fields, as getInt and getLong return 0 for NULL.
                arrayList.add(readHistoryBean);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Returns the book ids of history rows whose opTime is greater than the given value, for every
     * user, since there is no userId condition. The argument is bound as text, so the comparison
     * with the numeric opTime follows SQLite's type affinity rules. A null argument makes opTime >
     * NULL unknown, so the list comes back empty.
     */
    @Override
    public List<String> getReadHistoryBookIds(String afterOpTime) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT book_id FROM tb_read_history WHERE opTime > ?", 1);
        if (afterOpTime == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, afterOpTime);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            // Only book_id is selected, so column 0 is read directly without a name lookup. No
            // DISTINCT is applied: two qualifying rows with the same book id, for example one per
            // user, yield that id twice.
            ArrayList<String> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                arrayList.add(query.getString(0));
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Returns the praise row for one episode and one user, or null when none exists or either
     * argument is null.
     */
    @Override
    public UserPraiseComicDBean getUserPraise(String episodeId, String userId) {
        UserPraiseComicDBean userPraiseComicDBean;
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM tb_user_praise WHERE praise_episode = ? AND user_id = ?", 2);
        if (episodeId == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, episodeId);
        }
        if (userId == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, userId);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            // Only two columns are mapped, and both are text read with getString, so a stored NULL
            // comes back as a null field.
            int praiseEpisodeIndex = CursorUtil.getColumnIndexOrThrow(query, "praise_episode");
            int userIdIndex = CursorUtil.getColumnIndexOrThrow(query, "user_id");
            // If more than one row matched, only the first would be returned.
            if (query.moveToFirst()) {
                userPraiseComicDBean = new UserPraiseComicDBean();
                userPraiseComicDBean.setPraiseEpisode(query.getString(praiseEpisodeIndex));
                userPraiseComicDBean.setUserId(query.getString(userIdIndex));
            } else {
                userPraiseComicDBean = null;
            }
            return userPraiseComicDBean;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Lists the episode ids that one user has praised. There is no ORDER BY, so the order is not
     * guaranteed. The list is empty when the user has none or userId is null.
     */
    @Override
    public List<String> getPraiseEpisodesByUserId(String userId) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT praise_episode FROM tb_user_praise WHERE user_id = ? ", 1);
        if (userId == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, userId);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            // Column 0 is praise_episode, the only selected column.
            ArrayList<String> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                arrayList.add(query.getString(0));
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Writes one star row with INSERT OR REPLACE inside a transaction and returns the rowid SQLite
     * reports for the insert. When the row replaces a conflicting one, the old row is deleted and
     * the returned id belongs to the newly inserted row.
     */
    @Override
    public long insertStar(StarComicBean starComicBean) {
        // The context check runs before beginTransaction, so a misuse fails before any transaction
        // is opened.
        this.database.assertNotSuspendingTransaction();
        // If the caller already holds a transaction, this one nests inside it, and the write
        // commits only when the outer transaction does.
        this.database.beginTransaction();
        try {
            long insertAndReturnId = this.starInsertionAdapter.insertAndReturnId(starComicBean);
            // Marked successful only after the insert has returned. If the insert throws, this
            // line is skipped and endTransaction rolls the write back.
            this.database.setTransactionSuccessful();
            return insertAndReturnId;
        } finally {
            // Always ends the transaction: it commits when marked successful and rolls back
            // otherwise, so the database is never left inside an open transaction.
            this.database.endTransaction();
        }
    }

    /**
     * Inserts every star in one transaction, so either all rows are written or, if one fails and
     * throws, none are. The returned ids follow the input order, and an empty list gives an empty
     * result.
     */
    @Override
    public List<Long> insertStars(List<StarComicBean> stars) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The adapter binds and executes its shared statement once per element, collecting
            // each rowid as it goes.
            List<Long> insertAndReturnIdsList = this.starInsertionAdapter.insertAndReturnIdsList(stars);
            this.database.setTransactionSuccessful();
            return insertAndReturnIdsList;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Same all-or-nothing batch as insertStars, applied to read history. The returned ids line up
     * one-to-one with the histories list.
     */
    @Override
    public List<Long> insertReadHistories(List<ReadHistoryBean> histories) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            List<Long> insertAndReturnIdsList = this.readHistoryInsertionAdapter.insertAndReturnIdsList(histories);
            this.database.setTransactionSuccessful();
            return insertAndReturnIdsList;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Same single-insert pattern as insertStar, but the rowid is boxed into a Long to match this
     * method's return type.
     */
    @Override
    public Long insertUserPraise(UserPraiseComicDBean userPraiseComicDBean) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            long insertAndReturnId = this.userPraiseInsertionAdapter.insertAndReturnId(userPraiseComicDBean);
            this.database.setTransactionSuccessful();
            // Long.valueOf may return a cached instance for small values, so returned ids should
            // be compared with equals rather than ==.
            return Long.valueOf(insertAndReturnId);
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Removes every praise row for the episode, whichever user it belongs to, and returns the
     * number deleted. The result is 0 when none match or praiseEpisode is null.
     */
    @Override
    public int deleteUserPraise(String praiseEpisode) {
        this.database.assertNotSuspendingTransaction();
        // acquire hands back the shared compiled statement, or a fresh one when another caller is
        // holding it. The release in finally must pair with it.
        SupportSQLiteStatement acquire = this.deleteUserPraiseStatement.acquire();
        if (praiseEpisode == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, praiseEpisode);
        }
        // Arguments are bound before the transaction begins. Only the execution runs inside it.
        this.database.beginTransaction();
        try {
            // executeUpdateDelete returns the number of rows the statement changed. That count
            // becomes the method's result.
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.database.endTransaction();
            // The statement is released after endTransaction, once the write has finished, in both
            // the success and failure cases.
            this.deleteUserPraiseStatement.release(acquire);
        }
    }

    /**
     * Deletes one user's star rows whose book id is any of the given ids and returns the number
     * deleted. The IN list length changes per call, so the SQL is built and compiled each time
     * instead of using a shared statement. bookIds must not be null, because reading its length
     * would throw.
     */
    @Override
    public int deleteStarsByBookIds(String[] bookIds, String userId) {
        this.database.assertNotSuspendingTransaction();
        // Room's StringUtil builder assembles the statement text piece by piece around a variable
        // number of placeholders.
        StringBuilder newStringBuilder = StringUtil.newStringBuilder();
        newStringBuilder.append("DELETE FROM tb_star WHERE book_id IN (");
        int length = bookIds.length;
        // Appends one ? per id, separated by commas. For 3 ids the text now ends with "IN (?,?,?".
        StringUtil.appendPlaceholders(newStringBuilder, length);
        // The user placeholder comes after all the book-id placeholders, so it takes index length
        // + 1. The two spaces before AND have no effect.
        newStringBuilder.append(")  AND userId =");
        newStringBuilder.append("?");
        SupportSQLiteStatement compileStatement = this.database.compileStatement(newStringBuilder.toString());
        // Bind indexes start at 1 and advance once per array element, null elements included, so
        // each id stays at the position of its own placeholder. For the ids "a" and "b" with user
        // "u", index 1 is "a", 2 is "b" and 3 is "u".
        int argIndex = 1;
        for (String bookId : bookIds) {
            // A null element is bound as NULL. Since book_id IN (NULL) never matches, it
            // contributes no deletions.
            if (bookId == null) {
                compileStatement.bindNull(argIndex);
            } else {
                compileStatement.bindString(argIndex, bookId);
            }
            argIndex++;
        }
        // For two ids this is 3, the position of the final placeholder written after the IN list.
        int userIdArgIndex = length + 1;
        if (userId == null) {
            compileStatement.bindNull(userIdArgIndex);
        } else {
            compileStatement.bindString(userIdArgIndex, userId);
        }
        // Only the execution runs inside the transaction. If it throws, the transaction is rolled
        // back and no count is returned.
        this.database.beginTransaction();
        try {
            int executeUpdateDelete = compileStatement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Deletes every star row carrying this book id, across all users, and returns the count. A
     * null id deletes nothing.
     */
    @Override
    public int deleteStarByBookId(String bookId) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.deleteStarByBookIdStatement.acquire();
        if (bookId == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, bookId);
        }
        // Same borrow, execute and release pattern as deleteUserPraise, using the book-id delete
        // statement.
        this.database.beginTransaction();
        try {
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.database.endTransaction();
            this.deleteStarByBookIdStatement.release(acquire);
        }
    }

    /**
     * Removes history rows whose book id is any of the given ids, across all users, and returns
     * the count deleted. Like the star variant, it builds and compiles its SQL on every call.
     */
    @Override
    public int deleteReadHistoriesByBookIds(List<String> bookIds) {
        this.database.assertNotSuspendingTransaction();
        StringBuilder newStringBuilder = StringUtil.newStringBuilder();
        newStringBuilder.append("DELETE FROM tb_read_history WHERE book_id IN (");
        // Same scheme as the star delete: bookIds.size() placeholders, bound from index 1 in list
        // order. An empty list matches nothing, and the list must not be null.
        StringUtil.appendPlaceholders(newStringBuilder, bookIds.size());
        newStringBuilder.append(")");
        SupportSQLiteStatement compileStatement = this.database.compileStatement(newStringBuilder.toString());
        // After the loop argIndex equals bookIds.size() + 1 and is not used again, because there
        // is no trailing user placeholder here.
        int argIndex = 1;
        for (String bookId : bookIds) {
            // As in the star delete, a null id occupies its placeholder as NULL and matches no
            // row.
            if (bookId == null) {
                compileStatement.bindNull(argIndex);
            } else {
                compileStatement.bindString(argIndex, bookId);
            }
            argIndex++;
        }
        // The bound statement executes inside a transaction, so a failure leaves the history table
        // unchanged.
        this.database.beginTransaction();
        try {
            int executeUpdateDelete = compileStatement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Moves every history row from oldUserId to newUserId and returns how many rows changed. The
     * arguments come new first, then old, matching placeholders 1 and 2; swapping them would move
     * rows the other way. A null oldUserId matches nothing, while a null newUserId sets userId to
     * NULL on the matched rows.
     */
    @Override
    public int updateReadHistoryUserId(String newUserId, String oldUserId) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.updateReadHistoryUserIdStatement.acquire();
        if (newUserId == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, newUserId);
        }
        if (oldUserId == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, oldUserId);
        }
        // A single UPDATE statement rewrites all matching rows, and the transaction lets it commit
        // or roll back as one unit.
        this.database.beginTransaction();
        try {
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.database.endTransaction();
            this.updateReadHistoryUserIdStatement.release(acquire);
        }
    }

    /**
     * Sets syncStatus on the star rows for one book and one user and returns how many were
     * updated. The result is 0 when no row matches or either key is null.
     */
    @Override
    public int updateStarSyncStatus(String bookId, String userId, int syncStatus) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.updateStarSyncStatusStatement.acquire();
        // syncStatus fills placeholder 1, in the SET clause, even though it is the method's last
        // parameter. The book and user ids follow at 2 and 3.
        acquire.bindLong(1, syncStatus);
        if (bookId == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, bookId);
        }
        if (userId == null) {
            acquire.bindNull(3);
        } else {
            acquire.bindString(3, userId);
        }
        this.database.beginTransaction();
        try {
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.database.endTransaction();
            // Handing the statement back lets the next updateStarSyncStatus call reuse the
            // compiled statement.
            this.updateStarSyncStatusStatement.release(acquire);
        }
    }

    /**
     * Moves star rows from oldUserId to newUserId, with the same argument order and null behaviour
     * as updateReadHistoryUserId. Returns the number of rows changed.
     */
    @Override
    public int updateStarUserId(String newUserId, String oldUserId) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.updateStarUserIdStatement.acquire();
        if (newUserId == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, newUserId);
        }
        if (oldUserId == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, oldUserId);
        }
        // The rewrite of all matching star rows is one statement inside one transaction, so it is
        // never partly applied.
        this.database.beginTransaction();
        try {
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.database.endTransaction();
            this.updateStarUserIdStatement.release(acquire);
        }
    }

    /**
     * Returns the star row for a book and user whose syncStatus differs from the given value, or
     * null when there is none. For example, with syncStatus 1, a row stored with 0 or 2 is
     * returned, while a row stored with 1 is not.
     */
    @Override
    public StarComicBean getUnsyncedStar(String bookId, String userId, int syncStatus) {
        StarComicBean starComicBean;
        // Three placeholders: book id, user id, and the status value to exclude.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM tb_star WHERE book_id = ? AND userId = ? AND syncStatus != ?", 3);
        if (bookId == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, bookId);
        }
        if (userId == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, userId);
        }
        // The status is bound as a long after the two string keys, matching its position as the
        // third placeholder.
        acquire.bindLong(3, syncStatus);
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            int authorNameIndex = CursorUtil.getColumnIndexOrThrow(query, "authorName");
            int availableStatusIndex = CursorUtil.getColumnIndexOrThrow(query, "availableStatus");
            int bookIdIndex = CursorUtil.getColumnIndexOrThrow(query, "book_id");
            int businessIndex = CursorUtil.getColumnIndexOrThrow(query, "business");
            int chapterCountIndex = CursorUtil.getColumnIndexOrThrow(query, "chapterCount");
            int chapterIdIndex = CursorUtil.getColumnIndexOrThrow(query, "chapterId");
            int chapterOrderIndex = CursorUtil.getColumnIndexOrThrow(query, "chapterOrder");
            int collectIdIndex = CursorUtil.getColumnIndexOrThrow(query, "collectId");
            int collectTimeIndex = CursorUtil.getColumnIndexOrThrow(query, "collectTime");
            int commentsIndex = CursorUtil.getColumnIndexOrThrow(query, "comments");
            int imageIndex = CursorUtil.getColumnIndexOrThrow(query, "image");
            int lastChapterIdIndex = CursorUtil.getColumnIndexOrThrow(query, "lastChapterId");
            int lastChapterOrderIndex = CursorUtil.getColumnIndexOrThrow(query, "lastChapterOrder");
            int lastChapterTitleIndex = CursorUtil.getColumnIndexOrThrow(query, "lastChapterTitle");
            int lastUpdateTimeIndex = CursorUtil.getColumnIndexOrThrow(query, "lastUpdateTime");
            int likesIndex = CursorUtil.getColumnIndexOrThrow(query, "likes");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(query, "name");
            int opTimeIndex = CursorUtil.getColumnIndexOrThrow(query, "opTime");
            int promptIndex = CursorUtil.getColumnIndexOrThrow(query, "prompt");
            int scheduleIndex = CursorUtil.getColumnIndexOrThrow(query, "schedule");
            int serializeStatusIndex = CursorUtil.getColumnIndexOrThrow(query, "serializeStatus");
            int userIdIndex = CursorUtil.getColumnIndexOrThrow(query, "userId");
            int volumeIdIndex = CursorUtil.getColumnIndexOrThrow(query, "volumeId");
            int hotIndex = CursorUtil.getColumnIndexOrThrow(query, "hot");
            int syncStatusIndex = CursorUtil.getColumnIndexOrThrow(query, "syncStatus");
            int lastUpdateChapterOrderLocalIndex = CursorUtil.getColumnIndexOrThrow(query, "lastUpdateChapterOrderLocal");
            int isInnerBookIndex = CursorUtil.getColumnIndexOrThrow(query, "isInnerBook");
            // Only the first qualifying row is mapped. If several rows match, which one is
            // returned is not fixed, because the query has no ORDER BY.
            if (query.moveToFirst()) {
                starComicBean = new StarComicBean();
                starComicBean.setAuthorName(query.getString(authorNameIndex));
                starComicBean.setAvailableStatus(query.getInt(availableStatusIndex));
                starComicBean.setBookId(query.getString(bookIdIndex));
                starComicBean.setBusiness(query.getInt(businessIndex));
                starComicBean.setChapterCount(query.getInt(chapterCountIndex));
                starComicBean.setChapterId(query.getString(chapterIdIndex));
                starComicBean.setChapterOrder(query.getInt(chapterOrderIndex));
                starComicBean.setCollectId(query.getString(collectIdIndex));
                starComicBean.setCollectTime(query.getLong(collectTimeIndex));
                starComicBean.setComments(query.getInt(commentsIndex));
                starComicBean.setImage(query.getString(imageIndex));
                starComicBean.setLastChapterId(query.getString(lastChapterIdIndex));
                starComicBean.setLastChapterOrder(query.getInt(lastChapterOrderIndex));
                starComicBean.setLastChapterTitle(query.getString(lastChapterTitleIndex));
                starComicBean.setLastUpdateTime(query.getLong(lastUpdateTimeIndex));
                starComicBean.setLikes(query.getInt(likesIndex));
                starComicBean.setName(query.getString(nameIndex));
                starComicBean.setOpTime(query.getLong(opTimeIndex));
                starComicBean.setPrompt(query.getString(promptIndex));
                starComicBean.setSchedule(query.getInt(scheduleIndex));
                starComicBean.setSerializeStatus(query.getInt(serializeStatusIndex));
                starComicBean.setUserId(query.getString(userIdIndex));
                starComicBean.setVolumeId(query.getInt(volumeIdIndex));
                starComicBean.setHot(query.getLong(hotIndex));
                starComicBean.setSyncStatus(query.getInt(syncStatusIndex));
                starComicBean.setLastUpdateChapterOrderLocal(query.getInt(lastUpdateChapterOrderLocalIndex));
                starComicBean.setIsInnerBook(query.getInt(isInnerBookIndex));
            } else {
                // No matching row, or a null key, gives null. Callers must check for null before
                // using the result.
                starComicBean = null;
            }
            return starComicBean;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Writes isInnerBook for every star row with this book id, across all users, and returns the
     * number updated. A null bookId updates nothing.
     */
    @Override
    public int updateStarInnerBook(String bookId, int innerBook) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.updateStarInnerBookStatement.acquire();
        // The flag fills placeholder 1, in the SET clause, and the book id fills placeholder 2, in
        // the WHERE clause.
        acquire.bindLong(1, innerBook);
        if (bookId == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, bookId);
        }
        this.database.beginTransaction();
        try {
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.database.endTransaction();
            this.updateStarInnerBookStatement.release(acquire);
        }
    }

    /**
     * Returns one user's star rows whose syncStatus equals the given value exactly, largest
     * collectTime first. The list is empty when none match or userId is null.
     */
    @Override
    public List<StarComicBean> getStarsByUserIdAndSyncStatus(String userId, int syncStatus) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM tb_star WHERE  userId = ? AND syncStatus = ? ORDER BY collectTime DESC ", 2);
        if (userId == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, userId);
        }
        // The status value is bound as a long into the second placeholder. Only rows with exactly
        // this value are returned.
        acquire.bindLong(2, syncStatus);
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            int authorNameIndex = CursorUtil.getColumnIndexOrThrow(query, "authorName");
            int availableStatusIndex = CursorUtil.getColumnIndexOrThrow(query, "availableStatus");
            int bookIdIndex = CursorUtil.getColumnIndexOrThrow(query, "book_id");
            int businessIndex = CursorUtil.getColumnIndexOrThrow(query, "business");
            int chapterCountIndex = CursorUtil.getColumnIndexOrThrow(query, "chapterCount");
            int chapterIdIndex = CursorUtil.getColumnIndexOrThrow(query, "chapterId");
            int chapterOrderIndex = CursorUtil.getColumnIndexOrThrow(query, "chapterOrder");
            int collectIdIndex = CursorUtil.getColumnIndexOrThrow(query, "collectId");
            int collectTimeIndex = CursorUtil.getColumnIndexOrThrow(query, "collectTime");
            int commentsIndex = CursorUtil.getColumnIndexOrThrow(query, "comments");
            int imageIndex = CursorUtil.getColumnIndexOrThrow(query, "image");
            int lastChapterIdIndex = CursorUtil.getColumnIndexOrThrow(query, "lastChapterId");
            int lastChapterOrderIndex = CursorUtil.getColumnIndexOrThrow(query, "lastChapterOrder");
            int lastChapterTitleIndex = CursorUtil.getColumnIndexOrThrow(query, "lastChapterTitle");
            int lastUpdateTimeIndex = CursorUtil.getColumnIndexOrThrow(query, "lastUpdateTime");
            int likesIndex = CursorUtil.getColumnIndexOrThrow(query, "likes");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(query, "name");
            int opTimeIndex = CursorUtil.getColumnIndexOrThrow(query, "opTime");
            int promptIndex = CursorUtil.getColumnIndexOrThrow(query, "prompt");
            int scheduleIndex = CursorUtil.getColumnIndexOrThrow(query, "schedule");
            int serializeStatusIndex = CursorUtil.getColumnIndexOrThrow(query, "serializeStatus");
            int userIdIndex = CursorUtil.getColumnIndexOrThrow(query, "userId");
            int volumeIdIndex = CursorUtil.getColumnIndexOrThrow(query, "volumeId");
            int hotIndex = CursorUtil.getColumnIndexOrThrow(query, "hot");
            int syncStatusIndex = CursorUtil.getColumnIndexOrThrow(query, "syncStatus");
            int lastUpdateChapterOrderLocalIndex = CursorUtil.getColumnIndexOrThrow(query, "lastUpdateChapterOrderLocal");
            int isInnerBookIndex = CursorUtil.getColumnIndexOrThrow(query, "isInnerBook");
            // Each matching row is mapped to a new bean and appended in the collectTime order set
            // by the query.
            ArrayList<StarComicBean> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                StarComicBean starComicBean = new StarComicBean();
                starComicBean.setAuthorName(query.getString(authorNameIndex));
                starComicBean.setAvailableStatus(query.getInt(availableStatusIndex));
                starComicBean.setBookId(query.getString(bookIdIndex));
                starComicBean.setBusiness(query.getInt(businessIndex));
                starComicBean.setChapterCount(query.getInt(chapterCountIndex));
                starComicBean.setChapterId(query.getString(chapterIdIndex));
                starComicBean.setChapterOrder(query.getInt(chapterOrderIndex));
                starComicBean.setCollectId(query.getString(collectIdIndex));
                starComicBean.setCollectTime(query.getLong(collectTimeIndex));
                starComicBean.setComments(query.getInt(commentsIndex));
                starComicBean.setImage(query.getString(imageIndex));
                starComicBean.setLastChapterId(query.getString(lastChapterIdIndex));
                starComicBean.setLastChapterOrder(query.getInt(lastChapterOrderIndex));
                starComicBean.setLastChapterTitle(query.getString(lastChapterTitleIndex));
                starComicBean.setLastUpdateTime(query.getLong(lastUpdateTimeIndex));
                starComicBean.setLikes(query.getInt(likesIndex));
                starComicBean.setName(query.getString(nameIndex));
                starComicBean.setOpTime(query.getLong(opTimeIndex));
                starComicBean.setPrompt(query.getString(promptIndex));
                starComicBean.setSchedule(query.getInt(scheduleIndex));
                starComicBean.setSerializeStatus(query.getInt(serializeStatusIndex));
                starComicBean.setUserId(query.getString(userIdIndex));
                starComicBean.setVolumeId(query.getInt(volumeIdIndex));
                starComicBean.setHot(query.getLong(hotIndex));
                starComicBean.setSyncStatus(query.getInt(syncStatusIndex));
                starComicBean.setLastUpdateChapterOrderLocal(query.getInt(lastUpdateChapterOrderLocalIndex));
                starComicBean.setIsInnerBook(query.getInt(isInnerBookIndex));
                arrayList.add(starComicBean);
            }
            // The returned list may be empty but is never null.
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Returns star rows of every user having the given syncStatus, largest collectTime first.
     * There is no userId filter, so rows from different users are interleaved by collectTime.
     */
    @Override
    public List<StarComicBean> getStarsBySyncStatus(int syncStatus) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM tb_star WHERE  syncStatus = ? ORDER BY collectTime DESC ", 1);
        // The only argument is the status, so unlike the other star reads no null binding is
        // possible here.
        acquire.bindLong(1, syncStatus);
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            int authorNameIndex = CursorUtil.getColumnIndexOrThrow(query, "authorName");
            int availableStatusIndex = CursorUtil.getColumnIndexOrThrow(query, "availableStatus");
            int bookIdIndex = CursorUtil.getColumnIndexOrThrow(query, "book_id");
            int businessIndex = CursorUtil.getColumnIndexOrThrow(query, "business");
            int chapterCountIndex = CursorUtil.getColumnIndexOrThrow(query, "chapterCount");
            int chapterIdIndex = CursorUtil.getColumnIndexOrThrow(query, "chapterId");
            int chapterOrderIndex = CursorUtil.getColumnIndexOrThrow(query, "chapterOrder");
            int collectIdIndex = CursorUtil.getColumnIndexOrThrow(query, "collectId");
            int collectTimeIndex = CursorUtil.getColumnIndexOrThrow(query, "collectTime");
            int commentsIndex = CursorUtil.getColumnIndexOrThrow(query, "comments");
            int imageIndex = CursorUtil.getColumnIndexOrThrow(query, "image");
            int lastChapterIdIndex = CursorUtil.getColumnIndexOrThrow(query, "lastChapterId");
            int lastChapterOrderIndex = CursorUtil.getColumnIndexOrThrow(query, "lastChapterOrder");
            int lastChapterTitleIndex = CursorUtil.getColumnIndexOrThrow(query, "lastChapterTitle");
            int lastUpdateTimeIndex = CursorUtil.getColumnIndexOrThrow(query, "lastUpdateTime");
            int likesIndex = CursorUtil.getColumnIndexOrThrow(query, "likes");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(query, "name");
            int opTimeIndex = CursorUtil.getColumnIndexOrThrow(query, "opTime");
            int promptIndex = CursorUtil.getColumnIndexOrThrow(query, "prompt");
            int scheduleIndex = CursorUtil.getColumnIndexOrThrow(query, "schedule");
            int serializeStatusIndex = CursorUtil.getColumnIndexOrThrow(query, "serializeStatus");
            int userIdIndex = CursorUtil.getColumnIndexOrThrow(query, "userId");
            int volumeIdIndex = CursorUtil.getColumnIndexOrThrow(query, "volumeId");
            int hotIndex = CursorUtil.getColumnIndexOrThrow(query, "hot");
            int syncStatusIndex = CursorUtil.getColumnIndexOrThrow(query, "syncStatus");
            int lastUpdateChapterOrderLocalIndex = CursorUtil.getColumnIndexOrThrow(query, "lastUpdateChapterOrderLocal");
            int isInnerBookIndex = CursorUtil.getColumnIndexOrThrow(query, "isInnerBook");
            // The list is pre-sized from the row count and filled in cursor order, so it keeps the
            // collectTime ordering across all users.
            ArrayList<StarComicBean> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                StarComicBean starComicBean = new StarComicBean();
                starComicBean.setAuthorName(query.getString(authorNameIndex));
                starComicBean.setAvailableStatus(query.getInt(availableStatusIndex));
                starComicBean.setBookId(query.getString(bookIdIndex));
                starComicBean.setBusiness(query.getInt(businessIndex));
                starComicBean.setChapterCount(query.getInt(chapterCountIndex));
                starComicBean.setChapterId(query.getString(chapterIdIndex));
                starComicBean.setChapterOrder(query.getInt(chapterOrderIndex));
                starComicBean.setCollectId(query.getString(collectIdIndex));
                starComicBean.setCollectTime(query.getLong(collectTimeIndex));
                starComicBean.setComments(query.getInt(commentsIndex));
                starComicBean.setImage(query.getString(imageIndex));
                starComicBean.setLastChapterId(query.getString(lastChapterIdIndex));
                starComicBean.setLastChapterOrder(query.getInt(lastChapterOrderIndex));
                starComicBean.setLastChapterTitle(query.getString(lastChapterTitleIndex));
                starComicBean.setLastUpdateTime(query.getLong(lastUpdateTimeIndex));
                starComicBean.setLikes(query.getInt(likesIndex));
                starComicBean.setName(query.getString(nameIndex));
                starComicBean.setOpTime(query.getLong(opTimeIndex));
                starComicBean.setPrompt(query.getString(promptIndex));
                starComicBean.setSchedule(query.getInt(scheduleIndex));
                starComicBean.setSerializeStatus(query.getInt(serializeStatusIndex));
                starComicBean.setUserId(query.getString(userIdIndex));
                starComicBean.setVolumeId(query.getInt(volumeIdIndex));
                starComicBean.setHot(query.getLong(hotIndex));
                starComicBean.setSyncStatus(query.getInt(syncStatusIndex));
                starComicBean.setLastUpdateChapterOrderLocal(query.getInt(lastUpdateChapterOrderLocalIndex));
                starComicBean.setIsInnerBook(query.getInt(isInnerBookIndex));
                // Each row becomes its own bean. Its userId field shows which user it belongs to,
                // because the query mixes users.
                arrayList.add(starComicBean);
            }
            return arrayList;
        } finally {
            // The cursor is closed and the pooled query released here, on both the normal return
            // and any exception raised while mapping.
            query.close();
            acquire.release();
        }
    }
}
