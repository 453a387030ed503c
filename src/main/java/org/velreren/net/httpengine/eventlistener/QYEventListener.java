/*
 * Builds a timing and metadata record for one call from OkHttp's event callbacks, each carrying a
 * complexIndex. Every start callback stores a SystemClock.elapsedRealtime stamp, and the matching
 * end callback stores its own stamp and the difference between the two. select routes each
 * callback either to the top-level StatisticsEntity or to a per-attempt child held in its complex
 * array. The route depends on the mode encoded in complexIndex and on whether the event is
 * connection-level. getStatisticsEntity exposes the top-level record, and StatisticsEntity.select
 * later decides which record to report.
 */
package org.velreren.net.httpengine.eventlistener;

import android.net.Uri;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.util.List;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.QYConnUtils;
import okhttp3.RealCall;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.complex.ComplexIndexHelper;
import okhttp3.internal.Internal;
import okhttp3.internal.connection.RealConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.net.HttpLog;
import org.velreren.net.toolbox.StringTool;

public class QYEventListener extends EventListener {
    /**
     * Top-level record for the whole call. In complex modes it also owns the child records built
     * by select.
     */
    private StatisticsEntity entity = new StatisticsEntity();

    @Override
    public void onComplexFinish(int complexIndex, Call call) {
        entity.complexWinnerIndex = complexIndex;
    }

    @Override
    public void callStart(int complexIndex, Call call) {
        if (entity.callStartTime <= 0) {
            entity.callStartTime = SystemClock.elapsedRealtime();
        }
        StatisticsEntity staticsEntity = select(complexIndex);
        // Stays null when the request has no X-B3-TraceId header.
        staticsEntity.traceId = call.request().header("X-B3-TraceId");
        staticsEntity.url = StringTool.getUrl(call);

        // With an empty url, host, path and queryParam keep their earlier values. host is
        // overwritten again from the request in requestHeadersEnd.
        if (!TextUtils.isEmpty(staticsEntity.url)) {
            Uri uri = Uri.parse(staticsEntity.url);
            staticsEntity.host = uri.getHost();
            staticsEntity.path = uri.getPath();
            staticsEntity.queryParam = StringTool.getQueryParam(staticsEntity.url);
        }
        staticsEntity.callStartTime = entity.callStartTime;
    }


