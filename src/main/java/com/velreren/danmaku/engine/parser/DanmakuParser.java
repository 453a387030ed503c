package com.velreren.danmaku.engine.parser;

import com.velreren.danmaku.danmaku.model.android.DanmakuContext;
import com.velreren.danmaku.engine.model.DanmakuCollection;
import com.velreren.danmaku.engine.model.DanmakuTimer;

/**
 * Base of the danmaku parsers: loaded with a data source and the engine's settings, it parses
 * the source into a collection of danmakus shown against the timer.
 */
public abstract class DanmakuParser {

    protected DataSource<?> dataSource;
    protected DanmakuContext config;
    protected DanmakuTimer timer = new DanmakuTimer();
    /** Screen density the danmaku sizes are scaled by. */
    protected float density = 1f;
    protected DanmakuCollection danmakus;

    public DanmakuParser load(DataSource<?> source) {
        dataSource = source;
        return this;
    }

    /** Takes the settings, and the screen density from the engine's context when it has one. */
    public DanmakuParser setConfig(DanmakuContext config) {
        this.config = config;
        if (DanmakuContext.appContext != null) {
            density = DanmakuContext.appContext.getResources().getDisplayMetrics().density;
        }
        return this;
    }

    public DanmakuParser setTimer(DanmakuTimer timer) {
        this.timer = timer;
        return this;
    }

    public DanmakuTimer getTimer() {
        return timer;
    }

    /** The danmakus of the last successful parse, or null before one. */
    public DanmakuCollection getDanmakus() {
        return danmakus;
    }

    public abstract DanmakuCollection parse();

    public void release() {
        if (dataSource != null) {
            dataSource.release();
        }
        dataSource = null;
    }
}
