/*
 * Builds a quality-of-service report with two string fields, t and ct, and sends them along with
 * the shared QoS and product parameter sets. obtain reuses an instance from a two-slot pool or
 * creates one, then init sets the delivery flags. reset clears both fields and returns the
 * instance to the pool, after which the caller must not touch it.
 */
package org.velreren.android.pingback.contract;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.v4.util.Pools;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackManager;
import org.velreren.android.pingback.annotations.PingbackKeep;
import org.velreren.android.pingback.parameters.QosCommonParameter;
import org.velreren.android.pingback.params.ProductCommonParameters;

@Deprecated
public final class QosPingbackModel extends QosPingback {
    /**
     * The cached endpoint shared by all instances. getUrl computes it once and never refreshes it.
     */
    private static String mUrl;

    private static final Pools.SynchronizedPool<QosPingbackModel> POOL =
            new Pools.SynchronizedPool<QosPingbackModel>(2);

    private QosPingbackModel() {
        super();
    }

    @PingbackKeep
    public static QosPingbackModel obtain() {
        QosPingbackModel instance = POOL.acquire();
        if (instance == null) {
            instance = new QosPingbackModel();
        }
        instance.init();
        return instance;
    }

    @Override
    protected void addParams(@NonNull final Pingback pingback) {
        super.addParams(pingback);

        // ct goes in before t, and both come before the common sets.
        pingback.addParamIfNotContains("ct", ct);
        pingback.addParamIfNotContains("t", t);

        pingback.appendParameters(QosCommonParameter.getInstance(), true);
        pingback.appendParameters(ProductCommonParameters.get(pingback), true);
    }

    @PingbackKeep
    public QosPingbackModel ct(final String ct) {
        this.ct = ct;
        return this;
    }

    @Override
    protected String[] getSignatureValues() {
        // Both fields enter the signature array, t first and then ct, so swapping them changes
        // what is handed on.
        return new String[]{t, ct};
    }

    @Override
    protected String getUrl() {
        if (mUrl == null) {
            mUrl = PingbackManager.getPingbackHost() + "/qos";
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
        // mRetry is 3 and mGuarantee is false here, whereas the player and start-exit models set 0
        // and true.
        mRetry = 3;
        mDelayTimeInMillis = 0;
        mGuarantee = false;
        mSchemaEnabled = false;
    }

    @CallSuper
    @Override
    protected void reset() {
        super.reset();
        ct = null;
        t = null;
        try {
            // The fields are cleared before release. A repeated reset throws IllegalStateException
            // here, which is ignored.
            POOL.release(this);
        } catch (IllegalStateException e) {
            // Already in the pool
        }
    }

    @PingbackKeep
    public QosPingbackModel t(final String t) {
        this.t = t;
        return this;
    }

    @Override
    public String getName() {
        return "qos_pbcldctr";
    }
}
