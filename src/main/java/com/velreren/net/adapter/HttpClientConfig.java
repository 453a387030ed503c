/*
 * Client setup that RequestManager.initialize applies; each IPv6 setter returns the config so the
 * calls can be chained.
 */
package com.velreren.net.adapter;

import android.content.Context;

import com.velreren.net.adapter.ipv6.Ipv6ConnectionListener;

public interface HttpClientConfig {
    void init(Context context);

    HttpClientConfig ipv6SetConnTimeout(int timeout);

    HttpClientConfig ipv6ConnectionListener(Ipv6ConnectionListener listener);

    HttpClientConfig ipv6AutoFallbackV4(boolean enabled);
}
