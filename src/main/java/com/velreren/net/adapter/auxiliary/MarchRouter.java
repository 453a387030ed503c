package com.velreren.net.adapter.auxiliary;

import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * A listener of the network adapter's calls (beside the connection events of
 * ipv6.Ipv6ConnectionListener): told when a call to a host over an address has ended or failed.
 */
public interface MarchRouter {
    void callEnd(String host, InetSocketAddress inetSocketAddress);

    void callFailed(String host, InetSocketAddress inetSocketAddress, IOException ioe);
}
