package com.iqiyi.acg.basewidget.utils;

import android.content.Context;
import android.support.annotation.StringRes;

/**
 * Resource look-ups that tolerate a missing context: a string resource's text, or "" when there is
 * no context.
 */
public class ResourcesUtils {

    public static String getString(Context context, @StringRes int id) {
        if (context == null) {
            return "";
        }
        return context.getResources().getString(id);
    }
}
