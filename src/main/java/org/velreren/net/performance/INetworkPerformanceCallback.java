package org.velreren.net.performance;

/**
 * Told when a request whose stages a NetworkPerformanceListener records has ended: its entity,
 * marked as the last try.
 */
public interface INetworkPerformanceCallback {
    void onRequestEnd(NetworkPerformanceEntity entity);
}
