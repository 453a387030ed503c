package com.iqiyi.finance.fingerprintpay.net.codec;

import com.velreren.net.adapter.f;

/**
 * Marker type so parsers can be passed where the network adapter interface is expected.
 */
public interface ResponseParser2<T> extends f<T> {

}
