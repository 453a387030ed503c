package com.velreren.baselib.net;

/**
 * A callback on network changes, registered with NetworkChangeReceiver: told whether the device is
 * connected and which kind of network it is on. Both do nothing unless overridden.
 */
public abstract class MarchRouter {
    public void onNetworkChange(boolean isConnected) {
    }

    public void onNetworkChange(NetworkStatus status) {
    }
}
