package com.velreren.net.adapter.ipv6;

/**
 * Listener for IPv6 connections, handed to HttpClientConfig.ipv6ConnectionListener and kept by the
 * client configuration; no caller calls into it.
 */
public interface Ipv6ConnectionListener {
}
