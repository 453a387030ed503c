/*
 * Parses raw response bytes in a named encoding into a typed result and says whether that result
 * counts as success.
 */
package com.velreren.financesdk.forpay.base.net;

import com.velreren.net.adapter.IResponseParser;

public interface IPayResponseConvert<T> extends IResponseParser<T> {

    /**
     * 转换方法
     */
    T convert(byte[] data, String encoding) throws Exception;

    boolean isSuccessData(T t);
}
