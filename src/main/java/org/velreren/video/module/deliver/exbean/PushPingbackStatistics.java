package org.velreren.video.module.deliver.exbean;

import org.velreren.android.corejar.deliver.anno.MessageAnnotation;

/**
 * A push message's arrival, show or click. Field names are sent as request parameter names.
 */
@MessageAnnotation(requestUrl = "http://pingback.example/v5/alt/act", name = "pingback_qos", isEncode = true)
public class PushPingbackStatistics {
    public String qpid;
    public String u;
    public String pu;
    public String action;
    public String rpage;
    public String block;
    public String rseat;
}
