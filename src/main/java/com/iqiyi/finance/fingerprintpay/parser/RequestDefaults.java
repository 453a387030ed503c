package com.iqiyi.finance.fingerprintpay.parser;

import com.velreren.net.adapter.HttpRequest;

public abstract class RequestDefaults {
    public static <T> HttpRequest.a<T> applyDefaults(HttpRequest.a<T> builder) {
        // Each 20 * 1000 value is 20000, applied to three of the builder settings.
        builder.b(20 * 1000);
        builder.d(20 * 1000);
        builder.a(20 * 1000);
        builder.a(false);
        builder.c(1);
        return builder;
    }

}
