package com.iqiyi.acg.purecomic;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

import com.iqiyi.acg.purecomic.db.ComicDao;
import com.iqiyi.acg.purecomic.bean.ComicCoverDBean;
import com.iqiyi.acg.purecomic.bean.ReadHistoryBean;
import com.iqiyi.acg.purecomic.bean.StarComicBean;
import com.iqiyi.acg.purecomic.bean.UserPraiseComicDBean;

/**
 * Schema version 12 must match the version passed to the open-helper delegate and the identity
 * hash below, or opening an older file needs a migration.
 */
@Database(entities = {UserPraiseComicDBean.class, StarComicBean.class, ReadHistoryBean.class, ComicCoverDBean.class}, version = 12)
public abstract class PureComicDataBase extends RoomDatabase {
    public abstract ComicDao getDao();

    @Override
    public boolean inTransaction() {
        return isOpen() && super.inTransaction();
    }
}
