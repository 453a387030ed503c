// Stand-in for Tinker (hot-fix loader; its 1.9 releases are not served): checks a received patch
// file: 0 when it is a readable file, -2 when it is missing or not a file.
package com.tencent.tinker.lib.listener;

import android.content.Context;

import java.io.File;

public class DefaultPatchListener implements PatchListener {
    public static final int OK = 0;
    public static final int ERROR_PATCH_NOT_EXIST = -2;
    protected final Context context;

    public DefaultPatchListener(Context context) {
        this.context = context;
    }

    @Override
    public int onPatchReceived(String path) {
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile() || !file.canRead()) {
            return ERROR_PATCH_NOT_EXIST;
        }
        return OK;
    }
}
