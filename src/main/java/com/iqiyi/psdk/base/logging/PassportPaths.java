/*
 * Builds the passport directory path under the app's internal files directory and supplies a fixed
 * switch-info name.
 */
package com.iqiyi.psdk.base.logging;

import android.content.Context;

import java.io.File;

public class PassportPaths {
    public static final String PREFIX_PASSPORT_FOLDER = "passport";

    public static String getPassportDir(Context context) {
        return context.getFilesDir().getAbsolutePath()
                + File.separator + PREFIX_PASSPORT_FOLDER;
    }

    public static String getSwitchInfoName() {
        return "psdk_switch_info";
    }
}
