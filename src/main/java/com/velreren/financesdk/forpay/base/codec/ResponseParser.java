package com.velreren.financesdk.forpay.base.codec;

import com.velreren.net.adapter.ResponseParser2;

/**
 * Parser to the response to biz data obj
 * this parser usually implements in each biz module
 */
public interface ResponseParser<T> extends ResponseParser2<T> {

}
