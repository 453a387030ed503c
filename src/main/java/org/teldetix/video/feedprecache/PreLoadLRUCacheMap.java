/*
 * An LRU cache where every entry weighs one unit, so the size limit is a count of entries. When an
 * entry leaves the cache by eviction or by removal, it is handed to a single removal listener. The
 * listener only fires for a String key and a PreloadVideoData value. Replacing a key with put is
 * not reported.
 */
package org.teldetix.video.feedprecache;

import java.util.concurrent.ConcurrentHashMap;

import android.util.LruCache;

public class PreLoadLRUCacheMap<K, V> extends LruCache<K, V> {
    private VideoDataRemovedListener mVideoDataRemovedListener;

    public interface VideoDataRemovedListener {
        void onDataRemoved(boolean evicted, String key, PreloadVideoData oldPreloadVideoData);
    }

    private ConcurrentHashMap<Integer, VideoDataRemovedListener> mListenMap = new ConcurrentHashMap();

    public PreLoadLRUCacheMap(int maxSize) {
        super(maxSize);
    }

    /**
     * Each entry counts as 1, so a cache built with maxSize 3 holds three entries and drops the
     * least recently used one on the fourth new put.
     */
    protected int sizeOf(K key, V value) {
        return 1;
    }

    protected void entryRemoved(boolean evicted, K key, V oldValue, V newValue) {
        super.entryRemoved(evicted, key, oldValue, newValue);
        // LruCache passes a null newValue for evictions and remove calls and a non-null one when
        // put replaces a key, so replacements are filtered out here.
        if (evicted || (newValue == null)) {
            VideoDataRemovedListener listener = mVideoDataRemovedListener;
            if ((listener != null) && ((key instanceof String)) && ((oldValue instanceof PreloadVideoData)))
                listener.onDataRemoved(evicted, (String) key, (PreloadVideoData) oldValue);
        }
    }

    public void release() {
        ConcurrentHashMap listenMap = mListenMap;
        if (listenMap != null) {
            listenMap.clear();
            mListenMap = null;
        }
    }

    public void setVideoDataRemovedListener(VideoDataRemovedListener listener) {
        mVideoDataRemovedListener = listener;
    }
}
