package org.velreren.net.dns;

import org.velreren.net.toolbox.NetworkUtils;

/**
 * Told by NetworkMonitor when the device's network changes (off, wifi, mobile generation).
 */
public interface INetworkListener {
    void onNetworkChanged(NetworkUtils.NetworkStatus status);
}
