package com.iqiyi.acg.biz.cartoon.database.bean;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.TypeConverters;

import com.iqiyi.acg.biz.cartoon.database.bean.common.CommonDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.DownloadEntity;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningCatalogEntity;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningDetailEntity;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningRecommendEntity;

/**
 * All tables of the main comic database. The pingback entities are also listed in
 * PingbackDatabase, so each of the two database files has its own copy of those tables. Any schema
 * change here needs the version bumped.
 */
@Database(entities = {ComicInfoDBean.class, ComicRecordDBean.class, ComicCatalogDBean.class,
        ComicCatalogEpisodeDBean.class, ComicCatalogPictureDBean.class, ComicMetaDBean.class,
        ComicStateDBean.class, ComicDataDBean.class, ComicItemDBean.class, ComicEntryDBean.class,
        ComicCommonPingback.class, ComicPerformancePingbackDBean.class, DownloadEntity.class,
        ComicListDBean.class, ComicExtraDBean.class,
        LightningCatalogEntity.class, LightningDetailEntity.class, LightningRecommendEntity.class,
        ComicUserQipuBean.class, CommonDBean.class}, version = 1)
@TypeConverters(ComicTypeConverters.class)
public abstract class ComicDatabase extends RoomDatabase {

    // Reports open only when i() also holds, in addition to the base check.
    @Override
    public boolean h() {
        return i() && super.h();
    }

    public abstract ComicCacheDao comicDao();
}
