/*
 * Declares the fields of the act pingback model. Subclasses fill them, and the signature is read
 * through getSignatureValues.
 */
package org.velreren.android.pingback.contract;

import org.velreren.android.pingback.annotations.KeyField;
import org.velreren.android.pingback.annotations.PingbackContract;
import org.velreren.android.pingback.parameters.ActCommonParameter;

/**
 * Contract of the act pingback: sent to "/act" with the act common parameters attached; t is its
 * signature.
 */
@Deprecated
@PingbackContract(
        name = "act_pbcldctr",
        url = "/act",
        defaultParamClazz = ActCommonParameter.class
)
public abstract class ActPingback extends BasePingbackModel {
    /**
     * Position 0 of the signature and the only signature field in this contract.
     */
    @KeyField(signature = 0)
    protected String t;
    protected String rpage;
    protected String bstp;
    protected String ce;
    protected String hu;
    protected String block;
    protected String position;
    protected String rseat;
    protected String r;
    protected String s2;
    protected String s3;
    protected String s4;
    protected String itemlist;
    protected String tm;

    @Override
    protected String[] getSignatureValues() {
        // The order follows the KeyField positions: with t "20" the result is ["20"], and a null t
        // gives [null].
        return new String[]{t};
    }
}
