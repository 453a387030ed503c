/*
 * Sends asynchronous GET requests through one shared OkHttpClient with 30-second connect, read and
 * write timeouts, retry on connection failure, a pool keeping up to 10 idle connections for 30
 * seconds, and a dispatcher backed by its own thread pool. request is the entry point: it calls
 * doRequest and prints any IOException, and results reach the caller only through the OkHttp
 * Callback.
 */
package com.iqiyi.pushsdk;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import com.iqiyi.pushsdk.log.Logger2;

import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpRequester {

    private final OkHttpClient httpClient;
    private ThreadPoolExecutor executor;
    private Dispatcher dispatcher;

    private static int maxIdleConnections = 10;

    public HttpRequester() {
        ConnectionPool connectionPool = new ConnectionPool(maxIdleConnections,
                30L,
                TimeUnit.SECONDS);

        // Twice the processor count plus one; on 4 cores that gives 9 threads.
        int coreNum = Runtime.getRuntime().availableProcessors()*2+1;
        Logger2.logDebug("core thread pool size is " + coreNum);
        executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(coreNum);
        executor.setKeepAliveTime(20, TimeUnit.SECONDS);
        // Lets even the fixed pool's core threads exit after 20 idle seconds, so an idle requester
        // holds no threads.
        executor.allowCoreThreadTimeOut(true);
        dispatcher = new Dispatcher(executor);
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .connectionPool(connectionPool)
                .retryOnConnectionFailure(true)
                .dispatcher(dispatcher)
                .build();
    }

    protected void doRequest(final Context context, String url, Callback callback) throws IOException {
        Request.Builder builder;
        builder = new Request.Builder();

        // A null url returns without enqueuing, so the callback is never called.
        if (url == null) {
            return;
        }

        Logger2.logDebug("start request : " + url);
        builder.url(url);

        Request request = builder.build();

        // enqueue returns at once; the response or failure is delivered on a dispatcher thread.
        httpClient.newCall(request).enqueue(callback);
    }

    public void request(Context context, String url, Callback callback) {
        try {
            doRequest(context, url, callback);
        } catch (IOException ignore) {
            ignore.printStackTrace();
        }
    }
}
