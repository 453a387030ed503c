/*
 * Reads and writes three SQLite tables through Room. tb_star rows map to StarComicBean,
 * tb_read_history rows map to ReadHistoryBean, and tb_user_praise rows map to
 * UserPraiseComicDBean. The constructor defines the insertion adapters and shared statements once
 * against one RoomDatabase, and the methods reuse them. Each write method runs its statement or
 * batch between beginTransaction and endTransaction and marks success only after the statement
 * returns, so a thrown exception rolls the change back. Each read binds its arguments into a
 * pooled RoomSQLiteQuery, maps cursor columns by name onto new beans, and closes the cursor and
 * releases the query in a finally block. A null argument used in a comparison is bound as SQL
 * NULL, which never equals a stored value, so such a comparison matches no rows.
 */
package com.iqiyi.acg.purecomic.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.iqiyi.acg.purecomic.converter.CoverTypeConverter;
import com.iqiyi.acg.purecomic.bean.ComicCoverDBean;
import com.iqiyi.acg.purecomic.bean.ReadHistoryBean;
import com.iqiyi.acg.purecomic.bean.StarComicBean;
import com.iqiyi.acg.purecomic.bean.UserPraiseComicDBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The helper fields are final and assigned only in the constructor, so repeated calls on one
 * instance can reuse their compiled statements instead of recompiling the same SQL.
 */
