/*
 * Exposes reading history for a user and scene as a Flowable taken from the comic cache DAO. Each
 * database row is converted to AcgHistoryItemData with ComicConverter. The instance is a lazily
 * created singleton.
 */
package com.iqiyi.dataloader.comic;

import com.iqiyi.acg.biz.cartoon.database.bean.CartoonDatabaseManager;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;

import io.reactivex.Flowable;

import java.util.List;

public class HistoryLoader {
    private static HistoryLoader instance;
    private HistoryLoader(){}

    public Flowable<List<AcgHistoryItemData>> queryHistory(String userId, String scene){
        // The conversion runs inside map, so each list the DAO emits is converted as a whole, and
        // nothing is queried until someone subscribes.
        return CartoonDatabaseManager.getInstance().getComicCacheDao().observeHistory(userId, scene).map(historyDBItemBeans -> CollectionUtils.map(historyDBItemBeans, ComicConverter::toHistoryItemData));
    }

    public static HistoryLoader getInstance(){
        if(instance == null){
            instance = new HistoryLoader();
        }
        return instance;
    }
}
