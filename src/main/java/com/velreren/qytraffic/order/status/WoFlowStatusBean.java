/*
 * Holds one mutable status record for a flow package: string fields for the user, order and
 * timing, three int codes, a fakeId and a ParamsModel. Every field has a setter, but only spid,
 * usermob, status and paramsModel have getters. toString prints all of the fields.
 */
package com.velreren.qytraffic.order.status;

import com.velreren.qytraffic.order.ParamsModel;

/**
 * 联通沃送流量包的状态
 */
public class WoFlowStatusBean {
    private String usermob;
    private String cpid;
    private String spid;
    private String type;
    private String orderTime;
    private String cancelTime;
    private String endTime;
    private String channelCode;
    private String province;
    private String area;
    private String order;
    private String videoId;
    /**
     * orderType starts as the string "-1" and the three int codes start at -1. A field never set
     * therefore shows up differently from 0 or an empty string.
     */
    private String orderType = "-1";

    private int expire = -1;
    private int showEntry = -1;
    private int status = -1;

    private String fakeId;
    private ParamsModel paramsModel;

    public void setArea(String area) {
        this.area = area;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getSpid() {
        return spid;
    }

    public String getUsermob() {
        return usermob;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setFakeId(String fakeId) {
        this.fakeId = fakeId;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setSpid(String spid) {
        this.spid = spid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUsermob(String usermob) {
        this.usermob = usermob;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    /**
     * Uses lower-case keys such as ordertime and show_entry under the label WOFlowStatusBean.
     * Unset strings and a null paramsModel print as null, and unset int codes print as -1.
     */
    @Override
    public String toString() {
        return "WOFlowStatusBean{" +
                "usermob='" + usermob + '\'' +
                ", cpid='" + cpid + '\'' +
                ", spid='" + spid + '\'' +
                ", type='" + type + '\'' +
                ", ordertime='" + orderTime + '\'' +
                ", canceltime='" + cancelTime + '\'' +
                ", endtime='" + endTime + '\'' +
                ", channelcode='" + channelCode + '\'' +
                ", province='" + province + '\'' +
                ", area='" + area + '\'' +
                ", order='" + order + '\'' +
                ", ordertype='" + orderType + '\'' +
                ", videoid='" + videoId + '\'' +
                ", expire=" + expire +
                ", show_entry=" + showEntry +
                ", status=" + status +
                ", fakeId=" + fakeId +
                ", paramsModel=" + paramsModel +
                '}';
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }

    public void setCancelTime(String cancelTime) {
        this.cancelTime = cancelTime;
    }

    public int getStatus() {
        return status;
    }

    public void setCpid(String cpid) {
        this.cpid = cpid;
    }

    public ParamsModel getParamsModel() {
        return paramsModel;
    }

    public void setShowEntry(int showEntry) {
        this.showEntry = showEntry;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setParamsModel(ParamsModel paramsModel) {
        this.paramsModel = paramsModel;
    }
}
