package org.velreren.net.httpengine;

/**
 * A request's own host resolution: the address (an IP literal) to connect to for a host, or empty
 * to resolve the host as usual.
 */
public interface IDnsPolicy {
    String getIpAddressByHostName(String hostName);
}
