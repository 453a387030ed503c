/*
 * Process-wide least-recently-used store of parsed Lottie compositions by string key; the single
 * static instance lets every loader share the same entries.
 */
package com.velreren.qyreact.lottie.network;

import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;

import com.airbnb.lottie.LottieComposition;

public class LottieCompositionCache {
    private static final LottieCompositionCache INSTANCE = new LottieCompositionCache();

    private static final int CACHE_SIZE_MB = 5;
    /**
     * With LruCache's default size of one per entry, this keeps at most five compositions and
     * evicts the least recently used one on a sixth put.
     */
    private final LruCache<String, LottieComposition> cache = new LruCache<>(CACHE_SIZE_MB);

    public static LottieCompositionCache getInstance() {
        return INSTANCE;
    }

    public void clear() {
        cache.evictAll();
    }

    @Nullable
    public LottieComposition get(String cacheKey) {
        return cache.get(cacheKey);
    }

    public void put(@Nullable String cacheKey, @Nullable LottieComposition composition) {
        if (cacheKey == null) {
            return;
        }
        cache.put(cacheKey, composition);
    }
}
