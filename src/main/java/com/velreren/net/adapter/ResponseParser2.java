/*
 * Decodes raw response bytes in the given charset into T, and may throw any exception.
 */
package com.velreren.net.adapter;

public interface ResponseParser2<T> {
    T parse(byte[] bs, String charset) throws Exception;
}
