/*
 * Holds the jump-text fields for one operator and video type, split into a VIP set and a non-VIP
 * set of style, text, url, icon and bubble strings. JumpTextConfig fills it through the setters,
 * and values are read back through the getters and toString.
 */
package com.velreren.qytraffic.jumpdata;

public class JumpTextData {
    /**
     * Every field starts as "", so a side whose JSON object was absent reads as empty strings
     * rather than null. The setters store whatever they are given, null included.
     */
    private String vipStyle = "";
    private String vipText = "";
    private String vipUrl = "";
    private String vipIcon = "";
    private String vipBubble = "";
    /**
     * These are the non-VIP counterparts of the five VIP fields above, filled from the "nvip"
     * object.
     */
    private String notVipStyle = "";
    private String notVipText = "";
    private String notVipUrl = "";
    private String notVipIcon = "";
    private String notVipBubble = "";

    public String getNotVipBubble() {
        return notVipBubble;
    }

    public void setNotVipBubble(String notVipBubble) {
        this.notVipBubble = notVipBubble;
    }

    public String getNotVipIcon() {
        return notVipIcon;
    }

    public void setNotVipIcon(String notVipIcon) {
        this.notVipIcon = notVipIcon;
    }

    public void setNotVipStyle(String notVipStyle) {
        this.notVipStyle = notVipStyle;
    }

    public void setNotVipText(String notVipText) {
        this.notVipText = notVipText;
    }

    public String getVipBubble() {
        return vipBubble;
    }

    public void setVipBubble(String vipBubble) {
        this.vipBubble = vipBubble;
    }

    public String getVipIcon() {
        return vipIcon;
    }

    public void setVipIcon(String vipIcon) {
        this.vipIcon = vipIcon;
    }

    public String getVipText() {
        return vipText;
    }

    public void setVipStyle(String vipStyle) {
        this.vipStyle = vipStyle;
    }

    public void setVipText(String vipText) {
        this.vipText = vipText;
    }

    public void setVipUrl(String vipUrl) {
        this.vipUrl = vipUrl;
    }

    public String getNotVipText() {
        return notVipText;
    }

    public String getNotVipUrl() {
        return notVipUrl;
    }

    public void setNotVipUrl(String notVipUrl) {
        this.notVipUrl = notVipUrl;
    }

    public String getVipUrl() {
        return vipUrl;
    }

    @Override
    public String toString() {
        // Lists all ten fields, VIP first, each value wrapped in single quotes; for example,
        // vipText='Open' when vipText is "Open".
        return "JumpTextData{" +
                "vipStyle='" + vipStyle + '\'' +
                ", vipText='" + vipText + '\'' +
                ", vipUrl='" + vipUrl + '\'' +
                ", vipIcon='" + vipIcon + '\'' +
                ", vipBubble='" + vipBubble + '\'' +
                ", notVipStyle='" + notVipStyle + '\'' +
                ", notVipText='" + notVipText + '\'' +
                ", notVipUrl='" + notVipUrl + '\'' +
                ", notVipIcon='" + notVipIcon + '\'' +
                ", notVipBubble='" + notVipBubble + '\'' +
                '}';
    }

}
