/*
 * Mutable bean for one session list entry: icon, nickname, session uid and type, time, unread
 * count and message text, each with a plain getter and setter.
 */
package com.iqiyi.acg.rn.core.Bean;

public class SessionListInfo {

    private String icon;
    private String nickname;
    /**
     * sessionUid and time are doubles, so whole numbers above 2^53 lose precision; for example,
     * 2^53 + 1 is stored as 2^53.
     */
    private double sessionUid;
    private int sessionType;
    private double time;
    /**
     * Starts at 0 until it is set, and the setter accepts any int without checking it.
     */
    private int unReadNum;
    private String msg;

    public SessionListInfo() {
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public double getSessionUid() {
        return sessionUid;
    }

    public void setSessionUid(double sessionUid) {
        this.sessionUid = sessionUid;
    }

    public int getSessionType() {
        return sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public double getTime() {
        return time;
    }

    public void setTime(double time) {
        this.time = time;
    }

    public int getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