    @Override
    public void dnsStart(int complexIndex, Call call, String domainName) {
        select(complexIndex).dnsStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void dnsEnd(int complexIndex, Call call, String domainName, @Nullable List<InetAddress> inetAddressList) {
        StatisticsEntity staticsEntity = select(complexIndex);
        staticsEntity.dnsEndTime = SystemClock.elapsedRealtime();
        staticsEntity.dnsDuration = staticsEntity.dnsEndTime - staticsEntity.dnsStartTime;
    }

    /**
     * Follows streamAllocation, then its connection, then its route and socket address. A null at
     * any step returns null, so the caller keeps an empty serverIP.
     */
    private String getServerIp(Call call) {
        if (Internal.instance.streamAllocation(call) != null && Internal.instance.streamAllocation(call).
                connection() != null && Internal.instance.streamAllocation(call).connection().route() != null) {

            InetSocketAddress inetSocketAddress = Internal.instance.streamAllocation(call).connection().route()
                    .socketAddress();

            if (inetSocketAddress != null && inetSocketAddress.getAddress() != null) {
                return inetSocketAddress.getAddress().getHostAddress();
            }
        }
        return null;
    }

    @Override
    public void connectStart(int complexIndex, Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        // Connect events pass connectionLevel true. In connection mode they reach the per-attempt
        // child, while DNS and request or response events stay on the top-level record.
        StatisticsEntity staticsEntity = select(complexIndex, true);
        staticsEntity.connectStartTime = SystemClock.elapsedRealtime();
        if (inetSocketAddress != null && inetSocketAddress.getAddress() != null) {
            staticsEntity.serverIP = inetSocketAddress.getAddress().getHostAddress();
        }
        // recordDnsType uses the non-connection-level route, so in connection mode the DNS type
        // lands on the top-level record, not on this child.
        recordDnsType(complexIndex, call);
    }

    @Override
    public void connectEnd(int complexIndex, Call call, InetSocketAddress inetSocketAddress, @Nullable Proxy proxy,
                           @Nullable Protocol protocol) {
        StatisticsEntity staticsEntity = select(complexIndex, true);
        staticsEntity.connectEndTime = SystemClock.elapsedRealtime();
        staticsEntity.connectDuration = staticsEntity.connectEndTime - staticsEntity.connectStartTime;
        staticsEntity.protocol = StringTool.getProtocol(protocol);
    }

    @Override
    public void connectFailed(int complexIndex, Call call, InetSocketAddress inetSocketAddress, @Nullable Proxy proxy,
                              @Nullable Protocol protocol, @Nullable IOException ioe) {
        StatisticsEntity staticsEntity = select(complexIndex, true);
        staticsEntity.connectEndTime = SystemClock.elapsedRealtime();
        staticsEntity.connectDuration = staticsEntity.connectEndTime - staticsEntity.connectStartTime;
        staticsEntity.protocol = StringTool.getProtocol(protocol);
        // The error code depends on the exception type. Any other IOException, or a null one,
        // leaves errno unchanged.
        if (ioe instanceof SocketTimeoutException) {
            staticsEntity.errno = 80010702;
        } else if (ioe instanceof ConnectException) {
            staticsEntity.errno = 80010501;
        }
    }

    @Override
    public void secureConnectStart(int complexIndex, Call call) {
        select(complexIndex, true).secureConnectStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void secureConnectEnd(int complexIndex, Call call, @Nullable Handshake handshake) {
        StatisticsEntity staticsEntity = select(complexIndex, true);
        staticsEntity.secureConnectEndTime = SystemClock.elapsedRealtime();
        staticsEntity.secureConnectDuration = staticsEntity.secureConnectEndTime - staticsEntity.secureConnectStartTime;

    }

    @Override
    public void requestHeadersStart(int complexIndex, Call call) {
        StatisticsEntity staticsEntity = select(complexIndex);
        staticsEntity.requestHeaderStartTime = SystemClock.elapsedRealtime();

        // The cast requires call to be a RealCall; recordDnsType, by contrast, checks the type
        // first. streamNum is the number of allocations sharing the connection at this moment.
        RealConnection connection = QYConnUtils.getConnection((RealCall) call);
        if (connection != null) {
            staticsEntity.streamNum = connection.allocations.size();
        }
        recordDnsType(complexIndex, call);
    }

    @Override
    public void requestHeadersEnd(int complexIndex, Call call, Request request) {
        StatisticsEntity staticsEntity = select(complexIndex);

        // Fallback for a reused pooled connection: OkHttp fires no connect events then, so
        // serverIP and protocol were never set and are read from the live connection instead.
        if (TextUtils.isEmpty(staticsEntity.serverIP)) {
            staticsEntity.serverIP = getServerIp(call);
        }

        if (TextUtils.isEmpty(staticsEntity.protocol) && Internal.instance.streamAllocation(call) != null
                && Internal.instance.streamAllocation(call).connection() != null) {
            staticsEntity.protocol = StringTool.getProtocol(Internal.instance.streamAllocation(call).connection()
                    .protocol());
        }
        staticsEntity.responseHeaderLength = request.headers().byteCount();
        staticsEntity.requestHeaderEndTime = SystemClock.elapsedRealtime();
        staticsEntity.requestHeaderDuration = staticsEntity.requestHeaderEndTime - staticsEntity.requestHeaderStartTime;

        staticsEntity.method = request.method();
        staticsEntity.host = request.url().host();
        staticsEntity.scheme = request.url().scheme();
        staticsEntity.connAlive = request.header("Connection");
    }

    @Override
    public void requestBodyStart(int complexIndex, Call call) {
        select(complexIndex).requestBodyStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void requestBodyEnd(int complexIndex, Call call, long bytesWritten) {
        StatisticsEntity staticsEntity = select(complexIndex);
        staticsEntity.requestBodyEndTime = SystemClock.elapsedRealtime();
        staticsEntity.requestBodyDuration = staticsEntity.requestBodyEndTime - staticsEntity.requestBodyStartTime;
        staticsEntity.requestBodyLength = bytesWritten;
    }

    @Override
    public void responseHeadersStart(int complexIndex, Call call) {
        select(complexIndex).responseHeaderStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void responseHeadersEnd(int complexIndex, Call call, Response response) {
        StatisticsEntity staticsEntity = select(complexIndex);
        staticsEntity.responseHeaderEndTime = SystemClock.elapsedRealtime();
        staticsEntity.responseHeaderDuration = staticsEntity.responseHeaderEndTime - staticsEntity.responseHeaderStartTime;

        staticsEntity.respCode = response.code();
        staticsEntity.respComp = response.header("content-encoding");

        // Latency is measured from the end of the request body if one was sent, otherwise from the
        // end of the request headers. For example, headers end at 1000, body ends at 1040 and
        // response headers end at 1200 gives 160. Without a body the result is 200.
        if (staticsEntity.requestBodyEndTime != 0) {
            staticsEntity.networkLatency = staticsEntity.responseHeaderEndTime - staticsEntity.requestBodyEndTime;
        } else {
            staticsEntity.networkLatency = staticsEntity.responseHeaderEndTime - staticsEntity.requestHeaderEndTime;
        }
    }

    @Override
    public void responseBodyStart(int complexIndex, Call call) {
        select(complexIndex).responseBodyStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void responseBodyEnd(int complexIndex, Call call, long bytesRead) {
        StatisticsEntity staticsEntity = select(complexIndex);
        staticsEntity.responseBodyLength = bytesRead;
        staticsEntity.responseBodyEndTime = SystemClock.elapsedRealtime();
        staticsEntity.responseBodyDuration = staticsEntity.responseBodyEndTime - staticsEntity.responseBodyStartTime;
    }

    @Override
    public void callEnd(int complexIndex, Call call) {
        StatisticsEntity staticsEntity = select(complexIndex);
        staticsEntity.callEndTime = SystemClock.elapsedRealtime();
        staticsEntity.callDuration = staticsEntity.callEndTime - staticsEntity.callStartTime;
    }

    @Override
    public void callFailed(int complexIndex, Call call, IOException ioe) {
        StatisticsEntity staticsEntity = select(complexIndex);
        staticsEntity.callEndTime = SystemClock.elapsedRealtime();
        staticsEntity.callDuration = staticsEntity.callEndTime - staticsEntity.callStartTime;
        staticsEntity.exception = ioe;
        // A timeout gets a different code depending on whether response headers had already
        // arrived (responseHeaderEndTime > 0) when the call failed. Other exception types leave
        // errno unchanged.
        if (ioe instanceof SocketTimeoutException) {
            if (staticsEntity.responseHeaderEndTime > 0) {
                staticsEntity.errno = 80010704;
            } else {
                staticsEntity.errno = 80010701;
            }
        }
        HttpLog.v("Statistics: " + ioe);
    }


    @Override
    public void followUpRequest(int complexIndex, Request request) {
        StatisticsEntity staticsEntity = select(complexIndex);
        String url = request.url().toString();
        HttpLog.d("FOLLOW_UP url = " + url);
        // Created lazily, so followUpInfo stays null for a call with no follow-ups. Each follow-up
        // appends one object holding its url and a timestamp.
        if (staticsEntity.followUpInfo == null) {
            staticsEntity.followUpInfo = new JSONArray();
        }
        try {
            JSONObject followUpJson = new JSONObject();
            followUpJson.put("url", url);
            // Wall-clock milliseconds, unlike the elapsedRealtime stamps used for every other
            // timing field.
            followUpJson.put("timestamp", System.currentTimeMillis());
            staticsEntity.followUpInfo.put(followUpJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the top-level record only. Callers that want the winning attempt must call select on
     * it.
     */
    public StatisticsEntity getStatisticsEntity() {
        return entity;
    }

    private StatisticsEntity select(int complexIndex) {
        return select(complexIndex, false);
    }

    private StatisticsEntity select(int complexIndex, boolean connectionLevel) {
        // The first mode seen fixes entity.complexType, because a positive value is never
        // overwritten here.
        int complexMode = ComplexIndexHelper.mode(complexIndex);
        //一般情况下,各种mode不会同时发生,取第一个mode即可
        if (entity.complexType <= 0) {
            entity.complexType = complexMode;
        }
        // A child record is used for every event in request mode, but in connection mode only for
        // connection-level events. Every other case writes to the top-level record.
        boolean condition = (complexMode == ComplexIndexHelper.COMPLEX_MODE_CONNECTION && connectionLevel) ||
                complexMode == ComplexIndexHelper.COMPLEX_MODE_REQUEST;
        if (condition) {
            if (entity.complexStartTime <= 0) {
                entity.complexStartTime = SystemClock.elapsedRealtime();
            }
            // getIndex is 1-based and complex has 10 slots, so the index must fall between 1 and
            // 10 or the array access throws.
            StatisticsEntity staticsEntity = entity.complex[ComplexIndexHelper.getIndex(complexIndex) - 1];
            if (staticsEntity == null) {
                staticsEntity = new StatisticsEntity();
                staticsEntity.complexType = complexMode;
                staticsEntity.complexStartTime = SystemClock.elapsedRealtime();
                // The first child created also sets the parent's complexStartTime, so its wait is
                // 0. A later child created at 5300 after a first one at 5000 gets a wait of 300.
                staticsEntity.complexWaitDuration = staticsEntity.complexStartTime - entity.complexStartTime;
                entity.complex[ComplexIndexHelper.getIndex(complexIndex) - 1] = staticsEntity;
            }
            return staticsEntity;
        } else {
            return entity;
        }
    }

    public void recordDnsType(int complexIndex, Call call) {
        // Non-RealCall calls are skipped, leaving dnsType unchanged.
        if (call instanceof RealCall) {
            StatisticsEntity staticsEntity = select(complexIndex);
            staticsEntity.dnsType = ((RealCall) call).getDnsType();
        }
    }
}
