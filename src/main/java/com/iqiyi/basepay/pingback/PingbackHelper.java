/*
 * Static entry points for common pingbacks, plus a local text log of sent gpay steps.
 * sendGpayPingback reports each step twice. First it POSTs to the gpay endpoint with device and
 * user fields. It then appends a line to log. Last, it sends an evt pingback through the evt model
 * with a shorter set of keys.
 */
package com.iqiyi.basepay.pingback;

import android.os.Build;

import com.iqiyi.basepay.pay.util.BaseInfoUtils;
import com.iqiyi.basepay.pay.util.PingbackUtils;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.basepay.user.UserInfoHelper;

import java.util.Date;

/**
 * Pingback帮助类，汇集部分通用Pingback方法，便于外部直接调用
 */

public class PingbackHelper {

    /**
     * Each appendLog call adds one line, and this class never clears the text.
     */
    public static String log = "";

    public static CommonPingback actPingback(){
        return CommonPingback.actPingback();
    }

    public static CommonPingback altActPingback(){
        return CommonPingback.altActPingback();
    }

    /**
     * rpage is sent as "partner", block as "response_code" ("rescode" in the evt pingback), rseat
     * as "pay", and env as "appid" ("pid" in the evt pingback). Because addParam keeps the first
     * value, keys set here such as "u" override the values addPlatformParams would add later in
     * sendPost.
     */
    public static void sendGpayPingback(String step, String pId, String rpage, String block, String rseat, String env, String errorCode){
        CommonPingback commonPingback = CommonPingback.gpayPingback();
        commonPingback.addParam("p1", PingbackUtils.getP12())
                .addParam("u", PingbackUtils.getQiyiIdV2())
                .addParam("pu", !StringUtils2.isEmpty(UserInfoHelper.getUserAccount()) ? UserInfoHelper.getUserAccount() : "")
                .addParam("os", Build.VERSION.RELEASE)
                .addParam("v", BaseInfoUtils.getClientVersion2())
                .addParam("mkey", PingbackUtils.getKey2())
                .addParam("mod", PingbackUtils.getMode2())
                .addParam("net_work", StringUtils2.getNetworkType())
                .addParam("qyidv2", PingbackUtils.getQiyiIdV2())
                .addParam("ua_model", StringUtils2.getUaModel())
                .addParam("psv", StringUtils2.getPassportVersion());
        commonPingback.addParam("step", step)
                .addParam("cash", pId)
                .addParam("partner", rpage)
                .addParam("response_code", block)
                .addParam("pay", rseat)
                .addParam("appid", env)
                .addParam("fail", errorCode);
        commonPingback.sendPost();
        appendLog(step, pId, rseat, errorCode);
        // This evt pingback goes through sendEvtPingback, so it carries only the keys listed here
        // and no platform parameters.
        CommonPingback.evtPingback()
                .addParam("step", step)
                .addParam("cash", pId)
                .addParam("partner", rpage)
                .addParam("rescode", block)
                .addParam("pay", rseat)
                .addParam("pid", env)
                .addParam("err", errorCode)
                .addParam("ct", "gpay")
                .addParam("st", "")
                .addParam("p1", "7_72_724")
                .addParam("psv", StringUtils2.getPassportVersion())
                .sendEvtPingback();
    }
    /**
     * Shortcut that sends block, rseat and env as empty strings.
     */
    public static void sendFailPingback(String step, String pId, String rpage, String errorCode){
        sendGpayPingback(step, pId, rpage, "", "", "", errorCode);
    }

    /**
     * 追加一条本地记录
     */
    private static void appendLog(String step, String cash, String serial_number, String fail) {
        // For example, step "2", cash "c1", serial_number "x" and fail "e" append the date string
        // followed by ";step=2;cash=c1;type=x;fail=e" and a newline.
        if(StringUtils2.isEmpty(log)){
            log = "";
        }
        String time = new Date().toString().trim();
        log += time+ ";step="+step+";cash="+cash+";type="+serial_number+";fail="+fail +"\n";
    }
}
