/*
 * Turns OkHttp connection events into per-host IPv6 success and failure counts, and uses them to
 * answer whether IPv6 has been failing too often for a host. connectEnd and connectFailed feed one
 * ConnectionStatistics, which drops IPv4 addresses, so only IPv6 attempts are counted. IPv6
 * connect failures and both fall-back events go to the optional exception handler and are written
 * to the debug log.
 */
package org.velreren.android.network.share.ipv6;

import android.support.annotation.Nullable;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetSocketAddress;
import java.net.Proxy;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Protocol;

import org.velreren.android.network.share.ipv6.common.ConnectionStatistics;
import org.velreren.android.network.share.ipv6.common.DebugLog;
import org.velreren.android.network.share.ipv6.common.ICommonConnectListener;
import org.velreren.android.network.share.ipv6.common.IIpv6ExceptionHandler;
import org.velreren.android.network.share.ipv6.common.utils.AddressUtils;

/**
 * Description: monitor application tcp connection status
 */
public class OkHttpIPv6ConnectListener extends EventListener implements ICommonConnectListener{
    private static final String TAG = "OkHttpIPv6ConnectListener";


    /**
     * The event callbacks write to it and isFailRateReasonable reads it. Its map is concurrent and
     * its counters atomic, so overlapping calls from different threads do not lose counts.
     */
    ConnectionStatistics connectionStatistics;
    /**
     * May be null. Every use is guarded, so with no handler the events are only logged.
     */
    IIpv6ExceptionHandler exceptionHandler;

    @Override
    public void callFailed(Call call, IOException ioe) {
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol) {
        connectionStatistics.updateFailRateMap(inetSocketAddress, true);
        String tip = "OkHttp success to connect to " + inetSocketAddress.getAddress();
        DebugLog.d(TAG, tip);
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol, IOException ioe) {
        // The failure is counted before it is reported, so a later isFailRateReasonable call for
        // this host already sees the raised fail rate.
        connectionStatistics.updateFailRateMap(inetSocketAddress, false);
        String tip = "OkHttp failed to connect to " + inetSocketAddress.getAddress();
        // Only IPv6 failures reach the handler. An IPv4 failure is logged but neither counted nor
        // reported.
        if (exceptionHandler != null && AddressUtils.isIpv6Address(inetSocketAddress)) {
            exceptionHandler.handle(tip, ioe, "ipv6", "IPV6_connectFailed");
        }
        DebugLog.d(TAG, tip);
    }

    /**
     * ConnectionStatistics ignores a failRate outside 0 to 1 and keeps 0 instead. Any IPv6 failure
     * on a host with three or more recorded attempts then marks it unreasonable.
     */
    public OkHttpIPv6ConnectListener(double failRate, IIpv6ExceptionHandler exceptionHandler) {
        connectionStatistics = new ConnectionStatistics(failRate);
        this.exceptionHandler = exceptionHandler;
    }

    // (an IPv6 fall-back event of OkHttp builds that have one; stock OkHttp 3.14 never calls it)
    public void connectV6FallbackV4(Call call, Inet6Address address, Inet4Address address1, Exception e) {
        String tip = "OkHttp connect fallback from " + address + " to " + address1;
        // No address-family check is done here, since the parameters are already typed as an IPv6
        // source and an IPv4 target.
        if (exceptionHandler != null) {
            exceptionHandler.handle(tip, e, "ipv6", "IPV6_connectV6FallbackV4");
        }
        DebugLog.d(TAG, tip);
    }

    // (an IPv6 fall-back event of OkHttp builds that have one; stock OkHttp 3.14 never calls it)
    public void transferV6FallbackV4(Call call, Inet6Address address, Inet4Address address1, Exception e) {
        String tip = "OkHttp transfer fallback from " + address + " to " + address1;
        if (exceptionHandler != null) {
            exceptionHandler.handle(tip, e, "ipv6", "IPV6_transferV6FallbackV4");
        }
        DebugLog.d(TAG, tip);
    }

    @Override
    public boolean isFailRateReasonable(String host) {
        return connectionStatistics.isFailRateReasonable(host);
    }

}
