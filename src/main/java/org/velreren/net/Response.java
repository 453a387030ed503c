package org.velreren.net;

import org.velreren.net.cache.Cache;
import org.velreren.net.exception.HttpException;

import java.util.List;
import java.util.Map;

/**
 * The outcome of Request.execute: the converted result, or the error; with the status code, the
 * final URL, the body length and the headers.
 */
public class Response<T> {
    public final T result;
    public final HttpException error;
    public final int statusCode;
    public String finalUrl;
    public long contentLength;
    public Map<String, List<String>> headers;
    /** What a cache keeps of a successful response (body, headers, validators); null on an error. */
    public Cache.Entry cacheEntry;

    private Response(T result, HttpException error, int statusCode) {
        this.result = result;
        this.error = error;
        this.statusCode = statusCode;
    }

    public static <T> Response<T> success(T result, int statusCode) {
        return new Response<T>(result, null, statusCode);
    }

    public static <T> Response<T> error(HttpException error, int statusCode) {
        return new Response<T>(null, error, statusCode);
    }

    public boolean isSuccess() {
        return error == null;
    }
}
