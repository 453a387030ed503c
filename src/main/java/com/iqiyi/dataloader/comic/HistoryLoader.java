package com.iqiyi.dataloader.comic;

import com.iqiyi.acg.biz.cartoon.database.bean.CartoonDatabaseManager;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;

import io.reactivex.i;

import java.util.List;

public class HistoryLoader {
    private static HistoryLoader instance;
    private HistoryLoader(){}

    public i<List<AcgHistoryItemData>> queryHistory(String userId, String scene){
        return CartoonDatabaseManager.getInstance().getDao().getHistoryItems(userId, scene).b(historyDBItemBeans -> CollectionUtils.map(historyDBItemBeans, ComicConverter::toHistoryItemData));
    }

    public static HistoryLoader getInstance(){
        if(instance == null){
            instance = new HistoryLoader();
        }
        return instance;
    }
}
