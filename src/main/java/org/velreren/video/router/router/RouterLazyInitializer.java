package org.velreren.video.router.router;

/**
 * Runs the table filler held by RouterInitializerHolder once, whichever thread gets there first;
 * the others wait until the tables are filled. Without a filler it does nothing, and a filler set
 * later is still run.
 */
public class RouterLazyInitializer {

    private static boolean sDone;

    private RouterLazyInitializer() {
    }

    public static void init() {
        synchronized (RouterLazyInitializer.class) {
            if (sDone) {
                return;
            }
            RouterInitializer initializer = RouterInitializerHolder.initializer;
            if (initializer == null) {
                return;
            }
            initializer.realInit();
            sDone = true;
        }
    }
}
