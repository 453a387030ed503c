/*
 * Runs GET requests for string bodies, either through the host bridge or through a kevinsawicki
 * HttpRequest handed to a NetworkRequestTask. The anonymous RequestSource stores the body read in
 * parseResponse in its own field, and onSuccess, which runs afterwards, passes it to the caller.
 * All tasks share one instance's two-thread pool.
 */
package com.velreren.qytraffic.net;

import com.github.kevinsawicki.http.HttpRequest;
import com.velreren.qytraffic.net.bridge.RequestBridge;
import com.velreren.qytraffic.net.callback.StringCallback;
import com.velreren.qytraffic.network.TrafficLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The traffic module's own string requests: each GET runs as a NetworkRequestTask on a small pool
 * and reports to its callback on the main thread. request() goes through the host's network
 * (RequestBridge) when the host has set a delegate, else it is a plain get().
 */
public final class HttpClient {
    /**
     * Volatile, so the double-checked locking in getInstance hands other threads a fully built
     * object.
     */
    private static volatile HttpClient instance;

    /**
     * Two worker threads serve every get call on this instance; further tasks wait in the pool's
     * queue until a thread is free.
     */
    private final ExecutorService threadPool = Executors.newFixedThreadPool(2);

    private HttpClient() {
    }

    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    public void request(String url, StringCallback callback) {
        if (RequestBridge.hasDelegate()) {
            RequestBridge.requestString(url, callback);
        } else {
            get(url, callback);
        }
    }

    public void get(final String url, final StringCallback callback) {
        TrafficLog.logInfo("SettingFlow_request", "HttpClient get: ", url);
        new NetworkRequestTask(new RequestSource() {
            // Each get builds a new RequestSource, so concurrent requests each have their own
            // body; a failed request leaves it unread.
            private String body;

            @Override
            public HttpRequest createRequest() throws HttpRequest.HttpRequestException {
                // 10 * 1000 = 10000 ms, so a connect or a read that stalls for ten seconds ends
                // the request.
                return HttpRequest.get(url).connectTimeout(10 * 1000).readTimeout(10 * 1000);
            }

            @Override
            public void parseResponse(HttpRequest request) throws HttpRequest.HttpRequestException {
                body = request.body();
            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {
            }

            @Override
            public void onFailure(Throwable error, int statusCode, String errorMessage) {
                // A null callback is allowed and makes the request fire-and-forget.
                if (callback != null) {
                    callback.onFailure(error, statusCode, errorMessage);
                }
            }

            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess(body);
                }
            }
        }).execute(threadPool);
    }
}
