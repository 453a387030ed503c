/*
 * Shared constants for the library: a log tag prefix, time units, an id marker, a pool size and
 * body sizing values; the class cannot be instantiated.
 */
package org.velreren.android.pingback.internal;

import android.support.annotation.RestrictTo;

/**
 * Pingback 内部常量
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class PingbackInternalConstants {
    /**
     * Other classes append their own name to this prefix, giving tags such as
     * "PingbackManager.PingbackMonitor".
     */
    public static final String TAG_PREFIX = "PingbackManager.";

    public static final long ONE_SECOND = 1000L;

    public static final long ID_UPDATED = Long.MAX_VALUE;

    /**
     * One minute: 60 × ONE_SECOND = 60,000 ms.
     */
    public static final long DELAY_SECTION = ONE_SECOND * 60;

    public static final int PINGBACK_POOL_SIZE = 10;
    /**
     * Body 大小计算单位
     */
    public static final int BODY_SIZE_UNIT = 1024;
    /**
     * Body 放大因子
     */
    public static final int BODY_SIZE_SCALE_FACTOR = 2;
    /**
     * 可忽略的延迟时间 1s
     */
    public static final long DELAY_IGNORE_TIME = 1000 * 1;

    private PingbackInternalConstants() {
    }

}
