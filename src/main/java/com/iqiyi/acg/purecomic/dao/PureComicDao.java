/*
 * Declares the queries of three tables whose rows are keyed by a book or episode id paired with a
 * user id. Star rows also carry a sync status and an inner-book value, which can be read and
 * changed apart from the rest of the row.
 */
package com.iqiyi.acg.purecomic.dao;

import com.iqiyi.acg.purecomic.bean.ReadHistoryBean;
import com.iqiyi.acg.purecomic.bean.StarComicBean;
import com.iqiyi.acg.purecomic.bean.UserPraiseComicDBean;

import java.util.List;

/**
 * Data access of the star, read history and user praise tables; PureComicDao_Impl runs it on Room.
 */
public interface PureComicDao {
    StarComicBean getStar(String bookId, String userId);

    ReadHistoryBean getReadHistory(String bookId, String userId);

    List<StarComicBean> getStarsByUserId(String userId);

    List<ReadHistoryBean> getReadHistoriesByUserId(String userId);

    /**
     * Takes its lower time bound as a String and returns only book ids, not whole history rows.
     */
    List<String> getReadHistoryBookIds(String afterOpTime);

    UserPraiseComicDBean getUserPraise(String episodeId, String userId);

    List<String> getPraiseEpisodesByUserId(String userId);

    long insertStar(StarComicBean star);

    List<Long> insertStars(List<StarComicBean> stars);

    List<Long> insertReadHistories(List<ReadHistoryBean> histories);

    Long insertUserPraise(UserPraiseComicDBean praise);

    int deleteUserPraise(String praiseEpisode);

    int deleteStarsByBookIds(String[] bookIds, String userId);

    int deleteStarByBookId(String bookId);

    int deleteReadHistoriesByBookIds(List<String> bookIds);

    /**
     * Takes the new id first and the old id second; updateStarUserId uses the same order.
     */
    int updateReadHistoryUserId(String newUserId, String oldUserId);

    int updateStarSyncStatus(String bookId, String userId, int syncStatus);

    int updateStarUserId(String newUserId, String oldUserId);

    StarComicBean getUnsyncedStar(String bookId, String userId, int syncStatus);

    int updateStarInnerBook(String bookId, int innerBook);

    List<StarComicBean> getStarsByUserIdAndSyncStatus(String userId, int syncStatus);

    List<StarComicBean> getStarsBySyncStatus(int syncStatus);
}
