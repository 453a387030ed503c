/*
 * Static pass-through to PingbackManager and PingbackContextHolder with no state of its own. The
 * private constructor keeps it from being instantiated.
 */
package org.velreren.android.pingback;

import android.content.Context;

import org.velreren.android.pingback.context.PingbackContext;
import org.velreren.android.pingback.context.PingbackContextHolder;

/**
 * 功能1：提供对PingbackManager常用方法的简单代理，方便外部使用时进行引用
 *
 * 功能2：Context兼容容器
 */
@Deprecated
public class PingbackManagerWrapper
{
    private static final String TAG = "PingbackManagerWrapper";

    private PingbackManagerWrapper()
    {
    }

    /**
     * @see org.velreren.android.pingback.PingbackManagerInternal#addPingback(Pingback)
     */
    @Deprecated
    public static void addPingback(Pingback pingback)
    {
        // Forwards to send on the default manager instance.
        PingbackManager.getDefault().send(pingback);
    }

    public static Context getApplicationContext()
    {
        // Returns whatever Context PingbackContextHolder currently holds.
        return PingbackContextHolder.getContext();
    }

    /**
     * 获得Pingback Context.
     */
    public static PingbackContext getPingbackContext()
    {
        return PingbackManager.getPingbackContext();
    }

    /**
     * 开启PingbackManager
     */
    public static void start()
    {
        PingbackManager.start();
    }

    /**
     * 关闭PingbackManager
     */
    public static void stop()
    {
        PingbackManager.stop();
    }
}
