package org.velreren.pluginlibrary.utils;

import android.content.Context;

/**
 * The plugin framework's context helpers. A plugin's views get a context that wraps the host's;
 * getOriginalContext hands back the host's context behind it. This app loads no plugins, so every
 * context it sees is the host's own and is handed back as it is.
 */
public class ContextUtils {

    private ContextUtils() {
    }

    public static Context getOriginalContext(Context context) {
        return context;
    }

    /** The host's by-name resource lookup (the host's own context's package, as no plugin wraps it). */
    public static ResourcesToolForPlugin getHostResourceTool(Context context) {
        Context host = getOriginalContext(context);
        return new ResourcesToolForPlugin(host.getResources(), host.getPackageName());
    }
}
