package com.iqiyi.acg.runtime;

import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Opens a page of the app by its name ("video_detail", "hot_page", ...) with its extras. The
 * names are resolved by the route handlers that the app's init registers (the comic router
 * first); the first handler that knows the name opens the page. A name that no handler knows
 * opens nothing.
 */
public class ActivityLauncher {

    /** Resolves page names; answers true when it opened the page. */
    public interface RouteHandler {
        boolean handle(Context context, String nav, Bundle params);
    }

    private static final List<RouteHandler> handlers = new CopyOnWriteArrayList<>();

    public static void register(RouteHandler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    /** Opens the page named nav; false when no handler knows it. */
    public static boolean launch(Context context, String nav, Bundle params) {
        if (context == null) {
            return false;
        }
        for (RouteHandler handler : handlers) {
            if (handler.handle(context, nav, params)) {
                return true;
            }
        }
        return false;
    }

    /** The same as launch; the router's own handlers call it to hand one page name on to another. */
    public static boolean start(Context context, String nav, Bundle params) {
        return launch(context, nav, params);
    }

    /** The same as launch, under the name the task dialogs call. */
    public static boolean openPage(Context context, String nav, Bundle params) {
        return launch(context, nav, params);
    }
}
