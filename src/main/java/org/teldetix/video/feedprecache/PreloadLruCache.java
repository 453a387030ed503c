/*
 * LRU cache of preload entries that counts entries rather than bytes and reports each eviction or
 * explicit removal of a String-keyed PreloadVideoData to one optional listener, which
 * PreloadManager uses to delete the matching program from its native preload queue.
 */
package org.teldetix.video.feedprecache;

import java.util.concurrent.ConcurrentHashMap;

import android.util.LruCache;

public class PreloadLruCache<K, V> extends LruCache<K, V> {

    private EvictionListener listener;

    public PreloadLruCache(int maxSize) {
        super(maxSize);
        new ConcurrentHashMap<>();
    }

    public void setEvictionListener(EvictionListener listener) {
        this.listener = listener;
    }

    @Override
    protected int sizeOf(K key, V value) {
        // Every entry weighs 1, so maxSize is an entry count: a cache of 20 holds 20 videos.
        return 1;
    }

    @Override
    protected void entryRemoved(boolean evicted, K key, V oldValue, V newValue) {
        super.entryRemoved(evicted, key, oldValue, newValue);
        // Replacing a value via put under an existing key (not evicted, new value present) is not
        // reported; eviction and remove are.
        if (!evicted && newValue != null) {
            return;
        }
        if (listener != null && key instanceof String
                && oldValue instanceof PreloadVideoData) {
            listener.onEvicted(evicted, (String) key, (PreloadVideoData) oldValue);
        }
    }

    // 注意,key为什么值存不重要,最终要的就是参数PreloadVideoData
    public static interface EvictionListener {

        void onEvicted(boolean evicted, String key, PreloadVideoData oldValue);
    }
}
