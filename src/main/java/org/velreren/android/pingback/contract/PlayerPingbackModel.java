/*
 * Builds a player event report from chained string setters and hands its fields to a Pingback in
 * addParams, along with the shared player and product parameter sets. Instances come from obtain,
 * which reuses one from a two-slot static pool or creates one, then runs init to set the delivery
 * flags. reset clears every field and puts the instance back into that pool. A caller should
 * obtain, set fields, and stop using the instance once reset runs, since the next obtain can hand
 * that same object out again.
 */
package org.velreren.android.pingback.contract;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.v4.util.Pools;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackManager;
import org.velreren.android.pingback.annotations.PingbackKeep;
import org.velreren.android.pingback.parameters.PlayerCommonParameter;
import org.velreren.android.pingback.params.ProductCommonParameters;

/**
 * 播放器上报
 * <p/>
 * Notice: Do not hold too many instances as it is unnecessary
 **/
@Deprecated
public final class PlayerPingbackModel extends PlayerPingback {
    /**
     * Holds at most two idle instances, and SynchronizedPool locks acquire and release so
     * different threads can obtain and reset. When two instances are already pooled, release keeps
     * no more and the extra one is left for garbage collection.
     */
    private static final Pools.SynchronizedPool<PlayerPingbackModel> POOL =
            new Pools.SynchronizedPool<PlayerPingbackModel>(2);

    /**
     * Built lazily by getUrl and shared by every instance. Once set it is never recomputed, so a
     * later change to the pingback host does not reach this value.
     */
    private static String mUrl;

    /**
     * Private, so instances are made only through obtain.
     */
    private PlayerPingbackModel() {
        super();
    }

    @PingbackKeep
    public static PlayerPingbackModel obtain() {
        // acquire returns null when the pool is empty, for example on the first call or while both
        // pooled instances are out.
        PlayerPingbackModel instance = POOL.acquire();
        if (instance == null) {
            instance = new PlayerPingbackModel();
        }
        // Runs on reused and new instances alike, so the delivery flags are restored to this
        // event's values on every obtain.
        instance.init();
        return instance;
    }

    @Override
    protected void addParams(@NonNull final Pingback pingback) {
        // Parent parameters go in first, then the eighteen event fields in a fixed order, then the
        // two common sets.
        super.addParams(pingback);

        pingback.addParamIfNotContains("t", t);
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
        // The product set is built from this pingback, so it is computed only after all event keys
        // above have been added.
        pingback.appendParameters(ProductCommonParameters.get(pingback), true);
    }

    @PingbackKeep
    public PlayerPingbackModel c1(final String c1) {
        this.c1 = c1;
        return this;
    }

    @PingbackKeep
    public PlayerPingbackModel clt(final String clt) {
        this.clt = clt;
        return this;
    }

    @PingbackKeep
    public PlayerPingbackModel duby(final String duby) {
        this.duby = duby;
        return this;
    }

    @Override
    protected String[] getSignatureValues() {
        // Only t is returned, so none of the other seventeen fields enter this array.
        return new String[]{t};
    }

    @Override
    protected String getUrl() {
        // The first call joins the host with "/b", and later calls return the cached string.
        if (mUrl == null) {
            mUrl = PingbackManager.getPingbackHost() + "/b";
        }
        return mUrl;
    }

    @PingbackKeep
    public PlayerPingbackModel ht(final String ht) {
        this.ht = ht;
        return this;
    }

    @PingbackKeep
    public PlayerPingbackModel hu(final String hu) {
        this.hu = hu;
        return this;
    }

    @CallSuper
    @Override
    protected void init() {
        // Parent defaults are applied first and then overridden: batching and POST on, mRetry 0,
        // no delay, mGuarantee on.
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
    public PlayerPingbackModel isdm(final String isdm) {
        this.isdm = isdm;
        return this;
    }

    @PingbackKeep
    public PlayerPingbackModel ps2(final String ps2) {
        this.ps2 = ps2;
        return this;
    }

    @PingbackKeep
    public PlayerPingbackModel ps3(final String ps3) {
        this.ps3 = ps3;
        return this;
    }

    @PingbackKeep
    public PlayerPingbackModel ps4(final String ps4) {
        this.ps4 = ps4;
        return this;
    }

    @PingbackKeep
    public PlayerPingbackModel pt(final String pt) {
        this.pt = pt;
        return this;
    }

    @PingbackKeep
    public PlayerPingbackModel r(final String r) {
        this.r = r;
        return this;
    }

    @PingbackKeep
    public PlayerPingbackModel ra(final String ra) {
        this.ra = ra;
        return this;
    }

    @CallSuper
    @Override
    protected void reset() {
        super.reset();
        // Clears every field that addParams reads, so a reused instance cannot carry values from
        // an earlier event.
        t = null;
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
        try {
            // Release comes after the fields are cleared, so a pooled instance holds no old data.
            // A second reset on the same object throws IllegalStateException, which is ignored, so
            // that call only clears the fields again.
            POOL.release(this);
        } catch (IllegalStateException e) {
            // Already in the pool
        }
    }

    @PingbackKeep
    public PlayerPingbackModel s2(final String s2) {
        this.s2 = s2;
        return this;
    }

    @PingbackKeep
    public PlayerPingbackModel s3(final String s3) {
        this.s3 = s3;
        return this;
    }

    @PingbackKeep
    public PlayerPingbackModel s4(final String s4) {
        this.s4 = s4;
        return this;
    }

    @PingbackKeep
    public PlayerPingbackModel stype(final String stype) {
        this.stype = stype;
        return this;
    }

    @PingbackKeep
    public PlayerPingbackModel t(final String t) {
        this.t = t;
        return this;
    }

    @PingbackKeep
    public PlayerPingbackModel ve(final String ve) {
        this.ve = ve;
        return this;
    }

    @Override
    public String getName() {
        // A fixed identifier for this event kind, independent of field values.
        return "player_pbcldctr";
    }
}
