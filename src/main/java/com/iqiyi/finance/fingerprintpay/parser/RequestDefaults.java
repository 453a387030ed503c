/*
 * Applies shared settings to a request builder: 20000 for the read, write and connect timeouts, no
 * cache and one retry, then returns the same builder so calls can chain.
 */
package com.iqiyi.finance.fingerprintpay.parser;

import com.velreren.net.adapter.HttpRequest;

public abstract class RequestDefaults {
    public static <T> HttpRequest.RequestBuilder<T> applyDefaults(HttpRequest.RequestBuilder<T> builder) {
        builder.setReadTimeout(20 * 1000);
        builder.setWriteTimeout(20 * 1000);
        builder.setConnectTimeout(20 * 1000);
        builder.setCacheEnabled(false);
        builder.setMaxRetries(1);
        return builder;
    }

}
