/*
 * Serves the cached comic collection as a Flowable of collection items through one shared
 * repository instance.
 */
package com.iqiyi.acg.comic;

import com.iqiyi.acg.biz.cartoon.database.bean.CartoonDatabaseManager;
import com.iqiyi.acg.componentmodel.collection.AcgCollectionItemData;
import com.iqiyi.dataloader.comic.ComicConverter;

import java.util.List;

public class CollectionRepository {
    private static CollectionRepository instance;

    private CollectionRepository() {}

    public io.reactivex.Flowable<List<AcgCollectionItemData>> queryCollections(String category, String orderType) {
        // Each value the DAO stream emits is handed whole to ComicConverter and replaced by its
        // result, while errors and completion pass through unchanged.
        return CartoonDatabaseManager.getInstance().getComicCacheDao().observeCollect(category, orderType)
                .map(comicCache -> ComicConverter.toCollectionItemData(comicCache));
    }

    public static CollectionRepository getInstance() {
        // Created on the first call; every later call returns that same object.
        if(instance == null) instance = new CollectionRepository();
        return instance;
    }
}
