package org.velreren.android.pingback.contract;

import org.velreren.android.pingback.annotations.KeyField;
import org.velreren.android.pingback.annotations.PingbackContract;
import org.velreren.android.pingback.parameters.EvtCommonParameter;

/**
 * Contract of the event pingback: sent to "/evt" with the event common parameters attached; ct is
 * its signature.
 */
@Deprecated
@PingbackContract(
        name = "evt_pbcldctr",
        url = "/evt",
        defaultParamClazz = EvtCommonParameter.class
)
public abstract class EvtPingback extends BasePingbackModel {
    @KeyField(signature = 0)
    protected String ct;
    protected String st;
}
