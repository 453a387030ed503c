/*
 * Static holder for module settings and init flags; MMInitializer copies builder values in, and
 * the two flags are volatile so their writes are visible across threads.
 */
package org.velreren.video.module.v2;

import android.support.annotation.RestrictTo;

/**
 * <p> MM的全局配置
 */
@SuppressWarnings("WeakerAccess")
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class MMConfigHolder {

    /**
     * 事件订阅是否初始化，异步模式下可用来确认
     */
    public static volatile boolean sEventInited;

    /**
     * 是否异常快速失败
     *
     * <p> disable by default
     */
    public static boolean sFailFast = false;
    /**
     * Replaced by the builder's value during init; both default to 16.
     */
    public static int sInitCapacity = 16;
    /**
     * MM是否初始化
     */
    static volatile boolean sMMInited;
}
