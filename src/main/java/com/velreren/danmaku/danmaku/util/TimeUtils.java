/*
 * Static wrappers over SystemClock: milliseconds since boot including deep sleep, and a sleep that
 * ignores interrupts.
 */
package com.velreren.danmaku.danmaku.util;

import android.os.SystemClock;

/**
 * 时间工具类
 */
public class TimeUtils {

    /**
     * 获取开机以来的时间
     */
    public static final long getElapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * 休眠
     */
    public static final void sleep(long ms){
        SystemClock.sleep(ms);
    }


}
