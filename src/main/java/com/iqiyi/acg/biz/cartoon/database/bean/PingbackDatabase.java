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

    // Same check as ComicDatabase: in a transaction only while the database is open.
    @Override
    public boolean inTransaction() {
        return isOpen() && super.inTransaction();
    }


}
