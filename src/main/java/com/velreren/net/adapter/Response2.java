/*
 * Holds the result of one request, filled through ResponseBuilder: status code, decoded body,
 * elapsed time, error, message and headers. Success is judged only by whether an error was set.
 */
package com.velreren.net.adapter;

import java.util.List;
import java.util.Map;

public class Response2<T> {
    int code;
    T body;
    //Request using Time.
    long elapsedMillis;

    Exception error;

    String message;

    Map<String, List<String>> headers;

    public Response2(ResponseBuilder<T> builder){
        code = builder.code;
        body = builder.body;
        elapsedMillis = builder.elapsedMillis;
        error = builder.error;
        // The message and headers are read from the builder and stored.
        message = builder.message;
        headers = builder.headers;
    }

    public String getMessage() {
        return message;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public long getElapsedMillis() {
        return elapsedMillis;
    }

    public Exception getError() {
        return error;
    }

    public T getBody() {
        return body;
    }

    public int getCode() {
        return code;
    }

    /**
     * Looks only at error, not at code. A response built with code 500 and no error reports
     * success, while one with code 200 and an error does not.
     */
    public boolean isSuccess(){
        return error == null;
    }

    /**
     * All fields default to zero or null, so a builder with nothing set yields a successful
     * response with code 0 and a null body.
     */
    public static class ResponseBuilder<T> {
        int code = 0;
        T body = null;
        long elapsedMillis = 0;
        Exception error = null;

        String message = null;

        Map<String, List<String>> headers = null;

        public ResponseBuilder<T> setCode(int code) {
            this.code = code;
            return this;
        }

        public ResponseBuilder<T> setBody(T body) {
            this.body = body;
            return this;
        }

        public ResponseBuilder<T> setElapsedMillis(long elapsedMillis) {
            this.elapsedMillis = elapsedMillis;
            return this;
        }

        public ResponseBuilder<T> setError(Exception error) {
            this.error = error;
            return this;
        }

        public ResponseBuilder<T> setMessage(String message) {
            this.message = message;
            return this;
        }

        public ResponseBuilder<T> setHeaders(Map<String, List<String>> headers) {
            this.headers = headers;
            return this;
        }

        public Response2<T> build(){
            return new Response2<T>(this);
        }
    }
}
