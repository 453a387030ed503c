package org.velreren.android.network.share.ipv6.common;

import java.util.Map;

/** Fetches the IPv6 configuration: the app supplies the transport and the common parameters. */
public interface INetwork {

    void fetch(String url, INetworkCallback callback);

    /** Adds the parameters that every configuration request carries. */
    void appendParams(Map<String, String> params);
}
