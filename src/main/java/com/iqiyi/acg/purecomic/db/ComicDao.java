/*
 * Room data-access interface over three tables: read history, starred comics and user praises,
 * queried by book or episode id and user id. Single-row finds return null when nothing matches and
 * list queries return empty lists. Updates and deletes return the number of affected rows, and
 * inserts replace any row with the same primary key.
 */
package com.iqiyi.acg.purecomic.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.iqiyi.acg.purecomic.bean.ReadHistoryBean;
import com.iqiyi.acg.purecomic.bean.StarComicBean;
import com.iqiyi.acg.purecomic.bean.UserPraiseComicDBean;

import java.util.List;

@Dao
public interface ComicDao {

    @Query("SELECT * FROM tb_read_history WHERE book_id = :bookId AND userId = :userId")
    ReadHistoryBean findHistory(String bookId, String userId);

    /**
     * REPLACE overwrites an existing row with the same key instead of failing; the list holds one
     * row id per inserted bean.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insertHistories(List<ReadHistoryBean> histories);

    /**
     * Reassigns every history row of oldUserId to newUserId and returns how many rows moved; the
     * new id comes first in the parameter list.
     */
    @Query("UPDATE tb_read_history SET userId = :newUserId WHERE userId = :oldUserId")
    int updateHistoryUser(String newUserId, String oldUserId);

    @Query("SELECT * FROM tb_read_history WHERE  userId = :userId ORDER BY opTime DESC")
    List<ReadHistoryBean> findReadHistory(String userId);

    /**
     * The array expands into the IN list; a book with no history for this user yields no entry, so
     * the result can be shorter than ids.
     */
    @Query("SELECT historyId FROM tb_read_history WHERE book_id IN (:ids) AND userId = :userId")
    List<String> findHistoryIds(String userId, String[] ids);

    /**
     * No user filter, so rows for these books are removed for every user.
     */
    @Query("DELETE FROM tb_read_history WHERE book_id IN (:bookIds)")
    int deleteReadHistory(List<String> bookIds);

    /**
     * Returns book ids for all users whose opTime is greater than the argument; there is no user
     * filter.
     */
    @Query("SELECT book_id FROM tb_read_history WHERE opTime > :opTime")
    List<String> findRecentHistoryBookIds(String opTime);


    @Query("SELECT * FROM tb_star WHERE book_id = :bookId AND userId = :userId")
    StarComicBean findStar(String bookId, String userId);

    @Query("SELECT * FROM tb_star WHERE  userId = :userId ORDER BY collectTime DESC ")
    List<StarComicBean> findStarsByUser(String userId);

    @Query("UPDATE tb_star SET userId = :newUserId WHERE userId = :oldUserId")
    int updateStarUser(String newUserId, String oldUserId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertStar(StarComicBean star);

    /**
     * Deletes the star for this book across all users, unlike deleteStarByBooks, which also
     * matches userId.
     */
    @Query("DELETE FROM tb_star WHERE book_id=:bookId")
    int deleteStar(String bookId);

    @Query("DELETE FROM tb_star WHERE book_id IN (:bookIds)  AND userId =:userId")
    int deleteStarByBooks(String[] bookIds, String userId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insertStars(List<StarComicBean> stars);

    @Query("UPDATE tb_star SET isInnerBook = :isInnerBook WHERE book_id = :bookId")
    int updateStarInnerBook(String bookId, int isInnerBook);

    @Query("UPDATE tb_star SET syncStatus = :syncStatus WHERE book_id = :bookId AND userId =:userId")
    int updateStarSyncStatus(String bookId, String userId, int syncStatus);

    /**
     * Rows whose syncStatus equals notSyncStatus are left out; the rest come newest collectTime
     * first.
     */
    @Query("SELECT * FROM tb_star WHERE  userId = :userId AND syncStatus != :notSyncStatus " +
            "ORDER BY collectTime DESC ")
    List<StarComicBean> findStarsByUserExcludingStatus(String userId, int notSyncStatus);

    @Query("SELECT * FROM tb_star WHERE book_id = :bookId AND userId = :userId AND syncStatus != :notSyncStatus")
    StarComicBean findStarExcludingStatus(String bookId, String userId, int notSyncStatus);

    @Query("SELECT * FROM tb_star WHERE  userId = :userId AND syncStatus = :syncStatus " +
            "ORDER BY collectTime DESC ")
    List<StarComicBean> findStarsByUserAndSyncStatus(String userId, int syncStatus);

    @Query("SELECT * FROM tb_star WHERE  syncStatus = :syncStatus " +
            "ORDER BY collectTime DESC ")
    List<StarComicBean> findStarsBySyncStatus(int syncStatus);


    @Query("SELECT * FROM tb_user_praise WHERE praise_episode = :praiseId " +
            "AND user_id = :userId")
    UserPraiseComicDBean findPraise(String praiseId, String userId);

    /**
     * Deletes the praise for this episode for every user.
     */
    @Query("DELETE FROM tb_user_praise WHERE praise_episode = :praiseId ")
    int deletePraise(String praiseId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long insertPraise(UserPraiseComicDBean praise);

    @Query("SELECT praise_episode FROM tb_user_praise WHERE user_id = :userId ")
    List<String> findPraiseEpisodeIds(String userId);
}
