package com.sylara.dxmpay.apollon.restnet.rest;

import android.content.Context;

/**
 * Sets up a request (its headers) before it is sent.
 */
public interface RestHttpRequestInterceptor {
    void intercept(Context context, RestHttpRequest request);
}
