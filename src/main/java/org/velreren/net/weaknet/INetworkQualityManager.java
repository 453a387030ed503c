package org.velreren.net.weaknet;

/**
 * Estimates the network's quality as a level; says which levels are a poor (weak) network and
 * tells its listeners of changes.
 */
public interface INetworkQualityManager {
    int getNetworkQuality();

    boolean isPoorNetwork(int netLevel);

    void registerListener(INetworkQualityListener listener);
}
