/*
 * Builds a start and exit event report from four string fields, t, os, re and tm, and passes them
 * to a Pingback with the shared start-exit and product parameter sets. obtain takes an instance
 * from a two-slot pool or creates one, then init restores the delivery flags. reset clears the
 * four fields and returns the instance to the pool, so a caller must finish with it before calling
 * reset.
 */
package org.velreren.android.pingback.contract;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.v4.util.Pools;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackManager;
import org.velreren.android.pingback.annotations.PingbackKeep;
import org.velreren.android.pingback.parameters.StartExitCommonParameter;
import org.velreren.android.pingback.params.ProductCommonParameters;

/**
 * 起播退出上报
 * <p/>
 * Notice: Do not hold too many instances as it is unnecessary
 **/
@Deprecated
public final class StartExitPingbackModel extends StartExitPingback {
    /**
     * At most two idle instances are kept. When the pool is full, a released instance is simply
     * dropped.
     */
    private static final Pools.SynchronizedPool<StartExitPingbackModel> POOL =
            new Pools.SynchronizedPool<StartExitPingbackModel>(2);

    /**
     * Filled once by getUrl and shared across instances, so a later host change is not picked up.
     */
    private static String mUrl;

    private StartExitPingbackModel() {
        super();
    }

    @PingbackKeep
    public static StartExitPingbackModel obtain() {
        // A null result means the pool is empty, so a fresh instance is constructed.
        StartExitPingbackModel instance = POOL.acquire();
        if (instance == null) {
            instance = new StartExitPingbackModel();
        }
        instance.init();
        return instance;
    }

    @Override
    protected void addParams(@NonNull final Pingback pingback) {
        super.addParams(pingback);

        // Event fields are added before the common sets, and the product set is computed from this
        // pingback after them.
        pingback.addParamIfNotContains("t", t);
        pingback.addParamIfNotContains("os", os);
        pingback.addParamIfNotContains("re", re);
        pingback.addParamIfNotContains("tm", tm);

        pingback.appendParameters(StartExitCommonParameter.getInstance(), true);
        pingback.appendParameters(ProductCommonParameters.get(pingback), true);
    }

    @Override
    protected String[] getSignatureValues() {
        // Only t is used for the signature. os, re and tm do not enter this array.
        return new String[]{t};
    }

    @Override
    protected String getUrl() {
        if (mUrl == null) {
            // Uses the same "/b" path as the player model but keeps its own cached copy.
            mUrl = PingbackManager.getPingbackHost() + "/b";
        }
        return mUrl;
    }

    @CallSuper
    @Override
    protected void init() {
        super.init();
        mSupportBatch = true;
        mSupportPost = true;
        mDisableAutoParams = false;
        // No retries and no delay, with mGuarantee on, matching the player model's settings.
        mRetry = 0;
        mDelayTimeInMillis = 0;
        mGuarantee = true;
        mSchemaEnabled = false;
    }

    @PingbackKeep
    public StartExitPingbackModel os(final String os) {
        this.os = os;
        return this;
    }

    @PingbackKeep
    public StartExitPingbackModel re(final String re) {
        this.re = re;
        return this;
    }

    @CallSuper
    @Override
    protected void reset() {
        super.reset();
        // All four fields are cleared before release so a pooled instance holds no old values. A
        // duplicate release throws an exception that is swallowed.
        t = null;
        os = null;
        re = null;
        tm = null;
        try {
            POOL.release(this);
        } catch (IllegalStateException e) {
            // Already in the pool
        }
    }

    @PingbackKeep
    public StartExitPingbackModel t(final String t) {
        this.t = t;
        return this;
    }

    @PingbackKeep
    public StartExitPingbackModel tm(final String tm) {
        this.tm = tm;
        return this;
    }

    @Override
    public String getName() {
        return "startupexit_pbcldctr";
    }
}
