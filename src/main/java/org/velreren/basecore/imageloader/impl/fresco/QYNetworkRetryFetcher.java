/*
 * Fetches images for Fresco over OkHttp and retries a fetch that fails with an SSLException, first
 * through a client built with the fallback SSL socket factory, then over plain http.
 * fetchWithRequest wraps the caller's callback in a QYNetworkFetcherCallback and tags it onto the
 * request. The RetryCallFactory given to the superclass reads that tag back and sends each call
 * through newCall, which picks the client from the wrapper's two flags. The wrapper's onFailure
 * sets those flags and calls fetchWithRequest again with itself, so a fetch is retried at most
 * twice before the failure reaches the original callback.
 */
package org.velreren.basecore.imageloader.impl.fresco;

import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher;
import com.facebook.imagepipeline.producers.NetworkFetcher;

import java.io.IOException;
import java.io.InputStream;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class QYNetworkRetryFetcher extends OkHttpNetworkFetcher {

    private OkHttpClient mOkhttpClient;
    private OkHttpClient mSSlOkhttpClient;
    private SSLSocketFactory mFallbackSslSocketFactory;

    private static final String TAG = "QYNetworkRetryFetcher";

    public QYNetworkRetryFetcher(OkHttpClient okHttpClient, SSLSocketFactory fallbackSslSocketFactory) {
        this(okHttpClient, fallbackSslSocketFactory, new RetryCallFactory());
    }

    /**
     * Served Fresco makes each call through the Call.Factory it was built with (it has no newCall
     * hook), so the factory hands every call to newCall below with the retry callback that
     * fetchWithRequest tagged on the request.
     */
    private QYNetworkRetryFetcher(OkHttpClient okHttpClient, SSLSocketFactory fallbackSslSocketFactory, RetryCallFactory factory) {
        // The superclass receives the factory rather than the client, so every call it creates
        // goes through RetryCallFactory; it runs on the client's dispatcher executor.
        super(factory, okHttpClient.dispatcher().executorService());
        // RetryCallFactory.newCall calls through mFetcher, so the link must be set before any
        // fetch starts.
        factory.mFetcher = this;
        mFallbackSslSocketFactory = fallbackSslSocketFactory;
        mOkhttpClient = okHttpClient;
        mSSlOkhttpClient = null;
    }

    /**
     * Built on the first SSL retry from the primary client's settings with only the SSL socket
     * factory swapped, then reused for later retries.
     */
    private OkHttpClient getFallbackOkHttpClient() {
        if(mSSlOkhttpClient != null) {
            return mSSlOkhttpClient;
        }
        synchronized (this) {
            mSSlOkhttpClient =
                    mOkhttpClient.newBuilder()
                            .sslSocketFactory(mFallbackSslSocketFactory)
                            .build();
        }
        return mSSlOkhttpClient;
    }

    @Override
    protected void fetchWithRequest(
            final OkHttpNetworkFetchState fetchState,
            final Callback callback,
            final Request request) {

        // A wrapper coming back from onFailure is reused so its retry flags carry over; any other
        // callback gets a fresh wrapper with both flags false.
        if (callback instanceof QYNetworkFetcherCallback) {
            super.fetchWithRequest(fetchState, callback, request.newBuilder().tag(QYNetworkFetcherCallback.class, (QYNetworkFetcherCallback) callback).build());
        } else {
            QYNetworkFetcherCallback retryCallback = new QYNetworkFetcherCallback(fetchState, callback, request);
            super.fetchWithRequest(fetchState, retryCallback, request.newBuilder().tag(QYNetworkFetcherCallback.class, retryCallback).build());
        }
    }

    protected Call newCall(Callback callback, Request request) {
        if (callback instanceof QYNetworkFetcherCallback) {
            QYNetworkFetcherCallback qyNetworkFetcherCallback = (QYNetworkFetcherCallback) callback;
            if (qyNetworkFetcherCallback.sslExceptionRetry) {
                Call call = getFallbackOkHttpClient().newCall(request);
                return call;
            }
            if (qyNetworkFetcherCallback.fallbackToHttpRetry) {
                // Only the scheme changes; host, path and query stay the same.
                HttpUrl newUrl = request.url().newBuilder().scheme("http").build();
                Call call = mOkhttpClient.newCall(request.newBuilder().url(newUrl).addHeader("fallbackToHttp", "true").build());
                return call;
            }
        }

        return mOkhttpClient.newCall(request);
    }

    private static class RetryCallFactory implements Call.Factory {
        QYNetworkRetryFetcher mFetcher;

        @Override
        public Call newCall(Request request) {
            // An untagged request yields a null callback here, and newCall then uses the primary
            // client.
            return mFetcher.newCall(request.tag(QYNetworkFetcherCallback.class), request);
        }
    }

    private class QYNetworkFetcherCallback implements Callback {
        OkHttpNetworkFetchState fetchState;
        Request request;
        Callback callback;
        /**
         * Both false means the first attempt, sslExceptionRetry means the fallback-SSL attempt,
         * and fallbackToHttpRetry means the http attempt.
         */
        volatile boolean sslExceptionRetry;
        volatile boolean fallbackToHttpRetry;
        public QYNetworkFetcherCallback(
                OkHttpNetworkFetchState fetchState,
                Callback callback,
                Request request) {
            this.fetchState = fetchState;
            this.callback = callback;
            this.request = request;
            sslExceptionRetry = false;
            fallbackToHttpRetry = false;
        }
        @Override
        public void onCancellation() {
            if (callback != null) {
                callback.onCancellation();
            }
        }

        @Override
        public void onFailure(Throwable throwable) {
            // Only an SSLException moves the wrapper to its next stage; any other failure goes
            // straight to the wrapped callback.
            if (throwable != null && throwable instanceof SSLException) {
                if(!sslExceptionRetry && !fallbackToHttpRetry) {
                    sslExceptionRetry = true;
                    // The stored request has no tag, and fetchWithRequest tags it again with this
                    // wrapper.
                    fetchWithRequest(fetchState, this, request);
                    return;
                } else if(sslExceptionRetry && !fallbackToHttpRetry) {
                    sslExceptionRetry = false;
                    fallbackToHttpRetry = true;
                    fetchWithRequest(fetchState, this, request);
                    return;
                }
            }
            // Reached by non-SSL failures and by an SSL failure on the http attempt, when no
            // retries remain.
            if (callback != null) {
                callback.onFailure(throwable);
            }
        }

        @Override
        public void onResponse(InputStream inputStream, int i) throws IOException {
            if (callback != null) {
                callback.onResponse(inputStream, i);
            }
        }
    }
}
