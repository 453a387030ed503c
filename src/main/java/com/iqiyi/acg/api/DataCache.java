/*
 * Generic key-value cache; the caller chooses the type that get returns.
 */
package com.iqiyi.acg.api;

public interface DataCache {
	<T> void put(String key, T value);
	<T> T get(String key);
	void clear();
}
