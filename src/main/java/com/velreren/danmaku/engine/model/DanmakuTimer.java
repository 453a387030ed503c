package com.velreren.danmaku.engine.model;

/**
 * The play position that danmakus are shown against, in milliseconds.
 */
public class DanmakuTimer {

    public long currMillisecond;

    public long update(long curr) {
        long delta = curr - currMillisecond;
        currMillisecond = curr;
        return delta;
    }
}
