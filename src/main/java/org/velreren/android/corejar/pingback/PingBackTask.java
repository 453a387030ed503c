/*
 * Holds a pingback request's URL, type and parameters and recycles instances through a shared pool
 * of up to five. Callers get a task from obtain, which reuses a pooled instance or builds a new
 * one, and give it back with release, which clears every field before pooling it, so a reused task
 * starts clean.
 */
package org.velreren.android.corejar.pingback;

import android.support.v4.util.Pools;

public class PingBackTask {
    public static final int REQ_GET = 1;
    public static final int REQ_POST = 2;
    public static final String TAG = "PingBackTask";
    /**
     * SynchronizedPool locks acquire and release, so tasks can be obtained and released on
     * different threads; once five tasks are pooled, further released ones are not kept.
     */
    private static final Pools.SynchronizedPool<PingBackTask> sPool = new Pools.SynchronizedPool<>(5);
    private long mDelayMills;
    private int mRequestType;
    private String mRequestUrl;
    private Object[] paramsObjects;

    public PingBackTask(String requestUrl, int reqType) {
        this.mRequestType = reqType;
        this.mRequestUrl = requestUrl;
    }

    public static PingBackTask obtain(String requestUrl, int reqType) {
        PingBackTask instance = sPool.acquire();
        if (instance != null) {
            // paramsObjects and mDelayMills stay as release left them, null and zero.
            instance.mRequestUrl = requestUrl;
            instance.mRequestType = reqType;
        } else {
            instance = new PingBackTask(requestUrl, reqType);
        }
        return instance;
    }

    public String getRequestUrl() {
        return this.mRequestUrl;
    }

    /**
     * The support-library pool throws IllegalStateException when an instance already in the pool
     * is released again, so a caller must stop using a task once it has released it.
     */
    public void release() {
        this.mRequestType = 0;
        this.mRequestUrl = null;
        this.paramsObjects = null;
        this.mDelayMills = 0;
        sPool.release(this);
    }

    public PingBackTask(String requestUrl, int reqType, Object... tParams) {
        this.mRequestType = reqType;
        this.mRequestUrl = requestUrl;
        this.paramsObjects = tParams;
        this.mDelayMills = 0;
    }

    public static PingBackTask obtain(String requestUrl, int reqType, Object... tParams) {
        PingBackTask instance = sPool.acquire();
        if (instance != null) {
            instance.mRequestUrl = requestUrl;
            instance.mRequestType = reqType;
            instance.paramsObjects = tParams;
        } else {
            instance = new PingBackTask(requestUrl, reqType, tParams);
        }
        return instance;
    }
}
