package com.velreren.baselib.net;

/**
 * Told the network status whenever the network (or the traffic plan that it runs under) changes.
 */
public interface NetworkChangeListener {
    void onNetworkChange(NetworkStatus status);
}
