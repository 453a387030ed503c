package org.velreren.android.pingback.contract.startupexit;

import org.velreren.android.pingback.annotations.KeyField;
import org.velreren.android.pingback.annotations.PingbackContract;
import org.velreren.android.pingback.contract.BasePingbackModel;
import org.velreren.android.pingback.parameters.StartExitCommonParameter;

/**
 * Contract of the exit pingback (t 14): sent to the pingback host's "/b" with the start/exit common
 * parameters attached; t is its signature, os, re and tm its fields.
 */
@Deprecated
@PingbackContract(
        name = "startupexit_pbcldctr",
        url = "/b",
        defaultParamClazz = StartExitCommonParameter.class
)
public abstract class ExitPingback extends BasePingbackModel {
    @KeyField(signature = 0)
    protected String t;
    protected String os;
    protected String re;
    protected String tm;
}
