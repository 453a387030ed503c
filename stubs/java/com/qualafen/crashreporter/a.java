package com.qualafen.crashreporter;

import android.content.Context;

/**
 * Stand-in for the crash reporter SDK's entry (the SDK is not served): d() is the process-wide
 * reporter, a(context, config) takes the app's settings. It keeps them and reports nothing: no
 * crash handler is installed and nothing is uploaded.
 */
public class a {
    private static final a INSTANCE = new a();

    private Context context;
    private com.qualafen.crashreporter.bribevex.a config;

    public static a d() {
        return INSTANCE;
    }

    public synchronized void a(Context context, com.qualafen.crashreporter.bribevex.a config) {
        this.context = context;
        this.config = config;
    }

    /** The settings the app gave, or null before it did. */
    public synchronized com.qualafen.crashreporter.bribevex.a c() {
        return config;
    }
}
