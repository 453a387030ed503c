package com.iqiyi.acg.biz.cartoon.database.bean;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.TypeConverters;

/**
 * Separate database file holding only pingback records, opened by ResilientPingbackDao under the
 * name acg_pingback_db.
 */
@Database(entities = { ComicCommonPingback.class
        ,ComicPerformancePingbackDBean.class
}, version = 1)
@TypeConverters(ComicTypeConverters.class)
public abstract class PingbackDatabase extends RoomDatabase {
    public abstract PingbackDao pingbackDao();

    // Same combined open check as ComicDatabase.
    @Override
    public boolean h() {
        return i() && super.h();
    }


}
