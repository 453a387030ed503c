package com.iqiyi.acg.runtime.baseutils.http;

/**
 * A server answer whose code is not a success code: the code, the server's message, and the
 * answer's extra data as text.
 */
public class ApiException extends Exception {
    private final String errorCode;
    private final String extraJsonData;

    public ApiException(String errorCode, String message, String extraJsonData) {
        super(message);
        this.errorCode = errorCode;
        this.extraJsonData = extraJsonData;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getExtraJsonData() {
        return extraJsonData;
    }

    @Override
    public String toString() {
        return "ApiException{errorCode=" + errorCode + ", message=" + getMessage() + ", extraJsonData=" + extraJsonData + "}";
    }
}
