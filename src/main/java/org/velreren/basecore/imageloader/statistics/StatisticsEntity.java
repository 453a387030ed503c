/*
 * A plain mutable record of one call's timings, written field by field by QYEventListener and
 * turned into text by getResult and toString.
 */
package org.velreren.basecore.imageloader.statistics;

public class StatisticsEntity {
    public String url = null;

    /**
     * Millisecond timestamps from SystemClock.elapsedRealtime() as set by QYEventListener, so only
     * the differences between them carry meaning; 0 means the event was not recorded.
     */
    public long callStartTime = 0;
    public long dnsStartTime = 0;
    public long dnsEndTime = 0;
    public long connectStartTime = 0;
    public long secureConnectStartTime = 0;
    public long secureConnectEndTime = 0;
    public long connectEndTime = 0;
    public long requestHeaderStartTime = 0;
    public long requestHeaderEndTime = 0;
    public long requestBodyStartTime = 0;
    public long requestBodyEndTime = 0;
    public long responseHeaderStartTime = 0;
    public long responseHeaderEndTime = 0;
    public long responseBodyStartTime = 0;
    public long responseBodyEndTime = 0;
    public long callEndTime = 0;

    /**
     * Durations in milliseconds, each being the end timestamp minus the start timestamp of the
     * same phase; each stays 0 until its end event is recorded.
     */
    public long callDuration = 0;
    public long dnsDuration = 0;
    public long connectDuration = 0;
    public long secureConnectDuration = 0;
    public long requestHeaderDuration = 0;
    public long requestBodyDuration = 0;
    public long responseHeaderDuration = 0;
    public long responseBodyDuration = 0;

    /**
     * Protocol name from OkHttp's Protocol.toString(), such as http/1.1, or null if no connection
     * information was seen.
     */
    public String protocol = null;
    /**
     * The peer's textual host address, taken from connectStart or from the acquired connection's
     * route.
     */
    public String serverIP = null;

    public StatisticsEntity() {
    }

    public StatisticsEntity(String url) {
        this.url = url;
    }

    /**
     * Lists the url, peer, protocol and every raw timestamp, without the durations, and ends with
     * a newline.
     */
    public String getResult() {
        return "url = " + url + ";serverIP = " + serverIP + "; protocol = " + protocol + "; callStartTime = " + callStartTime + "; callEndTime = " + callEndTime
                + "; dnsStartTime = " + dnsStartTime + "; dnsEndTime = " + dnsEndTime
                + "; connectStartTime = " + connectStartTime + "; connectEndTime = " + connectEndTime
                + "; secureConnectStartTime = " + secureConnectStartTime + "; secureConnectEndTime = " + secureConnectEndTime
                + "; requestHeaderStartTime = " + requestHeaderStartTime + "; requestHeaderEndTime = " + requestHeaderEndTime
                + "; requestBodyStartTime = " + requestBodyStartTime + "; requestBodyEndTime = " + requestBodyEndTime
                + "; responseHeaderStartTime = " + responseHeaderStartTime + "; responseHeaderEndTime = " + responseHeaderEndTime
                + "; responseBodyStartTime = " + responseBodyStartTime + "; responseBodyEndTime = " + responseBodyEndTime
                + ";\n";
    }

    @Override
    public String toString() {
        // Sums up the url, peer, protocol, call start time and all eight durations; this is the
        // text QYEventListener logs.
        return "url = " + url
                + ";serverIP = " + serverIP
                + "; protocol = " + protocol
                + ";" + " startTime = " + callStartTime
                + " call duration = " + callDuration + ";"
                + " dns duration = " + dnsDuration + ";"
                + " connect duration = " + connectDuration + ";"
                + " secure connect duration = " + secureConnectDuration + ";"
                + " request header duration = " + requestHeaderDuration + ";"
                + " request body duration = " + requestBodyDuration + ";"
                + " response header duration = " + responseHeaderDuration + ";"
                + " response body duration = " + responseBodyDuration + ";"
                + "\n";
    }

}
