package org.velreren.video.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * The device's storage volumes as the device-id and hardware code read them.
 */
public class StorageUtil {

    private StorageUtil() {
    }

    /**
     * A storage volume: its root path and whether it can be removed.
     */
    public static class StorageItem {
        public final String mPath;
        public final boolean mRemovable;

        public StorageItem(String path, boolean removable) {
            mPath = path;
            mRemovable = removable;
        }

        /**
         * @return the volume's size in bytes; 0 when it can't be read
         */
        public long getTotalSize() {
            try {
                StatFs stat = new StatFs(mPath);
                return stat.getBlockCountLong() * stat.getBlockSizeLong();
            } catch (RuntimeException e) {
                return 0L;
            }
        }
    }

    /**
     * @return the primary external storage, or null when it is not mounted
     */
    public static StorageItem getFirstStorage(Context context) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File root = Environment.getExternalStorageDirectory();
        return root == null ? null : new StorageItem(root.getAbsolutePath(), Environment.isExternalStorageRemovable());
    }

    /**
     * @return the primary external storage when it can't be removed, else null
     */
    public static StorageItem getUnRemovableStorage(Context context) {
        StorageItem item = getFirstStorage(context);
        return item != null && !item.mRemovable ? item : null;
    }
}
