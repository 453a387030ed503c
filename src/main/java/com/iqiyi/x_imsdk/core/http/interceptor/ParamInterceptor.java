/*
 * OkHttp interceptor that adds fixed query parameters, headers and form fields to each request
 * before passing it down the chain. intercept merges headers first, then appends query parameters
 * to the URL. For POST requests with a FormBody or MultipartBody, it then rebuilds the body with
 * the extra fields ahead of the existing ones. Instances come only from ParamInterceptorBuilder,
 * which fills queryParams alone.
 */
package com.iqiyi.x_imsdk.core.http.interceptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;

public class ParamInterceptor implements Interceptor {

    /**
     * The private constructor creates all four collections empty, so intercept can call size() on
     * them without null checks.
     */
    private Map<String, String> queryParams;
    private Map<String, String> formParams;
    private Map<String, String> headers;
    private List<String> headerLines;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();
        // Starts from the request's current headers, so added ones join the existing set instead
        // of replacing it.
        Headers.Builder headersBuilder = request.headers().newBuilder();

        /**
         * 添加Header
         */
        if (headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // add keeps any existing value with the same name, so a header can end up
                // repeated.
                headersBuilder.add(entry.getKey(), entry.getValue());
            }
        }
        if (headerLines.size() > 0) {
            for (String headerLine : headerLines) {
                // Each line must be in "Name: value" form; Headers.Builder.add(String) throws if
                // there is no colon.
                headersBuilder.add(headerLine);
            }
            requestBuilder.headers(headersBuilder.build());
        }

        /**
         * 添加QueryParam
         */
        if (queryParams.size() > 0) {
            // Rebuilds the request from requestBuilder, so header changes made above carry into
            // the new request along with the new URL.
            request = applyQueryParams(request.url().newBuilder(), requestBuilder, queryParams);
        }

        /**
         * 添加FormBodyParam
         */
        if (formParams != null && formParams.size() > 0 && request.method().equals("POST")) {
            // Only POST requests with a form or multipart body are changed; other methods and body
            // types pass through untouched.
            if (request.body() instanceof FormBody) {
                FormBody.Builder builder = new FormBody.Builder();
                if (formParams.size() > 0) {
                    for (Map.Entry<String, String> entry : formParams.entrySet()) {
                        builder.add(entry.getKey(), entry.getValue());
                    }
                }
                // Existing fields are copied after the extra ones, so extra a=1 plus body b=2
                // becomes a=1&b=2.
                FormBody body = (FormBody) request.body();
                int count = body.size();
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        builder.add(body.name(i), body.value(i));
                    }
                }
                requestBuilder.post(builder.build());
                request = requestBuilder.build();
            } else if (request.body() instanceof MultipartBody) {
                // FORM sets the multipart/form-data type; the extra fields become the first parts,
                // followed by every original part in order.
                MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Map.Entry<String, String> entry : formParams.entrySet()) {
                    builder.addFormDataPart(entry.getKey(), entry.getValue());
                }
                List<MultipartBody.Part> parts = ((MultipartBody) request.body()).parts();
                if (parts != null && parts.size() > 0) {
                    for (MultipartBody.Part part : parts) {
                        builder.addPart(part);
                    }
                }
                requestBuilder.post(builder.build());
                request = requestBuilder.build();
            }
        }
        // Sends whichever request was last rebuilt, or the original request if nothing was
        // applied.
        return chain.proceed(request);
    }

    private ParamInterceptor() {
        this.queryParams = new HashMap<>();
        this.formParams = new HashMap<>();
        this.headers = new HashMap<>();
        this.headerLines = new ArrayList<>();
    }

    /**
     * Adds each entry with addQueryParameter, which encodes the value and keeps any existing
     * parameter of the same name. On an empty map it returns null, which intercept avoids by
     * checking size first.
     */
    private Request applyQueryParams(HttpUrl.Builder urlBuilder, Request.Builder requestBuilder, Map<String, String> params) {
        if (params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            requestBuilder.url(urlBuilder.build());
            return requestBuilder.build();
        }
        return null;
    }

    /**
     * Gathers query parameters into one interceptor instance. build returns that same instance, so
     * a later addQueryParam call on the builder still changes it.
     */
    public static class ParamInterceptorBuilder {
        ParamInterceptor interceptor = new ParamInterceptor();

        public ParamInterceptorBuilder addQueryParam(String name, String value) {
            // A repeated name replaces its earlier value, and since the map is a HashMap the order
            // in which parameters are appended is not fixed.
            interceptor.queryParams.put(name, value);
            return this;
        }

        public ParamInterceptor build() {
            return interceptor;
        }
    }

}
