package com.iqiyi.acg.biz.cartoon.database.bean;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.TypeConverters;

import com.iqiyi.acg.biz.cartoon.database.bean.auxiliary.AuxSyncItem;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.DownloadEntity;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningCatalogEntity;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningDetailEntity;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningRecommendEntity;

/**
 * All tables of the main comic database. The pingback entities are also listed in
 * PingbackDatabase, so each of the two database files has its own copy of those tables. Any schema
 * change here needs the version bumped.
 */
// The tables ComicDatabase_Impl creates, each with the class its DAO reads and writes it through
// (ComicUser and ComicDownloadDBean have no entity class of their own here).
@Database(entities = {ComicDetailDBean.class, ComicCatalogDBean.class,
        ComicCatalogEpisodeDBean.class, ComicCatalogPictureDBean.class, ComicCollect.class,
        ComicCollectUpdate.class, CartoonHistoryRecord.class, ComicDownloadEpisodeDBean.class,
        ComicCommonPingback.class, ComicPerformancePingbackDBean.class, DownloadEntity.class,
        LightningHistory.class, CloudCollectionBean.class,
        LightningCatalogEntity.class, LightningDetailEntity.class, LightningRecommendEntity.class,
        ComicUserQipuBean.class, AuxSyncItem.class}, version = 1)
@TypeConverters(ComicTypeConverters.class)
public abstract class ComicDatabase extends RoomDatabase {

    // In a transaction only while the database is open (the base call would reopen a closed one).
    @Override
    public boolean inTransaction() {
        return isOpen() && super.inTransaction();
    }

    public abstract ComicCacheDao comicDao();
}
