package org.velreren.android.network.share.ipv6.common;

import java.net.Inet4Address;
import java.net.Inet6Address;

/**
 * What every IPv6 connect listener answers: whether a host's IPv6 failure rate still allows
 * IPv6 addresses first (the DNS sorts by it).
 */
public interface ICommonConnectListener {

    boolean isFailRateReasonable(String host);
}
