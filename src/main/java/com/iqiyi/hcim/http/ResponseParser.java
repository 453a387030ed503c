package com.iqiyi.hcim.http;

/**
 * Turns the "data" text of an IM HTTP reply into the reply's body (HttpResult.fill).
 */
public interface ResponseParser<T> {

    T parse(String data);
}
