// Stand-in for Tinker (hot-fix loader; its 1.9 releases are not served): patch file helpers.
package com.tencent.tinker.loader.shareutil;

import java.io.File;

public class SharePatchFileUtil {

    /** Deletes a file if it is there; true when it is gone afterwards. */
    public static boolean safeDeleteFile(File file) {
        if (file == null) {
            return true;
        }
        return !file.exists() || file.delete();
    }
}
