package org.velreren.video.v2.net;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * What a {@link NetworkFetcher} got for a {@link Request}: the status, headers and body, the
 * model its parser made, or the error that ended it.
 *
 * @param <T> the data model type
 */
public class Response<T> {
    public final int code;
    public final String message;
    public final Map<String, String> headers;
    public final String body;
    public final T model;
    public final Throwable error;

    private Response(Builder<T> builder) {
        this.code = builder.code;
        this.message = builder.message;
        this.headers = Collections.unmodifiableMap(builder.headers);
        this.body = builder.body;
        this.model = builder.model;
        this.error = builder.error;
    }

    /**
     * @return true when the exchange ended without an error on a status within [200-299]
     */
    public boolean isSuccessful() {
        return error == null && code >= 200 && code < 300;
    }

    public static class Builder<T> {
        private int code = -1;
        private String message;
        private final Map<String, String> headers = new HashMap<>();
        private String body;
        private T model;
        private Throwable error;

        public Builder<T> code(int code) {
            this.code = code;
            return this;
        }

        public Builder<T> message(String message) {
            this.message = message;
            return this;
        }

        public Builder<T> header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Builder<T> body(String body) {
            this.body = body;
            return this;
        }

        public Builder<T> model(T model) {
            this.model = model;
            return this;
        }

        public Builder<T> error(Throwable error) {
            this.error = error;
            return this;
        }

        public Response<T> build() {
            return new Response<>(this);
        }
    }
}
