package org.velreren.android.pingback.contract;

import org.velreren.android.pingback.annotations.KeyField;
import org.velreren.android.pingback.annotations.PingbackContract;
import org.velreren.android.pingback.parameters.QosCommonParameter;

/**
 * Contract of the quality-of-service pingback: sent to "/qos" with the QoS common parameters
 * attached; t and ct are its signature.
 */
@Deprecated
@PingbackContract(
        name = "qos_pbcldctr",
        url = "/qos",
        defaultParamClazz = QosCommonParameter.class
)
public abstract class QosPingback extends BasePingbackModel {
    @KeyField(signature = 0)
    protected String t;
    @KeyField(signature = 1)
    protected String ct;
}
