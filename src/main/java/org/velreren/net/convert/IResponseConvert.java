package org.velreren.net.convert;

/**
 * Turns a response body into the request's result type; isSuccessData says whether the result
 * counts as a success (a failure goes to the callback's onErrorResponse).
 */
public interface IResponseConvert<T> {
    T convert(byte[] data, String charset) throws Exception;

    boolean isSuccessData(T t);
}
