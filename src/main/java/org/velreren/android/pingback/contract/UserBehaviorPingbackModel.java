/*
 * Builds a user-action report from fifteen chained string fields and passes them to a Pingback in
 * addParams with the shared user-behavior parameter set only. obtain reuses an instance from a
 * two-slot pool or creates one, and init sets delivery flags each time. reset clears all fifteen
 * fields before returning the instance to the pool, so it must be the caller's last call on that
 * object. getSignatureValues is not overridden here, so the parent's version applies.
 */
package org.velreren.android.pingback.contract;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.v4.util.Pools;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackManager;
import org.velreren.android.pingback.annotations.PingbackKeep;
import org.velreren.android.pingback.parameters.UserBehaviorCommonParameter;

@Deprecated
public final class UserBehaviorPingbackModel extends UserBehaviorPingback {
    /**
     * Keeps up to two idle instances. Instances released beyond that are not retained.
     */
    private static final Pools.SynchronizedPool<UserBehaviorPingbackModel> POOL =
            new Pools.SynchronizedPool<UserBehaviorPingbackModel>(2);
    /**
     * Shared by every instance, set once by getUrl and never recomputed afterwards.
     */
    private static String mUrl;

    /**
     * use object pool
     */
    private UserBehaviorPingbackModel() {
        super();
    }

    @PingbackKeep
    public static UserBehaviorPingbackModel obtain() {
        // acquire gives null on an empty pool, for example when both instances are in use, so a
        // new one is built.
        UserBehaviorPingbackModel instance = POOL.acquire();
        if (instance == null) {
            instance = new UserBehaviorPingbackModel();
        }
        // init runs for pooled and new instances alike, so flags left by earlier use do not carry
        // over.
        instance.init();
        return instance;
    }

    @Override
    protected void addParams(@NonNull final Pingback pingback) {
        // Parent parameters go in first, then the fifteen event fields in the fixed order below.
        super.addParams(pingback);

        pingback.addParamIfNotContains("t", t);
        pingback.addParamIfNotContains("rpage", rpage);
        pingback.addParamIfNotContains("block", block);
        pingback.addParamIfNotContains("rseat", rseat);
        pingback.addParamIfNotContains("bstp", bstp);
        pingback.addParamIfNotContains("position", position);
        pingback.addParamIfNotContains("purl", purl);
        pingback.addParamIfNotContains("s2", s2);
        pingback.addParamIfNotContains("s3", s3);
        pingback.addParamIfNotContains("s4", s4);
        pingback.addParamIfNotContains("p2", p2);
        pingback.addParamIfNotContains("qpid", qpid);
        pingback.addParamIfNotContains("mcnt", mcnt);
        pingback.addParamIfNotContains("c1", c1);
        pingback.addParamIfNotContains("aid", aid);

        // Unlike the other models here, no product parameter set is appended, only the
        // user-behavior set.
        pingback.appendParameters(UserBehaviorCommonParameter.getInstance(), true);
    }

    @PingbackKeep
    public UserBehaviorPingbackModel aid(final String aid) {
        this.aid = aid;
        return this;
    }

    @PingbackKeep
    public UserBehaviorPingbackModel block(final String block) {
        this.block = block;
        return this;
    }

    @PingbackKeep
    public UserBehaviorPingbackModel bstp(final String bstp) {
        this.bstp = bstp;
        return this;
    }

    @PingbackKeep
    public UserBehaviorPingbackModel c1(final String c1) {
        this.c1 = c1;
        return this;
    }

    @Override
    protected String getUrl() {
        if (mUrl == null) {
            // The first call joins the host with "/v5/alt/act", a different path from the other
            // models. Later calls reuse the cached value.
            mUrl = PingbackManager.getPingbackHost() + "/v5/alt/act";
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
        // mRetry is 0 and mGuarantee is false, which differs from the player model's guarantee
        // setting.
        mRetry = 0;
        mDelayTimeInMillis = 0;
        mGuarantee = false;
        mSchemaEnabled = false;
    }

    @PingbackKeep
    public UserBehaviorPingbackModel mcnt(final String mcnt) {
        this.mcnt = mcnt;
        return this;
    }

    @PingbackKeep
    public UserBehaviorPingbackModel p2(final String p2) {
        this.p2 = p2;
        return this;
    }

    @PingbackKeep
    public UserBehaviorPingbackModel position(final String position) {
        this.position = position;
        return this;
    }

    @PingbackKeep
    public UserBehaviorPingbackModel purl(final String purl) {
        this.purl = purl;
        return this;
    }

    @PingbackKeep
    public UserBehaviorPingbackModel qpid(final String qpid) {
        this.qpid = qpid;
        return this;
    }

    @CallSuper
    @Override
    protected void reset() {
        super.reset();
        // The cleared fields match the ones addParams reads, so a reused instance sends nothing
        // from a previous action.
        t = null;
        rpage = null;
        block = null;
        rseat = null;
        bstp = null;
        position = null;
        purl = null;
        s2 = null;
        s3 = null;
        s4 = null;
        p2 = null;
        qpid = null;
        mcnt = null;
        c1 = null;
        aid = null;
        try {
            // Release happens last, after clearing. If the instance is already pooled, the
            // IllegalStateException is ignored, so a double reset is harmless.
            POOL.release(this);
        } catch (IllegalStateException e) {
            // Already in the pool
        }
    }

    @PingbackKeep
    public UserBehaviorPingbackModel rpage(final String rpage) {
        this.rpage = rpage;
        return this;
    }

    @PingbackKeep
    public UserBehaviorPingbackModel rseat(final String rseat) {
        this.rseat = rseat;
        return this;
    }

    @PingbackKeep
    public UserBehaviorPingbackModel s2(final String s2) {
        this.s2 = s2;
        return this;
    }

    @PingbackKeep
    public UserBehaviorPingbackModel s3(final String s3) {
        this.s3 = s3;
        return this;
    }

    @PingbackKeep
    public UserBehaviorPingbackModel s4(final String s4) {
        this.s4 = s4;
        return this;
    }

    @PingbackKeep
    public UserBehaviorPingbackModel t(final String t) {
        this.t = t;
        return this;
    }

    @Override
    public String getName() {
        // A fixed identifier for this event kind, independent of any field value.
        return "act_pbcldctr";
    }
}
