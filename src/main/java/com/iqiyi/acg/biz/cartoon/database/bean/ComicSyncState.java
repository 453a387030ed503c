/*
 * Plain holder of a sync flag and time, not a Room entity.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

public class ComicSyncState {
    
    public boolean synced;
    public long syncTime;
}
