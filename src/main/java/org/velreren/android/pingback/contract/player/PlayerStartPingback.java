package org.velreren.android.pingback.contract.player;

import org.velreren.android.pingback.annotations.KeyField;
import org.velreren.android.pingback.annotations.PingbackContract;
import org.velreren.android.pingback.contract.BasePingbackModel;
import org.velreren.android.pingback.parameters.PlayerCommonParameter;

/**
 * Contract of the player's play-start pingback: sent to the pingback host's "/b" with the player
 * common parameters attached and guarantee on; t is its signature.
 */
@Deprecated
@PingbackContract(
        name = "player_pbcldctr",
        url = "/b",
        defaultParamClazz = PlayerCommonParameter.class,
        guarantee = true
)
public abstract class PlayerStartPingback extends BasePingbackModel {
    @KeyField(signature = 0)
    protected String t;
    protected String c1;
    protected String r;
    protected String ve;
    protected String ht;
    protected String pt;
    protected String hu;
    protected String isdm;
    protected String duby;
    protected String ra;
    protected String clt;
    protected String s2;
    protected String s3;
    protected String s4;
    protected String ps2;
    protected String ps3;
    protected String ps4;
    protected String stype;
}
