/*
 * Prunes the comic cache through the database manager's comic cache DAO, either keeping only
 * listed comics or removing listed ones, from one shared instance.
 */
package com.iqiyi.acg.comic;

import com.iqiyi.acg.biz.cartoon.database.bean.CartoonDatabaseManager;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicCacheDao;

import java.util.List;

public class ComicCollectionSync {
    public static ComicCollectionSync instance;

    public void syncCollections(List<String> localCollections) {
        ComicCacheDao comicCacheDao = CartoonDatabaseManager.getInstance().getComicCacheDao();
        // When the manager returns no DAO nothing is deleted; otherwise the four deletes run in
        // this order, each given the same list.
        if (comicCacheDao != null) {
            comicCacheDao.deleteCatalogsNotIn(localCollections);
            comicCacheDao.deleteEpisodesNotIn(localCollections);
            comicCacheDao.deleteCatalogPicturesNotIn(localCollections);
            comicCacheDao.deleteDetailsNotIn(localCollections);
        }
    }

    /**
     * Drops the cached catalogs, episodes and pictures of the given comics; the other comics'
     * cache stays.
     */
    public void removeCollections(List<String> collections) {
        ComicCacheDao comicCacheDao = CartoonDatabaseManager.getInstance().getComicCacheDao();
        // A null DAO skips both steps, so ComicDataRemover runs only when the catalog delete has
        // also run.
        if (comicCacheDao != null) {
            comicCacheDao.deleteCatalogs(collections);
            ComicDataRemover.remove(collections);
        }
    }

    public static ComicCollectionSync getInstance() {
        if(instance == null) instance = new ComicCollectionSync();
        return instance;
    }
}
