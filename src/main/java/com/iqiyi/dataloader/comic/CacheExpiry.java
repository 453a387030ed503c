/*
 * Tracks how fresh cached entries are by storing a millisecond write time per key through the
 * comic cache DAO. Callers stamp a key with recordTime after refreshing it, and test it with
 * isExpired before reusing it.
 */
package com.iqiyi.dataloader.comic;

import com.iqiyi.acg.biz.cartoon.database.bean.CartoonDatabaseManager;
import com.iqiyi.acg.biz.cartoon.database.bean.auxiliary.AuxSyncItem;

public class CacheExpiry {
    // timeout is in seconds; a missing record counts as expired
    public static boolean isExpired(String key, int timeout) {
        long time = CartoonDatabaseManager.getInstance().getComicCacheDao().queryCacheTimestamp(key);
        // Integer division drops partial seconds. For example, an entry stored 10 999 ms ago with
        // timeout 10 gives 10 >= 10, so it counts as expired.
        return time <= 0 || (System.currentTimeMillis() - time)/1000 >= timeout;
    }

    public static void recordTime(String key) {
        AuxSyncItem item = new AuxSyncItem();
        item.cacheId = key;
        item.timestamp = System.currentTimeMillis();
        CartoonDatabaseManager.getInstance().getComicCacheDao().insertAuxiliary(item);
    }
}
