/*
 * Times each phase of an OkHttp call with SystemClock.elapsedRealtime() and logs the result
 * through ILog. Start events store a timestamp in the shared StatisticsEntity, and the matching
 * end events store the end time and compute the duration. callEnd or callFailed then logs the
 * entity's toString summary. Every callback except connectionAcquired returns at once unless
 * ILog.sDebug is set, and the entity is never reset, so its fields hold whatever the latest event
 * wrote.
 */
package org.velreren.basecore.imageloader.statistics;

import android.os.SystemClock;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import org.velreren.basecore.imageloader.ILog;

public class QYEventListener extends EventListener {
    /**
     * A single record filled across all callbacks; phases that never happen, such as DNS or TLS on
     * a pooled connection, keep their 0 values.
     */
    private StatisticsEntity entity = new StatisticsEntity();

    private String getProtocol(Protocol protocol) {
        if (null != protocol) {
            return protocol.toString();
        }

        return null;
    }

    /**
     * Walks from call to request to URL, checking each for null; returns null if any link is
     * missing.
     */
    private String getUrl(Call call) {
        if (null != call && null != call.request() && null != call.request().url()) {
            return call.request().url().toString();
        }

        return null;
    }


    @Override
    public void callStart(Call call) {
        if (!ILog.sDebug) {
            return;
        }

        entity.url = getUrl(call);
        entity.callStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void callEnd(Call call) {
        if (!ILog.sDebug) {
            return;
        }

        entity.callEndTime = SystemClock.elapsedRealtime();
        // Example: callStart at 1000 ms and callEnd at 1350 ms give a callDuration of 350.
        entity.callDuration = entity.callEndTime - entity.callStartTime;
        ILog.d("callEnd statistics: " + entity.toString());
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        if (!ILog.sDebug) {
            return;
        }

        // A failed call still gets an end time and a duration, so the logged summary covers the
        // time until the failure.
        entity.callEndTime = SystemClock.elapsedRealtime();
        entity.callDuration = entity.callEndTime - entity.callStartTime;
        ILog.d("callFailed statistics: " + entity.toString());

        ILog.d("callfailed: " + ioe);
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        if (!ILog.sDebug) {
            return;
        }

        entity.dnsStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void dnsEnd(Call call, String domainName,
                       @Nullable List<InetAddress> inetAddressList) {
        if (!ILog.sDebug) {
            return;
        }

        entity.dnsEndTime = SystemClock.elapsedRealtime();
        entity.dnsDuration = entity.dnsEndTime - entity.dnsStartTime;
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        if (!ILog.sDebug) {
            return;
        }

        entity.connectStartTime = SystemClock.elapsedRealtime();
        // The peer IP is taken here when a new connection is opened; requestHeadersEnd fills it in
        // later if this never ran.
        if (null != inetSocketAddress && null != inetSocketAddress.getAddress()) {
            entity.serverIP = inetSocketAddress.getAddress().getHostAddress();
        }
    }

    @Override
    public void secureConnectStart(Call call) {
        if (!ILog.sDebug) {
            return;
        }

        entity.secureConnectStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void secureConnectEnd(Call call, @Nullable Handshake handshake) {
        if (!ILog.sDebug) {
            return;
        }

        entity.secureConnectEndTime = SystemClock.elapsedRealtime();
        entity.secureConnectDuration = entity.secureConnectEndTime - entity.secureConnectStartTime;
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress,
                           @Nullable Proxy proxy, @Nullable Protocol protocol) {
        if (!ILog.sDebug) {
            return;
        }

        entity.protocol = getProtocol(protocol);
        entity.connectEndTime = SystemClock.elapsedRealtime();
        entity.connectDuration = entity.connectEndTime - entity.connectStartTime;
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, @Nullable Proxy proxy,
                              @Nullable Protocol protocol, @Nullable IOException ioe) {
        if (!ILog.sDebug) {
            return;
        }

        // A failed attempt still records an end time and a duration; if OkHttp then tries another
        // route, the next connectStart overwrites connectStartTime.
        entity.protocol = getProtocol(protocol);
        entity.connectEndTime = SystemClock.elapsedRealtime();
        entity.connectDuration = entity.connectEndTime - entity.connectStartTime;
        ILog.d("connectFailed: " + ioe);
    }

    @Override
    public void requestHeadersStart(Call call) {
        if (!ILog.sDebug) {
            return;
        }

        entity.requestHeaderStartTime = SystemClock.elapsedRealtime();
    }

    /** The connection of the call, as OkHttp hands it over (the reused one included). */
    private Connection mConnection;

    /**
     * Runs even when debug logging is off, so requestHeadersEnd always has the connection; for a
     * pooled connection no connect events fire, which leaves this as the only source of route and
     * protocol.
     */
    @Override
    public void connectionAcquired(Call call, Connection connection) {
        mConnection = connection;
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        if (!ILog.sDebug) {
            return;
        }

        entity.requestHeaderEndTime = SystemClock.elapsedRealtime();
        entity.requestHeaderDuration = entity.requestHeaderEndTime - entity.requestHeaderStartTime;

        // serverIP and protocol are still null when connectStart and connectEnd did not run, as
        // with a pooled connection, so they are read from the acquired connection's route and
        // protocol instead.
        if (null == entity.serverIP) {
            InetSocketAddress inetSocketAddress = null == mConnection ? null
                    : mConnection.route().socketAddress();
            if (null != inetSocketAddress && null != inetSocketAddress.getAddress()) {
                entity.serverIP = inetSocketAddress.getAddress().getHostAddress();
            }
        }

        if (null == entity.protocol) {
            Protocol protocol = null == mConnection ? null : mConnection.protocol();
            entity.protocol = getProtocol(protocol);
        }
    }

    @Override
    public void requestBodyStart(Call call) {
        if (!ILog.sDebug) {
            return;
        }

        entity.requestBodyStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        if (!ILog.sDebug) {
            return;
        }

        // OkHttp fires the request body events only for requests that carry a body, so body-less
        // requests leave these fields at 0.
        entity.requestBodyEndTime = SystemClock.elapsedRealtime();
        entity.requestBodyDuration = entity.requestBodyEndTime - entity.requestBodyStartTime;
    }

    @Override
    public void responseHeadersStart(Call call) {
        if (!ILog.sDebug) {
            return;
        }

        entity.responseHeaderStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        if (!ILog.sDebug) {
            return;
        }

        entity.responseHeaderEndTime = SystemClock.elapsedRealtime();
        entity.responseHeaderDuration = entity.responseHeaderEndTime - entity.responseHeaderStartTime;
    }

    @Override
    public void responseBodyStart(Call call) {
        if (!ILog.sDebug) {
            return;
        }

        entity.responseBodyStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        if (!ILog.sDebug) {
            return;
        }

        // byteCount is not stored; only the time between responseBodyStart and this event is
        // recorded.
        entity.responseBodyEndTime = SystemClock.elapsedRealtime();
        entity.responseBodyDuration = entity.responseBodyEndTime - entity.responseBodyStartTime;
    }

}
