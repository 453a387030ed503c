package org.velreren.net.performance;

/**
 * A performance callback of the APM's network monitor: also told when each try starts and ends
 * (with the try's index and whether it succeeded).
 */
public interface IAPMNetworkMonitorCallback extends INetworkPerformanceCallback {
    void onHttpRequestStart(NetworkPerformanceEntity entity, int retry);

    void onHttpRequestEnd(NetworkPerformanceEntity entity, int retry, boolean isSuccess);
}
