/*
 * Describes one HTTP call, assembled with the fluent Builder and read by both fetchers. The type
 * parameter only ties the request to the Parser that turns a successful body into a model; a
 * request without a parser yields no model.
 */
package org.velreren.video.v2.net;

import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class Request<T> {
    public final String url;
    public final METHOD method;
    /**
     * The builder's map is handed over as is, so headers added to the same builder after build()
     * also show up on requests it already built.
     */
    public final Map<String, String> headers;
    public final String contentType;
    public final String charset;
    @Nullable
    public final String body;
    public final Parser<T> parser;

    private Request(Builder<T> builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.headers = builder.headers;
        this.contentType = builder.contentType;
        this.charset = builder.charset;
        this.body = builder.body;
        this.parser = builder.parser;
    }

    public enum METHOD {
        GET, POST, PUT, HEAD, DELETE
    }

    public static class Builder<T> {
        private String url;
        /**
         * Stays GET when method is never called.
         */
        private METHOD method = METHOD.GET;
        private Map<String, String> headers = new HashMap<>();
        private String contentType;
        private String charset;
        private String body;
        private Parser<T> parser;

        public Builder<T> url(String url) {
            this.url = url;
            return this;
        }

        public Builder<T> method(METHOD method) {
            this.method = method;
            return this;
        }

        public Builder<T> header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        /**
         * Also sets the Content-type header; for example, "application/json" and "utf-8" give
         * "application/json; charset=utf-8". HttpUrlConnectionFetcher reuses the charset to encode
         * the body.
         */
        public Builder<T> body(String contentType, String charset, String body) {
            this.contentType = contentType;
            this.charset = charset;
            this.body = body;
            header("Content-type", contentType + "; charset=" + charset);
            return this;
        }

        public Builder<T> parser(Parser<T> parser) {
            this.parser = parser;
            return this;
        }

        public Request<T> build() {
            return new Request<>(this);
        }
    }
}
