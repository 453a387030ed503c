/*
 * Builds one player-time pingback, identified by t set to "2", from a pooled, reusable parameter
 * object. obtain() hands out a freshly initialised instance, and the chained setters fill its
 * fields. addParams copies those fields, with the shared player and product parameter sets, into
 * the request posted to the host's "/b" path. reset() wipes everything and returns the instance to
 * a two-slot pool. Callers should drop their reference after reset, because the next obtain may
 * give the same object to another caller.
 */
package org.velreren.android.pingback.contract.player;

import android.support.annotation.NonNull;
import android.support.v4.util.Pools;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackManager;
import org.velreren.android.pingback.annotations.PingbackKeep;
import org.velreren.android.pingback.parameters.PlayerCommonParameter;
import org.velreren.android.pingback.params.ProductCommonParameters;

/**
 * @see org.velreren.android.pingback.contract.player.PlayerTimePingback
 */
@Deprecated
public final class PlayerTimePingbackModel extends PlayerTimePingback {

    /**
     * At most two idle models are kept; SynchronizedPool guards acquire and release with a lock so
     * recycling can happen across threads.
     */
    private static final Pools.SynchronizedPool<PlayerTimePingbackModel> POOL = new Pools.SynchronizedPool<>(2);
    /**
     * Shared, lazily built URL; because it is static, reset does not touch it.
     */
    private static String mUrl;

    private PlayerTimePingbackModel() {

    }


    /**
     * 获取一个参数模型
     *
     * @return 参数模型对象
     */
    @PingbackKeep
    public static PlayerTimePingbackModel obtain() {
        // acquire returns null on an empty pool, so a new model is allocated only in that case.
        PlayerTimePingbackModel model = POOL.acquire();
        if (model == null) {
            model = new PlayerTimePingbackModel();
        }
        model.init();
        // Set after init() so the fixed value is present on recycled models as well as new ones.
        model.t = "2";
        return model;
    }

    @Override
    public String getName() {
        // Shared with the player start model; only the t value differs between them.
        return "player_pbcldctr";
    }

    @Override
    protected void addParams(@NonNull Pingback pingback) {
        // Superclass params go in first, then this model's fields keyed by their own names,
        // including tm, which the start model lacks, then the common parameter sets.
        super.addParams(pingback);
        pingback.addParamIfNotContains("t", t);
        pingback.addParamIfNotContains("tm", tm);
        pingback.addParamIfNotContains("c1", c1);
        pingback.addParamIfNotContains("r", r);
        pingback.addParamIfNotContains("ve", ve);
        pingback.addParamIfNotContains("ht", ht);
        pingback.addParamIfNotContains("pt", pt);
        pingback.addParamIfNotContains("hu", hu);
        pingback.addParamIfNotContains("isdm", isdm);
        pingback.addParamIfNotContains("duby", duby);
        pingback.addParamIfNotContains("ra", ra);
        pingback.addParamIfNotContains("clt", clt);
        pingback.addParamIfNotContains("s2", s2);
        pingback.addParamIfNotContains("s3", s3);
        pingback.addParamIfNotContains("s4", s4);
        pingback.addParamIfNotContains("ps2", ps2);
        pingback.addParamIfNotContains("ps3", ps3);
        pingback.addParamIfNotContains("ps4", ps4);
        pingback.addParamIfNotContains("stype", stype);
        pingback.appendParameters(PlayerCommonParameter.getInstance(), true);
        pingback.appendParameters(ProductCommonParameters.get(pingback), true);
    }

    @PingbackKeep
    public PlayerTimePingbackModel c1(String c1) {
        this.c1 = c1;
        return this;
    }

    @PingbackKeep
    public PlayerTimePingbackModel clt(String clt) {
        this.clt = clt;
        return this;
    }

    @PingbackKeep
    public PlayerTimePingbackModel duby(String duby) {
        this.duby = duby;
        return this;
    }

    @Override
    protected String[] getSignatureValues() {
        // The signature depends on t alone.
        return new String[]{t};
    }

    @Override
    protected String getUrl() {
        // The first call caches host plus "/b" for all instances, so a later different host value
        // is not seen.
        if (mUrl == null) {
            mUrl = PingbackManager.getPingbackHost() + "/b";
        }
        return mUrl;
    }

    @PingbackKeep
    public PlayerTimePingbackModel ht(String ht) {
        this.ht = ht;
        return this;
    }

    @PingbackKeep
    public PlayerTimePingbackModel hu(String hu) {
        this.hu = hu;
        return this;
    }

    @Override
    protected void init() {
        // Superclass init comes first so the flags below override it: batching and POST on, auto
        // params kept, zero retries and delay, mGuarantee true, schema off.
        super.init();
        mSupportBatch = true;
        mSupportPost = true;
        mDisableAutoParams = false;
        mRetry = 0;
        mDelayTimeInMillis = 0;
        mGuarantee = true;
        mSchemaEnabled = false;
    }

    @PingbackKeep
    public PlayerTimePingbackModel isdm(String isdm) {
        this.isdm = isdm;
        return this;
    }

    @PingbackKeep
    public PlayerTimePingbackModel ps2(String ps2) {
        this.ps2 = ps2;
        return this;
    }

    @PingbackKeep
    public PlayerTimePingbackModel ps3(String ps3) {
        this.ps3 = ps3;
        return this;
    }

    @PingbackKeep
    public PlayerTimePingbackModel ps4(String ps4) {
        this.ps4 = ps4;
        return this;
    }

    @PingbackKeep
    public PlayerTimePingbackModel pt(String pt) {
        this.pt = pt;
        return this;
    }

    @PingbackKeep
    public PlayerTimePingbackModel r(String r) {
        this.r = r;
        return this;
    }

    @PingbackKeep
    public PlayerTimePingbackModel ra(String ra) {
        this.ra = ra;
        return this;
    }

    @Override
    protected void reset() {
        super.reset();
        // All setter-backed fields and t are nulled before the instance goes back to the pool.
        t = null;
        tm = null;
        c1 = null;
        r = null;
        ve = null;
        ht = null;
        pt = null;
        hu = null;
        isdm = null;
        duby = null;
        ra = null;
        clt = null;
        s2 = null;
        s3 = null;
        s4 = null;
        ps2 = null;
        ps3 = null;
        ps4 = null;
        stype = null;
        // Releasing an instance that is already pooled throws IllegalStateException, so a repeated
        // reset is swallowed here; if both slots are full, release returns false and this object
        // is simply dropped.
        try {
            POOL.release(this);
        } catch (IllegalStateException e) { // NOSONAR
        }
    }

    @PingbackKeep
    public PlayerTimePingbackModel s2(String s2) {
        this.s2 = s2;
        return this;
    }

    @PingbackKeep
    public PlayerTimePingbackModel s3(String s3) {
        this.s3 = s3;
        return this;
    }

    @PingbackKeep
    public PlayerTimePingbackModel s4(String s4) {
        this.s4 = s4;
        return this;
    }

    @PingbackKeep
    public PlayerTimePingbackModel stype(String stype) {
        this.stype = stype;
        return this;
    }

    /**
     * tm is the one field this model adds over the player start model; like the other setters it
     * returns this for chaining.
     */
    @PingbackKeep
    public PlayerTimePingbackModel tm(String tm) {
        this.tm = tm;
        return this;
    }

    @PingbackKeep
    public PlayerTimePingbackModel ve(String ve) {
        this.ve = ve;
        return this;
    }
}
