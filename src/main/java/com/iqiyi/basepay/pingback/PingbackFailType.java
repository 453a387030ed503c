package com.iqiyi.basepay.pingback;

/**
 * Why a cashier page failed to load, as its load pingback reports it: the request failed, or the
 * answer carried no usable data, or there was no network to ask.
 */
public class PingbackFailType {
    public static final String FAIL_REQUEST = "1";
    public static final String FAIL_DATA = "2";
    public static final String FAIL_NETWORK = "3";
}
