package com.huawei.hms.common;

/** Stand-in for the HMS API failure (HMS, not served): a call the HMS core refused, with its code. */
public class ApiException extends Exception {

    private final int statusCode;

    public ApiException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
