/*
 * Collects pingback key/value pairs in an insertion-ordered map and sends them through one of
 * several channels. Callers chain addParam and then call one send method. sendHttpRequest first
 * fills in common device and user fields, posts the map as a one-element JSON array under "msg",
 * and then clears the map. The other send methods pass the same map to the pingback library
 * without adding common fields or clearing it. addParam keeps the first value set for a key, so
 * values a caller adds before sending take priority over the common defaults.
 */
package com.iqiyi.basepay.pingback;

import com.iqiyi.basepay.log.PayLogger;
import com.iqiyi.basepay.pay.util.BaseInfoUtils;
import com.iqiyi.basepay.pay.util.PingbackUtils;
import com.iqiyi.basepay.pay.util.VipInfoUtils;
import com.iqiyi.basepay.user.UserInfoHelper;
import com.iqiyi.basepay.util.CommonUtils;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.pingback.biz.PingbackMaker;
import org.velreren.android.pingback.contract.ActPingbackModel;

public class PayPingback {
    private String endpointUrl;
    protected Map<String, String> params;
    public PayPingback() {
        this("", new LinkedHashMap<>());
    }

    public PayPingback(String endpointUrl, Map<String, String> params) {
        this.endpointUrl = endpointUrl;
        this.params = params;
    }

    public static PayPingback create() {
        return new PayPingback("http://stats.example/v5/alt/act?");
    }

    public PayPingback(String serverUrl) {
        this(serverUrl, new LinkedHashMap<>());
    }

    /**
     * Only the first value for a key is kept, and later calls with the same key are ignored. A
     * value that CommonUtils.isEmpty reports as empty is stored as "".
     */
    public PayPingback addParam(String key, String value) {
        if (!params.containsKey(key)) {
            if (CommonUtils.isEmpty(value)) {
                params.put(key, "");
            } else {
                params.put(key, value);
            }
        }
        return self();
    }


    public void sendViaMaker() {
        // The "t" entry selects the pingback type; if it was never added, null is passed.
        PingbackMaker.act(params.get("t"), params).send();
    }

    public void sendHttpRequest() {

        // Common fields go in before serialization; because addParam skips existing keys, a
        // caller's own "u" or "bstp" survives.
        addCommonParams();
        HttpRequest.RequestBuilder<String> builder = new HttpRequest.RequestBuilder<String>()
                .setUrl(endpointUrl)
                .setResponseClass(String.class)
                .setMethod(HttpRequest.Method.POST);
        try {
            JSONArray jsonArr = new JSONArray();
            JSONObject jsonOb = new JSONObject();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                jsonOb.put(entry.getKey(), entry.getValue());
            }
            jsonArr.put(jsonOb);
            // For example, params {t=20, p1=x} are posted as msg=[{"t":"20","p1":"x"}].
            builder.addParam("msg", jsonArr.toString());

        } catch (Exception e) {
            // If building the JSON fails, the request is still enqueued, just without the "msg"
            // parameter.
            PayLogger.logException(e);
        }
        // Both callbacks are empty, so the result and any network error are ignored.
        builder.build()
                .enqueue(new INetworkCallback<String>() {
                    @Override
                    public void onErrorResponse(Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {

                    }
                });
        // Clearing runs right after enqueue, not after the response; the JSON string was already
        // built, so the request body is unaffected and the instance starts empty for reuse.
        params.clear();
    }

    public void send() {
        sendHttpRequest();
    }

    public void sendActModel() {
        ActPingbackModel.obtain().extra(params).send();
    }

    public void sendWithPlatform() {
        // put overwrites any caller value for bstp and v_plf, unlike addParam.
        params.put("bstp", "56");
        params.put("v_plf", VipInfoUtils.getBossPlatform());
        PingbackMaker.act(params.get("t"), params).send();
    }

    private PayPingback addCommonParams() {
        addParam("p1", PingbackUtils.getP12());
        addParam("u", BaseInfoUtils.getQiyiId3());
        addParam("pu", !CommonUtils.isEmpty(UserInfoHelper.getUserAccount()) ? UserInfoHelper.getUserAccount() : "");
        addParam("v", BaseInfoUtils.getClientVersion2());
        // rn and stime each read the clock separately, so they can differ by a millisecond.
        addParam("rn", !CommonUtils.isEmpty(String.valueOf(System.currentTimeMillis())) ? String.valueOf(System.currentTimeMillis()) : "");
        addParam("de", PingbackUtils.getDe());
        addParam("pru", "NA");
        addParam("hu", PingbackUtils.getHu2());
        // bstp stays empty unless the caller set it earlier.
        addParam("bstp", "");
        addParam("mkey", PingbackUtils.getKey2());
        addParam("stime", !CommonUtils.isEmpty(String.valueOf(System.currentTimeMillis())) ? String.valueOf(System.currentTimeMillis()) : "");
        addParam("mod", PingbackUtils.getMode2());
        addParam("ua_model", !CommonUtils.isEmpty(CommonUtils.getUaModel()) ? CommonUtils.getUaModel() : "");
        addParam("biqid", PingbackUtils.getBIqid());
        return this;
    }

    private PayPingback self() {
        return this;
    }
}
