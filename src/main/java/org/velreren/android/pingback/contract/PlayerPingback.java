/*
 * Abstract base that declares the fields of player pingbacks. Its PingbackContract annotation
 * names the contract "player_pbcldctr" with the path "/b", default parameters from
 * PlayerCommonParameter and guarantee set to true. It implements neither getUrl nor
 * getSignatureValues, so each concrete subclass must.
 */
package org.velreren.android.pingback.contract;

import org.velreren.android.pingback.annotations.KeyField;
import org.velreren.android.pingback.annotations.PingbackContract;
import org.velreren.android.pingback.parameters.PlayerCommonParameter;

@Deprecated
@PingbackContract(
        name = "player_pbcldctr",
        url = "/b",
        defaultParamClazz = PlayerCommonParameter.class,
        guarantee = true
)
public abstract class PlayerPingback extends BasePingbackModel {
    /**
     * Marked as the key field at signature index 0.
     */
    @KeyField(signature = 0)
    protected String t;
    protected String ht;
    protected String hu;
    protected String clt;
    protected String ve;
    protected String duby;
    protected String ra;
    protected String r;
    protected String c1;
    protected String s2;
    protected String s3;
    protected String s4;
    protected String isdm;
    protected String ps2;
    protected String ps3;
    protected String ps4;
    protected String pt;
    protected String stype;
}
