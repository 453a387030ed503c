package com.velreren.net.adapter;

/**
 * Turns a response body into T; the finance SDK's response converters extend it.
 */
public interface IResponseParser<T> {

    T convert(byte[] data, String encoding) throws Exception;
}
