package org.velreren.basecore.constant;

import android.app.Application;

/**
 * The running Application, set by the application class at start, for code that has no context
 * of its own; and whether this is the app's main (host) process.
 */
public class ApplicationContext {
    public static Application app;

    public static boolean mIsHostPorcess = true;
}
