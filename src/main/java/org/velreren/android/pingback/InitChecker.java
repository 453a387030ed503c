package org.velreren.android.pingback;

/**
 * Registered through PingbackManager.registerInitChecker: initialises the pingback library on
 * first use when the app has not done so yet.
 */
public interface InitChecker {
    void ensureInit();
}
