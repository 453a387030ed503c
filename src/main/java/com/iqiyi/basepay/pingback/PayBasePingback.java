/*
 * Collects string pingback parameters in an ordered map and delivers them as an HTTP POST or
 * through the act or evt pingback models. Subclasses return themselves from me() so add() calls
 * can be chained, and supply addFixedParams, which sendPost runs before serializing. sendPost
 * posts the map as one JSON object wrapped in an array, then clears it; sendToAct and sendToEvt
 * pass the map as extras without adding fixed params or clearing it.
 */
package com.iqiyi.basepay.pingback;

import com.iqiyi.basepay.log.PayLogger;
import com.iqiyi.basepay.util.StringUtils2;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.pingback.contract.ActPingbackModel;
import org.velreren.android.pingback.contract.EvtPingbackModel;

public abstract class PayBasePingback<T extends PayBasePingback> {
    protected Map<String, String> params;

    private String url;

    public PayBasePingback() {
        this("");
    }

    public PayBasePingback(String url) {
        this(url, new LinkedHashMap<String, String>());
    }

    protected PayBasePingback(String url, Map<String, String> map) {
        this.url = url;
        this.params = map;
    }

    protected abstract T addFixedParams();

    protected abstract T me();

    /**
     * The first value for a key wins: add("a","1").add("a","2") keeps "1". A value
     * StringUtils2.isEmpty reports as empty is stored as "", so the key is still sent.
     */
    public T add(String key, String value) {
        if (!this.params.containsKey(key)) {
            if (StringUtils2.isEmpty(value)) {
                this.params.put(key, "");
            } else {
                this.params.put(key, value);
            }
        }
        return me();
    }


    public void send() {
        sendPost();
    }

    public void sendPost() {
        // Fixed params go into the map before the loop below, so they are part of the posted JSON.
        addFixedParams();
        HttpRequest.RequestBuilder<String> builder = new HttpRequest.RequestBuilder<String>()
                .setUrl(this.url)
                .setResponseClass(String.class)
                .setMethod(HttpRequest.Method.POST);
        try {
            // With params {a=1, b=""} the form field becomes msg=[{"a":"1","b":""}]; a JSON
            // failure is only logged, and the request is still sent without msg.
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            for (Map.Entry<String, String> entry : this.params.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
            jsonArray.put(jsonObject);
            builder.addParam("msg", jsonArray.toString());
        } catch (Exception e) {
            PayLogger.logException(e);
        }
        // The request is fire-and-forget; both the response and any error are ignored.
        builder.build().enqueue(new INetworkCallback<String>() {
            @Override
            public void onResponse(String s) {
            }

            @Override
            public void onErrorResponse(Exception e) {
            }
        });
        // Clearing right after enqueueing lets the instance be reused for the next pingback, and
        // it runs even when building the JSON failed.
        this.params.clear();
    }

    public void sendToAct() {
        ActPingbackModel.obtain()
                .extra(this.params)
                .send();
    }

    public void sendToEvt() {
        EvtPingbackModel.obtain()
                .extra(this.params)
                .send();
    }


}