public class ComicRecordDaoImpl implements ComicDao {
    /**
     * Every statement and cursor below runs against this database. Its beginTransaction,
     * setTransactionSuccessful and endTransaction calls frame every write. Calling endTransaction
     * without a prior setTransactionSuccessful rolls the work back.
     */
    private final RoomDatabase __db;
    private final CoverTypeConverter posterConverter = new CoverTypeConverter();
    /**
     * Used only by insertPraise; the column order it binds is defined in the constructor.
     */
    private final EntityInsertionAdapter<UserPraiseComicDBean> __insertionAdapterOfUserPraiseComicDBean;
    /**
     * Shared by insertStars and insertStar, so a change to its column list or bind order affects
     * both single and batch star inserts.
     */
    private final EntityInsertionAdapter<StarComicBean> __insertionAdapterOfStarComicBean;
    /**
     * Used only by insertHistories to write ReadHistoryBean rows into tb_read_history.
     */
    private final EntityInsertionAdapter<ReadHistoryBean> __insertionAdapterOfReadHistoryBean;
    /**
     * Each SharedSQLiteStatement keeps one compiled statement. acquire hands it out, and release
     * must follow, because until it is released every later acquire compiles a fresh copy instead
     * of reusing the cached one.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeletePraise;
    private final SharedSQLiteStatement __preparedStmtOfDeleteStar;
    /**
     * Backs updateStarSyncStatus, which binds syncStatus first, then book_id, then userId.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateStarSyncStatus;
    /**
     * Backs updateStarUser, which moves every tb_star row of one userId to another with no book
     * filter.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateStarUserId;
    private final SharedSQLiteStatement __preparedStmtOfUpdateStarInnerBook;
    /**
     * Backs updateHistoryUser, the tb_read_history counterpart of the star user-id update.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateHistoryUserId;

    /**
     * The constructor only stores the database and defines the adapters and statements. Room
     * compiles each one's SQL when it is first used, so a malformed query string surfaces on the
     * first call that uses it rather than here.
     */
    public ComicRecordDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        new EntityInsertionAdapter<ComicCoverDBean>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `tb_comic_cover`(`id`,`poster`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ComicCoverDBean value) {
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.id);
                }

                String _tmp = posterConverter.coverToJson(value.poster);
                if (_tmp == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, _tmp);
                }
            }
        };
        // INSERT OR REPLACE means a new row that collides with an existing row on a primary-key or
        // unique constraint replaces that row instead of failing. Which columns carry such a
        // constraint is set by the table definition, not here.
        this.__insertionAdapterOfUserPraiseComicDBean = new EntityInsertionAdapter<UserPraiseComicDBean>(__db) {
            @Override
            public String createQuery() {
                // This table names its columns praise_episode and user_id, unlike the camel-case
                // userId used by tb_star and tb_read_history.
                return "INSERT OR REPLACE INTO `tb_user_praise`(`praise_episode`,`user_id`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, UserPraiseComicDBean value) {
                // Each nullable string getter is checked first and bound as SQL NULL, because
                // bindString on an Android SQLite statement rejects a null value with an
                // exception.
                if (value.getPraiseEpisode() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getPraiseEpisode());
                }
                if (value.getUserId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUserId());
                }
            }
        };
        // Maps a StarComicBean onto all 27 columns of tb_star. Both insertStar and insertStars
        // write through this adapter.
        this.__insertionAdapterOfStarComicBean = new EntityInsertionAdapter<StarComicBean>(__db) {
            @Override
            public String createQuery() {
                // The Nth column in this list receives bind index N below. For example, book_id is
                // third and is bound at index 3, and isInnerBook is 27th and is bound at index 27.
                // Inserting a column in the middle of the list shifts every later index.
                return "INSERT OR REPLACE INTO `tb_star`(`authorName`,`availableStatus`,`book_id`,`business`,`chapterCount`,`chapterId`,`chapterOrder`,`collectId`,`collectTime`,`comments`,`image`,`lastChapterId`,`lastChapterOrder`,`lastChapterTitle`,`lastUpdateTime`,`likes`,`name`,`opTime`,`prompt`,`schedule`,`serializeStatus`,`userId`,`volumeId`,`hot`,`syncStatus`,`lastUpdateChapterOrderLocal`,`isInnerBook`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StarComicBean value) {
                if (value.getAuthorName() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getAuthorName());
                }
                // Int getters are widened to long because SQLite integers are bound through
                // bindLong. No value is lost in the widening.
                stmt.bindLong(2, (long) value.getAvailableStatus());
                if (value.getBookId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getBookId());
                }
                stmt.bindLong(4, (long) value.getBusiness());
                stmt.bindLong(5, (long) value.getChapterCount());
                if (value.getChapterId() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getChapterId());
                }
                stmt.bindLong(7, (long) value.getChapterOrder());
                if (value.getCollectId() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getCollectId());
                }
                stmt.bindLong(9, value.getCollectTime());
                stmt.bindLong(10, (long) value.getComments());
                if (value.getImage() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getImage());
                }
                if (value.getLastChapterId() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getLastChapterId());
                }
                stmt.bindLong(13, (long) value.getLastChapterOrder());
                if (value.getLastChapterTitle() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getLastChapterTitle());
                }
                stmt.bindLong(15, value.getLastUpdateTime());
                stmt.bindLong(16, (long) value.getLikes());
                if (value.getName() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getName());
                }
                stmt.bindLong(18, value.getOpTime());
                if (value.getPrompt() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getPrompt());
                }
                stmt.bindLong(20, (long) value.getSchedule());
                stmt.bindLong(21, (long) value.getSerializeStatus());
                // userId is what every user-scoped query and the user-migration updates filter on.
                // A row stored with a null userId is never matched by a userId = ? comparison.
                if (value.getUserId() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getUserId());
                }
                stmt.bindLong(23, value.getVolumeId());
                stmt.bindLong(24, value.getHot());
                stmt.bindLong(25, (long) value.getSyncStatus());
                stmt.bindLong(26, (long) value.getLastUpdateChapterOrderLocal());
                // This is the last of the 27 bindings. The same column names are read back in
                // findStar and the list queries, so renaming a column must change both sides.
                stmt.bindLong(27, (long) value.getIsInnerBook());
            }
        };
        // Maps ReadHistoryBean onto the 23 columns of tb_read_history. Unlike the star adapter,
        // business, chapterCount, schedule, chapterOrder and lastChapterOrder are strings here and
        // are bound with bindString.
        this.__insertionAdapterOfReadHistoryBean = new EntityInsertionAdapter<ReadHistoryBean>(__db) {
            @Override
            public String createQuery() {
                // The column order differs from tb_star's list, so bind indices cannot be copied
                // between the two adapters. For example, book_id is index 8 here but index 3 for
                // stars.
                return "INSERT OR REPLACE INTO `tb_read_history`(`image`,`serializeStatus`,`comments`,`business`,`collectId`,`chapterCount`,`userId`,`book_id`,`schedule`,`lastChapterTitle`,`chapterOrder`,`currentChapterTitle`,`opTime`,`historyId`,`chapterId`,`authorName`,`name`,`volumeId`,`lastChapterId`,`lastChapterOrder`,`availableStatus`,`prompt`,`likes`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ReadHistoryBean value) {
                if (value.getImage() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getImage());
                }
                stmt.bindLong(2, (long) value.getSerializeStatus());
                stmt.bindLong(3, (long) value.getComments());
                if (value.getBusiness() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getBusiness());
                }
                if (value.getCollectId() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getCollectId());
                }
                if (value.getChapterCount() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getChapterCount());
                }
                if (value.getUserId() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getUserId());
                }
                if (value.getBookId() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getBookId());
                }
                if (value.getSchedule() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getSchedule());
                }
                if (value.getLastChapterTitle() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getLastChapterTitle());
                }
                if (value.getChapterOrder() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getChapterOrder());
                }
                if (value.getCurrentChapterTitle() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getCurrentChapterTitle());
                }
                // opTime is the column findReadHistory sorts on and findRecentHistoryBookIds
                // filters on. The value stored here decides a row's position in that list and
                // whether it passes that filter.
                stmt.bindLong(13, value.getOpTime());
                // historyId is the value findHistoryIds returns for each matching book.
                if (value.getHistoryId() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getHistoryId());
                }
                if (value.getChapterId() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getChapterId());
                }
                if (value.getAuthorName() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getAuthorName());
                }
                if (value.getName() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getName());
                }
                stmt.bindLong(18, value.getVolumeId());
                if (value.getLastChapterId() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getLastChapterId());
                }
                if (value.getLastChapterOrder() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getLastChapterOrder());
                }
                stmt.bindLong(21, (long) value.getAvailableStatus());
                if (value.getPrompt() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getPrompt());
                }
                stmt.bindLong(23, (long) value.getLikes());
            }
        };
        new EntityDeletionOrUpdateAdapter<StarComicBean>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `tb_star` SET `authorName` = ?,`availableStatus` = ?,`book_id` = ?,`business` = ?,`chapterCount` = ?,`chapterId` = ?,`chapterOrder` = ?,`collectId` = ?,`collectTime` = ?,`comments` = ?,`image` = ?,`lastChapterId` = ?,`lastChapterOrder` = ?,`lastChapterTitle` = ?,`lastUpdateTime` = ?,`likes` = ?,`name` = ?,`opTime` = ?,`prompt` = ?,`schedule` = ?,`serializeStatus` = ?,`userId` = ?,`volumeId` = ?,`hot` = ?,`syncStatus` = ?,`lastUpdateChapterOrderLocal` = ?,`isInnerBook` = ? WHERE `book_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StarComicBean value) {
                if (value.getAuthorName() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getAuthorName());
                }
                stmt.bindLong(2, (long) value.getAvailableStatus());
                if (value.getBookId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getBookId());
                }
                stmt.bindLong(4, (long) value.getBusiness());
                stmt.bindLong(5, (long) value.getChapterCount());
                if (value.getChapterId() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getChapterId());
                }
                stmt.bindLong(7, (long) value.getChapterOrder());
                if (value.getCollectId() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getCollectId());
                }
                stmt.bindLong(9, value.getCollectTime());
                stmt.bindLong(10, (long) value.getComments());
                if (value.getImage() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getImage());
                }
                if (value.getLastChapterId() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getLastChapterId());
                }
                stmt.bindLong(13, (long) value.getLastChapterOrder());
                if (value.getLastChapterTitle() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getLastChapterTitle());
                }
                stmt.bindLong(15, value.getLastUpdateTime());
                stmt.bindLong(16, (long) value.getLikes());
                if (value.getName() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getName());
                }
                stmt.bindLong(18, value.getOpTime());
                if (value.getPrompt() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getPrompt());
                }
                stmt.bindLong(20, (long) value.getSchedule());
                stmt.bindLong(21, (long) value.getSerializeStatus());
                if (value.getUserId() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getUserId());
                }
                stmt.bindLong(23, value.getVolumeId());
                stmt.bindLong(24, value.getHot());
                stmt.bindLong(25, (long) value.getSyncStatus());
                stmt.bindLong(26, (long) value.getLastUpdateChapterOrderLocal());
                stmt.bindLong(27, (long) value.getIsInnerBook());
                if (value.getBookId() == null) {
                    stmt.bindNull(28);
                } else {
                    stmt.bindString(28, value.getBookId());
                }
            }
        };
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM tb_comic_cover";
            }
        };
        // Matches on praise_episode alone, so deletePraise removes that episode's praise rows for
        // every user_id, not just one user's.
        this.__preparedStmtOfDeletePraise = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM tb_user_praise WHERE praise_episode = ? ";
            }
        };
        // Keyed on book_id alone. deleteStarByBooks is the variant that adds a userId condition.
        this.__preparedStmtOfDeleteStar = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM tb_star WHERE book_id=?";
            }
        };
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM tb_star";
            }
        };
        // Both book_id and userId must match, so the same book starred under another userId keeps
        // its syncStatus.
        this.__preparedStmtOfUpdateStarSyncStatus = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE tb_star SET syncStatus = ? WHERE book_id = ? AND userId =?";
            }
        };
        // Rewrites every tb_star row owned by the second argument to the first. No book condition
        // limits it.
        this.__preparedStmtOfUpdateStarUserId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE tb_star SET userId = ? WHERE userId = ?";
            }
        };
        // Sets isInnerBook for a book on every row with that book_id, whatever its userId.
        this.__preparedStmtOfUpdateStarInnerBook = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE tb_star SET isInnerBook = ? WHERE book_id = ?";
            }
        };
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM tb_read_history";
            }
        };
        this.__preparedStmtOfUpdateHistoryUserId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE tb_read_history SET userId = ? WHERE userId = ?";
            }
        };
    }

    /**
     * Writes all beans in one transaction, so either every row commits or, if any bind or insert
     * throws, none does. Returns one row ID per bean, in the same order as the input list. An
     * empty list inserts nothing and yields an empty list.
     */
    @Override
    public List<Long> insertStars(List<StarComicBean> starComicBeans) {
        this.__db.beginTransaction();
        List<Long> ids;
        try {
            // The adapter reuses its one compiled INSERT statement for each bean in turn, binding
            // that bean's values before each execution.
            ids = this.__insertionAdapterOfStarComicBean.insertAndReturnIdsList(starComicBeans);
            // Reached only when every insert has returned. Skipping this call would make
            // endTransaction roll the whole batch back.
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
        return ids;
    }

    /**
     * Same pattern as insertStars, applied to history rows. One transaction covers the whole list,
     * and the method returns one row ID per bean in input order.
     */
    @Override
    public List<Long> insertHistories(List<ReadHistoryBean> beans) {
        this.__db.beginTransaction();
        List<Long> ids;
        try {
            ids = this.__insertionAdapterOfReadHistoryBean.insertAndReturnIdsList(beans);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
        return ids;
    }

    /**
     * Returns the number of rows removed, which is 0 when no praise row has that praise_episode.
     */
    @Override
    public int deletePraise(String episodeId) {
        // The shared statement is acquired before the transaction and released in the finally
        // block after endTransaction, so it is handed back even when binding or executing throws.
        SupportSQLiteStatement stmt = this.__preparedStmtOfDeletePraise.acquire();
        this.__db.beginTransaction();
        int _result;
        try {
            // A null episodeId binds NULL. Because praise_episode = NULL is never true in SQL,
            // nothing is deleted and the result is 0.
            if (episodeId == null) {
                stmt.bindNull(1);
            } else {
                stmt.bindString(1, episodeId);
            }
            // executeUpdateDelete returns the count of rows the DELETE affected, and that count
            // becomes the method's result.
            _result = stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeletePraise.release(stmt);
        }
        return _result;
    }

    /**
     * Looks up the star row for one book and one user and returns it as a new bean, or null when
     * none matches. The query has no ORDER BY, so if several rows match, SQLite decides which one
     * is returned.
     */
    @Override
    public StarComicBean findStar(String bookId, String userId) {
        final String _sql = "SELECT * FROM tb_star WHERE book_id = ? AND userId = ?";
        // Borrows a pooled RoomSQLiteQuery sized for two arguments. It must be released in the
        // finally block below so the pool can hand it out again.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (bookId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, bookId);
        }
        if (userId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, userId);
        }
        final Cursor _cursor = this.__db.query(_statement);
        try {
            // Column positions are looked up by name once, before any row is read.
            // getColumnIndexOrThrow throws IllegalArgumentException if tb_star lacks one of these
            // columns, even when the cursor holds no rows.
            final int _cursorIndexOfAuthorName = _cursor.getColumnIndexOrThrow("authorName");
            final int _cursorIndexOfAvailableStatus = _cursor.getColumnIndexOrThrow("availableStatus");
            final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("book_id");
            final int _cursorIndexOfBusiness = _cursor.getColumnIndexOrThrow("business");
            final int _cursorIndexOfChapterCount = _cursor.getColumnIndexOrThrow("chapterCount");
            final int _cursorIndexOfChapterId = _cursor.getColumnIndexOrThrow("chapterId");
            final int _cursorIndexOfChapterOrder = _cursor.getColumnIndexOrThrow("chapterOrder");
            final int _cursorIndexOfCollectId = _cursor.getColumnIndexOrThrow("collectId");
            final int _cursorIndexOfCollectTime = _cursor.getColumnIndexOrThrow("collectTime");
            final int _cursorIndexOfComments = _cursor.getColumnIndexOrThrow("comments");
            final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("image");
            final int _cursorIndexOfLastChapterId = _cursor.getColumnIndexOrThrow("lastChapterId");
            final int _cursorIndexOfLastChapterOrder = _cursor.getColumnIndexOrThrow("lastChapterOrder");
            final int _cursorIndexOfLastChapterTitle = _cursor.getColumnIndexOrThrow("lastChapterTitle");
            final int _cursorIndexOfLastUpdateTime = _cursor.getColumnIndexOrThrow("lastUpdateTime");
            final int _cursorIndexOfLikes = _cursor.getColumnIndexOrThrow("likes");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfOpTime = _cursor.getColumnIndexOrThrow("opTime");
            final int _cursorIndexOfPrompt = _cursor.getColumnIndexOrThrow("prompt");
            final int _cursorIndexOfSchedule = _cursor.getColumnIndexOrThrow("schedule");
            final int _cursorIndexOfSerializeStatus = _cursor.getColumnIndexOrThrow("serializeStatus");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
            final int _cursorIndexOfVolumeId = _cursor.getColumnIndexOrThrow("volumeId");
            final int _cursorIndexOfHot = _cursor.getColumnIndexOrThrow("hot");
            final int _cursorIndexOfSyncStatus = _cursor.getColumnIndexOrThrow("syncStatus");
            final int _cursorIndexOfLastUpdateChapterOrderLocal = _cursor.getColumnIndexOrThrow("lastUpdateChapterOrderLocal");
            final int _cursorIndexOfIsInnerBook = _cursor.getColumnIndexOrThrow("isInnerBook");
            final StarComicBean _result;
            // moveToFirst returns false on an empty cursor, which is how the method reaches the
            // null result.
            if (_cursor.moveToFirst()) {
                _result = new StarComicBean();
                // The Android cursor returns null from getString for a NULL column, but 0 from
                // getInt and getLong. After mapping, a NULL number therefore cannot be told apart
                // from a stored zero.
                _result.setAuthorName(_cursor.getString(_cursorIndexOfAuthorName));
                _result.setAvailableStatus(_cursor.getInt(_cursorIndexOfAvailableStatus));
                _result.setBookId(_cursor.getString(_cursorIndexOfBookId));
                _result.setBusiness(_cursor.getInt(_cursorIndexOfBusiness));
                _result.setChapterCount(_cursor.getInt(_cursorIndexOfChapterCount));
                _result.setChapterId(_cursor.getString(_cursorIndexOfChapterId));
                _result.setChapterOrder(_cursor.getInt(_cursorIndexOfChapterOrder));
                _result.setCollectId(_cursor.getString(_cursorIndexOfCollectId));
                _result.setCollectTime(_cursor.getLong(_cursorIndexOfCollectTime));
                _result.setComments(_cursor.getInt(_cursorIndexOfComments));
                _result.setImage(_cursor.getString(_cursorIndexOfImage));
                _result.setLastChapterId(_cursor.getString(_cursorIndexOfLastChapterId));
                _result.setLastChapterOrder(_cursor.getInt(_cursorIndexOfLastChapterOrder));
                _result.setLastChapterTitle(_cursor.getString(_cursorIndexOfLastChapterTitle));
                _result.setLastUpdateTime(_cursor.getLong(_cursorIndexOfLastUpdateTime));
                _result.setLikes(_cursor.getInt(_cursorIndexOfLikes));
                _result.setName(_cursor.getString(_cursorIndexOfName));
                _result.setOpTime(_cursor.getLong(_cursorIndexOfOpTime));
                _result.setPrompt(_cursor.getString(_cursorIndexOfPrompt));
                _result.setSchedule(_cursor.getInt(_cursorIndexOfSchedule));
                _result.setSerializeStatus(_cursor.getInt(_cursorIndexOfSerializeStatus));
                _result.setUserId(_cursor.getString(_cursorIndexOfUserId));
                _result.setVolumeId(_cursor.getInt(_cursorIndexOfVolumeId));
                _result.setHot(_cursor.getLong(_cursorIndexOfHot));
                _result.setSyncStatus(_cursor.getInt(_cursorIndexOfSyncStatus));
                _result.setLastUpdateChapterOrderLocal(_cursor.getInt(_cursorIndexOfLastUpdateChapterOrderLocal));
                _result.setIsInnerBook(_cursor.getInt(_cursorIndexOfIsInnerBook));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Both calls run even when mapping throws, so neither the cursor nor the pooled query
            // is left open.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the book_id of every history row whose opTime is strictly greater than the argument,
     * across all users because there is no userId condition. A row whose opTime equals the
     * argument is excluded.
     */
    @Override
    public List<String> findRecentHistoryBookIds(String opTime) {
        final String _sql = "SELECT book_id FROM tb_read_history WHERE opTime > ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (opTime == null) {
            _statement.bindNull(1);
        } else {
            // The threshold is bound as text, so how it compares with the stored opTime values
            // follows SQLite's type-affinity rules for that column.
            _statement.bindString(1, opTime);
        }
        final Cursor _cursor = this.__db.query(_statement);
        try {
            // The list is presized to getCount. An empty result gives a count of 0 and an empty
            // list, never null.
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                // Index 0 is correct because the query selects only book_id. There is no DISTINCT,
                // so a book with several matching rows, for example under different users, appears
                // once per row.
                _item = _cursor.getString(0);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Inserts or replaces one praise row inside its own transaction and returns its SQLite row ID,
     * boxed into a Long.
     */
    @Override
    public Long insertPraise(UserPraiseComicDBean userPraise) {
        this.__db.beginTransaction();
        try {
            Long rowId = this.__insertionAdapterOfUserPraiseComicDBean.insertAndReturnId(userPraise);
            this.__db.setTransactionSuccessful();
            // Returning from inside try still runs the finally block. The transaction commits
            // there because success was already marked on the line above.
            return rowId;
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Deletes every tb_star row with this book_id regardless of userId. Returns how many rows were
     * removed, which is 0 for a null or unknown bookId.
     */
    @Override
    public int deleteStar(String bookId) {
        SupportSQLiteStatement stmt = this.__preparedStmtOfDeleteStar.acquire();
        this.__db.beginTransaction();
        int _result;
        try {
            if (bookId == null) {
                stmt.bindNull(1);
            } else {
                stmt.bindString(1, bookId);
            }
            _result = stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteStar.release(stmt);
        }
        return _result;
    }

    /**
     * Binds the flag at index 1 and the book at index 2, following the SET-then-WHERE order of the
     * statement. Returns the number of rows changed, which can exceed 1 when several rows share
     * the book_id.
     */
    @Override
    public int updateStarInnerBook(String bookId, int isInnerBook) {
        SupportSQLiteStatement stmt = this.__preparedStmtOfUpdateStarInnerBook.acquire();
        this.__db.beginTransaction();
        int _result;
        try {
            stmt.bindLong(1, (long) isInnerBook);
            if (bookId == null) {
                stmt.bindNull(2);
            } else {
                stmt.bindString(2, bookId);
            }
            _result = stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateStarInnerBook.release(stmt);
        }
        return _result;
    }

    /**
     * Single-bean form of insertStars. It writes through the same adapter, commits in its own
     * transaction and returns that row's ID.
     */
    @Override
    public long insertStar(StarComicBean star) {
        this.__db.beginTransaction();
        try {
            long rowId = this.__insertionAdapterOfStarComicBean.insertAndReturnId(star);
            this.__db.setTransactionSuccessful();
            return rowId;
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Same lookup shape as findStar, but over tb_read_history. Returns null when that book has no
     * history row for the user, and returns the first row SQLite yields when there are several.
     */
    @Override
    public ReadHistoryBean findHistory(String bookId, String userId) {
        final String _sql = "SELECT * FROM tb_read_history WHERE book_id = ? AND userId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (bookId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, bookId);
        }
        if (userId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, userId);
        }
        final Cursor _cursor = this.__db.query(_statement);
        try {
            final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("image");
            final int _cursorIndexOfSerializeStatus = _cursor.getColumnIndexOrThrow("serializeStatus");
            final int _cursorIndexOfComments = _cursor.getColumnIndexOrThrow("comments");
            final int _cursorIndexOfBusiness = _cursor.getColumnIndexOrThrow("business");
            final int _cursorIndexOfCollectId = _cursor.getColumnIndexOrThrow("collectId");
            final int _cursorIndexOfChapterCount = _cursor.getColumnIndexOrThrow("chapterCount");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
            final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("book_id");
            final int _cursorIndexOfSchedule = _cursor.getColumnIndexOrThrow("schedule");
            final int _cursorIndexOfLastChapterTitle = _cursor.getColumnIndexOrThrow("lastChapterTitle");
            final int _cursorIndexOfChapterOrder = _cursor.getColumnIndexOrThrow("chapterOrder");
            final int _cursorIndexOfCurrentChapterTitle = _cursor.getColumnIndexOrThrow("currentChapterTitle");
            final int _cursorIndexOfOpTime = _cursor.getColumnIndexOrThrow("opTime");
            final int _cursorIndexOfHistoryId = _cursor.getColumnIndexOrThrow("historyId");
            final int _cursorIndexOfChapterId = _cursor.getColumnIndexOrThrow("chapterId");
            final int _cursorIndexOfAuthorName = _cursor.getColumnIndexOrThrow("authorName");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfVolumeId = _cursor.getColumnIndexOrThrow("volumeId");
            final int _cursorIndexOfLastChapterId = _cursor.getColumnIndexOrThrow("lastChapterId");
            final int _cursorIndexOfLastChapterOrder = _cursor.getColumnIndexOrThrow("lastChapterOrder");
            final int _cursorIndexOfAvailableStatus = _cursor.getColumnIndexOrThrow("availableStatus");
            final int _cursorIndexOfPrompt = _cursor.getColumnIndexOrThrow("prompt");
            final int _cursorIndexOfLikes = _cursor.getColumnIndexOrThrow("likes");
            final ReadHistoryBean _result;
            // The string-typed history columns are read back with getString, matching how the
            // insertion adapter bound them. volumeId is read as a long here.
            if (_cursor.moveToFirst()) {
                _result = new ReadHistoryBean();
                _result.setImage(_cursor.getString(_cursorIndexOfImage));
                _result.setSerializeStatus(_cursor.getInt(_cursorIndexOfSerializeStatus));
                _result.setComments(_cursor.getInt(_cursorIndexOfComments));
                _result.setBusiness(_cursor.getString(_cursorIndexOfBusiness));
                _result.setCollectId(_cursor.getString(_cursorIndexOfCollectId));
                _result.setChapterCount(_cursor.getString(_cursorIndexOfChapterCount));
                _result.setUserId(_cursor.getString(_cursorIndexOfUserId));
                _result.setBookId(_cursor.getString(_cursorIndexOfBookId));
                _result.setSchedule(_cursor.getString(_cursorIndexOfSchedule));
                _result.setLastChapterTitle(_cursor.getString(_cursorIndexOfLastChapterTitle));
                _result.setChapterOrder(_cursor.getString(_cursorIndexOfChapterOrder));
                _result.setCurrentChapterTitle(_cursor.getString(_cursorIndexOfCurrentChapterTitle));
                _result.setOpTime(_cursor.getLong(_cursorIndexOfOpTime));
                _result.setHistoryId(_cursor.getString(_cursorIndexOfHistoryId));
                _result.setChapterId(_cursor.getString(_cursorIndexOfChapterId));
                _result.setAuthorName(_cursor.getString(_cursorIndexOfAuthorName));
                _result.setName(_cursor.getString(_cursorIndexOfName));
                _result.setVolumeId(_cursor.getLong(_cursorIndexOfVolumeId));
                _result.setLastChapterId(_cursor.getString(_cursorIndexOfLastChapterId));
                _result.setLastChapterOrder(_cursor.getString(_cursorIndexOfLastChapterOrder));
                _result.setAvailableStatus(_cursor.getInt(_cursorIndexOfAvailableStatus));
                _result.setPrompt(_cursor.getString(_cursorIndexOfPrompt));
                _result.setLikes(_cursor.getInt(_cursorIndexOfLikes));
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
     * Returns the praise row for one episode and user, or null when there is none. Both conditions
     * must match, so the same episode praised under another user_id is not returned.
     */
    @Override
    public UserPraiseComicDBean findPraise(String episodeId, String userId) {
        final String _sql = "SELECT * FROM tb_user_praise WHERE praise_episode = ? AND user_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (episodeId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, episodeId);
        }
        if (userId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, userId);
        }
        final Cursor _cursor = this.__db.query(_statement);
        try {
            final int _cursorIndexOfPraiseEpisode = _cursor.getColumnIndexOrThrow("praise_episode");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
            final UserPraiseComicDBean _result;
            if (_cursor.moveToFirst()) {
                _result = new UserPraiseComicDBean();
                _result.setPraiseEpisode(_cursor.getString(_cursorIndexOfPraiseEpisode));
                _result.setUserId(_cursor.getString(_cursorIndexOfUserId));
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
     * Parameters arrive as bookId, userId, syncStatus, but they bind as syncStatus, bookId, userId
     * to follow the placeholder order in the SQL. Returns the changed-row count, which is 0 when
     * that book is not starred under that user.
     */
    @Override
    public int updateStarSyncStatus(String bookId, String userId, int syncStatus) {
        SupportSQLiteStatement stmt = this.__preparedStmtOfUpdateStarSyncStatus.acquire();
        this.__db.beginTransaction();
        int _result;
        try {
            stmt.bindLong(1, (long) syncStatus);
            if (bookId == null) {
                stmt.bindNull(2);
            } else {
                stmt.bindString(2, bookId);
            }
            if (userId == null) {
                stmt.bindNull(3);
            } else {
                stmt.bindString(3, userId);
            }
            _result = stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateStarSyncStatus.release(stmt);
        }
        return _result;
    }

    /**
     * Moves history rows from one user to another: every row whose userId equals oldUserId gets
     * newUserId. The argument order is new first, old second, and swapping them moves rows the
     * other way. A null oldUserId matches nothing. A null newUserId sets userId to NULL, after
     * which no user-scoped query finds those rows.
     */
    @Override
    public int updateHistoryUser(String newUserId, String oldUserId) {
        SupportSQLiteStatement stmt = this.__preparedStmtOfUpdateHistoryUserId.acquire();
        this.__db.beginTransaction();
        int _result;
        try {
            if (newUserId == null) {
                stmt.bindNull(1);
            } else {
                stmt.bindString(1, newUserId);
            }
            if (oldUserId == null) {
                stmt.bindNull(2);
            } else {
                stmt.bindString(2, oldUserId);
            }
            _result = stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateHistoryUserId.release(stmt);
        }
        return _result;
    }

    /**
     * tb_star counterpart of updateHistoryUser, with the same new-then-old argument order. The two
     * tables are updated by separate calls, so a change of user reaches both tables only if both
     * methods run.
     */
    @Override
    public int updateStarUser(String newUserId, String oldUserId) {
        SupportSQLiteStatement stmt = this.__preparedStmtOfUpdateStarUserId.acquire();
        this.__db.beginTransaction();
        int _result;
        try {
            if (newUserId == null) {
                stmt.bindNull(1);
            } else {
                stmt.bindString(1, newUserId);
            }
            if (oldUserId == null) {
                stmt.bindNull(2);
            } else {
                stmt.bindString(2, oldUserId);
            }
            _result = stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateStarUserId.release(stmt);
        }
        return _result;
    }

    /**
     * Lists the praise_episode values of every praise row for one user. There is no ORDER BY, so
     * the order is not guaranteed, and a null userId yields an empty list.
     */
    @Override
    public List<String> findPraiseEpisodeIds(String userId) {
        final String _sql = "SELECT praise_episode FROM tb_user_praise WHERE user_id = ? ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        final Cursor _cursor = this.__db.query(_statement);
        try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                _item = _cursor.getString(0);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Like findStar, but skips a row whose syncStatus equals the given value. It therefore returns
     * null both when no star exists and when the only match carries that status.
     */
    @Override
    public StarComicBean findStarExcludingStatus(String bookId, String userId, int syncStatusNot) {
        final String _sql = "SELECT * FROM tb_star WHERE book_id = ? AND userId = ? AND syncStatus != ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        if (bookId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, bookId);
        }
        if (userId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, userId);
        }
        _statement.bindLong(3, (long) syncStatusNot);
        final Cursor _cursor = this.__db.query(_statement);
        try {
            final int _cursorIndexOfAuthorName = _cursor.getColumnIndexOrThrow("authorName");
            final int _cursorIndexOfAvailableStatus = _cursor.getColumnIndexOrThrow("availableStatus");
            final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("book_id");
            final int _cursorIndexOfBusiness = _cursor.getColumnIndexOrThrow("business");
            final int _cursorIndexOfChapterCount = _cursor.getColumnIndexOrThrow("chapterCount");
            final int _cursorIndexOfChapterId = _cursor.getColumnIndexOrThrow("chapterId");
            final int _cursorIndexOfChapterOrder = _cursor.getColumnIndexOrThrow("chapterOrder");
            final int _cursorIndexOfCollectId = _cursor.getColumnIndexOrThrow("collectId");
            final int _cursorIndexOfCollectTime = _cursor.getColumnIndexOrThrow("collectTime");
            final int _cursorIndexOfComments = _cursor.getColumnIndexOrThrow("comments");
            final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("image");
            final int _cursorIndexOfLastChapterId = _cursor.getColumnIndexOrThrow("lastChapterId");
            final int _cursorIndexOfLastChapterOrder = _cursor.getColumnIndexOrThrow("lastChapterOrder");
            final int _cursorIndexOfLastChapterTitle = _cursor.getColumnIndexOrThrow("lastChapterTitle");
            final int _cursorIndexOfLastUpdateTime = _cursor.getColumnIndexOrThrow("lastUpdateTime");
            final int _cursorIndexOfLikes = _cursor.getColumnIndexOrThrow("likes");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfOpTime = _cursor.getColumnIndexOrThrow("opTime");
            final int _cursorIndexOfPrompt = _cursor.getColumnIndexOrThrow("prompt");
            final int _cursorIndexOfSchedule = _cursor.getColumnIndexOrThrow("schedule");
            final int _cursorIndexOfSerializeStatus = _cursor.getColumnIndexOrThrow("serializeStatus");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
            final int _cursorIndexOfVolumeId = _cursor.getColumnIndexOrThrow("volumeId");
            final int _cursorIndexOfHot = _cursor.getColumnIndexOrThrow("hot");
            final int _cursorIndexOfSyncStatus = _cursor.getColumnIndexOrThrow("syncStatus");
            final int _cursorIndexOfLastUpdateChapterOrderLocal = _cursor.getColumnIndexOrThrow("lastUpdateChapterOrderLocal");
            final int _cursorIndexOfIsInnerBook = _cursor.getColumnIndexOrThrow("isInnerBook");
            final StarComicBean _result;
            if (_cursor.moveToFirst()) {
                _result = new StarComicBean();
                _result.setAuthorName(_cursor.getString(_cursorIndexOfAuthorName));
                _result.setAvailableStatus(_cursor.getInt(_cursorIndexOfAvailableStatus));
                _result.setBookId(_cursor.getString(_cursorIndexOfBookId));
                _result.setBusiness(_cursor.getInt(_cursorIndexOfBusiness));
                _result.setChapterCount(_cursor.getInt(_cursorIndexOfChapterCount));
                _result.setChapterId(_cursor.getString(_cursorIndexOfChapterId));
                _result.setChapterOrder(_cursor.getInt(_cursorIndexOfChapterOrder));
                _result.setCollectId(_cursor.getString(_cursorIndexOfCollectId));
                _result.setCollectTime(_cursor.getLong(_cursorIndexOfCollectTime));
                _result.setComments(_cursor.getInt(_cursorIndexOfComments));
                _result.setImage(_cursor.getString(_cursorIndexOfImage));
                _result.setLastChapterId(_cursor.getString(_cursorIndexOfLastChapterId));
                _result.setLastChapterOrder(_cursor.getInt(_cursorIndexOfLastChapterOrder));
                _result.setLastChapterTitle(_cursor.getString(_cursorIndexOfLastChapterTitle));
                _result.setLastUpdateTime(_cursor.getLong(_cursorIndexOfLastUpdateTime));
                _result.setLikes(_cursor.getInt(_cursorIndexOfLikes));
                _result.setName(_cursor.getString(_cursorIndexOfName));
                _result.setOpTime(_cursor.getLong(_cursorIndexOfOpTime));
                _result.setPrompt(_cursor.getString(_cursorIndexOfPrompt));
                _result.setSchedule(_cursor.getInt(_cursorIndexOfSchedule));
                _result.setSerializeStatus(_cursor.getInt(_cursorIndexOfSerializeStatus));
                _result.setUserId(_cursor.getString(_cursorIndexOfUserId));
                _result.setVolumeId(_cursor.getInt(_cursorIndexOfVolumeId));
                _result.setHot(_cursor.getLong(_cursorIndexOfHot));
                _result.setSyncStatus(_cursor.getInt(_cursorIndexOfSyncStatus));
                _result.setLastUpdateChapterOrderLocal(_cursor.getInt(_cursorIndexOfLastUpdateChapterOrderLocal));
                _result.setIsInnerBook(_cursor.getInt(_cursorIndexOfIsInnerBook));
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
     * Returns all stars of one user except those with the given syncStatus, largest collectTime
     * first. Rows with equal collectTime come back in an order SQLite does not fix.
     */
    @Override
    public List<StarComicBean> findStarsByUserExcludingStatus(String userId, int syncStatusNot) {
        final String _sql = "SELECT * FROM tb_star WHERE  userId = ? AND syncStatus != ? ORDER BY collectTime DESC ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        _statement.bindLong(2, (long) syncStatusNot);
        final Cursor _cursor = this.__db.query(_statement);
        try {
            final int _cursorIndexOfAuthorName = _cursor.getColumnIndexOrThrow("authorName");
            final int _cursorIndexOfAvailableStatus = _cursor.getColumnIndexOrThrow("availableStatus");
            final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("book_id");
            final int _cursorIndexOfBusiness = _cursor.getColumnIndexOrThrow("business");
            final int _cursorIndexOfChapterCount = _cursor.getColumnIndexOrThrow("chapterCount");
            final int _cursorIndexOfChapterId = _cursor.getColumnIndexOrThrow("chapterId");
            final int _cursorIndexOfChapterOrder = _cursor.getColumnIndexOrThrow("chapterOrder");
            final int _cursorIndexOfCollectId = _cursor.getColumnIndexOrThrow("collectId");
            final int _cursorIndexOfCollectTime = _cursor.getColumnIndexOrThrow("collectTime");
            final int _cursorIndexOfComments = _cursor.getColumnIndexOrThrow("comments");
            final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("image");
            final int _cursorIndexOfLastChapterId = _cursor.getColumnIndexOrThrow("lastChapterId");
            final int _cursorIndexOfLastChapterOrder = _cursor.getColumnIndexOrThrow("lastChapterOrder");
            final int _cursorIndexOfLastChapterTitle = _cursor.getColumnIndexOrThrow("lastChapterTitle");
            final int _cursorIndexOfLastUpdateTime = _cursor.getColumnIndexOrThrow("lastUpdateTime");
            final int _cursorIndexOfLikes = _cursor.getColumnIndexOrThrow("likes");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfOpTime = _cursor.getColumnIndexOrThrow("opTime");
            final int _cursorIndexOfPrompt = _cursor.getColumnIndexOrThrow("prompt");
            final int _cursorIndexOfSchedule = _cursor.getColumnIndexOrThrow("schedule");
            final int _cursorIndexOfSerializeStatus = _cursor.getColumnIndexOrThrow("serializeStatus");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
            final int _cursorIndexOfVolumeId = _cursor.getColumnIndexOrThrow("volumeId");
            final int _cursorIndexOfHot = _cursor.getColumnIndexOrThrow("hot");
            final int _cursorIndexOfSyncStatus = _cursor.getColumnIndexOrThrow("syncStatus");
            final int _cursorIndexOfLastUpdateChapterOrderLocal = _cursor.getColumnIndexOrThrow("lastUpdateChapterOrderLocal");
            final int _cursorIndexOfIsInnerBook = _cursor.getColumnIndexOrThrow("isInnerBook");
            // Each cursor row becomes a fresh bean appended in cursor order, so the list keeps the
            // collectTime ordering from the SQL.
            final List<StarComicBean> _result = new ArrayList<StarComicBean>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final StarComicBean _item;
                _item = new StarComicBean();
                _item.setAuthorName(_cursor.getString(_cursorIndexOfAuthorName));
                _item.setAvailableStatus(_cursor.getInt(_cursorIndexOfAvailableStatus));
                _item.setBookId(_cursor.getString(_cursorIndexOfBookId));
                _item.setBusiness(_cursor.getInt(_cursorIndexOfBusiness));
                _item.setChapterCount(_cursor.getInt(_cursorIndexOfChapterCount));
                _item.setChapterId(_cursor.getString(_cursorIndexOfChapterId));
                _item.setChapterOrder(_cursor.getInt(_cursorIndexOfChapterOrder));
                _item.setCollectId(_cursor.getString(_cursorIndexOfCollectId));
                _item.setCollectTime(_cursor.getLong(_cursorIndexOfCollectTime));
                _item.setComments(_cursor.getInt(_cursorIndexOfComments));
                _item.setImage(_cursor.getString(_cursorIndexOfImage));
                _item.setLastChapterId(_cursor.getString(_cursorIndexOfLastChapterId));
                _item.setLastChapterOrder(_cursor.getInt(_cursorIndexOfLastChapterOrder));
                _item.setLastChapterTitle(_cursor.getString(_cursorIndexOfLastChapterTitle));
                _item.setLastUpdateTime(_cursor.getLong(_cursorIndexOfLastUpdateTime));
                _item.setLikes(_cursor.getInt(_cursorIndexOfLikes));
                _item.setName(_cursor.getString(_cursorIndexOfName));
                _item.setOpTime(_cursor.getLong(_cursorIndexOfOpTime));
                _item.setPrompt(_cursor.getString(_cursorIndexOfPrompt));
                _item.setSchedule(_cursor.getInt(_cursorIndexOfSchedule));
                _item.setSerializeStatus(_cursor.getInt(_cursorIndexOfSerializeStatus));
                _item.setUserId(_cursor.getString(_cursorIndexOfUserId));
                _item.setVolumeId(_cursor.getInt(_cursorIndexOfVolumeId));
                _item.setHot(_cursor.getLong(_cursorIndexOfHot));
                _item.setSyncStatus(_cursor.getInt(_cursorIndexOfSyncStatus));
                _item.setLastUpdateChapterOrderLocal(_cursor.getInt(_cursorIndexOfLastUpdateChapterOrderLocal));
                _item.setIsInnerBook(_cursor.getInt(_cursorIndexOfIsInnerBook));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns every star of one user regardless of syncStatus, ordered by collectTime descending.
     * It returns an empty list, never null, when the user has none.
     */
    @Override
    public List<StarComicBean> findStarsByUser(String userId) {
        final String _sql = "SELECT * FROM tb_star WHERE  userId = ? ORDER BY collectTime DESC ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        final Cursor _cursor = this.__db.query(_statement);
        try {
            final int _cursorIndexOfAuthorName = _cursor.getColumnIndexOrThrow("authorName");
            final int _cursorIndexOfAvailableStatus = _cursor.getColumnIndexOrThrow("availableStatus");
            final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("book_id");
            final int _cursorIndexOfBusiness = _cursor.getColumnIndexOrThrow("business");
            final int _cursorIndexOfChapterCount = _cursor.getColumnIndexOrThrow("chapterCount");
            final int _cursorIndexOfChapterId = _cursor.getColumnIndexOrThrow("chapterId");
            final int _cursorIndexOfChapterOrder = _cursor.getColumnIndexOrThrow("chapterOrder");
            final int _cursorIndexOfCollectId = _cursor.getColumnIndexOrThrow("collectId");
            final int _cursorIndexOfCollectTime = _cursor.getColumnIndexOrThrow("collectTime");
            final int _cursorIndexOfComments = _cursor.getColumnIndexOrThrow("comments");
            final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("image");
            final int _cursorIndexOfLastChapterId = _cursor.getColumnIndexOrThrow("lastChapterId");
            final int _cursorIndexOfLastChapterOrder = _cursor.getColumnIndexOrThrow("lastChapterOrder");
            final int _cursorIndexOfLastChapterTitle = _cursor.getColumnIndexOrThrow("lastChapterTitle");
            final int _cursorIndexOfLastUpdateTime = _cursor.getColumnIndexOrThrow("lastUpdateTime");
            final int _cursorIndexOfLikes = _cursor.getColumnIndexOrThrow("likes");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfOpTime = _cursor.getColumnIndexOrThrow("opTime");
            final int _cursorIndexOfPrompt = _cursor.getColumnIndexOrThrow("prompt");
            final int _cursorIndexOfSchedule = _cursor.getColumnIndexOrThrow("schedule");
            final int _cursorIndexOfSerializeStatus = _cursor.getColumnIndexOrThrow("serializeStatus");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
            final int _cursorIndexOfVolumeId = _cursor.getColumnIndexOrThrow("volumeId");
            final int _cursorIndexOfHot = _cursor.getColumnIndexOrThrow("hot");
            final int _cursorIndexOfSyncStatus = _cursor.getColumnIndexOrThrow("syncStatus");
            final int _cursorIndexOfLastUpdateChapterOrderLocal = _cursor.getColumnIndexOrThrow("lastUpdateChapterOrderLocal");
            final int _cursorIndexOfIsInnerBook = _cursor.getColumnIndexOrThrow("isInnerBook");
            final List<StarComicBean> _result = new ArrayList<StarComicBean>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final StarComicBean _item;
                _item = new StarComicBean();
                _item.setAuthorName(_cursor.getString(_cursorIndexOfAuthorName));
                _item.setAvailableStatus(_cursor.getInt(_cursorIndexOfAvailableStatus));
                _item.setBookId(_cursor.getString(_cursorIndexOfBookId));
                _item.setBusiness(_cursor.getInt(_cursorIndexOfBusiness));
                _item.setChapterCount(_cursor.getInt(_cursorIndexOfChapterCount));
                _item.setChapterId(_cursor.getString(_cursorIndexOfChapterId));
                _item.setChapterOrder(_cursor.getInt(_cursorIndexOfChapterOrder));
                _item.setCollectId(_cursor.getString(_cursorIndexOfCollectId));
                _item.setCollectTime(_cursor.getLong(_cursorIndexOfCollectTime));
                _item.setComments(_cursor.getInt(_cursorIndexOfComments));
                _item.setImage(_cursor.getString(_cursorIndexOfImage));
                _item.setLastChapterId(_cursor.getString(_cursorIndexOfLastChapterId));
                _item.setLastChapterOrder(_cursor.getInt(_cursorIndexOfLastChapterOrder));
                _item.setLastChapterTitle(_cursor.getString(_cursorIndexOfLastChapterTitle));
                _item.setLastUpdateTime(_cursor.getLong(_cursorIndexOfLastUpdateTime));
                _item.setLikes(_cursor.getInt(_cursorIndexOfLikes));
                _item.setName(_cursor.getString(_cursorIndexOfName));
                _item.setOpTime(_cursor.getLong(_cursorIndexOfOpTime));
                _item.setPrompt(_cursor.getString(_cursorIndexOfPrompt));
                _item.setSchedule(_cursor.getInt(_cursorIndexOfSchedule));
                _item.setSerializeStatus(_cursor.getInt(_cursorIndexOfSerializeStatus));
                _item.setUserId(_cursor.getString(_cursorIndexOfUserId));
                _item.setVolumeId(_cursor.getInt(_cursorIndexOfVolumeId));
                _item.setHot(_cursor.getLong(_cursorIndexOfHot));
                _item.setSyncStatus(_cursor.getInt(_cursorIndexOfSyncStatus));
                _item.setLastUpdateChapterOrderLocal(_cursor.getInt(_cursorIndexOfLastUpdateChapterOrderLocal));
                _item.setIsInnerBook(_cursor.getInt(_cursorIndexOfIsInnerBook));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Inverse filter of findStarsByUserExcludingStatus: only the user's rows whose syncStatus
     * equals the argument, largest collectTime first. For a user with rows of status 0, 1 and 1
     * and an argument of 1, this returns the two status-1 rows, while the excluding variant
     * returns the status-0 row.
     */
    @Override
    public List<StarComicBean> findStarsByUserAndSyncStatus(String userId, int syncStatus) {
        final String _sql = "SELECT * FROM tb_star WHERE  userId = ? AND syncStatus = ? ORDER BY collectTime DESC ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        _statement.bindLong(2, (long) syncStatus);
        final Cursor _cursor = this.__db.query(_statement);
        try {
            final int _cursorIndexOfAuthorName = _cursor.getColumnIndexOrThrow("authorName");
            final int _cursorIndexOfAvailableStatus = _cursor.getColumnIndexOrThrow("availableStatus");
            final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("book_id");
            final int _cursorIndexOfBusiness = _cursor.getColumnIndexOrThrow("business");
            final int _cursorIndexOfChapterCount = _cursor.getColumnIndexOrThrow("chapterCount");
            final int _cursorIndexOfChapterId = _cursor.getColumnIndexOrThrow("chapterId");
            final int _cursorIndexOfChapterOrder = _cursor.getColumnIndexOrThrow("chapterOrder");
            final int _cursorIndexOfCollectId = _cursor.getColumnIndexOrThrow("collectId");
            final int _cursorIndexOfCollectTime = _cursor.getColumnIndexOrThrow("collectTime");
            final int _cursorIndexOfComments = _cursor.getColumnIndexOrThrow("comments");
            final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("image");
            final int _cursorIndexOfLastChapterId = _cursor.getColumnIndexOrThrow("lastChapterId");
            final int _cursorIndexOfLastChapterOrder = _cursor.getColumnIndexOrThrow("lastChapterOrder");
            final int _cursorIndexOfLastChapterTitle = _cursor.getColumnIndexOrThrow("lastChapterTitle");
            final int _cursorIndexOfLastUpdateTime = _cursor.getColumnIndexOrThrow("lastUpdateTime");
            final int _cursorIndexOfLikes = _cursor.getColumnIndexOrThrow("likes");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfOpTime = _cursor.getColumnIndexOrThrow("opTime");
            final int _cursorIndexOfPrompt = _cursor.getColumnIndexOrThrow("prompt");
            final int _cursorIndexOfSchedule = _cursor.getColumnIndexOrThrow("schedule");
            final int _cursorIndexOfSerializeStatus = _cursor.getColumnIndexOrThrow("serializeStatus");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
            final int _cursorIndexOfVolumeId = _cursor.getColumnIndexOrThrow("volumeId");
            final int _cursorIndexOfHot = _cursor.getColumnIndexOrThrow("hot");
            final int _cursorIndexOfSyncStatus = _cursor.getColumnIndexOrThrow("syncStatus");
            final int _cursorIndexOfLastUpdateChapterOrderLocal = _cursor.getColumnIndexOrThrow("lastUpdateChapterOrderLocal");
            final int _cursorIndexOfIsInnerBook = _cursor.getColumnIndexOrThrow("isInnerBook");
            final List<StarComicBean> _result = new ArrayList<StarComicBean>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final StarComicBean _item;
                _item = new StarComicBean();
                _item.setAuthorName(_cursor.getString(_cursorIndexOfAuthorName));
                _item.setAvailableStatus(_cursor.getInt(_cursorIndexOfAvailableStatus));
                _item.setBookId(_cursor.getString(_cursorIndexOfBookId));
                _item.setBusiness(_cursor.getInt(_cursorIndexOfBusiness));
                _item.setChapterCount(_cursor.getInt(_cursorIndexOfChapterCount));
                _item.setChapterId(_cursor.getString(_cursorIndexOfChapterId));
                _item.setChapterOrder(_cursor.getInt(_cursorIndexOfChapterOrder));
                _item.setCollectId(_cursor.getString(_cursorIndexOfCollectId));
                _item.setCollectTime(_cursor.getLong(_cursorIndexOfCollectTime));
                _item.setComments(_cursor.getInt(_cursorIndexOfComments));
                _item.setImage(_cursor.getString(_cursorIndexOfImage));
                _item.setLastChapterId(_cursor.getString(_cursorIndexOfLastChapterId));
                _item.setLastChapterOrder(_cursor.getInt(_cursorIndexOfLastChapterOrder));
                _item.setLastChapterTitle(_cursor.getString(_cursorIndexOfLastChapterTitle));
                _item.setLastUpdateTime(_cursor.getLong(_cursorIndexOfLastUpdateTime));
                _item.setLikes(_cursor.getInt(_cursorIndexOfLikes));
                _item.setName(_cursor.getString(_cursorIndexOfName));
                _item.setOpTime(_cursor.getLong(_cursorIndexOfOpTime));
                _item.setPrompt(_cursor.getString(_cursorIndexOfPrompt));
                _item.setSchedule(_cursor.getInt(_cursorIndexOfSchedule));
                _item.setSerializeStatus(_cursor.getInt(_cursorIndexOfSerializeStatus));
                _item.setUserId(_cursor.getString(_cursorIndexOfUserId));
                _item.setVolumeId(_cursor.getInt(_cursorIndexOfVolumeId));
                _item.setHot(_cursor.getLong(_cursorIndexOfHot));
                _item.setSyncStatus(_cursor.getInt(_cursorIndexOfSyncStatus));
                _item.setLastUpdateChapterOrderLocal(_cursor.getInt(_cursorIndexOfLastUpdateChapterOrderLocal));
                _item.setIsInnerBook(_cursor.getInt(_cursorIndexOfIsInnerBook));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * The only tb_star query here with no userId condition. It returns rows of the given
     * syncStatus for all users, largest collectTime first.
     */
    @Override
    public List<StarComicBean> findStarsBySyncStatus(int syncStatus) {
        final String _sql = "SELECT * FROM tb_star WHERE  syncStatus = ? ORDER BY collectTime DESC ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, (long) syncStatus);
        final Cursor _cursor = this.__db.query(_statement);
        try {
            final int _cursorIndexOfAuthorName = _cursor.getColumnIndexOrThrow("authorName");
            final int _cursorIndexOfAvailableStatus = _cursor.getColumnIndexOrThrow("availableStatus");
            final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("book_id");
            final int _cursorIndexOfBusiness = _cursor.getColumnIndexOrThrow("business");
            final int _cursorIndexOfChapterCount = _cursor.getColumnIndexOrThrow("chapterCount");
            final int _cursorIndexOfChapterId = _cursor.getColumnIndexOrThrow("chapterId");
            final int _cursorIndexOfChapterOrder = _cursor.getColumnIndexOrThrow("chapterOrder");
            final int _cursorIndexOfCollectId = _cursor.getColumnIndexOrThrow("collectId");
            final int _cursorIndexOfCollectTime = _cursor.getColumnIndexOrThrow("collectTime");
            final int _cursorIndexOfComments = _cursor.getColumnIndexOrThrow("comments");
            final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("image");
            final int _cursorIndexOfLastChapterId = _cursor.getColumnIndexOrThrow("lastChapterId");
            final int _cursorIndexOfLastChapterOrder = _cursor.getColumnIndexOrThrow("lastChapterOrder");
            final int _cursorIndexOfLastChapterTitle = _cursor.getColumnIndexOrThrow("lastChapterTitle");
            final int _cursorIndexOfLastUpdateTime = _cursor.getColumnIndexOrThrow("lastUpdateTime");
            final int _cursorIndexOfLikes = _cursor.getColumnIndexOrThrow("likes");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfOpTime = _cursor.getColumnIndexOrThrow("opTime");
            final int _cursorIndexOfPrompt = _cursor.getColumnIndexOrThrow("prompt");
            final int _cursorIndexOfSchedule = _cursor.getColumnIndexOrThrow("schedule");
            final int _cursorIndexOfSerializeStatus = _cursor.getColumnIndexOrThrow("serializeStatus");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
            final int _cursorIndexOfVolumeId = _cursor.getColumnIndexOrThrow("volumeId");
            final int _cursorIndexOfHot = _cursor.getColumnIndexOrThrow("hot");
            final int _cursorIndexOfSyncStatus = _cursor.getColumnIndexOrThrow("syncStatus");
            final int _cursorIndexOfLastUpdateChapterOrderLocal = _cursor.getColumnIndexOrThrow("lastUpdateChapterOrderLocal");
            final int _cursorIndexOfIsInnerBook = _cursor.getColumnIndexOrThrow("isInnerBook");
            final List<StarComicBean> _result = new ArrayList<StarComicBean>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final StarComicBean _item;
                _item = new StarComicBean();
                _item.setAuthorName(_cursor.getString(_cursorIndexOfAuthorName));
                _item.setAvailableStatus(_cursor.getInt(_cursorIndexOfAvailableStatus));
                _item.setBookId(_cursor.getString(_cursorIndexOfBookId));
                _item.setBusiness(_cursor.getInt(_cursorIndexOfBusiness));
                _item.setChapterCount(_cursor.getInt(_cursorIndexOfChapterCount));
                _item.setChapterId(_cursor.getString(_cursorIndexOfChapterId));
                _item.setChapterOrder(_cursor.getInt(_cursorIndexOfChapterOrder));
                _item.setCollectId(_cursor.getString(_cursorIndexOfCollectId));
                _item.setCollectTime(_cursor.getLong(_cursorIndexOfCollectTime));
                _item.setComments(_cursor.getInt(_cursorIndexOfComments));
                _item.setImage(_cursor.getString(_cursorIndexOfImage));
                _item.setLastChapterId(_cursor.getString(_cursorIndexOfLastChapterId));
                _item.setLastChapterOrder(_cursor.getInt(_cursorIndexOfLastChapterOrder));
                _item.setLastChapterTitle(_cursor.getString(_cursorIndexOfLastChapterTitle));
                _item.setLastUpdateTime(_cursor.getLong(_cursorIndexOfLastUpdateTime));
                _item.setLikes(_cursor.getInt(_cursorIndexOfLikes));
                _item.setName(_cursor.getString(_cursorIndexOfName));
                _item.setOpTime(_cursor.getLong(_cursorIndexOfOpTime));
                _item.setPrompt(_cursor.getString(_cursorIndexOfPrompt));
                _item.setSchedule(_cursor.getInt(_cursorIndexOfSchedule));
                _item.setSerializeStatus(_cursor.getInt(_cursorIndexOfSerializeStatus));
                _item.setUserId(_cursor.getString(_cursorIndexOfUserId));
                _item.setVolumeId(_cursor.getInt(_cursorIndexOfVolumeId));
                _item.setHot(_cursor.getLong(_cursorIndexOfHot));
                _item.setSyncStatus(_cursor.getInt(_cursorIndexOfSyncStatus));
                _item.setLastUpdateChapterOrderLocal(_cursor.getInt(_cursorIndexOfLastUpdateChapterOrderLocal));
                _item.setIsInnerBook(_cursor.getInt(_cursorIndexOfIsInnerBook));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the user's history rows, largest opTime first. Each row is mapped with the same
     * column set as findHistory, so both methods must change together if the table gains a column.
     */
    @Override
    public List<ReadHistoryBean> findReadHistory(String userId) {
        final String _sql = "SELECT * FROM tb_read_history WHERE  userId = ? ORDER BY opTime DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        final Cursor _cursor = this.__db.query(_statement);
        try {
            final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("image");
            final int _cursorIndexOfSerializeStatus = _cursor.getColumnIndexOrThrow("serializeStatus");
            final int _cursorIndexOfComments = _cursor.getColumnIndexOrThrow("comments");
            final int _cursorIndexOfBusiness = _cursor.getColumnIndexOrThrow("business");
            final int _cursorIndexOfCollectId = _cursor.getColumnIndexOrThrow("collectId");
            final int _cursorIndexOfChapterCount = _cursor.getColumnIndexOrThrow("chapterCount");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
            final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("book_id");
            final int _cursorIndexOfSchedule = _cursor.getColumnIndexOrThrow("schedule");
            final int _cursorIndexOfLastChapterTitle = _cursor.getColumnIndexOrThrow("lastChapterTitle");
            final int _cursorIndexOfChapterOrder = _cursor.getColumnIndexOrThrow("chapterOrder");
            final int _cursorIndexOfCurrentChapterTitle = _cursor.getColumnIndexOrThrow("currentChapterTitle");
            final int _cursorIndexOfOpTime = _cursor.getColumnIndexOrThrow("opTime");
            final int _cursorIndexOfHistoryId = _cursor.getColumnIndexOrThrow("historyId");
            final int _cursorIndexOfChapterId = _cursor.getColumnIndexOrThrow("chapterId");
            final int _cursorIndexOfAuthorName = _cursor.getColumnIndexOrThrow("authorName");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfVolumeId = _cursor.getColumnIndexOrThrow("volumeId");
            final int _cursorIndexOfLastChapterId = _cursor.getColumnIndexOrThrow("lastChapterId");
            final int _cursorIndexOfLastChapterOrder = _cursor.getColumnIndexOrThrow("lastChapterOrder");
            final int _cursorIndexOfAvailableStatus = _cursor.getColumnIndexOrThrow("availableStatus");
            final int _cursorIndexOfPrompt = _cursor.getColumnIndexOrThrow("prompt");
            final int _cursorIndexOfLikes = _cursor.getColumnIndexOrThrow("likes");
            final List<ReadHistoryBean> _result = new ArrayList<ReadHistoryBean>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ReadHistoryBean _item;
                _item = new ReadHistoryBean();
                _item.setImage(_cursor.getString(_cursorIndexOfImage));
                _item.setSerializeStatus(_cursor.getInt(_cursorIndexOfSerializeStatus));
                _item.setComments(_cursor.getInt(_cursorIndexOfComments));
                _item.setBusiness(_cursor.getString(_cursorIndexOfBusiness));
                _item.setCollectId(_cursor.getString(_cursorIndexOfCollectId));
                _item.setChapterCount(_cursor.getString(_cursorIndexOfChapterCount));
                _item.setUserId(_cursor.getString(_cursorIndexOfUserId));
                _item.setBookId(_cursor.getString(_cursorIndexOfBookId));
                _item.setSchedule(_cursor.getString(_cursorIndexOfSchedule));
                _item.setLastChapterTitle(_cursor.getString(_cursorIndexOfLastChapterTitle));
                _item.setChapterOrder(_cursor.getString(_cursorIndexOfChapterOrder));
                _item.setCurrentChapterTitle(_cursor.getString(_cursorIndexOfCurrentChapterTitle));
                _item.setOpTime(_cursor.getLong(_cursorIndexOfOpTime));
                _item.setHistoryId(_cursor.getString(_cursorIndexOfHistoryId));
                _item.setChapterId(_cursor.getString(_cursorIndexOfChapterId));
                _item.setAuthorName(_cursor.getString(_cursorIndexOfAuthorName));
                _item.setName(_cursor.getString(_cursorIndexOfName));
                _item.setVolumeId(_cursor.getLong(_cursorIndexOfVolumeId));
                _item.setLastChapterId(_cursor.getString(_cursorIndexOfLastChapterId));
                _item.setLastChapterOrder(_cursor.getString(_cursorIndexOfLastChapterOrder));
                _item.setAvailableStatus(_cursor.getInt(_cursorIndexOfAvailableStatus));
                _item.setPrompt(_cursor.getString(_cursorIndexOfPrompt));
                _item.setLikes(_cursor.getInt(_cursorIndexOfLikes));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Collects the historyId of the given books for one user. The IN list is sized to the array at
     * call time, so the SQL text varies with its length and is built here instead of being a fixed
     * string.
     */
    @Override
    public List<String> findHistoryIds(String userId, String[] bookIds) {
        StringBuilder _stringBuilder = android.arch.persistence.room.util.StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT historyId FROM tb_read_history WHERE book_id IN (");
        // bookIds must not be null, because reading length on a null array throws
        // NullPointerException before any query is built.
        final int _inputSize = bookIds.length;
        // Appends one placeholder per book, separated by commas, so three books give IN (?,?,?)
        // followed by the userId condition. An empty array gives IN (), which SQLite accepts and
        // which matches no row, so the result is an empty list.
        android.arch.persistence.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") AND userId = ");
        _stringBuilder.append("?");
        final String _sql = _stringBuilder.toString();
        // The argument count is the book placeholders plus one for userId. Three books give 4
        // arguments: the books at indexes 1 to 3 and userId at 4.
        final int _argCount = 1 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (String _item : bookIds) {
            // A null entry binds NULL, which never matches inside IN, so it only occupies a slot
            // without widening the result.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // After the loop, _argIndex already equals 1 + _inputSize. Setting it explicitly pins
        // userId to the slot after the last book, whatever the loop did.
        _argIndex = 1 + _inputSize;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        final Cursor _cursor = this.__db.query(_statement);
        try {
            // There is no ORDER BY, so the history IDs come back in SQLite's order rather than the
            // order of bookIds. A book with no history row for the user adds nothing.
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _historyId;
                _historyId = _cursor.getString(0);
                _result.add(_historyId);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Deletes the given books from one user's stars and returns the count removed. As in
     * findHistoryIds, the IN list is built per call from the array length, and an empty array
     * removes nothing.
     */
    @Override
    public int deleteStarByBooks(String[] bookIds, String userId) {
        StringBuilder _stringBuilder = android.arch.persistence.room.util.StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM tb_star WHERE book_id IN (");
        final int _inputSize = bookIds.length;
        android.arch.persistence.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")  AND userId =");
        _stringBuilder.append("?");
        final String _sql = _stringBuilder.toString();
        // Compiled directly on the database for this exact SQL text instead of through a shared
        // statement, because the placeholder count changes from call to call.
        final SupportSQLiteStatement _stmt = this.__db.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : bookIds) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        _argIndex = 1 + _inputSize;
        if (userId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, userId);
        }
        // Arguments are bound before beginTransaction, so only the execution sits inside the
        // transaction. A failure during binding therefore leaves no transaction open.
        this.__db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Deletes history rows for the listed books for every user, since the SQL has no userId
     * condition. Returns the number of rows removed.
     */
    @Override
    public int deleteReadHistory(List<String> bookIds) {
        StringBuilder _stringBuilder = android.arch.persistence.room.util.StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM tb_read_history WHERE book_id IN (");
        // bookIds must not be null. size() drives the placeholder count, and bind indexes follow
        // the list's iteration order, starting from 1.
        final int _inputSize = bookIds.size();
        android.arch.persistence.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = this.__db.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : bookIds) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // As in deleteStarByBooks, arguments are bound first, and only the delete runs inside the
        // transaction. The count is returned after success is marked, and the finally block
        // commits.
        this.__db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }
}
