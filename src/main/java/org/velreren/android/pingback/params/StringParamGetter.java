package org.velreren.android.pingback.params;

/**
 * A parameter whose value is read when the pingback is assembled (a global parameter that
 * changes, such as the signed-in user), not when it is registered.
 */
public interface StringParamGetter {
    String get();
}
