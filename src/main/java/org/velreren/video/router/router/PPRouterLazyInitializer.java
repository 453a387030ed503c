package org.velreren.video.router.router;

/**
 * Lazy initializer of the plugin pages' route tables. The plugin tables are registered through
 * IRouterTableInitializer by the plugins themselves; here the one registered with
 * setInitializer is run once, before the first route lookup.
 */
public class PPRouterLazyInitializer {

    private static RouterInitializer sInitializer;
    private static boolean sDone;

    private PPRouterLazyInitializer() {
    }

    public static synchronized void setInitializer(RouterInitializer initializer) {
        sInitializer = initializer;
        sDone = false;
    }

    public static void init() {
        synchronized (PPRouterLazyInitializer.class) {
            if (sDone || sInitializer == null) {
                return;
            }
            sInitializer.realInit();
            sDone = true;
        }
    }
}
