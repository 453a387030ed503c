package com.sylara.dxmpay.apollon.restnet.rest.httpurlconnection;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens the template's HTTP connections: its user agent on each, the wallet SDK's timeouts, no
 * caches.
 */
public class RestUrlConnection {
    private static final int CONNECT_TIMEOUT = 30000;
    private static final int READ_TIMEOUT = 30000;

    private final Context context;
    private final String userAgent;
    private final boolean https;

    /**
     * @param userAgent the template's second argument: the user agent its requests carry
     */
    public RestUrlConnection(Context context, String userAgent, boolean https) {
        this.context = context;
        this.userAgent = userAgent;
        this.https = https;
    }

    public HttpURLConnection open(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        connection.setUseCaches(false);
        connection.setInstanceFollowRedirects(true);
        if (!TextUtils.isEmpty(userAgent)) {
            connection.setRequestProperty("User-Agent", userAgent);
        }
        return connection;
    }

    public boolean isHttps() {
        return https;
    }
}
