/*
 * Static helpers for building HTTP requests that return PayBaseModel results. One copies a map's
 * non-empty entries into a request builder as parameters. The other applies shared read, write and
 * connect timeouts, turns caching off and sets one retry.
 */
package com.velreren.financesdk.forpay.base.request;

import android.text.TextUtils;

import com.velreren.financesdk.forpay.base.parser.PayBaseModel;
import com.velreren.net.adapter.HttpRequest;

import java.util.Map;

public abstract class RequestHelper {

    /**
     * A null map adds nothing, and entries whose value is null or empty are skipped.
     */
    protected static void putNonEmptyParams(Map<String, String> map, HttpRequest.RequestBuilder<? extends PayBaseModel> builder) {
        if (map != null) {
            for (Map.Entry<String, String> entity : map.entrySet()) {
                if (!TextUtils.isEmpty(entity.getValue())) {
                    builder.addParam(entity.getKey(), entity.getValue());
                }
            }
        }
    }

    /**
     * Changes the builder in place and returns the same builder so calls can be chained.
     */
    public static <T extends PayBaseModel> HttpRequest.RequestBuilder<T> applyDefaultConfig(final HttpRequest.RequestBuilder<T> builder) {
        builder.setReadTimeout(20000);
        builder.setWriteTimeout(20000);
        builder.setConnectTimeout(20000);
        builder.setCacheEnabled(false);
        builder.setMaxRetries(1);
        return builder;
    }
}
