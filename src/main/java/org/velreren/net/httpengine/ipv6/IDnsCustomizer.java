package org.velreren.net.httpengine.ipv6;

import java.net.InetAddress;
import java.util.List;

/**
 * Reorders (in place) the addresses a host name resolved to before they are connected to, e.g. to
 * put IPv6 or IPv4 addresses first.
 */
public interface IDnsCustomizer {
    void customize(List<InetAddress> addresses, String host);
}
