/*
 * Process-wide DataCache singleton backed by an Android LruCache. Each entry counts as one, so the
 * cache holds 1024 entries and evicts the least recently used ones beyond that.
 */
package com.iqiyi.acg.api;

import android.util.LruCache;

class MemoryCache implements DataCache {
	private static MemoryCache instance;
	private LruCache<String, Object> cache;

	private MemoryCache() {
		this.cache = new LruCache<>(1024);
	}

	public static DataCache getInstance() {
		if (instance == null) {
			synchronized (MemoryCache.class) {
				if (instance == null) {
					instance = new MemoryCache();
				}
			}
		}
		return instance;
	}

	@Override
	public <T> void put(String key, T value) {
		// A null key is ignored; a null value makes LruCache throw NullPointerException.
		if (key != null) {
			cache.put(key, value);
		}
	}

	@Override
	public void clear() {
		cache.evictAll();
	}

	@Override
	public <T> T get(String key) {
		if (key == null) {
			return null;
		}
		Object result = cache.get(key);
		if (result == null) {
			return null;
		} else {
			@SuppressWarnings("unchecked")
			T t = (T) result;
			return t;
		}
	}

}
