/*
 * Declares the fields of the user-behavior pingback model. Like the act contract, its signature is
 * t alone, and it shares the contract name act_pbcldctr with ActPingback; only the URL tells the
 * two apart.
 */
package org.velreren.android.pingback.contract;

import org.velreren.android.pingback.annotations.KeyField;
import org.velreren.android.pingback.annotations.PingbackContract;
import org.velreren.android.pingback.parameters.UserBehaviorCommonParameter;

/**
 * Contract of the user-behavior pingback: sent to "/v5/alt/act" with the user-behavior common
 * parameters attached; t is its signature.
 */
@Deprecated
@PingbackContract(
        name = "act_pbcldctr",
        url = "/v5/alt/act",
        defaultParamClazz = UserBehaviorCommonParameter.class
)
public abstract class UserBehaviorPingback extends BasePingbackModel {
    @KeyField(signature = 0)
    protected String t;
    protected String rpage;
    protected String block;
    protected String rseat;
    protected String bstp;
    protected String position;
    protected String purl;
    protected String s2;
    protected String s3;
    protected String s4;
    protected String p2;
    protected String qpid;
    protected String mcnt;
    protected String c1;
    protected String aid;

    /**
     * Returns t only, matching its KeyField position 0; none of the other fields take part in the
     * signature.
     */
    @Override
    protected String[] getSignatureValues() {
        return new String[]{t};
    }
}
