/*
 * Builds Retrofit instances over OkHttp, optionally with retry and logging interceptors, and
 * creates API proxies from them. If both the debug and retry flags are true, the instance uses a
 * process-wide OkHttpClient built once by getDefaultHttpClient. This includes the one-argument
 * constructor, because DBG is true. Otherwise each instance builds its own client with only the
 * chosen interceptors. RetryInterceptor repeats failed requests and lets shouldRetry decide, and
 * CacheCallback routes asynchronous results to subclass cache hooks.
 */
package com.iqiyi.acg.rn.upgrade;

import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    private static final int RETRY_WAIT_TIME = 3000;
    private static final int RETRY_COUNT = 3;
    private static final String TAG = "RetrofitClient";
    private static final boolean DBG = true;

    private String baseUrl;
    private Retrofit retrofit;
    /**
     * Shared by every instance that takes the default path. It is created lazily under the class
     * lock.
     */
    private static OkHttpClient okHttpClient;
    private Boolean debug = DBG;
    private Boolean useRetry = DBG;


    public RetrofitClient(String baseUrl) {
        this(baseUrl, DBG, DBG);
    }

    public RetrofitClient(String baseUrl, boolean debugmode, boolean useRetry) {
        this.baseUrl = baseUrl;
        this.debug = debugmode;
        this.useRetry = useRetry;
        if (debugmode && useRetry) {
            getDefaultClient();
        } else {
            getCustomClient();
        }
    }

    /**
     * Interceptors run in the order added, so the retry interceptor wraps logging and each attempt
     * passes through LoggingInterceptor.
     */
    private void getCustomClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (useRetry) {
            builder.addInterceptor(new RetryInterceptor());
        }
        if (debug) {
            builder.addInterceptor(new LoggingInterceptor());
        }
        OkHttpClient client = builder.build();
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(JsonUtils.PLAIN_GSON))
                .build();
    }

    private void getDefaultClient() {
        getDefaultHttpClient();
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(JsonUtils.PLAIN_GSON))
                .build();
    }

    /**
     * synchronized makes concurrent first calls build only one shared client.
     */
    public static synchronized OkHttpClient getDefaultHttpClient() {
        if (okHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.addInterceptor(new RetryInterceptor());
            builder.addInterceptor(new LoggingInterceptor());
            okHttpClient = builder.build();
        }
        return okHttpClient;
    }

    /**
     * Passes each request on unchanged and returns the response as received.
     */
    public static class LoggingInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            long t1 = System.nanoTime();
            Response response = chain.proceed(request);
            return response;
        }
    }

    private static class RetryInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            AcgLog.log(TAG, "intercept: getId " + Thread.currentThread().getId());
            Response response = null;
            boolean doRetry = false;
            // tryCount counts attempts made so far, and shouldRetry gets the count before the
            // current one. With RETRY_COUNT 3, attempts 1–3 pass 0–2 and may retry, while attempt
            // 4 passes 3 and stops, so there are at most four attempts.
            int tryCount = 0;
            do {
                try {
                    // Because an unsuccessful response can also lead to a retry, the earlier
                    // response is closed before the next proceed.
                    response = chain.proceed(request);
                    tryCount++;
                    // an unsuccessful response may also be retried
                    doRetry = shouldRetry(tryCount - 1, response, null);
                } catch (SocketTimeoutException e) {
                    AcgLog.log(TAG, "SocketTimeoutException : " + e);
                    tryCount++;
                    // response is always null here, because a retried response is nulled after
                    // closing, so the network check decides.
                    doRetry = shouldRetry(tryCount - 1, response, e);
                    if (!doRetry) {
                        throw e;
                    }
                } catch (UnknownHostException e) {
                    AcgLog.log(TAG, "UnknownHostException : " + e);
                    tryCount++;
                    doRetry = shouldRetry(tryCount - 1, response, e);
                    if (!doRetry) {
                        throw e;
                    }
                } catch (ConnectException e) {
                    AcgLog.log(TAG, "ConnectException : " + e);
                    tryCount++;
                    doRetry = shouldRetry(tryCount - 1, response, e);
                    if (!doRetry) {
                        throw e;
                    }
                } catch (SocketException e) {
                    AcgLog.log(TAG, "SocketException : " + e);
                    tryCount++;
                    doRetry = shouldRetry(tryCount - 1, response, e);
                    if (!doRetry) {
                        throw e;
                    }
                } catch (Exception e) {
                    AcgLog.log(TAG, "Exception : " + e);
                    throw e;
                }
                if (doRetry) {
                    AcgLog.log(TAG, "RetryInterceptor tryCount: " + tryCount);
                    if (response != null) {
                        response.close();
                        response = null;
                    }
                    try {
                        // The wait grows linearly and is capped at 60 s. Being interrupted
                        // restores the interrupt flag and stops retrying.
                        Thread.sleep(Math.min(tryCount * RETRY_WAIT_TIME, 60000));
                    } catch (InterruptedException e) {
                        AcgLog.logException(e);
                        Thread.currentThread().interrupt();
                        throw new InterruptedIOException("retry interrupted");
                    }
                }
            } while (doRetry);
            // This may be an unsuccessful response if the retries were exhausted or the network
            // was unavailable.
            return response;
        }
    }

    /**
     * Checks in order: the attempt limit, then success, then device network availability. A
     * failure while offline is therefore never retried.
     */
    protected static boolean shouldRetry(int tryCount, Response response, Exception e) {
        boolean shouldRetry = true;
        if (tryCount >= RETRY_COUNT) {
            shouldRetry = false;
        } else if (response != null && response.isSuccessful()) {
            shouldRetry = false;
        } else {
            shouldRetry = NetUtils.isNetworkAvailable(AppState.context);
        }
        return shouldRetry;
    }

    public <T> T createApi(Class<T> serviceClass) {
        return retrofit.create(serviceClass);
    }

    /**
     * Runs synchronously on the calling thread. Retrofit's body() is null for non-2xx responses,
     * and I/O errors propagate.
     */
    public <T> T execute(Call<T> call) throws Exception {
        return call.execute().body();

    }

    /**
     * Retrofit calls onResponse for any HTTP response, including error statuses, so writeCache
     * must handle unsuccessful responses. Only transport failures reach getFromCache.
     */
    public static abstract class CacheCallback<T> implements Callback<T> {
        @Override
        public void onFailure(Call<T> call, Throwable t) {
            getFromCache();
        }

        @Override
        public void onResponse(Call<T> call, retrofit2.Response<T> response) {
            writeCache(response);
        }

        public abstract void getFromCache();

        public abstract void writeCache(retrofit2.Response<T> response);
    }

}
