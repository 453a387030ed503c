/*
 * Pooled, chainable builder for "act" pingbacks. obtain takes an instance from a two-slot pool, or
 * creates one, and init sets this model's send options. The setters fill fields inherited from
 * ActPingback. When the base class assembles the pingback, addParams copies those fields and two
 * common parameter sets into it. recycle calls reset, which clears the fields and puts the
 * instance back in the pool, so a caller must not touch an instance after recycling it because
 * obtain may hand it out again.
 */
package org.velreren.android.pingback.contract;

import android.support.annotation.NonNull;
import android.support.v4.util.Pools;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackManager;
import org.velreren.android.pingback.annotations.PingbackKeep;
import org.velreren.android.pingback.parameters.ActCommonParameter;
import org.velreren.android.pingback.params.ProductCommonParameters;

@Deprecated
public final class ActPingbackModel extends ActPingback {
    /**
     * Static and built lazily, so the host is read only on the first getUrl call. Every instance
     * then shares that URL, and later host changes are not picked up.
     */
    private static String mUrl;

    private ActPingbackModel() {
    }

    @PingbackKeep
    public static ActPingbackModel obtain() {
        // acquire returns null when the pool is empty, so a new instance is created instead.
        ActPingbackModel pingback = POOL.acquire();
        if (pingback == null) {
            pingback = new ActPingbackModel();
        }
        // init must run on every obtain because reset restores the base defaults (retry -1, schema
        // off), which differ from this model's settings.
        pingback.init();
        return pingback;
    }

    @Override
    protected void addParams(@NonNull Pingback pingback) {
        super.addParams(pingback);
        // Called from onAddingParams after super.addParams and before the extra-parameter map is
        // added, so the model's own fields go in ahead of any extras.
        pingback.addParamIfNotContains("t", t);
        pingback.addParamIfNotContains("rpage", rpage);
        pingback.addParamIfNotContains("bstp", bstp);
        pingback.addParamIfNotContains("ce", ce);
        pingback.addParamIfNotContains("hu", hu);
        pingback.addParamIfNotContains("block", block);
        pingback.addParamIfNotContains("position", position);
        pingback.addParamIfNotContains("rseat", rseat);
        pingback.addParamIfNotContains("r", r);
        pingback.addParamIfNotContains("s2", s2);
        pingback.addParamIfNotContains("s3", s3);
        pingback.addParamIfNotContains("s4", s4);
        pingback.addParamIfNotContains("itemlist", itemlist);
        pingback.addParamIfNotContains("tm", tm);
        // The shared common parameters and the product parameters are appended after all the
        // model's own fields.
        pingback.appendParameters(ActCommonParameter.getInstance(), true);
        pingback.appendParameters(ProductCommonParameters.get(pingback), true);
    }

    @PingbackKeep
    public ActPingbackModel block(String block) {
        this.block = block;
        return this;
    }

    @PingbackKeep
    public ActPingbackModel bstp(String bstp) {
        this.bstp = bstp;
        return this;
    }

    @PingbackKeep
    public ActPingbackModel ce(String ce) {
        this.ce = ce;
        return this;
    }

    @Override
    protected String getUrl() {
        if (mUrl == null) {
            mUrl = PingbackManager.getPingbackHost() + "/act";
        }
        return mUrl;
    }

    @PingbackKeep
    public ActPingbackModel hu(String hu) {
        this.hu = hu;
        return this;
    }

    @Override
    protected void init() {
        super.init();
        // Retry and delay are set to 0, and assemble applies them only when they are greater than
        // 0, so this model gets neither a retry nor a delay. Schema is enabled here, while the
        // base reset leaves it off.
        this.mSupportBatch = true;
        this.mSupportPost = true;
        this.mDisableAutoParams = false;
        this.mRetry = 0;
        this.mDelayTimeInMillis = 0L;
        this.mGuarantee = false;
        this.mSchemaEnabled = true;
    }

    @PingbackKeep
    public ActPingbackModel itemlist(String itemlist) {
        this.itemlist = itemlist;
        return this;
    }

    @PingbackKeep
    public ActPingbackModel position(String position) {
        this.position = position;
        return this;
    }

    @PingbackKeep
    public ActPingbackModel r(String r) {
        this.r = r;
        return this;
    }

    @Override
    protected void reset() {
        super.reset();
        // Every field is nulled so that a pooled instance handed out again carries none of the
        // previous event's values.
        t = null;
        rpage = null;
        bstp = null;
        ce = null;
        hu = null;
        block = null;
        position = null;
        rseat = null;
        r = null;
        s2 = null;
        s3 = null;
        s4 = null;
        itemlist = null;
        tm = null;
        // Pools.SimplePool throws IllegalStateException when the instance is already in the pool,
        // so recycling twice is ignored. When the pool is full, release returns false and the
        // instance is simply dropped.
        try {
            POOL.release(this);
        } catch (IllegalStateException ignored) {
        }
    }

    @PingbackKeep
    public ActPingbackModel rpage(String rpage) {
        this.rpage = rpage;
        return this;
    }

    @PingbackKeep
    public ActPingbackModel rseat(String rseat) {
        this.rseat = rseat;
        return this;
    }

    @PingbackKeep
    public ActPingbackModel s2(String s2) {
        this.s2 = s2;
        return this;
    }

    @PingbackKeep
    public ActPingbackModel s3(String s3) {
        this.s3 = s3;
        return this;
    }

    @PingbackKeep
    public ActPingbackModel s4(String s4) {
        this.s4 = s4;
        return this;
    }

    @PingbackKeep
    public ActPingbackModel t(String t) {
        this.t = t;
        return this;
    }

    @PingbackKeep
    public ActPingbackModel tm(String tm) {
        this.tm = tm;
        return this;
    }

    @Override
    public String getName() {
        return "act_pbcldctr";
    }

    /**
     * Keeps at most two idle instances. It is synchronized so obtain and recycle may run on
     * different threads.
     */
    private static final Pools.SynchronizedPool<ActPingbackModel> POOL = new Pools.SynchronizedPool<>(2);
}
