/*
 * Defines the int constants that describe how a pingback is sent (GET or POST), when it is sent
 * (instantly, delayed, accumulated, or all timings) and whether merging is off, on or unset. It
 * also defines source-retained IntDef annotations that limit annotated ints to each of these
 * groups.
 */
package org.velreren.android.pingback;

import android.support.annotation.IntDef;
import android.support.annotation.RestrictTo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class SendPolicy {
    /**
     * 发送方式：get
     */
    public static final int METHOD_GET = 0;
    /**
     * 发送方式：post
     */
    public static final int METHOD_POST = 1;

    /**
     * 发送时机：随事件产生立即发送
     */
    public static final int TIMING_INSTANT = 1;
    /**
     * 发送时机：延迟发送
     */
    public static final int TIMING_DELAY = 0;
    /**
     * 发送时机：累积到一定数量之后，或达到指定的时间间隔触发发送
     */
    public static final int TIMING_ACCUMULATE = 2;

    /**
     * 发送时机：全部
     */
    public static final int TIMING_ALL = -1;

    /**
     * invalid merge flag.
     */
    public static final int INVALID = 0;
    /**
     * These start at 1, so 0 stays reserved for INVALID, a merge flag that was never set.
     */
    public static final int MERGE_OFF = 1;
    public static final int MERGE_ON = 2;

    @IntDef({METHOD_GET, METHOD_POST})
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Retention(RetentionPolicy.SOURCE)
    public @interface Method {
    }

    /**
     * TIMING_ALL (-1) is not in this set, so lint flags it where a Timing is expected. Values also
     * repeat across groups (0 is METHOD_GET, TIMING_DELAY and INVALID), so an int's meaning comes
     * only from its annotation.
     */
    @IntDef({TIMING_INSTANT, TIMING_DELAY, TIMING_ACCUMULATE})
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Retention(RetentionPolicy.SOURCE)
    public @interface Timing {
    }

    @IntDef({INVALID, MERGE_OFF, MERGE_ON})
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Retention(RetentionPolicy.SOURCE)
    public @interface Merge {
    }
}
