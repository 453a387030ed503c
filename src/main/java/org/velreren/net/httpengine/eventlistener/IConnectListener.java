package org.velreren.net.httpengine.eventlistener;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * The connect phase of a request: each attempt's start, success (with the protocol) or failure,
 * and a fall back from an IPv6 address to an IPv4 one while connecting or transferring.
 */
public interface IConnectListener {
    void connectStart(String url, InetSocketAddress address, Proxy proxy);

    void connectEnd(String url, InetSocketAddress address, Proxy proxy, String protocol);

    void connectFailed(String url, InetSocketAddress address, Proxy proxy, String protocol, IOException e);

    void transferV6FallbackV4(String url, Inet6Address v6, Inet4Address v4, Exception e);

    void connectV6FallbackV4(String url, Inet6Address v6, Inet4Address v4, Exception e);
}
