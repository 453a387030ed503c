/*
 * An OkHttp EventListener singleton that times the phases of each traced call into an HttpModel
 * and passes the finished model to TaskQueue. callStart lets NetworkMonitorFilter pick the calls
 * to trace, stores a model keyed by the call's hashCode and offers the request to the flow cache.
 * Phase events come in start/end pairs on one model field: the start event stores an
 * elapsedRealtime reading and the end event overwrites it with the difference. callEnd or
 * callFailed removes the model and the parked Response, adds size and error details, lets
 * ResultFilter drop it, clamps implausible durations and queues it.
 */
package com.velreren.qyapm.agent.android.okhttp;

import android.os.SystemClock;

import com.velreren.qyapm.agent.android.filter.Filter;
import com.velreren.qyapm.agent.android.filter.NetworkFlowFilter;
import com.velreren.qyapm.agent.android.filter.NetworkMonitorFilter;
import com.velreren.qyapm.agent.android.filter.ResultFilter;
import com.velreren.qyapm.agent.android.log.Logger;
import com.velreren.qyapm.agent.android.logging.AgentLog;
import com.velreren.qyapm.agent.android.model.HttpModel;
import com.velreren.qyapm.agent.android.networkflow.FlowCache;
import com.velreren.qyapm.agent.android.utils.HttpProtocolUtils;
import com.velreren.qyapm.agent.android.utils.RequestUtils;
import com.velreren.qyapm.agent.android.utils.TaskQueue;

