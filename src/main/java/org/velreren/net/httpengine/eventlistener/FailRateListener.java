/*
 * Tracks which server address and host a call used and, when the call ends, reports the outcome to
 * DnsCacheManager's address priority: stage 1 after a failure and stage 2 after a success.
 * connectStart, connectFailed and requestHeadersStart fill the connection, serverIp and hostName
 * fields, which callFailed and callSuccess read later. A report is therefore made only if hostName
 * and serverIp were captured first. On failure, depending on the two release flags, it can also
 * stop an HTTP/2 connection from taking new streams.
 */
package org.velreren.net.httpengine.eventlistener;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.EventListener;
import okhttp3.Protocol;
import okhttp3.QYConnUtils;
import okhttp3.RealCall;
import okhttp3.internal.connection.RealConnection;
import okhttp3.internal.http2.ErrorCode;
import okhttp3.internal.http2.StreamResetException;

import org.velreren.net.HttpLog;
import org.velreren.net.dns.DnsCacheManager;

public class FailRateListener extends EventListener {

    ConnectionPool connectionPool = null;
    private boolean releaseH2OnTimeout = false;
    private boolean releaseH2OnCancel = false;
    private RealConnection connection = null;
    private InetAddress serverIp = null;
    private String hostName = null;

    public FailRateListener(ConnectionPool connectionPool, boolean releaseH2OnCancel, boolean releaseH2OnTimeout) {
        this.connectionPool = connectionPool;
        this.releaseH2OnCancel = releaseH2OnCancel;
        this.releaseH2OnTimeout = releaseH2OnTimeout;
    }

    /**
     * 标记该连接不再创建新的stream
     */
    private void releaseH2Connection(Call call) {
        // No connection is recorded when neither connectStart nor requestHeadersStart found one,
        // and in that case there is nothing to release.
        if (this.connection == null) {
            return;
        }
        // Only a multiplexed (HTTP/2) connection that still passes the non-extensive health check
        // is marked. Setting noNewStreams keeps later calls from opening streams on it.
        if (this.connection.isMultiplexed() && this.connection.isHealthy(false)) {
            this.connection.noNewStreams = true;
        }
    }

    private void updateInetAddressPriority(int stage) {
        // Skipped while hostName is null or empty, for instance when only connectFailed has run,
        // since it sets serverIp but never hostName.
        if (!TextUtils.isEmpty(hostName) && serverIp != null) {
            DnsCacheManager.getInstance().updateInetAddressPriority(hostName, serverIp, stage);
        }
    }


    @Override
    public void callFailed(Call call, IOException ioe) {
        if (releaseH2OnTimeout && ioe instanceof SocketTimeoutException) {
            HttpLog.v("release h2 on SocketTimeoutException");
            releaseH2Connection(call);
        } else if (releaseH2OnCancel
            && ioe instanceof StreamResetException
            && ((StreamResetException) ioe).errorCode == ErrorCode.CANCEL) {
            HttpLog.v("release h2 on StreamResetException");
            releaseH2Connection(call);
        }
        // The failure is reported whether or not a connection was released above.
        updateInetAddressPriority(1);
    }

    @Override
    public void callSuccess(Call call) {
        updateInetAddressPriority(2);
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol, IOException ioe) {
        this.serverIp = inetSocketAddress.getAddress();
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        connection = QYConnUtils.getConnection((RealCall) call);
        if (connection != null) {
            this.serverIp = inetSocketAddress.getAddress();
            this.hostName = QYConnUtils.getHostName(connection);
        }

    }

    /**
     * 记录本次请求所用连接的服务端地址与主机名
     */
    @Override
    public void requestHeadersStart(Call call) {
        connection = QYConnUtils.getConnection((RealCall) call);
        if (this.connection != null) {
            // Reads the address from the connection itself. A pooled connection reused without a
            // connectStart event therefore still records its server IP.
            this.serverIp = this.connection.getConnectionAddress();
            this.hostName = QYConnUtils.getHostName(connection);
        }
    }

}
