/*
 * Deletes cached comic details outside a given list through the comic cache DAO, and does nothing
 * when no DAO is available.
 */
package com.iqiyi.acg.comic;

import com.iqiyi.acg.biz.cartoon.database.bean.CartoonDatabaseManager;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicCacheDao;

import java.util.List;

public class ComicDetailCleaner {

    public static void removeDetailsNotIn(List<String> keepOnly) {
        ComicCacheDao comicCacheDao = CartoonDatabaseManager.getInstance().getComicCacheDao();
        if (comicCacheDao == null) return;

        comicCacheDao.deleteDetailsNotIn(keepOnly);
    }
}
