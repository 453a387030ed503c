package com.velreren.baselib.utils.app;

import android.content.Context;

/**
 * Looks up the app's resource ids by name. init must be called with a context first; before
 * that, and for unknown names, ids are 0.
 */
public class ResourceUtils {
    private static Context sContext;

    public static void init(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    protected static int getResourceId(String name, String type) {
        if (sContext == null || name == null) {
            return 0;
        }
        return sContext.getResources().getIdentifier(name, type, sContext.getPackageName());
    }

    public static int getIdResId(String name) {
        return getResourceId(name, "id");
    }

    public static int getStringResId(String name) {
        return getResourceId(name, "string");
    }

    public static int getLayoutResId(String name) {
        return getResourceId(name, "layout");
    }

    public static int getDrawableResId(String name) {
        return getResourceId(name, "drawable");
    }

    public static int getStyleResId(String name) {
        return getResourceId(name, "style");
    }
}
