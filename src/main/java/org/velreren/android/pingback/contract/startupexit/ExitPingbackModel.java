/*
 * Builds one exit pingback with t fixed at "14" from a pooled, reusable object. obtain()
 * initialises it and the os, re and tm setters fill it. addParams copies these, with the shared
 * start/exit and product parameters, into the request for the host's "/b" path. reset() clears the
 * fields and returns the object to a two-slot pool.
 */
package org.velreren.android.pingback.contract.startupexit;

import android.support.annotation.NonNull;
import android.support.v4.util.Pools;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackManager;
import org.velreren.android.pingback.annotations.PingbackKeep;
import org.velreren.android.pingback.parameters.StartExitCommonParameter;
import org.velreren.android.pingback.params.ProductCommonParameters;

@Deprecated
public final class ExitPingbackModel extends ExitPingback {

    private static String mUrl;
    private static final Pools.SynchronizedPool<ExitPingbackModel> POOL = new Pools.SynchronizedPool<>(2);

    private ExitPingbackModel() {
    }

    @PingbackKeep
    public static ExitPingbackModel obtain() {
        // A new model is made only when the two-slot pool is empty; init() then runs either way
        // and t is set last.
        ExitPingbackModel model = POOL.acquire();
        if (model == null) {
            model = new ExitPingbackModel();
        }
        model.init();
        model.t = "14";
        return model;
    }


    @Override
    public String getName() {
        // Shared with the start-up model, which differs only in its t value.
        return "startupexit_pbcldctr";
    }

    @Override
    protected void init() {
        super.init();
        mSupportBatch = true;
        mSupportPost = true;
        mDisableAutoParams = false;
        mRetry = 0;
        mDelayTimeInMillis = 0;
        mGuarantee = true;
        mSchemaEnabled = false;
    }

    @Override
    protected void addParams(@NonNull Pingback pingback) {
        super.addParams(pingback);
        pingback.addParamIfNotContains("t", t);
        pingback.addParamIfNotContains("os", os);
        pingback.addParamIfNotContains("re", re);
        pingback.addParamIfNotContains("tm", tm);

        pingback.appendParameters(StartExitCommonParameter.getInstance(), true);
        pingback.appendParameters(ProductCommonParameters.get(pingback), true);
    }

    @PingbackKeep
    public ExitPingbackModel os(String os) {
        this.os = os;
        return this;
    }

    @PingbackKeep
    public ExitPingbackModel re(String re) {
        this.re = re;
        return this;
    }

    @PingbackKeep
    public ExitPingbackModel tm(String tm) {
        this.tm = tm;
        return this;
    }

    @Override
    protected String getUrl() {
        if (mUrl == null) {
            mUrl = PingbackManager.getPingbackHost() + "/b";
        }
        return mUrl;
    }

    @Override
    protected String[] getSignatureValues() {
        // Only t feeds the signature.
        return new String[]{t};
    }

    @Override
    protected void reset() {
        // Fields are cleared before release; releasing an instance already in the pool throws
        // IllegalStateException, which is ignored, so calling reset twice is harmless.
        super.reset();
        t = null;
        os = null;
        re = null;
        tm = null;
        try {
            POOL.release(this);
        } catch (IllegalStateException e) {
            //Ignore the exception
        }
    }
}
