package org.velreren.basecore.storage;

/** One storage the app may keep files on: its root path (ending in a separator). */
public class StorageItem {
    public String path;

    public StorageItem(String path) {
        this.path = path;
    }
}
