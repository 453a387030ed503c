package com.iqiyi.dataloader.comic;

import com.iqiyi.acg.biz.cartoon.database.bean.CartoonDatabaseManager;
import com.iqiyi.acg.biz.cartoon.database.bean.entity.AuxSyncItem;

public class CacheExpiry {
    // timeout is in seconds; a missing record counts as expired
    public static boolean isExpired(String key, int timeout) {
        long time = CartoonDatabaseManager.getInstance().getDao().getUpdateTime(key);
        return time <= 0 || (System.currentTimeMillis() - time)/1000 >= timeout;
    }

    public static void recordTime(String key) {
        AuxSyncItem item = new AuxSyncItem();
        item.key = key;
        item.time = System.currentTimeMillis();
        CartoonDatabaseManager.getInstance().getDao().saveUpdateTime(item);
    }
}
