package com.iqiyi.acg.rn.views.imagepicker.util;

import android.content.Context;

/** The authority of the app's file provider: the package name + ".fileprovider". */
public final class ProviderUtil {
    private ProviderUtil() {
    }

    public static String getFileProviderName(Context context) {
        return context.getPackageName() + ".fileprovider";
    }
}
