/*
 * Tracks, per host name, how many IPv6 connections succeeded or failed, and compares the observed
 * fail ratio with a threshold fixed at construction. Listeners call updateFailRateMap after each
 * connect attempt, and DnsController asks isFailRateReasonable before putting IPv6 first. Both may
 * run at once, which the concurrent map and atomic counters allow for.
 */
package org.velreren.android.network.share.ipv6.common;

import java.net.InetSocketAddress;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.velreren.android.network.share.ipv6.common.utils.AddressUtils;

public class ConnectionStatistics {
    /**
     * Below this many recorded attempts a host's fail rate reads as 0, so one or two early
     * failures cannot turn off IPv6-first ordering.
     */
    private static final long REQUEST_THRESHOLD_PER_DOMAIN = 3;//Request thresh
    private ConcurrentHashMap<String, FailRateCounter> failRateMap = new ConcurrentHashMap<>();
    private double failRate = 0;

    public ConnectionStatistics(double failRate) {
        // Out-of-range values such as 1.5 or -0.1 leave the threshold at 0. That threshold
        // tolerates no failures once a host has three attempts.
        if (failRate >= 0 && failRate <= 1) {
            this.failRate = failRate;
        }
    }

    public boolean isFailRateReasonable(String host) {
        FailRateCounter failRateCounter = failRateMap.get(host);
        if (failRateCounter == null) {
            return true;
        }
        // With threshold 0.3, two failures out of four attempts give 0.5, which is above it, so
        // the result is false. Two failures out of two give 0 because of the minimum count, so the
        // result is true.
        return failRateCounter.getFailRate() <= failRate;
    }

    public void updateFailRateMap(InetSocketAddress inetSocketAddress, boolean success) {
        if (!AddressUtils.isIpv6Address(inetSocketAddress)) {
            return;
        }
        // The map key is the socket address's host name. It must match the host string later
        // passed to isFailRateReasonable for the counts to have any effect.
        String host = inetSocketAddress.getHostName();
        FailRateCounter failRateCounter = failRateMap.get(host);
        if (failRateCounter == null) {
            FailRateCounter temp = new FailRateCounter(host);
            failRateCounter = failRateMap.putIfAbsent(host, temp);
            //Not null means some other is just updated before you, Use that !!!
            if (failRateCounter == null) {
                failRateCounter = temp;
            }
        }

        if (success) {
            failRateCounter.increaseSuccessTime();
        } else {
            failRateCounter.increaseFailTime();
        }

    }

    static class FailRateCounter {
        AtomicLong successTime = new AtomicLong(0);
        AtomicLong failTime   = new AtomicLong(0);
        String hostName = null;

        public FailRateCounter(String host) {
            hostName = host;

        }

        public float getFailRate() {
            long totalTime = getSum();
            if (totalTime == 0) {
                return 0;
            }
            if (totalTime < REQUEST_THRESHOLD_PER_DOMAIN) {
                return 0;
            }


            long fail = failTime.get();
            float rate = (float) fail / totalTime;
            DebugLog.d("IPv6ConnectionStatistics", "Host: " + hostName + ", fail rate = " + rate + ", fail time = " + failTime.get());
            return rate;
        }

        public long getSum() {
            long totalTime = successTime.get() + failTime.get();
            DebugLog.d("IPv6ConnectionStatistics", "Host: " + hostName + ", request sum = " + totalTime);
            return totalTime;
        }

        public void increaseFailTime() {
            failTime.incrementAndGet();
        }

        public void increaseSuccessTime() {
            successTime.incrementAndGet();
        }
    }

}
