/*
 * Generic pingback whose factories differ only in endpoint URL; PingbackHelper uses it directly,
 * and subclasses can specialise it. It fills the two hooks of PingbackBase. addCommonParams adds
 * device, user and client parameters when sendPost runs. addEventParams runs on every addParam and
 * adds nothing unless a subclass overrides addSpecificParams. Because addParam keeps the first
 * value for a key, values the caller sets before sending win over the platform ones.
 */
package com.iqiyi.basepay.pingback;

import com.iqiyi.basepay.pay.util.BaseInfoUtils;
import com.iqiyi.basepay.pay.util.PingbackUtils;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.basepay.user.UserInfoHelper;

/**
 * 不限制实体类的Pingback， 本身便于专有的Pingback定制
 */

public class CommonPingback extends PingbackBase implements PingbackMarker{

    public CommonPingback(String url){
        super(url);
    }

    public static CommonPingback actPingback(){
        return new CommonPingback("http://msg.pingback.example/act?");
    }

    public static CommonPingback altActPingback(){
        return new CommonPingback("http://msg.pingback.example/v5/alt/act?");
    }

    public static CommonPingback evtPingback(){
        return new CommonPingback("http://msg.pingback.example/evt?");
    }

    public static CommonPingback gpayPingback(){
        return new CommonPingback("http://msg.pingback.example/v5/mbd/gpay?");
    }

    @Override
    protected PingbackBase addCommonParams() {
        addPlatformParams();
        return this;
    }

    @Override
    protected PingbackBase addEventParams() {
        addSpecificParams();
        return this;
    }

    /**
     * Runs from sendPost after the caller's parameters are already in place. For example,
     * sendGpayPingback has already set "u", so the "u" value here is skipped. "rn" and "stime"
     * each take the current millisecond time, read separately.
     */
    protected CommonPingback addPlatformParams(){
        addParam("p1", PingbackUtils.getP12())
                .addParam("u", BaseInfoUtils.getQiyiId3())
                .addParam("pu", !StringUtils2.isEmpty(UserInfoHelper.getUserAccount()) ? UserInfoHelper.getUserAccount() : "")
                .addParam("v", BaseInfoUtils.getClientVersion2())
                .addParam("rn", !StringUtils2.isEmpty(String.valueOf(System.currentTimeMillis())) ? String.valueOf(System.currentTimeMillis()) : "")
                .addParam("de", PingbackUtils.getDe())
                .addParam("pru", "NA")
                .addParam("hu", PingbackUtils.getHu2())
                .addParam("bstp", "")
                .addParam("mkey", PingbackUtils.getKey2())
                .addParam("stime", !StringUtils2.isEmpty(String.valueOf(System.currentTimeMillis())) ? String.valueOf(System.currentTimeMillis()) : "")
                .addParam("mod", PingbackUtils.getMode2())
                .addParam("ua_model", !StringUtils2.isEmpty(StringUtils2.getUaModel()) ? StringUtils2.getUaModel() : "")
                .addParam("iqid", PingbackUtils.getIqid())
                .addParam("biqid", PingbackUtils.getBIqid())
                .addParam("qyidv2", PingbackUtils.getQiyiIdV2());
        return this;
    }

    /**
     * Hook called after every addParam, where subclasses add their fixed event parameters.
     * Existing keys are never overwritten, so repeated calls add each key only once.
     */
    protected CommonPingback addSpecificParams(){
        return this;
    }
}
