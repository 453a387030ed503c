// Stand-in for Tinker (hot-fix loader; its 1.9 releases are not served): patch helpers that work
// from the ApplicationLike alone.
package com.tencent.tinker.lib.tinker;

import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;

public class TinkerApplicationHelper {
    /** Removes the patch directory of the application. */
    public static void cleanPatch(ApplicationLike applicationLike) {
        if (applicationLike == null || applicationLike.getApplication() == null) {
            return;
        }
        SharePatchFileUtil.deleteDir(SharePatchFileUtil.getPatchDirectory(applicationLike.getApplication()));
    }
}
