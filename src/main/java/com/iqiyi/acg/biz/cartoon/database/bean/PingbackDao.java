/*
 * Room DAO for queued pingback records: stores them, reads those still under a retry limit, and
 * drops every record retried at least once.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import java.util.List;

@Dao
public abstract class PingbackDao {
    /**
     * REPLACE means a record whose id matches an existing row overwrites that row instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertRecords(List<ComicCommonPingback> records);

    @Query("DELETE FROM ComicCommonPingbackDBean WHERE retryCount > 0")
    public abstract void deleteRetriedRecords();

    /**
     * Strict less-than: with a limit of 3, rows with retryCount 0, 1 and 2 come back.
     */
    @Query("SELECT * FROM ComicCommonPingbackDBean WHERE retryCount < :retryLimitCount")
    public abstract List<ComicCommonPingback> getRecordsBelowRetryLimit(int retryLimitCount);
}
