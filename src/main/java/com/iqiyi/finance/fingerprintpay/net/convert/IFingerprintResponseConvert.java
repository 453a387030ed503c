/*
 * Declares a response parser that turns raw bytes into T and decides whether the parsed result
 * counts as success.
 */
package com.iqiyi.finance.fingerprintpay.net.convert;

import com.velreren.net.adapter.IResponseParser;

public interface IFingerprintResponseConvert<T> extends IResponseParser<T> {

    T convert(byte[] data, String cacheKey) throws Exception;

    boolean isSuccessData(T data);
}