import java.io.IOException;
import java.net.BindException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLException;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttp310Tracer extends EventListener {
    /**
     * Ten-minute ceilings (10 * 60 * 1000 = 600000 ms) for checkTimeCost. A duration above its
     * ceiling is discarded. This also catches a field whose end event never fired and that still
     * holds a raw elapsedRealtime reading once uptime passes ten minutes.
     */
    private static final long MAX_TOTAL_TIME = 10 * 60 * 1000;
    private static final long MAX_DNS_TIME = 10 * 60 * 1000;
    private static final long MAX_ESTABLISH_TCP_TIME = 10 * 60 * 1000;
    private static final long MAX_TSL_TIME = 10 * 60 * 1000;
    private static final long MAX_REQUEST_TIME = 10 * 60 * 1000;
    private static final long MAX_WAIT_RESPONSE_TIME = 10 * 60 * 1000;
    private static final long MAX_RECEIVE_RESPONSE_TIME = 10 * 60 * 1000;
    private static final long MAX_QUEUE_TIME = 10 * 60 * 1000;

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile OkHttp310Tracer sInstance;

    /**
     * Live models keyed by call.hashCode(), kept from callStart until callEnd or callFailed
     * removes them. Callbacks for calls not in this map are ignored.
     */
    private Map<Integer, HttpModel> modelCache = new ConcurrentHashMap<>();
    /**
     * The Response captured at responseHeadersEnd, taken out by refreshAndSendModel under the same
     * key.
     */
    private Map<Integer, Response> responseCache = new ConcurrentHashMap<>();
    /**
     * SimpleDateFormat is not thread-safe, so createModel formats while holding a lock on it. The
     * constructor sets GMT so that the literal Z in the pattern is correct.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

    private NetworkFlowFilter networkFlowFilter;
    private Filter networkMonitorFilter;
    private ResultFilter resultFilter;

    private OkHttp310Tracer() {
        this.formatter.setTimeZone(TimeZone.getTimeZone("GMT"));

        this.networkMonitorFilter = new NetworkMonitorFilter();
        this.networkFlowFilter = new NetworkFlowFilter();
        this.resultFilter = new ResultFilter();
    }

    public static OkHttp310Tracer getInstance() {
        if (sInstance == null) {
            synchronized (OkHttp310Tracer.class) {
                if (sInstance == null) {
                    sInstance = new OkHttp310Tracer();
                }
            }
        }

        return sInstance;
    }

    @Override
    public void callStart(Call call) {
        Request request = call.request();
        if (null == request) {
            return;
        }

        // A true result means the call is not monitored, so it gets neither a model nor a
        // flow-cache entry.
        if (this.networkMonitorFilter.filter(request)) {
            return;
        }

        int key = call.hashCode();
        if (modelCache.get(key) != null) {
            return;
        }

        // The wall-clock time becomes the start timestamp string. The elapsedRealtime reading
        // seeds both TotalTm and QueueTm as start values, which refreshAndSendModel and dnsStart
        // later turn into durations.
        HttpModel model = createModel(System.currentTimeMillis(), SystemClock.elapsedRealtime(), request);
        // createModel returns null when building fails. The call then goes untraced, but its
        // request is still offered to the flow cache below.
        if(null != model) {
            modelCache.put(key, model);
        }

        // 过滤器和缓存流量
        addToFlowCache(call.request());
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        refreshAndSendModel(call, ioe);
    }

    @Override
    public void callEnd(Call call) {
        refreshAndSendModel(call, null);
    }

    @Override
    public void requestBodyStart(Call call) {
    }

    /**
     * Both request timers start here. SendRequestTm will span from headers start to body end, and
     * ExtraRequestTm covers the headers only.
     */
    @Override
    public void requestHeadersStart(Call call) {
        HttpModel model = modelCache.get(call.hashCode());
        if(model == null) {
            return;
        }

        model.setSendRequestTm(SystemClock.elapsedRealtime());
        model.setExtraRequestTm(SystemClock.elapsedRealtime());
    }

    /**
     * Fires only for requests with a body. It completes SendRequestTm from its headers-start
     * reading and starts the main wait timer once the body is sent.
     */
    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        HttpModel model = modelCache.get(call.hashCode());
        if(model == null) {
            return;
        }

        model.setSendRequestTm(SystemClock.elapsedRealtime()-model.getSendRequestTm());
        model.setWaitResponseTm(SystemClock.elapsedRealtime());
    }

    /**
     * Depends on SendRequestTm still holding the headers-start reading, which is true because
     * OkHttp reports the end of the request headers before any body event. For a bodiless GET with
     * headers from 1000000 to 1000003, SendRequestTm keeps its raw reading (1000000 > 600000), so
     * checkTimeCost replaces it with this ExtraRequestTm of 3.
     */
    @Override
    public void requestHeadersEnd(Call call, Request request) {
        HttpModel model = modelCache.get(call.hashCode());
        if(model == null) {
            return;
        }

        model.setExtraRequestTm(SystemClock.elapsedRealtime()-model.getSendRequestTm());
        model.setExtraWaitResponseTm(SystemClock.elapsedRealtime());
    }

    /**
     * Queue time ends at the DNS lookup and is measured from the callStart reading. A call on a
     * pooled connection gets no DNS events, so QueueTm keeps that raw reading and is left for
     * checkTimeCost.
     */
    @Override
    public void dnsStart(Call call, String domainName) {
        HttpModel model = modelCache.get(call.hashCode());
        if(model == null) {
            return;
        }

        //排队计时结束
        model.setQueueTm(SystemClock.elapsedRealtime()-model.getQueueTm());
        //DNS计时开始
        model.setDnsTm(SystemClock.elapsedRealtime());
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        HttpModel model = modelCache.get(call.hashCode());
        if(model == null) {
            return;
        }
        model.setDnsTm(SystemClock.elapsedRealtime()-model.getDnsTm());
    }

    @Override
    public void secureConnectStart(Call call) {
        HttpModel model = modelCache.get(call.hashCode());
        if(model == null) {
            return;
        }

        //计时TSL开始时间
        model.setTslTm(SystemClock.elapsedRealtime());
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        HttpModel model = modelCache.get(call.hashCode());
        if(model == null) {
            return;
        }

        //计时TSL结束时间
        model.setTslTm(SystemClock.elapsedRealtime()-model.getTslTm());
    }

    /**
     * A failed attempt records its time to failure as TcpTm. If another route is tried, the next
     * connectStart overwrites it.
     */
    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        HttpModel model = modelCache.get(call.hashCode());
        if(model == null) {
            return;
        }

        //计时Tcp结束时间
        model.setTcpTm(SystemClock.elapsedRealtime()-model.getTcpTm());
    }

    /**
     * Pooled connections arrive here too, so server and protocol details are recorded even when no
     * connect events fired.
     */
    @Override
    public void connectionAcquired(Call call, Connection connection) {
        if(connection == null) {
            return;
        }

        HttpModel model = modelCache.get(call.hashCode());
        if(model == null) {
            return;
        }

        // 添加ip, port与协议相关信息
        addServerInfo(model, connection);
        addProtocolInfo(model, connection);
    }

    /**
     * Fills server and protocol details only if they are still missing, as when reading them at
     * acquisition failed.
     */
    @Override
    public void connectionReleased(Call call, Connection connection) {
        if(connection == null) {
            return;
        }

        HttpModel model = modelCache.get(call.hashCode());
        if(model == null) {
            return;
        }

        // 如果服务器连接信息还没添加，则进行添加。
        if(model.getServerIp() == null || model.getServerIp() == null) {
            addServerInfo(model, connection);
        }
        if(model.getProtov() == null) {
            addProtocolInfo(model, connection);
        }
    }

    /**
     * TCP timing runs from connectStart to connectEnd or connectFailed. OkHttp does the TLS
     * handshake inside that span, so for HTTPS TcpTm includes TslTm.
     */
    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        HttpModel model = modelCache.get(call.hashCode());
        if(model == null) {
            return;
        }

        //计时Tcp开始时间
        model.setTcpTm(SystemClock.elapsedRealtime());
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        HttpModel model = modelCache.get(call.hashCode());
        if(model == null) {
            return;
        }

        //计时Tcp结束时间
        model.setTcpTm(SystemClock.elapsedRealtime()-model.getTcpTm());
    }

    @Override
    public void responseHeadersStart(Call call) {
        HttpModel model = modelCache.get(call.hashCode());
        if(model == null) {
            return;
        }

        //计时Response开始时间
        model.setReceiveResponseTm(SystemClock.elapsedRealtime());
    }

    /**
     * WaitResponseTm runs from request body end to response headers end. ExtraWaitResponseTm runs
     * from request headers end and is the fallback checkTimeCost uses for bodiless requests.
     */
    @Override
    public void responseHeadersEnd(Call call, Response response) {
        HttpModel model = modelCache.get(call.hashCode());
        if(model == null) {
            return;
        }

        //保存Response
        responseCache.put(call.hashCode(), response);

        //计时Response结束时间
        model.setWaitResponseTm(SystemClock.elapsedRealtime()-model.getWaitResponseTm());
        model.setExtraWaitResponseTm(SystemClock.elapsedRealtime()-model.getExtraWaitResponseTm());
    }

    @Override
    public void responseBodyStart(Call call) {
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        HttpModel model = modelCache.get(call.hashCode());
        if(model == null) {
            return;
        }

        //计时Response结束时间
        model.setReceiveResponseTm(SystemClock.elapsedRealtime()-model.getReceiveResponseTm());
    }

    /**
     * Any exception while reading the URL or method yields null. The scheme and method are
     * lowercased, and a missing query is stored as an empty string.
     */
    private HttpModel createModel(long startTs, long requestTm, Request request) {
        try {
            HttpModel model = new HttpModel();

            synchronized (this.formatter) {
                model.setStartTp(this.formatter.format(new Date(startTs)));
            }
            model.setTotalTm(requestTm);

            model.setProto(request.url().scheme().toLowerCase());
            model.setHost(request.url().url().getHost());
            model.setPath(request.url().url().getPath());

            String query = request.url().url().getQuery();
            model.setQuery(query != null ? query : "");
            model.setHttpMethod(request.method().toLowerCase());
            model.setMethod(HttpProtocolUtils.convertMethod(request.method()));
            model.setQueueTm(requestTm);

            return model;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Stores the Protocol string, such as http/1.1 or h2. addResponseInfo later overwrites it with
     * the lowercased protocol from the response.
     */
    private void addProtocolInfo(HttpModel model, Connection connection) {
        try {
            model.setProtov(connection.protocol().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null if the remote address cannot be read, which makes addServerInfo do nothing.
     */
    private SocketAddress getSocketAddress(Connection connection) {
        try {
            return connection.socket().getRemoteSocketAddress();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void addServerInfo(HttpModel model, Connection connection) {
        if (connection == null) {
            return;
        }

        SocketAddress addr = getSocketAddress(connection);
        if (addr != null) {
            InetSocketAddress inetSocketAddr = (InetSocketAddress) addr;
            model.setServerIp(inetSocketAddr.getAddress().getHostAddress());
            model.setPort(inetSocketAddr.getPort());
        }
    }

    private void addRequestLen(HttpModel model, Request request) {
        model.setRequestLen(RequestUtils.getRequestLen(request));
    }

    /**
     * The protocol and status code are set before the try block, so they are kept even if
     * estimating the length or reading headers fails.
     */
    private void addResponseInfo(HttpModel model, Response response) {
        model.setProtov(response.protocol().toString().toLowerCase());
        Logger.d2("protov in addResponseInfo():"+model.getProtov());
        model.setHttpCode(Integer.toString(response.code()));

        // Estimates the bytes of an HTTP/1-style message. The status line counts the scheme length
        // plus 4 for the version token, two spaces, the code, the reason and a line end. Each
        // header adds name, ": ", value and 1. The body adds 1 for the blank line plus
        // contentLength, with -1 (unknown) clamped to 0. For example, https 200 OK gives
        // 5+4+1+3+1+2+1 = 17, and Content-Type: text/html adds 12+2+9+1 = 24.
        try {
            // status line length
            long responseLen = response.request().url().scheme().length()
                    + 4 + 1 + Integer.toString(response.code()).length() + 1 + response.message().length() + 1;

            // headers
            for (int i = 0; i < response.headers().size(); ++i) {
                responseLen += response.headers().name(i).length() + 2 +
                        response.headers().value(i).length() + 1;
            }

            // body
            responseLen += 1 + (response.body() != null ? Math.max(0, response.body().contentLength()) : 0);
            model.setResponseLen(responseLen);

            // response.header returns the given default "" when the header is absent.
            // Proxy-Connection is read only when Connection is empty, and the value is stored
            // lowercased.
            String connection = response.header("Connection", "");
            if (connection == null || connection.length() == 0) {
                connection = response.header("Proxy-Connection", "");
            }
            model.setConnection(connection.toLowerCase());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A null exception means success: errno 0 and an empty message.
     */
    private void addErrInfo(HttpModel model, IOException e) {
        if (e == null) {
            model.setErrno(0);
            model.setErrmsg("");
            return;
        }

        // The message is the canonical class name plus the exception text. The instanceof chain
        // maps unknown host to 3, bind to 4, connect failure to 5, any SSLException subtype to 6,
        // socket timeout to 7 and anything else to 1.
        model.setErrmsg(e.getClass().getCanonicalName() + ": " + e.getMessage());

        // A malformed URL is reported as errno 2.
        if (e instanceof MalformedURLException) {
            model.setErrno(2);
        } else if (e instanceof UnknownHostException) {
            model.setErrno(3);
        } else if (e instanceof BindException) {
            model.setErrno(4);
        } else if (e instanceof ConnectException) {
            model.setErrno(5);
        } else if (e instanceof SSLException) {
            model.setErrno(6);
        } else if (e instanceof SocketTimeoutException) {
            model.setErrno(7);
        } else {
            // unknown error
            model.setErrno(1);
        }
    }

    /**
     * Zeroes any duration above its ceiling; for example, a DnsTm of 700000 ms becomes 0. Send and
     * wait times first fall back to their Extra values when those are under the ceiling.
     */
    private void checkTimeCost(HttpModel model) {
        if (model.getDnsTm() > MAX_DNS_TIME) {
            model.setDnsTm(0);
        }

        if (model.getTcpTm() > MAX_ESTABLISH_TCP_TIME) {
            model.setTcpTm(0);
        }

        if (model.getTslTm() > MAX_TSL_TIME) {
            model.setTslTm(0);
        }

        if (model.getSendRequestTm() > MAX_REQUEST_TIME) {
            if (model.getExtraRequestTm() < MAX_REQUEST_TIME) {
                model.setSendRequestTm(model.getExtraRequestTm());
            } else {
                model.setSendRequestTm(0);
            }
        }

        if (model.getWaitResponseTm() > MAX_WAIT_RESPONSE_TIME) {
            if (model.getExtraWaitResponseTm() < MAX_WAIT_RESPONSE_TIME) {
                model.setWaitResponseTm(model.getExtraWaitResponseTm());
            } else {
                model.setWaitResponseTm(0);
            }
        }

        if (model.getReceiveResponseTm() > MAX_RECEIVE_RESPONSE_TIME) {
            model.setReceiveResponseTm(0);
        }

        if (model.getQueueTm() > MAX_QUEUE_TIME) {
            model.setQueueTm(0);
        }

        if (model.getTotalTm() > MAX_TOTAL_TIME) {
            model.setTotalTm(0);
        }

        Logger.d2("dnsTm:"+model.getDnsTm()+",tcpTm:"+model.getTcpTm()+",tslTm:"+model.getTslTm()
                +",sendRequestTm:"+model.getSendRequestTm()+",waitResponseTm:"+model.getWaitResponseTm()
                +",receiveResponseTm:"+model.getReceiveResponseTm()+",queueTm:"+model.getQueueTm()+",totalTm:"+model.getTotalTm());
    }

    /**
     * Called once per traced call from callStart. When the flow filter's flag is false and the
     * request length is positive, that length is added to FlowCache under result.re with the
     * current wall-clock time.
     */
    private void addToFlowCache(final Request request) {
        NetworkFlowFilter.FilterResult result= this.networkFlowFilter.filter(request);
        if(!result.flag) {
            final long len= RequestUtils.getRequestLen(request);
            if(len > 0) {
                AgentLog.debug("[okhttp3]: flow cache add: " + result.re + ", len: " + Long.toString(len));
                FlowCache.getInstance().add(System.currentTimeMillis(),result.re, len);
            }
        }
    }

    private void refreshAndSendModel(Call call, IOException e) {
        // Removing rather than reading means a model is reported at most once per key, and
        // finished calls do not pile up in either map.
        HttpModel model = this.modelCache.remove(call.hashCode());
        if (model == null) {
            return;
        }

        // Turns the callStart reading into the elapsed time of the whole call.
        model.setTotalTm(SystemClock.elapsedRealtime() - model.getTotalTm());

        // There is no response when the call failed before response headers arrived; the response
        // fields are then left unset.
        Response response = this.responseCache.remove(call.hashCode());
        if (response != null) {
            addResponseInfo(model, response);
            model.setCompressType(HttpProtocolUtils.getCompressType(response));
        }

        addRequestLen(model, call.request());

        if (e != null) {
            addErrInfo(model, e);
        }

        // 过滤与检查
        if (this.resultFilter.filter(model)) {
            return;
        }
        // ResultFilter sees the raw durations; only models that pass it get clamped and queued.
        checkTimeCost(model);

        Logger.d2("TaskQueue.queue()");
        TaskQueue.queue(model);
    }
}
