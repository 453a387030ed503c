package org.velreren.net.weaknet;

/** Told when the network quality level changes. */
public interface INetworkQualityListener {
    void onNetworkQualityChanged(int netLevel);
}
