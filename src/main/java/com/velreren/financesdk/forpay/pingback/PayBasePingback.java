/*
 * Collects pingback parameters in insertion order and fires them as one HTTP request with no
 * retries whose result is only logged. Subclasses supply the fixed parameters through
 * addFixedParams and return themselves from me, so chained add calls keep the concrete type. Each
 * send adds the fixed parameters, builds the request from the map, enqueues it with the shared
 * callback, then clears the map so the same instance can carry the next event.
 */
package com.velreren.financesdk.forpay.pingback;

import android.text.TextUtils;

import com.velreren.financesdk.forpay.log.ErrorLogger;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 基础送PingBack类
 *
 * @param <T>
 */
public abstract class PayBasePingback<T extends PayBasePingback> {
    private static final String TAG = "PayBasePingBack";

    /**
     * Shared by every instance; success and failure are only logged, so a failed pingback never
     * reaches the caller.
     */
    private static INetworkCallback<String> iHttpCallback = new INetworkCallback<String>() {
        @Override
        public void onErrorResponse(Exception exception) {
            ErrorLogger.logInfo(TAG, "onErrorResponse: " + exception);
        }

        @Override
        public void onResponse(String response) {
            ErrorLogger.logInfo(TAG, "send pingback success");
        }
    };

    private String url;

    /**
     * A LinkedHashMap when built through the public constructor, so parameters go out in the order
     * they were added.
     */
    protected Map<String, String> params;

    protected PayBasePingback(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }

    public PayBasePingback(String url) {
        this(url, new LinkedHashMap<String, String>());
    }

    /**
     * 添加公共参数
     */
    protected abstract T addFixedParams();

    protected abstract T me();


    /**
     * The first value for a key wins: later adds of the same key are ignored, and a null or empty
     * value is stored as an empty string. Because fixed parameters are added only at send time, a
     * value the caller set for a fixed key takes precedence over it.
     */
    public T add(String key, String value) {
        if (!params.containsKey(key)) {
            if (TextUtils.isEmpty(value)) {
                params.put(key, "");
            } else {
                params.put(key, value);
            }
        }
        return me();
    }

    /**
     * Defaults to the POST form, which wraps all parameters into one JSON field.
     */
    public void send() {
        sendPost();
    }

    public void sendGet() {
        addFixedParams();
        HttpRequest.RequestBuilder<String> builder = new HttpRequest.RequestBuilder<String>()
                .setUrl(url)
                .setMaxRetries(0)
                .setMethod(HttpRequest.Method.GET)
                .setResponseClass(String.class);
        // Unlike the POST path, each entry becomes its own request parameter with its value left
        // as is.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addParam(entry.getKey(), entry.getValue());
        }
        builder.build().enqueue(iHttpCallback);
        params.clear();
    }

    public void sendPost() {
        addFixedParams();
        HttpRequest.RequestBuilder<String> builder = new HttpRequest.RequestBuilder<String>()
                .setUrl(url)
                .setMaxRetries(0)
                .setMethod(HttpRequest.Method.POST)
                .setResponseClass(String.class);
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Each value is URL-encoded before it goes into the single JSON object, e.g. a
                // value of "x y" for key a becomes {"a":"x+y"}.
                jsonObject.put(entry.getKey(), URLEncoder.encode(entry.getValue()));
            }
            jsonArray.put(jsonObject);
            // The server receives one form field, msg, holding a one-element JSON array of that
            // object.
            builder.addParam("msg", jsonArray.toString());
        } catch (Exception e) {
            // If building the JSON fails, the request is still sent, just without the msg field.
            ErrorLogger.logError(e);
            ErrorLogger.logInfo(TAG, "post to json error");
        }
        builder.build().enqueue(iHttpCallback);
        params.clear();
    }
}
