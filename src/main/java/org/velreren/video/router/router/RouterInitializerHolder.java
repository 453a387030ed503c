package org.velreren.video.router.router;

/**
 * Holds the deferred table filler: with OPEN set, QYRouterInitializer leaves it here and the first
 * RouterLazyInitializer.init runs it.
 */
public class RouterInitializerHolder {
    public static boolean OPEN = true;

    public static volatile RouterInitializer initializer;

    private RouterInitializerHolder() {
    }
}
