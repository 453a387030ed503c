package com.velreren.net.adapter;

/**
 * Turns a response body, read in the given charset, into T; the pay modules' parsers implement it.
 */
public interface ResponseConverter<T> {

    T parse(byte[] data, String charsetName) throws Exception;
}
