package org.velreren.android.corejar.deliver;

import android.support.annotation.NonNull;
import android.support.v4.util.Pools;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.pingback.Pingback;

/**
 * this class is just for param-simplified pingback sending
 * Send pingback will auto put basic params, like:"bstp",etc.
 * <p>
 * Developers, you only take care custom params in this pingback class
 * Following is some custom params simplified-build
 * <p>
 * NOTE: don't reuse PingbackSimplified
 * <p>
 * 1. Call PingbackSimplified.obtain() to get the instance
 * 2. Call parameter build method to put custom params
 * 3. Call send() to send the pingback
 * <p>
 * EXAMPLE
 * Normal case----------------------------
 * PingbackSimplified.obtain()
 * .setT(PingbackSimplified.T_CLICK)
 * .setBlock("block")
 * .setRseat("rec")
 * .setRpage("rpage")
 * .send();
 * <p>
 * Simplified case -----------------------
 * PingbackSimplified.obtain()
 * .setT(PingbackSimplified.T_SHOW_BLOCK)
 * .setBlock("block")
 * .send();
 * <p>
 * Extra case-----------------------------
 * PingbackSimplified.obtain()
 * .addExtraParam(key,value)
 * .send();
 */
public final class PingbackSimplified {
    public static final String T_CLICK = "20";
    public static final String T_SHOW_BLOCK = "21";
    public static final String T_SHOW_PAGE = "22";
    /**
     * Holds at most 5 idle instances. Extra ones are simply dropped by the pool.
     */
    private static final Pools.Pool<PingbackSimplified> POOL = new Pools.SynchronizedPool<>(5);

    private Map<String, String> mParams = new HashMap<>();
    private boolean mUseNewUrl = true;
    private boolean mAddDefaultParam = true;

    // Don't allow external class instantiation
    private PingbackSimplified() {
    }

    @NonNull
    private Pingback build() {
        // Fills in bstp "0" only when the caller did not set it, so setBstp() always wins.
        putIfNotContain("bstp", "0");
        return Pingback
                .instantPingback()
                .initUrl(mUseNewUrl ? "http://msg.pingback.example/v5/alt/act" : "http://msg.pingback.example/v5/mbd/act")
                .initParameters(mParams)
                .setAddDefaultParams(mAddDefaultParam);
    }

    public static PingbackSimplified obtain() {
        PingbackSimplified pingbackSimplified = POOL.acquire();
        return pingbackSimplified == null ? new PingbackSimplified() : pingbackSimplified;
    }

    private void putIfNotContain(String key, String value) {
        if (!mParams.containsKey(key)) {
            mParams.put(key, value);
        }
    }

    /**
     * clear cached data in PingbackSimplified object, then put itself in the pool.
     */
    private void recycle() {
        // A new map is made here instead of clearing the old one, because the old map was passed
        // to initParameters and may still be read by the sent pingback.
        mParams = new HashMap<>();
        mUseNewUrl = true;
        mAddDefaultParam = true;
        try {
            // The pool throws IllegalStateException if this instance is already in it, which
            // happens when send() is called twice. The error is only logged.
            POOL.release(this);
        } catch (IllegalStateException illE) {
            DebugLog.d("PingbackSimplified", illE.getMessage());
        }
    }

    public PingbackSimplified addExtraParam(String key, String value) {
        mParams.put(key, value);
        return this;
    }

    public PingbackSimplified setAddDefaultParam(boolean addDefaultParam) {
        mAddDefaultParam = addDefaultParam;
        return this;
    }

    public PingbackSimplified setBlock(String block) {
        mParams.put("block", block);
        return this;
    }

    public PingbackSimplified setBstp(String bstp) {
        mParams.put("bstp", bstp);
        return this;
    }

    public PingbackSimplified setRpage(String rpage) {
        mParams.put("rpage", rpage);
        return this;
    }

    public PingbackSimplified setRseat(String rseat) {
        mParams.put("rseat", rseat);
        return this;
    }

    public PingbackSimplified setT(String t) {
        mParams.put("t", t);
        return this;
    }

    public PingbackSimplified setUseNewUrl(boolean useNewUrl) {
        mUseNewUrl = useNewUrl;
        return this;
    }

    public void send() {
        build().send();
        recycle();
    }
}
