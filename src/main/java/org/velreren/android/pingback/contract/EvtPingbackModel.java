/*
 * Pooled, chainable builder for "evt" pingbacks, with the same lifecycle as the act model: obtain
 * with init, the ct and st setters, addParams during assembly, and reset returning the instance to
 * a two-slot pool. The signature is built from ct alone.
 */
package org.velreren.android.pingback.contract;

import android.support.annotation.NonNull;
import android.support.v4.util.Pools;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackManager;
import org.velreren.android.pingback.annotations.PingbackKeep;
import org.velreren.android.pingback.parameters.EvtCommonParameter;
import org.velreren.android.pingback.params.ProductCommonParameters;

@Deprecated
public final class EvtPingbackModel extends EvtPingback {
    /**
     * Static and built lazily from the host on the first getUrl call, then shared by every
     * instance.
     */
    private static String mUrl;

    private EvtPingbackModel() {
    }

    @PingbackKeep
    public static EvtPingbackModel obtain() {
        EvtPingbackModel pingback = POOL.acquire();
        if (pingback == null) {
            pingback = new EvtPingbackModel();
        }
        pingback.init();
        return pingback;
    }

    @Override
    protected void addParams(@NonNull Pingback pingback) {
        super.addParams(pingback);
        pingback.addParamIfNotContains("ct", ct);
        pingback.addParamIfNotContains("st", st);
        pingback.appendParameters(EvtCommonParameter.getInstance(), true);
        pingback.appendParameters(ProductCommonParameters.get(pingback), true);
    }

    @PingbackKeep
    public EvtPingbackModel ct(String ct) {
        this.ct = ct;
        return this;
    }

    @Override
    protected String[] getSignatureValues() {
        // With a null ct, the base class produces the signature "" ("||" with the separator
        // removed).
        return new String[]{ct};
    }

    @Override
    protected String getUrl() {
        if (mUrl == null) {
            mUrl = PingbackManager.getPingbackHost() + "/evt";
        }
        return mUrl;
    }

    @Override
    protected void init() {
        super.init();
        this.mSupportBatch = true;
        this.mSupportPost = true;
        this.mDisableAutoParams = false;
        this.mRetry = 0;
        this.mDelayTimeInMillis = 0L;
        this.mGuarantee = false;
        // Unlike the act model, schema stays disabled for evt pingbacks. Retry and delay of 0 mean
        // assemble applies neither.
        this.mSchemaEnabled = false;
    }

    @Override
    protected void reset() {
        super.reset();
        ct = null;
        st = null;
        // A second release of the same instance throws IllegalStateException, which is ignored
        // here. When the pool is full, the instance is dropped.
        try {
            POOL.release(this);
        } catch (IllegalStateException ignored) {
        }
    }

    @PingbackKeep
    public EvtPingbackModel st(String st) {
        this.st = st;
        return this;
    }

    @Override
    public String getName() {
        return "evt_pbcldctr";
    }

    private static final Pools.SynchronizedPool<EvtPingbackModel> POOL = new Pools.SynchronizedPool<>(2);
}
