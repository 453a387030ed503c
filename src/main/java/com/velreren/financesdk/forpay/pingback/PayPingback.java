/*
 * Concrete pingback that fills a fixed set of device, user and timing fields before every send.
 * Two factory methods preset the endpoint, and an optional hook runs once the fixed fields are in
 * place so more fields can join the same send. Callers chain add calls on the returned instance
 * and then call send.
 */
package com.velreren.financesdk.forpay.pingback;

import android.os.Build;
import android.text.TextUtils;

import com.velreren.financesdk.forpay.util.DeviceInfoUtils;
import com.velreren.financesdk.forpay.util.NetworkUtils2;
import com.velreren.financesdk.forpay.util.PayParamsUtil;
import com.velreren.financesdk.forpay.util.UserInfo2;

public class PayPingback extends PayBasePingback<PayPingback> {
    private static final String URL_ALT = "http://msg.pingback.example/v5/alt/act?";
    private static final String URL_MBD = "http://msg.pingback.example/v5/mbd/gpay?";
    private FixedParamsHook hookPingbackMethod;

    public PayPingback(String url) {
        super(url);
    }

    /**
     * Public factory for the alt endpoint; the mbd factory below is only reachable from this
     * package.
     */
    public static PayPingback newAltInstance() {
        return new PayPingback(URL_ALT);
    }

    static PayPingback newMbdInstance() {
        return new PayPingback(URL_MBD);
    }

    /**
     * Only one hook is held; a later call replaces the earlier one, and null turns it off.
     */
    public void setHookPingbackMethod(FixedParamsHook PingbackMethod) {
        this.hookPingbackMethod = PingbackMethod;
    }

    /**
     * 各项参数获取
     */
    public String getPayP1() {
        return PayParamsUtil.getP1();
    }

    public String getPayU() {
        return DeviceInfoUtils.getDeviceId();
    }

    public String getPayPu() {
        // Falls back to an empty string when no user id is available.
        return !TextUtils.isEmpty(UserInfo2.getPassportUid()) ? UserInfo2.getPassportUid() : "";
    }

    public String getPayV() {
        return DeviceInfoUtils.getPlatformVersion();
    }

    /**
     * Current epoch time in milliseconds as a decimal string; stime below is built the same way.
     */
    public String getPayRn() {
        return !TextUtils.isEmpty(String.valueOf(System.currentTimeMillis())) ? String.valueOf(System.currentTimeMillis())
                : "";
    }

    public String getPayPru() {
        return "NA";
    }

    public String getPayDe() {
        return PayParamsUtil.getDe();
    }

    /**
     * 获取hu
     */
    public String getPayHu() {
        return PayParamsUtil.getHu();
    }

    /**
     * 获取mkey
     */
    public String getPayMkey() {
        return PayParamsUtil.getMkey();
    }

    /**
     * 获取stime
     */
    public String getPayStime() {
        return !TextUtils.isEmpty(String.valueOf(System.currentTimeMillis())) ? String.valueOf(System.currentTimeMillis())
                : "";
    }

    /**
     * 获取mod
     */
    public String getPayMod() {
        return PayParamsUtil.getMod();
    }

    /**
     * 获取ua_model
     */
    public String getPayUaMpdel() {

        return !TextUtils.isEmpty(NetworkUtils2.getUaModel()) ? NetworkUtils2.getUaModel() : "";
    }

    /**
     * 获取osv
     */
    public String getOsV() {
        // Android API level as a string, e.g. 33 becomes "33".
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * 获取 biqid
     */
    public String getFBiqid() {
        return PayParamsUtil.getBiqid();
    }

    /**
     * 获取bstp
     */
    public String getPayBstp() {
        return "0";
    }

    @Override
    protected PayPingback addFixedParams() {
        // Fourteen keys are added in this order; since add skips keys already present, any of them
        // set by the caller before send keeps the caller's value.
        add("p1", getPayP1())
                .add("u", getPayU())
                .add("pu", getPayPu())
                .add("v", getPayV())
                .add("rn", getPayRn())
                .add("de", getPayDe())
                .add("pru", getPayPru())
                .add("hu", getPayHu())
                .add("mkey", getPayMkey())
                .add("stime", getPayStime())
                .add("mod", getPayMod())
                .add("ua_model", getPayUaMpdel())
                .add("osv", getOsV())
                .add("biqid", getFBiqid());
        // Runs after the fixed keys and before the request is built, so parameters added from the
        // hook still go out in this send.
        if (hookPingbackMethod != null) {
            hookPingbackMethod.onFixedParamsAdded();
        }
        return this;
    }

    @Override
    protected PayPingback me() {
        return this;
    }

    /**
     * Notified each time the fixed parameters have just been added.
     */
    public interface FixedParamsHook {
        void onFixedParamsAdded();
    }
}
