package org.velreren.android.network.share.ipv6.common;

/** Told of IPv6 connection failures and fall-backs to IPv4 (to report them). */
public interface IIpv6ExceptionHandler {

    void handle(String tip, Throwable throwable, String category, String type);
}
