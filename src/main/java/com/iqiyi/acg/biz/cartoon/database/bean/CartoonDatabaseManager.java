/*
 * Process-wide holder of the two DAO objects. init must run before the getters, which return null
 * until then, and repeated init calls keep the DAOs built by the first call.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

import android.content.Context;

/**
 * 数据库管理
 */
public final class CartoonDatabaseManager {
    private PingbackDao pingbackDao;
    private ComicCacheDao comicCacheDao;

    public void init(Context context) {
        if (comicCacheDao == null) {
            comicCacheDao = new ComicDaoWrapper(context);
        }
        if (pingbackDao == null) {
            pingbackDao = new ResilientPingbackDao(context);
        }
    }

    public PingbackDao getPingbackDao() {
        return pingbackDao;
    }

    public ComicCacheDao getComicCacheDao() {
        return comicCacheDao;
    }

    public static CartoonDatabaseManager getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        /**
         * Created on the first getInstance call, when the JVM initializes this holder class; that
         * initialization runs once, so every caller shares one instance.
         */
        private static CartoonDatabaseManager instance = new CartoonDatabaseManager();
    }
}
