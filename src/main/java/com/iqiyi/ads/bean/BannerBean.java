/*
 * Carries one banner event as a code, optional JSON details for show, click and close, and a
 * reason string, all set and read through plain accessors.
 */
package com.iqiyi.ads.bean;

import android.support.annotation.Keep;

import java.io.Serializable;

import org.json.JSONObject;

@Keep
public class BannerBean implements Serializable {

    /**
     * The code has no range check. Until set, fields stay at 0 or null.
     */
    private int code;
    private JSONObject showInfo;
    private JSONObject clickInfo;
    private JSONObject closeInfo;
    /**
     * The reason is free text and stays null until setReason is called.
     */
    private String reason;

    public int getCode() {
        return code;
    }

    public JSONObject getShowInfo() {
        return showInfo;
    }

    public JSONObject getClickInfo() {
        return clickInfo;
    }

    public JSONObject getCloseInfo() {
        return closeInfo;
    }

    public String getReason() {
        return reason;
    }

    public void setShowInfo(JSONObject showInfo) {
        this.showInfo = showInfo;
    }

    public void setClickInfo(JSONObject clickInfo) {
        this.clickInfo = clickInfo;
    }

    public void setCloseInfo(JSONObject closeInfo) {
        this.closeInfo = closeInfo;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
