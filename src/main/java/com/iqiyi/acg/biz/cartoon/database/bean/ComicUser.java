package com.iqiyi.acg.biz.cartoon.database.bean;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * A signed-in account as the comic database keeps it (ComicUser table): its ids and cookie, and
 * when its collection (collectionIsEnd, collectionTime) and history (historyTime) last synced.
 */
@Entity(tableName = "ComicUser")
public class ComicUser {
    @PrimaryKey
    @NonNull
    public String userId = "";
    public String userName;
    public String qiyiId;
    public String qiyiIdV2;
    public String authorCookie;
    public ComicSyncState collection;
    public ComicSyncState history;

    public ComicUser() {
    }
}
