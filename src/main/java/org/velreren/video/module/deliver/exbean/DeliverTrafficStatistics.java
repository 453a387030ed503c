package org.velreren.video.module.deliver.exbean;

import org.velreren.android.corejar.deliver.anno.MessageAnnotation;

/**
 * 流量统计: a download's mobile-traffic prompt and choice (notice, tip, allow, action, the
 * player core's act, flow type, video), as TrafficDeliverHelper fills it. Field names are sent as
 * parameter names, with the traffic common parameters.
 */
@MessageAnnotation(requestUrl = "http://qoslog.example/b", name = "traffic", isEncode = true)
public class DeliverTrafficStatistics {
    public String req_src;
    public String dw_notice;
    public String dw_tip;
    public String dw_allow;
    public String action;
    public String jni_act;
    public String flow_type;
    public String tvid;
    public String vid;

    @Override
    public String toString() {
        return "DeliverTrafficStatistics{req_src=" + req_src + ", dw_notice=" + dw_notice
                + ", dw_tip=" + dw_tip + ", dw_allow=" + dw_allow + ", action=" + action
                + ", jni_act=" + jni_act + ", flow_type=" + flow_type + ", tvid=" + tvid
                + ", vid=" + vid + "}";
    }
}
