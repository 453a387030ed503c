/*
 * Receives connection events through the adapter library's listener interfaces and keeps per-host
 * IPv6 success and failure counts in a ConnectionStatistics. DnsController consults these counts
 * through isFailRateReasonable when it orders resolved addresses. Successful and failed connects
 * update the counts, and IPv4 addresses are dropped there. Failed IPv6 connects and the two
 * fall-back events go to an optional exception handler, and each is also written to the debug log.
 */
package org.velreren.android.network.share.ipv6;

import com.velreren.net.adapter.auxiliary.MarchRouter;
import com.velreren.net.adapter.ipv6.Ipv6ConnectionListener;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetSocketAddress;
import java.net.Proxy;

import org.velreren.android.network.share.ipv6.common.ConnectionStatistics;
import org.velreren.android.network.share.ipv6.common.DebugLog;
import org.velreren.android.network.share.ipv6.common.ICommonConnectListener;
import org.velreren.android.network.share.ipv6.common.IIpv6ExceptionHandler;
import org.velreren.android.network.share.ipv6.common.utils.AddressUtils;

/**
 * Description: monitor network connection status
 */
public class QYIPv6ConnectListener implements MarchRouter, ICommonConnectListener, Ipv6ConnectionListener {
    private static final String TAG = "QYIPv6ConnectListener";

    ConnectionStatistics connectionStatistics;
    IIpv6ExceptionHandler exceptionHandler;

    public QYIPv6ConnectListener(double failRate, IIpv6ExceptionHandler exceptionHandler) {
        connectionStatistics = new ConnectionStatistics(failRate);
        this.exceptionHandler = exceptionHandler;
    }

    /**
     * Call completion carries nothing used here and is left empty, as is connect start.
     */
    public void callEnd(String host, InetSocketAddress inetSocketAddress) {
    }

    /**
     * A failed call is only logged, not counted; the counts come from connectEnd and connectFailed
     * alone.
     */
    public void callFailed(String host, InetSocketAddress inetSocketAddress, IOException ioe) {
        DebugLog.d(TAG, "QYNetworkAdapter callFailed with " + inetSocketAddress.getAddress());
    }

    @Override
    public void connectStart(String host, InetSocketAddress inetSocketAddress, Proxy proxy) {
    }

    @Override
    public void connectEnd(String host, InetSocketAddress inetSocketAddress, Proxy proxy, String protocol) {
        // Each success lowers the host's fail rate. For example, three successes after one failure
        // give 1/4 = 0.25.
        connectionStatistics.updateFailRateMap(inetSocketAddress, true);
        String tip = "QYNetworkAdapter success to connect to " + inetSocketAddress.getAddress();
        DebugLog.d(TAG, tip);
    }

    @Override
    public void connectFailed(String host, InetSocketAddress inetSocketAddress, Proxy proxy, String protocol, IOException ioe) {
        connectionStatistics.updateFailRateMap(inetSocketAddress, false);
        String tip = "QYNetworkAdapter failed to connect to " + inetSocketAddress.getAddress();
        // The handler is optional and sees only IPv6 failures; IPv4 failures produce just the log
        // line.
        if (exceptionHandler != null && AddressUtils.isIpv6Address(inetSocketAddress)) {
            exceptionHandler.handle(tip, ioe, "ipv6", "IPV6_connectFailed");
        }
        DebugLog.d(TAG, tip);
    }

    @Override
    public boolean isFailRateReasonable(String host) {
        // Returns true for a host with no recorded IPv6 attempts, so ordering starts out
        // IPv6-first for hosts in the configured domain set.
        return connectionStatistics.isFailRateReasonable(host);
    }

    @Override
    public void connectV6FallbackV4(String host, Inet6Address address, Inet4Address address1, Exception e) {
        String tip = "QYNetworkAdapter connect fallback from " + address + " to " + address1;
        // Reported for every fall-back regardless of the fail-rate threshold, and a fall-back does
        // not change the counts.
        if (exceptionHandler != null) {
            exceptionHandler.handle(tip, e, "ipv6", "IPV6_connectV6FallbackV4");
        }
        DebugLog.d(TAG, tip);
    }

    @Override
    public void transferV6FallbackV4(String host, Inet6Address address, Inet4Address address1, Exception e) {
        String tip = "QYNetworkAdapter transfer fallback from " + address + " to " + address1;
        if (exceptionHandler != null) {
            exceptionHandler.handle(tip, e, "ipv6", "IPV6_transferV6FallbackV4");
        }
        DebugLog.d(TAG, tip);
    }
}
