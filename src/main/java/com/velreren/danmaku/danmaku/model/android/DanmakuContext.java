package com.velreren.danmaku.danmaku.model.android;

import android.content.Context;

/**
 * Settings of a danmaku engine: the application context the engine's resources come from, the
 * factory that makes danmakus of each layout type with their on-screen durations, and the global
 * flags that danmakus carry.
 */
public class DanmakuContext {

    /** The application context, set once when the engine is created. */
    public static Context appContext;

    public DanmakuFactory danmakuFactory = new DanmakuFactory();
    public GlobalFlagValues flagValues = new GlobalFlagValues();

    public static DanmakuContext create(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return new DanmakuContext();
    }
}
