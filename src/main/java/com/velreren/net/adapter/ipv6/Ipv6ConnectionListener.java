package com.velreren.net.adapter.ipv6;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * Listener for IPv6 connections, handed to HttpClientConfig.ipv6ConnectionListener: it is told of
 * each connect attempt of the network library (by host) and of each fall back from IPv6 to IPv4.
 */
public interface Ipv6ConnectionListener {
    void connectStart(String host, InetSocketAddress address, Proxy proxy);

    void connectEnd(String host, InetSocketAddress address, Proxy proxy, String protocol);

    void connectFailed(String host, InetSocketAddress address, Proxy proxy, String protocol, IOException e);

    void transferV6FallbackV4(String host, Inet6Address v6, Inet4Address v4, Exception e);

    void connectV6FallbackV4(String host, Inet6Address v6, Inet4Address v4, Exception e);
}
