/*
 * Sends one request synchronously over a plain URL connection, retrying until an attempt succeeds,
 * the attempts run out or the request is cancelled. Each attempt builds the URL, applies the
 * request's timeouts and headers, and checks the status. A 2xx answer ends the loop as the raw
 * stream or as UTF-8 text; any other status, or an exception, moves on to the next attempt.
 */
package org.teldetix.video.network.executor;

import android.content.Context;

import org.teldetix.video.playernetwork.httprequest.PlayerRequest;
import org.velreren.android.corejar.debug.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Runs a player request on the calling (worker) thread and returns its answer: the open response
 * stream when the request is typed InputStream (the caller reads and closes it), else the body as
 * text. A failed request (no answer, or an HTTP error) returns null, after its retries.
 */
public class PlayerNetworkExecutor {
    private static final String TAG = "PlayerNetworkExecutor";

    public static Object execute(Context context, PlayerRequest request) {
        if (request == null) {
            return null;
        }
        // One first try plus the retries, with a negative retry count clamped to 0: maxRetries 2
        // gives 3 attempts and -1 gives 1.
        int attempts = Math.max(0, request.getMaxRetries()) + 1;
        // Cancellation is checked before each attempt, so it stops later retries but not one
        // already connecting.
        for (int i = 0; i < attempts && !request.isCancel(); i++) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(request.buildRequestUrl(context)).openConnection();
                connection.setConnectTimeout(request.getConnectionTimeout());
                // A read timeout of 0 or less leaves the connection's own default in place.
                if (request.getConnectionReadTimeout() > 0) {
                    connection.setReadTimeout(request.getConnectionReadTimeout());
                }
                Map<String, String> headers = request.getRequestHeader();
                if (headers != null) {
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
                int code = connection.getResponseCode();
                // Any status outside 2xx, redirects included, counts as a failed attempt and is
                // retried without reading its body.
                if (code < 200 || code >= 300) {
                    connection.disconnect();
                    continue;
                }
                InputStream in = connection.getInputStream();
                // Stream requests return before the read loop, so the connection stays open for
                // the caller to read.
                if (request.getGenericType() == InputStream.class) {
                    return in;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                try {
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                    connection.disconnect();
                }
                return out.toString("UTF-8");
            } catch (Exception e) {
                DebugLog.e(TAG, "request failed ", e);
            }
        }
        return null;
    }
}
