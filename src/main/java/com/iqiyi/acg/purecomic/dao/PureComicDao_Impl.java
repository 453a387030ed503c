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
 * Room data access object for the star, read history and user praise tables. Every write runs
 * inside its own transaction on the database, so a failed statement is rolled back. Every read
 * first asserts that no suspending transaction is active.
 */
public final class PureComicDao_Impl implements PureComicDao {
    private final ComicCoverConverter posterConverter = new ComicCoverConverter();
    private final RoomDatabase database;
    private final SharedSQLiteStatement deleteStarByBookIdStatement;
    private final SharedSQLiteStatement deleteUserPraiseStatement;
    private final EntityInsertionAdapter<ReadHistoryBean> readHistoryInsertionAdapter;
    private final EntityInsertionAdapter<StarComicBean> starInsertionAdapter;
    private final SharedSQLiteStatement updateReadHistoryUserIdStatement;
    private final SharedSQLiteStatement updateStarInnerBookStatement;
    private final SharedSQLiteStatement updateStarSyncStatusStatement;
    private final SharedSQLiteStatement updateStarUserIdStatement;
    private final EntityInsertionAdapter<UserPraiseComicDBean> userPraiseInsertionAdapter;

    public PureComicDao_Impl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        new EntityInsertionAdapter<ComicCoverDBean>(roomDatabase) {
            @Override
            public String createQuery() {
                // "OR REPLACE" makes a second insert with the same key overwrite the earlier row
                // instead of throwing.
                return "INSERT OR REPLACE INTO `tb_comic_cover` (`id`,`poster`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, ComicCoverDBean comicCoverDBean) {
                String str = comicCoverDBean.id;
                if (str == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, str);
                }
                // The poster is stored as the string produced by the converter. A null result from
                // the converter is stored as NULL.
                String convert = PureComicDao_Impl.this.posterConverter.convert(comicCoverDBean.poster);
                if (convert == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, convert);
                }
            }
        };
        this.userPraiseInsertionAdapter = new EntityInsertionAdapter<UserPraiseComicDBean>(roomDatabase) {
            @Override
            public String createQuery() {
                // Re-inserting the same praise row replaces it, so repeated praises do not raise a
                // conflict.
                return "INSERT OR REPLACE INTO `tb_user_praise` (`praise_episode`,`user_id`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, UserPraiseComicDBean userPraiseComicDBean) {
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
        this.starInsertionAdapter = new EntityInsertionAdapter<StarComicBean>(roomDatabase) {
            @Override
            public String createQuery() {
                // The 27 placeholders are bound by position in bind(). The column list here, the
                // indices in bind() and the column names read back in the queries must all stay in
                // step when a column is added.
                return "INSERT OR REPLACE INTO `tb_star` (`authorName`,`availableStatus`,`book_id`,`business`,`chapterCount`,`chapterId`,`chapterOrder`,`collectId`,`collectTime`,`comments`,`image`,`lastChapterId`,`lastChapterOrder`,`lastChapterTitle`,`lastUpdateTime`,`likes`,`name`,`opTime`,`prompt`,`schedule`,`serializeStatus`,`userId`,`volumeId`,`hot`,`syncStatus`,`lastUpdateChapterOrderLocal`,`isInnerBook`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, StarComicBean starComicBean) {
                if (starComicBean.getAuthorName() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, starComicBean.getAuthorName());
                }
                // Integer fields are widened to long, because SQLite binding only takes long for
                // integers.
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
            }
        };
        this.readHistoryInsertionAdapter = new EntityInsertionAdapter<ReadHistoryBean>(roomDatabase) {
            @Override
            public String createQuery() {
                // The 23 placeholders are bound by position in bind(). Keep this column order and
                // the indices in bind() in step.
                return "INSERT OR REPLACE INTO `tb_read_history` (`image`,`serializeStatus`,`comments`,`business`,`collectId`,`chapterCount`,`userId`,`book_id`,`schedule`,`lastChapterTitle`,`chapterOrder`,`currentChapterTitle`,`opTime`,`historyId`,`chapterId`,`authorName`,`name`,`volumeId`,`lastChapterId`,`lastChapterOrder`,`availableStatus`,`prompt`,`likes`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, ReadHistoryBean readHistoryBean) {
                if (readHistoryBean.getImage() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, readHistoryBean.getImage());
                }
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
                // In this table chapterCount, schedule, chapterOrder and lastChapterOrder are
                // stored as text. In tb_star they are integers.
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
                supportSQLiteStatement.bindLong(13, readHistoryBean.getOpTime());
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
                supportSQLiteStatement.bindLong(23, readHistoryBean.getLikes());
            }
        };
        new EntityDeletionOrUpdateAdapter<StarComicBean>(roomDatabase) {
            @Override
            public String createQuery() {
                // "OR REPLACE" means a uniqueness conflict caused by the new values removes the
                // conflicting row instead of failing the update.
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
                // The WHERE key is bound from the same getter as column 3. A row is therefore only
                // matched when the bean's book id equals the stored one, and a null book id
                // matches no row.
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
        this.deleteUserPraiseStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM tb_user_praise WHERE praise_episode = ? ";
            }
        };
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
        this.updateStarSyncStatusStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE tb_star SET syncStatus = ? WHERE book_id = ? AND userId =?";
            }
        };
        this.updateStarUserIdStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE tb_star SET userId = ? WHERE userId = ?";
            }
        };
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
        this.updateReadHistoryUserIdStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE tb_read_history SET userId = ? WHERE userId = ?";
            }
        };
    }

    @Override
    public StarComicBean getStar(String str, String str2) {
        StarComicBean starComicBean;
        // Pooled query sized for 2 arguments. It must be released in the finally block so it can
        // be reused.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM tb_star WHERE book_id = ? AND userId = ?", 2);
        // A null argument is bound as NULL. "= NULL" is never true in SQL, so a null id finds no
        // row and the method returns null.
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        if (str2 == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, str2);
        }
        // Blocking query: fails fast if called while a suspending Room transaction is active.
        this.database.assertNotSuspendingTransaction();
        // The result is not copied into memory and has no cancellation signal, so the cursor is
        // read directly and closed in finally.
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            // Column indices are looked up by name once per query. A missing column throws instead
            // of silently reading the wrong field.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "authorName");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "availableStatus");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "book_id");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "business");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "chapterCount");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "chapterId");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "chapterOrder");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "collectId");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "collectTime");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "comments");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "image");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "lastChapterId");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "lastChapterOrder");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "lastChapterTitle");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "lastUpdateTime");
            int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "likes");
            int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "name");
            int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "opTime");
            int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "prompt");
            int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query, "schedule");
            int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query, "serializeStatus");
            int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query, "userId");
            int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(query, "volumeId");
            int columnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(query, "hot");
            int columnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(query, "syncStatus");
            int columnIndexOrThrow26 = CursorUtil.getColumnIndexOrThrow(query, "lastUpdateChapterOrderLocal");
            int columnIndexOrThrow27 = CursorUtil.getColumnIndexOrThrow(query, "isInnerBook");
            // Only the first matching row is mapped, and any further matches are ignored. No match
            // returns null.
            if (query.moveToFirst()) {
                starComicBean = new StarComicBean();
                starComicBean.setAuthorName(query.getString(columnIndexOrThrow));
                starComicBean.setAvailableStatus(query.getInt(columnIndexOrThrow2));
                starComicBean.setBookId(query.getString(columnIndexOrThrow3));
                starComicBean.setBusiness(query.getInt(columnIndexOrThrow4));
                starComicBean.setChapterCount(query.getInt(columnIndexOrThrow5));
                starComicBean.setChapterId(query.getString(columnIndexOrThrow6));
                starComicBean.setChapterOrder(query.getInt(columnIndexOrThrow7));
                starComicBean.setCollectId(query.getString(columnIndexOrThrow8));
                starComicBean.setCollectTime(query.getLong(columnIndexOrThrow9));
                starComicBean.setComments(query.getInt(columnIndexOrThrow10));
                starComicBean.setImage(query.getString(columnIndexOrThrow11));
                starComicBean.setLastChapterId(query.getString(columnIndexOrThrow12));
                starComicBean.setLastChapterOrder(query.getInt(columnIndexOrThrow13));
                starComicBean.setLastChapterTitle(query.getString(columnIndexOrThrow14));
                starComicBean.setLastUpdateTime(query.getLong(columnIndexOrThrow15));
                starComicBean.setLikes(query.getInt(columnIndexOrThrow16));
                starComicBean.setName(query.getString(columnIndexOrThrow17));
                starComicBean.setOpTime(query.getLong(columnIndexOrThrow18));
                starComicBean.setPrompt(query.getString(columnIndexOrThrow19));
                starComicBean.setSchedule(query.getInt(columnIndexOrThrow20));
                starComicBean.setSerializeStatus(query.getInt(columnIndexOrThrow21));
                starComicBean.setUserId(query.getString(columnIndexOrThrow22));
                starComicBean.setVolumeId(query.getInt(columnIndexOrThrow23));
                starComicBean.setHot(query.getLong(columnIndexOrThrow24));
                starComicBean.setSyncStatus(query.getInt(columnIndexOrThrow25));
                starComicBean.setLastUpdateChapterOrderLocal(query.getInt(columnIndexOrThrow26));
                starComicBean.setIsInnerBook(query.getInt(columnIndexOrThrow27));
            } else {
                starComicBean = null;
            }
            return starComicBean;
        } finally {
            // The cursor is closed before the pooled query is released, even when mapping throws.
            query.close();
            acquire.release();
        }
    }

    @Override
    public ReadHistoryBean getReadHistory(String str, String str2) {
        ReadHistoryBean readHistoryBean;
        // Same lookup as getStar, but against the read history table and with its own column set.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM tb_read_history WHERE book_id = ? AND userId = ?", 2);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        if (str2 == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, str2);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "image");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "serializeStatus");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "comments");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "business");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "collectId");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "chapterCount");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "userId");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "book_id");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "schedule");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "lastChapterTitle");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "chapterOrder");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "currentChapterTitle");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "opTime");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "historyId");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "chapterId");
            int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "authorName");
            int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "name");
            int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "volumeId");
            int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "lastChapterId");
            int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query, "lastChapterOrder");
            int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query, "availableStatus");
            int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query, "prompt");
            int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(query, "likes");
            // First row only. Null when the book has no history for this user.
            if (query.moveToFirst()) {
                readHistoryBean = new ReadHistoryBean();
                readHistoryBean.setImage(query.getString(columnIndexOrThrow));
                readHistoryBean.setSerializeStatus(query.getInt(columnIndexOrThrow2));
                readHistoryBean.setComments(query.getInt(columnIndexOrThrow3));
                readHistoryBean.setBusiness(query.getString(columnIndexOrThrow4));
                readHistoryBean.setCollectId(query.getString(columnIndexOrThrow5));
                readHistoryBean.setChapterCount(query.getString(columnIndexOrThrow6));
                readHistoryBean.setUserId(query.getString(columnIndexOrThrow7));
                readHistoryBean.setBookId(query.getString(columnIndexOrThrow8));
                readHistoryBean.setSchedule(query.getString(columnIndexOrThrow9));
                readHistoryBean.setLastChapterTitle(query.getString(columnIndexOrThrow10));
                readHistoryBean.setChapterOrder(query.getString(columnIndexOrThrow11));
                readHistoryBean.setCurrentChapterTitle(query.getString(columnIndexOrThrow12));
                readHistoryBean.setOpTime(query.getLong(columnIndexOrThrow13));
                readHistoryBean.setHistoryId(query.getString(columnIndexOrThrow14));
                readHistoryBean.setChapterId(query.getString(columnIndexOrThrow15));
                readHistoryBean.setAuthorName(query.getString(columnIndexOrThrow16));
                readHistoryBean.setName(query.getString(columnIndexOrThrow17));
                readHistoryBean.setVolumeId(query.getLong(columnIndexOrThrow18));
                readHistoryBean.setLastChapterId(query.getString(columnIndexOrThrow19));
                readHistoryBean.setLastChapterOrder(query.getString(columnIndexOrThrow20));
                readHistoryBean.setAvailableStatus(query.getInt(columnIndexOrThrow21));
                readHistoryBean.setPrompt(query.getString(columnIndexOrThrow22));
                readHistoryBean.setLikes(query.getInt(columnIndexOrThrow23));
            } else {
                readHistoryBean = null;
            }
            return readHistoryBean;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public List<StarComicBean> getStarsByUserId(String str) {
        // Newest collected first. A null user id returns an empty list.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM tb_star WHERE  userId = ? ORDER BY collectTime DESC ", 1);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "authorName");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "availableStatus");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "book_id");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "business");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "chapterCount");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "chapterId");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "chapterOrder");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "collectId");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "collectTime");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "comments");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "image");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "lastChapterId");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "lastChapterOrder");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "lastChapterTitle");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "lastUpdateTime");
            int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "likes");
            int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "name");
            int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "opTime");
            int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "prompt");
            int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query, "schedule");
            int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query, "serializeStatus");
            int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query, "userId");
            int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(query, "volumeId");
            int columnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(query, "hot");
            int columnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(query, "syncStatus");
            int columnIndexOrThrow26 = CursorUtil.getColumnIndexOrThrow(query, "lastUpdateChapterOrderLocal");
            int columnIndexOrThrow27 = CursorUtil.getColumnIndexOrThrow(query, "isInnerBook");
            // Presized from the row count. No rows yields an empty list, never null.
            ArrayList<StarComicBean> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                StarComicBean starComicBean = new StarComicBean();
                starComicBean.setAuthorName(query.getString(columnIndexOrThrow));
                starComicBean.setAvailableStatus(query.getInt(columnIndexOrThrow2));
                starComicBean.setBookId(query.getString(columnIndexOrThrow3));
                starComicBean.setBusiness(query.getInt(columnIndexOrThrow4));
                starComicBean.setChapterCount(query.getInt(columnIndexOrThrow5));
                starComicBean.setChapterId(query.getString(columnIndexOrThrow6));
                starComicBean.setChapterOrder(query.getInt(columnIndexOrThrow7));
                starComicBean.setCollectId(query.getString(columnIndexOrThrow8));
                starComicBean.setCollectTime(query.getLong(columnIndexOrThrow9));
                starComicBean.setComments(query.getInt(columnIndexOrThrow10));
                starComicBean.setImage(query.getString(columnIndexOrThrow11));
                starComicBean.setLastChapterId(query.getString(columnIndexOrThrow12));
                starComicBean.setLastChapterOrder(query.getInt(columnIndexOrThrow13));
                starComicBean.setLastChapterTitle(query.getString(columnIndexOrThrow14));
                starComicBean.setLastUpdateTime(query.getLong(columnIndexOrThrow15));
                starComicBean.setLikes(query.getInt(columnIndexOrThrow16));
                starComicBean.setName(query.getString(columnIndexOrThrow17));
                starComicBean.setOpTime(query.getLong(columnIndexOrThrow18));
                starComicBean.setPrompt(query.getString(columnIndexOrThrow19));
                starComicBean.setSchedule(query.getInt(columnIndexOrThrow20));
                starComicBean.setSerializeStatus(query.getInt(columnIndexOrThrow21));
                starComicBean.setUserId(query.getString(columnIndexOrThrow22));
                starComicBean.setVolumeId(query.getInt(columnIndexOrThrow23));
                starComicBean.setHot(query.getLong(columnIndexOrThrow24));
                starComicBean.setSyncStatus(query.getInt(columnIndexOrThrow25));
                starComicBean.setLastUpdateChapterOrderLocal(query.getInt(columnIndexOrThrow26));
                starComicBean.setIsInnerBook(query.getInt(columnIndexOrThrow27));
                arrayList.add(starComicBean);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public List<ReadHistoryBean> getReadHistoriesByUserId(String str) {
        // Most recently read first.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM tb_read_history WHERE  userId = ? ORDER BY opTime DESC", 1);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "image");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "serializeStatus");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "comments");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "business");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "collectId");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "chapterCount");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "userId");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "book_id");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "schedule");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "lastChapterTitle");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "chapterOrder");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "currentChapterTitle");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "opTime");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "historyId");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "chapterId");
            int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "authorName");
            int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "name");
            int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "volumeId");
            int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "lastChapterId");
            int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query, "lastChapterOrder");
            int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query, "availableStatus");
            int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query, "prompt");
            int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(query, "likes");
            ArrayList<ReadHistoryBean> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                ReadHistoryBean readHistoryBean = new ReadHistoryBean();
                readHistoryBean.setImage(query.getString(columnIndexOrThrow));
                readHistoryBean.setSerializeStatus(query.getInt(columnIndexOrThrow2));
                readHistoryBean.setComments(query.getInt(columnIndexOrThrow3));
                readHistoryBean.setBusiness(query.getString(columnIndexOrThrow4));
                readHistoryBean.setCollectId(query.getString(columnIndexOrThrow5));
                readHistoryBean.setChapterCount(query.getString(columnIndexOrThrow6));
                readHistoryBean.setUserId(query.getString(columnIndexOrThrow7));
                readHistoryBean.setBookId(query.getString(columnIndexOrThrow8));
                readHistoryBean.setSchedule(query.getString(columnIndexOrThrow9));
                readHistoryBean.setLastChapterTitle(query.getString(columnIndexOrThrow10));
                readHistoryBean.setChapterOrder(query.getString(columnIndexOrThrow11));
                readHistoryBean.setCurrentChapterTitle(query.getString(columnIndexOrThrow12));
                readHistoryBean.setOpTime(query.getLong(columnIndexOrThrow13));
                readHistoryBean.setHistoryId(query.getString(columnIndexOrThrow14));
                readHistoryBean.setChapterId(query.getString(columnIndexOrThrow15));
                readHistoryBean.setAuthorName(query.getString(columnIndexOrThrow16));
                readHistoryBean.setName(query.getString(columnIndexOrThrow17));
                readHistoryBean.setVolumeId(query.getLong(columnIndexOrThrow18));
                readHistoryBean.setLastChapterId(query.getString(columnIndexOrThrow19));
                readHistoryBean.setLastChapterOrder(query.getString(columnIndexOrThrow20));
                readHistoryBean.setAvailableStatus(query.getInt(columnIndexOrThrow21));
                readHistoryBean.setPrompt(query.getString(columnIndexOrThrow22));
                readHistoryBean.setLikes(query.getInt(columnIndexOrThrow23));
                arrayList.add(readHistoryBean);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public List<String> getReadHistoryBookIds(String str) {
        // The single selected column is read by index 0, not by name.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT book_id FROM tb_read_history WHERE opTime > ?", 1);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            ArrayList<String> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                // A NULL book_id is added to the list as null.
                arrayList.add(query.getString(0));
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public UserPraiseComicDBean getUserPraise(String str, String str2) {
        UserPraiseComicDBean userPraiseComicDBean;
        // Both the episode and the user id must match. A null for either returns null.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM tb_user_praise WHERE praise_episode = ? AND user_id = ?", 2);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        if (str2 == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, str2);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "praise_episode");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "user_id");
            // First row only, and null when the user has no praise for this episode.
            if (query.moveToFirst()) {
                userPraiseComicDBean = new UserPraiseComicDBean();
                userPraiseComicDBean.setPraiseEpisode(query.getString(columnIndexOrThrow));
                userPraiseComicDBean.setUserId(query.getString(columnIndexOrThrow2));
            } else {
                userPraiseComicDBean = null;
            }
            return userPraiseComicDBean;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public List<String> getPraiseEpisodesByUserId(String str) {
        // The argument is the user id. Only the episode column is returned, read by index 0.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT praise_episode FROM tb_user_praise WHERE user_id = ? ", 1);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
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

    @Override
    public long insertStar(StarComicBean starComicBean) {
        // The insert and the transaction commit together. The returned value is the row id of the
        // inserted or replacing row.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // With "OR REPLACE", an existing row with the same key is deleted first, so the
            // returned id can differ from the old row's id.
            long insertAndReturnId = this.starInsertionAdapter.insertAndReturnId(starComicBean);
            this.database.setTransactionSuccessful();
            return insertAndReturnId;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<Long> insertStars(List<StarComicBean> list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The whole list is written in one transaction: either every row is stored or none is.
            // The ids come back in list order.
            List<Long> insertAndReturnIdsList = this.starInsertionAdapter.insertAndReturnIdsList(list);
            this.database.setTransactionSuccessful();
            return insertAndReturnIdsList;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<Long> insertReadHistories(List<ReadHistoryBean> list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Same all-or-nothing batch as insertStars, for read history rows.
            List<Long> insertAndReturnIdsList = this.readHistoryInsertionAdapter.insertAndReturnIdsList(list);
            this.database.setTransactionSuccessful();
            return insertAndReturnIdsList;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public Long insertUserPraise(UserPraiseComicDBean userPraiseComicDBean) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            long insertAndReturnId = this.userPraiseInsertionAdapter.insertAndReturnId(userPraiseComicDBean);
            this.database.setTransactionSuccessful();
            // The primitive row id is boxed, because the interface returns Long.
            return Long.valueOf(insertAndReturnId);
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int deleteUserPraise(String str) {
        this.database.assertNotSuspendingTransaction();
        // The shared compiled statement is reused between calls and handed back in finally after
        // the transaction ends.
        SupportSQLiteStatement acquire = this.deleteUserPraiseStatement.acquire();
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        this.database.beginTransaction();
        try {
            // Returns the number of rows deleted, and 0 when no praise has this episode.
            int executeUpdateDelete = acquire.executeUpdateDelete();
            // Marking success before leaving the try block is what commits the transaction. An
            // exception skips this line, so endTransaction rolls back.
            this.database.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.database.endTransaction();
            this.deleteUserPraiseStatement.release(acquire);
        }
    }

    /**
     * The array must not be null, because its length is read before anything is bound. A null
     * element is bound as NULL, and "IN" never matches NULL, so that element deletes nothing.
     */
    @Override
    public int deleteStarsByBookIds(String[] strArr, String str) {
        this.database.assertNotSuspendingTransaction();
        StringBuilder newStringBuilder = StringUtil.newStringBuilder();
        newStringBuilder.append("DELETE FROM tb_star WHERE book_id IN (");
        int length = strArr.length;
        // Writes one "?" per id, separated by commas. For example, 3 ids give "DELETE FROM tb_star
        // WHERE book_id IN (?,?,?)  AND userId =?", and the user id is bound at index 4. An empty
        // array gives "IN ()", which SQLite accepts and which matches no row, so 0 is returned.
        StringUtil.appendPlaceholders(newStringBuilder, length);
        newStringBuilder.append(")  AND userId =");
        newStringBuilder.append("?");
        SupportSQLiteStatement compileStatement = this.database.compileStatement(newStringBuilder.toString());
        int i = 1;
        for (String str2 : strArr) {
            if (str2 == null) {
                compileStatement.bindNull(i);
            } else {
                compileStatement.bindString(i, str2);
            }
            i++;
        }
        // The user id placeholder comes after all the id placeholders, so its index is the id
        // count plus one.
        int i2 = length + 1;
        if (str == null) {
            compileStatement.bindNull(i2);
        } else {
            compileStatement.bindString(i2, str);
        }
        this.database.beginTransaction();
        try {
            int executeUpdateDelete = compileStatement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int deleteStarByBookId(String str) {
        this.database.assertNotSuspendingTransaction();
        // Deletes every user's star for this book id, because the SQL has no user filter.
        SupportSQLiteStatement acquire = this.deleteStarByBookIdStatement.acquire();
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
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

    @Override
    public int deleteReadHistoriesByBookIds(List<String> list) {
        this.database.assertNotSuspendingTransaction();
        StringBuilder newStringBuilder = StringUtil.newStringBuilder();
        newStringBuilder.append("DELETE FROM tb_read_history WHERE book_id IN (");
        // Same scheme as the star delete: list.size() placeholders, bound from index 1 in list
        // order. An empty list matches nothing, and the list must not be null.
        StringUtil.appendPlaceholders(newStringBuilder, list.size());
        newStringBuilder.append(")");
        SupportSQLiteStatement compileStatement = this.database.compileStatement(newStringBuilder.toString());
        int i = 1;
        for (String str : list) {
            if (str == null) {
                compileStatement.bindNull(i);
            } else {
                compileStatement.bindString(i, str);
            }
            i++;
        }
        this.database.beginTransaction();
        try {
            int executeUpdateDelete = compileStatement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int updateReadHistoryUserId(String str, String str2) {
        this.database.assertNotSuspendingTransaction();
        // Parameter 1 is the new user id and parameter 2 is the old one. Every history row owned
        // by the old id is moved to the new id.
        SupportSQLiteStatement acquire = this.updateReadHistoryUserIdStatement.acquire();
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        if (str2 == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, str2);
        }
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

    @Override
    public int updateStarSyncStatus(String str, String str2, int i) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.updateStarSyncStatusStatement.acquire();
        // The binding order follows the SQL: the new sync status first, then the book id and the
        // user id.
        acquire.bindLong(1, i);
        if (str == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, str);
        }
        if (str2 == null) {
            acquire.bindNull(3);
        } else {
            acquire.bindString(3, str2);
        }
        this.database.beginTransaction();
        try {
            // Returns how many rows changed, and 0 when no star matches both the book and the
            // user.
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.database.endTransaction();
            this.updateStarSyncStatusStatement.release(acquire);
        }
    }

    @Override
    public int updateStarUserId(String str, String str2) {
        this.database.assertNotSuspendingTransaction();
        // Parameter 1 is the new user id and parameter 2 is the old one. Every star row owned by
        // the old id is reassigned.
        SupportSQLiteStatement acquire = this.updateStarUserIdStatement.acquire();
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        if (str2 == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, str2);
        }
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

    @Override
    public StarComicBean getUnsyncedStar(String str, String str2, int i) {
        StarComicBean starComicBean;
        // Finds the user's star for a book only when its sync status differs from the given value.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM tb_star WHERE book_id = ? AND userId = ? AND syncStatus != ?", 3);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        if (str2 == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, str2);
        }
        acquire.bindLong(3, i);
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "authorName");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "availableStatus");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "book_id");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "business");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "chapterCount");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "chapterId");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "chapterOrder");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "collectId");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "collectTime");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "comments");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "image");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "lastChapterId");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "lastChapterOrder");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "lastChapterTitle");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "lastUpdateTime");
            int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "likes");
            int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "name");
            int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "opTime");
            int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "prompt");
            int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query, "schedule");
            int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query, "serializeStatus");
            int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query, "userId");
            int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(query, "volumeId");
            int columnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(query, "hot");
            int columnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(query, "syncStatus");
            int columnIndexOrThrow26 = CursorUtil.getColumnIndexOrThrow(query, "lastUpdateChapterOrderLocal");
            int columnIndexOrThrow27 = CursorUtil.getColumnIndexOrThrow(query, "isInnerBook");
            // First row only. Null when the star is missing or already has the given status.
            if (query.moveToFirst()) {
                starComicBean = new StarComicBean();
                starComicBean.setAuthorName(query.getString(columnIndexOrThrow));
                starComicBean.setAvailableStatus(query.getInt(columnIndexOrThrow2));
                starComicBean.setBookId(query.getString(columnIndexOrThrow3));
                starComicBean.setBusiness(query.getInt(columnIndexOrThrow4));
                starComicBean.setChapterCount(query.getInt(columnIndexOrThrow5));
                starComicBean.setChapterId(query.getString(columnIndexOrThrow6));
                starComicBean.setChapterOrder(query.getInt(columnIndexOrThrow7));
                starComicBean.setCollectId(query.getString(columnIndexOrThrow8));
                starComicBean.setCollectTime(query.getLong(columnIndexOrThrow9));
                starComicBean.setComments(query.getInt(columnIndexOrThrow10));
                starComicBean.setImage(query.getString(columnIndexOrThrow11));
                starComicBean.setLastChapterId(query.getString(columnIndexOrThrow12));
                starComicBean.setLastChapterOrder(query.getInt(columnIndexOrThrow13));
                starComicBean.setLastChapterTitle(query.getString(columnIndexOrThrow14));
                starComicBean.setLastUpdateTime(query.getLong(columnIndexOrThrow15));
                starComicBean.setLikes(query.getInt(columnIndexOrThrow16));
                starComicBean.setName(query.getString(columnIndexOrThrow17));
                starComicBean.setOpTime(query.getLong(columnIndexOrThrow18));
                starComicBean.setPrompt(query.getString(columnIndexOrThrow19));
                starComicBean.setSchedule(query.getInt(columnIndexOrThrow20));
                starComicBean.setSerializeStatus(query.getInt(columnIndexOrThrow21));
                starComicBean.setUserId(query.getString(columnIndexOrThrow22));
                starComicBean.setVolumeId(query.getInt(columnIndexOrThrow23));
                starComicBean.setHot(query.getLong(columnIndexOrThrow24));
                starComicBean.setSyncStatus(query.getInt(columnIndexOrThrow25));
                starComicBean.setLastUpdateChapterOrderLocal(query.getInt(columnIndexOrThrow26));
                starComicBean.setIsInnerBook(query.getInt(columnIndexOrThrow27));
            } else {
                starComicBean = null;
            }
            return starComicBean;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public int updateStarInnerBook(String str, int i) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.updateStarInnerBookStatement.acquire();
        // The flag is bound first, matching "SET isInnerBook = ?". The book id follows at index 2.
        acquire.bindLong(1, i);
        if (str == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, str);
        }
        this.database.beginTransaction();
        try {
            // Applies to every user's row for this book, because the SQL filters only by book_id.
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.database.endTransaction();
            this.updateStarInnerBookStatement.release(acquire);
        }
    }

    @Override
    public List<StarComicBean> getStarsByUserIdAndSyncStatus(String str, int i) {
        // Both the user and the exact sync status must match. The results are ordered newest
        // collected first.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM tb_star WHERE  userId = ? AND syncStatus = ? ORDER BY collectTime DESC ", 2);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        acquire.bindLong(2, i);
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "authorName");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "availableStatus");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "book_id");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "business");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "chapterCount");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "chapterId");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "chapterOrder");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "collectId");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "collectTime");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "comments");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "image");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "lastChapterId");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "lastChapterOrder");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "lastChapterTitle");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "lastUpdateTime");
            int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "likes");
            int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "name");
            int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "opTime");
            int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "prompt");
            int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query, "schedule");
            int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query, "serializeStatus");
            int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query, "userId");
            int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(query, "volumeId");
            int columnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(query, "hot");
            int columnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(query, "syncStatus");
            int columnIndexOrThrow26 = CursorUtil.getColumnIndexOrThrow(query, "lastUpdateChapterOrderLocal");
            int columnIndexOrThrow27 = CursorUtil.getColumnIndexOrThrow(query, "isInnerBook");
            ArrayList<StarComicBean> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                StarComicBean starComicBean = new StarComicBean();
                starComicBean.setAuthorName(query.getString(columnIndexOrThrow));
                starComicBean.setAvailableStatus(query.getInt(columnIndexOrThrow2));
                starComicBean.setBookId(query.getString(columnIndexOrThrow3));
                starComicBean.setBusiness(query.getInt(columnIndexOrThrow4));
                starComicBean.setChapterCount(query.getInt(columnIndexOrThrow5));
                starComicBean.setChapterId(query.getString(columnIndexOrThrow6));
                starComicBean.setChapterOrder(query.getInt(columnIndexOrThrow7));
                starComicBean.setCollectId(query.getString(columnIndexOrThrow8));
                starComicBean.setCollectTime(query.getLong(columnIndexOrThrow9));
                starComicBean.setComments(query.getInt(columnIndexOrThrow10));
                starComicBean.setImage(query.getString(columnIndexOrThrow11));
                starComicBean.setLastChapterId(query.getString(columnIndexOrThrow12));
                starComicBean.setLastChapterOrder(query.getInt(columnIndexOrThrow13));
                starComicBean.setLastChapterTitle(query.getString(columnIndexOrThrow14));
                starComicBean.setLastUpdateTime(query.getLong(columnIndexOrThrow15));
                starComicBean.setLikes(query.getInt(columnIndexOrThrow16));
                starComicBean.setName(query.getString(columnIndexOrThrow17));
                starComicBean.setOpTime(query.getLong(columnIndexOrThrow18));
                starComicBean.setPrompt(query.getString(columnIndexOrThrow19));
                starComicBean.setSchedule(query.getInt(columnIndexOrThrow20));
                starComicBean.setSerializeStatus(query.getInt(columnIndexOrThrow21));
                starComicBean.setUserId(query.getString(columnIndexOrThrow22));
                starComicBean.setVolumeId(query.getInt(columnIndexOrThrow23));
                starComicBean.setHot(query.getLong(columnIndexOrThrow24));
                starComicBean.setSyncStatus(query.getInt(columnIndexOrThrow25));
                starComicBean.setLastUpdateChapterOrderLocal(query.getInt(columnIndexOrThrow26));
                starComicBean.setIsInnerBook(query.getInt(columnIndexOrThrow27));
                arrayList.add(starComicBean);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public List<StarComicBean> getStarsBySyncStatus(int i) {
        // Covers all users: only the sync status is filtered.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM tb_star WHERE  syncStatus = ? ORDER BY collectTime DESC ", 1);
        acquire.bindLong(1, i);
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "authorName");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "availableStatus");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "book_id");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "business");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "chapterCount");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "chapterId");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "chapterOrder");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "collectId");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "collectTime");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "comments");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "image");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "lastChapterId");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "lastChapterOrder");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "lastChapterTitle");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "lastUpdateTime");
            int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "likes");
            int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "name");
            int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "opTime");
            int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "prompt");
            int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query, "schedule");
            int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query, "serializeStatus");
            int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query, "userId");
            int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(query, "volumeId");
            int columnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(query, "hot");
            int columnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(query, "syncStatus");
            int columnIndexOrThrow26 = CursorUtil.getColumnIndexOrThrow(query, "lastUpdateChapterOrderLocal");
            int columnIndexOrThrow27 = CursorUtil.getColumnIndexOrThrow(query, "isInnerBook");
            // An empty result gives an empty list.
            ArrayList<StarComicBean> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                StarComicBean starComicBean = new StarComicBean();
                starComicBean.setAuthorName(query.getString(columnIndexOrThrow));
                starComicBean.setAvailableStatus(query.getInt(columnIndexOrThrow2));
                starComicBean.setBookId(query.getString(columnIndexOrThrow3));
                starComicBean.setBusiness(query.getInt(columnIndexOrThrow4));
                starComicBean.setChapterCount(query.getInt(columnIndexOrThrow5));
                starComicBean.setChapterId(query.getString(columnIndexOrThrow6));
                starComicBean.setChapterOrder(query.getInt(columnIndexOrThrow7));
                starComicBean.setCollectId(query.getString(columnIndexOrThrow8));
                starComicBean.setCollectTime(query.getLong(columnIndexOrThrow9));
                starComicBean.setComments(query.getInt(columnIndexOrThrow10));
                starComicBean.setImage(query.getString(columnIndexOrThrow11));
                starComicBean.setLastChapterId(query.getString(columnIndexOrThrow12));
                starComicBean.setLastChapterOrder(query.getInt(columnIndexOrThrow13));
                starComicBean.setLastChapterTitle(query.getString(columnIndexOrThrow14));
                starComicBean.setLastUpdateTime(query.getLong(columnIndexOrThrow15));
                starComicBean.setLikes(query.getInt(columnIndexOrThrow16));
                starComicBean.setName(query.getString(columnIndexOrThrow17));
                starComicBean.setOpTime(query.getLong(columnIndexOrThrow18));
                starComicBean.setPrompt(query.getString(columnIndexOrThrow19));
                starComicBean.setSchedule(query.getInt(columnIndexOrThrow20));
                starComicBean.setSerializeStatus(query.getInt(columnIndexOrThrow21));
                starComicBean.setUserId(query.getString(columnIndexOrThrow22));
                starComicBean.setVolumeId(query.getInt(columnIndexOrThrow23));
                starComicBean.setHot(query.getLong(columnIndexOrThrow24));
                starComicBean.setSyncStatus(query.getInt(columnIndexOrThrow25));
                starComicBean.setLastUpdateChapterOrderLocal(query.getInt(columnIndexOrThrow26));
                starComicBean.setIsInnerBook(query.getInt(columnIndexOrThrow27));
                arrayList.add(starComicBean);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }
}
