package com.safframework.http.interceptor;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the outside HTTP logging interceptor (not served on Maven Central): logs each
 * request's method and URL under the request tag and each response's code and URL under the
 * response tag, when logging is on; the request and response pass through unchanged. Builder
 * members keep the names the app calls.
 */
public class LoggingInterceptor implements Interceptor {
    private final boolean loggable;
    private final String requestTag;
    private final String responseTag;

    LoggingInterceptor(a builder) {
        this.loggable = builder.loggable;
        this.requestTag = builder.requestTag;
        this.responseTag = builder.responseTag;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (loggable) {
            Log.i(requestTag, request.method() + " " + request.url());
        }
        Response response = chain.proceed(request);
        if (loggable) {
            Log.i(responseTag, response.code() + " " + request.url());
        }
        return response;
    }

    /** The builder. */
    public static class a {
        boolean loggable = true;
        String requestTag = "Request";
        String responseTag = "Response";

        /** Whether anything is logged. */
        public a b(boolean loggable) {
            this.loggable = loggable;
            return this;
        }

        /** Logs requests (the only level this stand-in has). */
        public a h() {
            return this;
        }

        /** Tag of request lines. */
        public a a(String tag) {
            this.requestTag = tag;
            return this;
        }

        /** Logs responses (the only level this stand-in has). */
        public a i() {
            return this;
        }

        /** Tag of response lines. */
        public a b(String tag) {
            this.responseTag = tag;
            return this;
        }

        public LoggingInterceptor a() {
            return new LoggingInterceptor(this);
        }
    }
}
