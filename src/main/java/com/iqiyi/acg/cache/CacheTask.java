/*
 * Declares the single cache-clearing operation that AppCacheTask implements.
 */
package com.iqiyi.acg.cache;

import android.content.Context;

/**
 * 缓存任务接口
 */
public interface CacheTask {
    void clearCaches2(Context context);
}
