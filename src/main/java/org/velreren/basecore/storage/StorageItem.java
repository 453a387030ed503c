package org.velreren.basecore.storage;

import java.io.File;

/** One storage the app may keep files on: its root path (ending in a separator). */
public class StorageItem {
    public String path;
    private long availSize = -1;

    public StorageItem(String path) {
        this.path = path;
    }

    /** Free bytes on this storage, read now (and kept for getAvailSize). */
    public long getAvailSizeSync() {
        availSize = new File(path).getUsableSpace();
        return availSize;
    }

    /** Free bytes as last read; read now the first time. */
    public long getAvailSize() {
        if (availSize < 0) {
            return getAvailSizeSync();
        }
        return availSize;
    }
}
