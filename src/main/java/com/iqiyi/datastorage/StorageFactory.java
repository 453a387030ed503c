/*
 * Maps a namespace name to its KeyValueStore; DataStorage.getStorage delegates here.
 */
package com.iqiyi.datastorage;

public interface StorageFactory {
    KeyValueStore getStorage(String name);
}
