/*
 * Mutable holder for a URL, the server IP, a timestamp and a redirect order number, all set and
 * read through plain accessors; toString joins all four for logging.
 */
package org.velreren.video.module.download.exbean;

public class FollowUpBean {

    private String url;
    private String serverIP;
    private long timestamp;
    /**
     * Position of this entry among redirects; like timestamp, it stays 0 until a setter runs.
     */
    private int redirectOrder;

    public int getRedirectOrder() {
        return redirectOrder;
    }

    public String getServerIP() {
        return serverIP;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getUrl() {
        return url;
    }

    public void setRedirectOrder(int redirectOrder) {
        this.redirectOrder = redirectOrder;
    }

    public void setServerIP(String serverIP) {
        this.serverIP = serverIP;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "FollowUpBean{" +
                "url='" + url + '\'' +
                ", serverIP='" + serverIP + '\'' +
                ", timestamp=" + timestamp +
                ", redirectOrder=" + redirectOrder +
                '}';
    }
}
