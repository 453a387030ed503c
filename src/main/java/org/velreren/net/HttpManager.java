/*
 * Runs the library's requests on a shared OkHttpClient and a thread pool: sendRequest queues each
 * one, execute runs its interceptors and tries it through perform until a try ends it, and the
 * result or error goes to the callback. Every host lookup, whether by the shared client or by a
 * request's DNS policy falling back, goes through resolve and its address cache, which a device
 * network change, refreshDns or the prefetch methods drop or fill. pendingRequests and
 * runningCalls track sent requests so cancelRequestByTag and cancel can reach them.
 * initHttpEnvironment should run first; otherwise the first request builds a default client with
 * no context.
 */
package org.velreren.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.velreren.net.adapter.NetworkResponse;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.callback.IStatisticsCallback;
import org.velreren.net.callback.MultiHeadersHttpCallback;
import org.velreren.net.dns.INetworkListener;
import org.velreren.net.cache.Cache;
import org.velreren.net.dispatcher.IHttpInterceptor;
import org.velreren.net.exception.Errno;
import org.velreren.net.exception.ErrnoUtils;
import org.velreren.net.exception.HttpException;
import org.velreren.net.httpengine.AbsDnsAddressListPolicy;
import org.velreren.net.httpengine.IDnsPolicy;
import org.velreren.net.performance.IRequestPerformanceDataCallback;
import org.velreren.net.httpengine.eventlistener.ConnectListenerAdapter;
import org.velreren.net.httpengine.eventlistener.IConnectListener;
import org.velreren.net.httpengine.ipv6.IDnsCustomizer;
import org.velreren.net.toolbox.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Connection;
import okhttp3.Dns;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.internal.connection.RealConnection;

/**
 * Sends the library's Requests through OkHttp: runs the interceptors, builds the OkHttp request
 * (GET parameters in the query, POST/PUT parameters as a form unless a body is set), retries as the
 * request's RetryPolicy allows, converts the body with the request's parser and hands the result or
 * the HttpException to the callback (on the main thread unless callBackOnWorkThread).
 */
public class HttpManager {
    /**
     * Connect, read and write timeout of the shared client; a request's own positive timeout
     * replaces it in perform.
     */
    private static final int DEFAULT_TIMEOUT_MS = 10 * 1000;
    /**
     * Volatile so the double-checked creation in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile HttpManager sInstance;

    /**
     * Copy-on-write so execute can iterate while another thread adds one; each initHttpEnvironment
     * call appends the builder's interceptors after those already here and removes none.
     */
    private final List<IHttpInterceptor> interceptors = new CopyOnWriteArrayList<IHttpInterceptor>();
    /**
     * Holds a request's OkHttp call only while perform runs it, so cancel can abort the call in
     * flight; perform's finally removes the entry.
     */
    private final Map<Request<?>, Call> runningCalls = new ConcurrentHashMap<Request<?>, Call>();
    /** Requests sent and not yet ended (waiting for a network thread or running). */
    private final Map<Request<?>, Boolean> pendingRequests = new ConcurrentHashMap<Request<?>, Boolean>();
    /**
     * Delivers callbacks on the main thread unless the request asks for its worker thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Built by initHttpEnvironment; read through client(), which creates it on first use.
     */
    private volatile OkHttpClient client;
    private volatile ThreadPoolExecutor netExecutor;
    /**
     * Told of each request that ends in an error, once, after its retries; null means nobody is
     * told.
     */
    private IStatisticsCallback statisticsCallback;
    private Context context;
    /** Addresses each host resolved to, in the order they are tried, until the DNS is refreshed. */
    private final Map<String, List<InetAddress>> dnsCache = new ConcurrentHashMap<String, List<InetAddress>>();
    /** Hosts whose addresses were prefetched; with the white list on, only they are cached and sorted. */
    private final Map<String, Boolean> whiteList = new ConcurrentHashMap<String, Boolean>();
    /**
     * Read by resolve on each lookup; turning it on leaves entries of unlisted hosts in the cache
     * but no longer reads them.
     */
    private volatile boolean whiteListEnabled;
    private volatile IDnsCustomizer dnsCustomizer;
    private volatile int ipv6ConnectTimeout;
    private volatile boolean v6FallbackV4;
    /** Whether a host's cached addresses are tried best first (by their connection record). */
    private volatile boolean sortServerIp;
    /** Whether the DNS cache listens to the device's network changes (NetworkMonitor) yet. */
    private boolean networkListened;

    public static HttpManager getInstance() {
        if (sInstance == null) {
            synchronized (HttpManager.class) {
                if (sInstance == null) {
                    sInstance = new HttpManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Sets up or resets the shared state: context, debug flag, callbacks and DNS settings, then a
     * new client and thread pool. It is synchronized, and client() creates the client under the
     * same lock, so two threads can't build two clients at once.
     */
    public synchronized void initHttpEnvironment(Context context, Builder builder) {
        // Only the application context is kept, so an Activity passed in isn't held by the
        // singleton.
        this.context = context == null ? null : context.getApplicationContext();
        if (builder == null) {
            builder = new Builder();
        }
        HttpLog.setDebug(builder.debugMode);
        statisticsCallback = builder.statisticsCallback;
        interceptors.addAll(builder.interceptors);
        // Cached addresses are dropped so hosts resolve again under the new customizer.
        dnsCache.clear();
        dnsCustomizer = builder.dnsCustomizer;
        ipv6ConnectTimeout = builder.ipv6ConnectTimeout;
        v6FallbackV4 = builder.v6FallbackV4;
        sortServerIp = builder.sortServerIp;
        // The Dns hook sends every lookup of the shared client through resolve, so its cache and
        // customizer apply.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .dns(new Dns() {
                    @Override
                    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                        return resolve(hostname);
                    }
                });
        // OkHttp 3.14 puts a connection whose socket a cancel closed while it was being made back in
        // the pool, hands it to the next call to its host untested, and retries that call on it for
        // ever: such a connection takes no further call
        clientBuilder.eventListener(new ConnectListenerAdapter(builder.connectListener) {
            @Override
            public void connectionAcquired(Call call, Connection connection) {
                if (connection.socket().isClosed() && connection instanceof RealConnection) {
                    ((RealConnection) connection).noNewExchanges();
                }
            }
        });
        // Each call makes a new pool; requests sent afterwards run on it.
        netExecutor = newExecutor(builder.netCoreSize, builder.netMaxSize);
        client = clientBuilder.build();
        // networkListened registers the listener once per manager even when initHttpEnvironment
        // runs again; without a context none is added, and a later call with one adds it.
        if (this.context != null && !networkListened) {
            networkListened = true;
            // a change of the device's network drops the cached addresses; the DNS cache listens
            // first, as the library's DnsCacheManager does
            NetworkMonitor.getInstance().addNetworkListener(new INetworkListener() {
                @Override
                public void onNetworkChanged(NetworkUtils.NetworkStatus status) {
                    refreshDns();
                }
            }, 0);
        }
    }

    public Context getContext() {
        return context;
    }

    /** Whether the DNS caches order a host's addresses by their connection record (okhttp3.QYCacheInetAddressList). */
    public boolean isSortServerIp() {
        return sortServerIp;
    }

    /**
     * Null is ignored; the interceptor runs after those already present, for requests executed
     * from now on.
     */
    public void addInterceptor(IHttpInterceptor interceptor) {
        if (interceptor != null) {
            interceptors.add(interceptor);
        }
    }

    /**
     * Core and max are clamped to at least 1 and max to at least core, then max becomes the core
     * size too: with an unbounded queue a ThreadPoolExecutor never grows past its core size, so
     * this is what lets max threads run. The defaults (2, 5) give 5 threads, (0, 0) gives 1 and
     * (4, 2) gives 4. Idle threads, core ones included, end after 30 seconds.
     */
    private static ThreadPoolExecutor newExecutor(int core, int max) {
        int c = Math.max(1, core);
        int m = Math.max(c, max);
        ThreadPoolExecutor executor = new ThreadPoolExecutor(m, m, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    /**
     * Lazy creation with default settings when nothing called initHttpEnvironment; the context is
     * then whatever was set before, null on a first use, so no network listener is registered.
     */
    private OkHttpClient client() {
        if (client == null) {
            synchronized (this) {
                if (client == null) {
                    initHttpEnvironment(context, null);
                }
            }
        }
        return client;
    }

    /**
     * Queues the request and returns at once. The request is marked pending before it is queued so
     * cancelRequestByTag finds it while it waits. Three isCanceled checks drop the callback of a
     * request canceled before it runs, while it runs, or before a posted delivery runs.
     */
    public <T> void sendRequest(final Request<T> request, final IHttpCallback<T> callback) {
        // Makes sure netExecutor exists before it is used.
        client();
        pendingRequests.put(request, Boolean.TRUE);
        netExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (request.isCanceled()) {
                    pendingRequests.remove(request);
                    return;
                }
                final Response<T> response;
                try {
                    response = execute(request);
                } finally {
                    pendingRequests.remove(request);
                }
                if (callback == null || request.isCanceled()) {
                    return;
                }
                Runnable deliver = new Runnable() {
                    @Override
                    public void run() {
                        if (request.isCanceled()) {
                            return;
                        }
                        // A MultiHeadersHttpCallback takes the whole Response; other callbacks get
                        // only the parsed result or the error.
                        if (response.isSuccess() && callback instanceof MultiHeadersHttpCallback) {
                            // the result with every value of the response's headers
                            ((MultiHeadersHttpCallback<T>) callback).onResponse(response);
                        } else if (response.isSuccess()) {
                            callback.onResponse(response.result);
                        } else {
                            callback.onErrorResponse(response.error);
                        }
                    }
                };
                // On the worker thread the callback runs before that pool thread takes its next
                // task.
                if (request.isCallBackOnWorkThread()) {
                    deliver.run();
                } else {
                    mainHandler.post(deliver);
                }
            }
        });
    }

    /** Runs the request on this thread. */
    public <T> Response<T> execute(Request<T> request) {
        // Interceptors run before perform reads the URL, parameters and headers, so their changes
        // reach the wire.
        for (IHttpInterceptor interceptor : interceptors) {
            interceptor.intercept(request);
        }
        long start = System.currentTimeMillis();
        HttpException error;
        List<HashMap<String, Object>> tries = new ArrayList<HashMap<String, Object>>();
        while (true) {
            long tryStart = System.currentTimeMillis();
            try {
                NetworkResponse networkResponse = perform(request);
                // Any code outside 200..299 is an error here, a 304 or a redirect OkHttp didn't
                // follow included.
                if (networkResponse.statusCode < 200 || networkResponse.statusCode >= 300) {
                    ErrnoUtils.setServerErrno(request, networkResponse.statusCode);
                    error = new HttpException(networkResponse);
                    break;
                }
                T result;
                try {
                    result = request.convert(networkResponse.data, Request.charsetOf(networkResponse));
                } catch (Exception e) {
                    request.setErrno(Errno.ERRNO_PARSE_RESPONSE_EXCEPTION);
                    error = new HttpException(networkResponse, e);
                    break;
                }
                // Lets the request reject a body that parsed but carries a failure, such as a 200
                // with an error payload.
                if (!request.isSuccessData(result)) {
                    request.setErrno(Errno.ERRNO_PARSE_RESPONSE_EXCEPTION);
                    error = new HttpException(networkResponse);
                    break;
                }
                Response<T> response = Response.success(result, networkResponse.statusCode);
                response.finalUrl = networkResponse.finalUrl;
                response.contentLength = networkResponse.contentLength;
                response.headers = networkResponse.multiHeaders;
                response.cacheEntry = cacheEntryOf(networkResponse);
                // The index is the count of earlier tries: the first try is 0, the first retry 1.
                tries.add(tryData(request, networkResponse, null, tries.size(), tryStart));
                reportPerformance(request, tries);
                return response;
            } catch (IOException e) {
                ErrnoUtils.setErrno(request, e);
                tries.add(tryData(request, null, e, tries.size(), tryStart));
                // A canceled request is not tried again; otherwise the request's RetryPolicy
                // decides, asked once per failed try.
                if (request.isCanceled() || !request.getRetryPolicy().retry()) {
                    error = new HttpException(e);
                    break;
                }
                HttpLog.v("retry %s after %s", request.getUrl(), e);
                // The next try starts at once, with no wait between tries.
                continue;
            }
        }
        // Only the non-2xx and parse-failure paths carry a response, and only they add a record
        // here; a failed IOException try already recorded its own in the catch.
        if (error.networkResponse != null) {
            tries.add(tryData(request, error.networkResponse, error.getCause(), tries.size(), start));
        }
        reportPerformance(request, tries);
        // Covers all tries: two 3-second failures followed by a 404 give a little over 6 seconds.
        error.setNetworkTimeMs(System.currentTimeMillis() - start);
        if (statisticsCallback != null) {
            statisticsCallback.onHttpRequestError(request, error);
        }
        // The status is 0 when no try got a response.
        return Response.error(error, error.networkResponse == null ? 0 : error.networkResponse.statusCode);
    }

    /** What was measured of one try: its url, method, answer code, errno, time, protocol and index. */
    private static HashMap<String, Object> tryData(Request<?> request, NetworkResponse response, Throwable e,
                                                   int retry, long tryStart) {
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("url", response != null && response.finalUrl != null ? response.finalUrl : request.getUrl());
        data.put("method", request.getMethod().name());
        data.put("respCode", response == null ? 0 : response.statusCode);
        data.put("errno", request.getErrno());
        data.put("totalTime", response != null ? response.networkTimeMs : System.currentTimeMillis() - tryStart);
        data.put("protocol", response == null || response.httpVersion == null ? "" : response.httpVersion);
        data.put("retry", retry);
        if (e != null) {
            data.put("exception", e.toString());
        }
        return data;
    }

    private static void reportPerformance(Request<?> request, List<HashMap<String, Object>> tries) {
        IRequestPerformanceDataCallback callback = request.getRequestPerformanceDataCallback();
        if (callback != null) {
            callback.onRequestEnd(tries);
        }
    }

    /** What a cache keeps of the response: body, headers, ETag and Last-Modified. */
    private static Cache.Entry cacheEntryOf(NetworkResponse response) {
        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        if (response.headers != null) {
            entry.responseHeaders = response.headers;
            Headers headers = Headers.of(response.headers);
            entry.etag = headers.get("ETag");
            java.util.Date lastModified = headers.getDate("Last-Modified");
            entry.lastModified = lastModified == null ? 0 : lastModified.getTime();
        }
        if (response.multiHeaders != null) {
            entry.multiHeaders = response.multiHeaders;
        }
        return entry;
    }

    /** The redirects that led to the response, oldest first: the URL asked and when. */
    private static JSONArray followUpsOf(okhttp3.Response response) {
        List<okhttp3.Response> chain = new ArrayList<okhttp3.Response>();
        for (okhttp3.Response r = response; r.priorResponse() != null; r = r.priorResponse()) {
            chain.add(0, r);
        }
        if (chain.isEmpty()) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (okhttp3.Response r : chain) {
            try {
                JSONObject followUp = new JSONObject();
                followUp.put("url", r.request().url().toString());
                followUp.put("timestamp", r.sentRequestAtMillis());
                array.put(followUp);
            } catch (JSONException e) {
                HttpLog.e("follow up %s", e);
            }
        }
        return array;
    }

    /**
     * The request's DNS policy before the usual resolution: a list policy's addresses, or the one
     * address (an IP literal) another policy names; an empty answer resolves as usual.
     */
    private Dns dnsOf(final IDnsPolicy policy) {
        return new Dns() {
            @Override
            public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                if (policy instanceof AbsDnsAddressListPolicy) {
                    List<InetAddress> list = ((AbsDnsAddressListPolicy) policy).getIpAddressListByHostName(hostname);
                    if (list != null && !list.isEmpty()) {
                        return list;
                    }
                } else {
                    String ip = policy.getIpAddressByHostName(hostname);
                    if (!TextUtils.isEmpty(ip)) {
                        List<InetAddress> list = new ArrayList<InetAddress>();
                        list.add(InetAddress.getByName(ip));
                        return list;
                    }
                }
                return resolve(hostname);
            }
        };
    }

    /**
     * One try: builds the OkHttp request, runs it on a client derived from the shared one, reads
     * the whole body into memory and returns it with whatever status code came back; only a
     * transport failure throws.
     */
    private <T> NetworkResponse perform(Request<T> request) throws IOException {
        HttpUrl parsed = HttpUrl.parse(request.getUrl());
        if (parsed == null) {
            // An unparsable URL becomes an IOException so execute records it like any other failed
            // try.
            throw new IOException("bad url: " + request.getUrl());
        }
        Request.Method method = request.getMethod();
        // Body choice: an explicit body, then the JSON body, then the parameters as a form. A POST
        // with params a=1 and no body sends a=1 form-encoded; a GET, DELETE or HEAD with them gets
        // ?a=1 on the URL.
        boolean hasBody = method == Request.Method.POST || method == Request.Method.PUT;
        RequestBody body = null;
        if (hasBody) {
            if (request.getBody() != null) {
                body = request.getBody().create();
            } else if (!TextUtils.isEmpty(request.getJsonBody())) {
                // Without a content type the JSON body goes out as UTF-8 JSON.
                String type = TextUtils.isEmpty(request.getBodyContentType())
                        ? "application/json; charset=UTF-8" : request.getBodyContentType();
                body = RequestBody.create(MediaType.parse(type), request.getJsonBody());
            } else {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> e : request.getParams().entrySet()) {
                    form.add(e.getKey(), e.getValue());
                }
                body = form.build();
            }
        } else if (!request.getParams().isEmpty()) {
            HttpUrl.Builder urlBuilder = parsed.newBuilder();
            for (Map.Entry<String, String> e : request.getParams().entrySet()) {
                urlBuilder.addQueryParameter(e.getKey(), e.getValue());
            }
            parsed = urlBuilder.build();
        }
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(parsed);
        for (Map.Entry<String, String> e : request.getHeaders().entrySet()) {
            // header() replaces an earlier value of the same name, so each name carries one value.
            builder.header(e.getKey(), e.getValue());
        }
        if (request.getTag() != null) {
            builder.tag(request.getTag());
        }
        switch (method) {
            case POST:
                builder.post(body);
                break;
            case PUT:
                builder.put(body);
                break;
            case DELETE:
                builder.delete();
                break;
            case HEAD:
                builder.head();
                break;
            default:
                // GET and any other method fall here.
                builder.get();
        }
        // newBuilder shares the shared client's connection pool and dispatcher, so only timeouts
        // and DNS differ per request; a zero or negative timeout keeps the default.
        OkHttpClient.Builder cb = client().newBuilder();
        if (request.getConnectTimeout() > 0) {
            cb.connectTimeout(request.getConnectTimeout(), TimeUnit.MILLISECONDS);
        }
        if (request.getReadTimeout() > 0) {
            cb.readTimeout(request.getReadTimeout(), TimeUnit.MILLISECONDS);
        }
        if (request.getWriteTimeout() > 0) {
            cb.writeTimeout(request.getWriteTimeout(), TimeUnit.MILLISECONDS);
        }
        if (request.getDnsPolicy() != null) {
            cb.dns(dnsOf(request.getDnsPolicy()));
        }
        long start = System.currentTimeMillis();
        Call call = cb.build().newCall(builder.build());
        // Registered before execute blocks, so cancel can abort the call while it waits on the
        // network.
        runningCalls.put(request, call);
        try {
            okhttp3.Response response = call.execute();
            try {
                ResponseBody responseBody = response.body();
                // Reads the whole body; a response with none gives an empty array.
                byte[] data = responseBody == null ? new byte[0] : responseBody.bytes();
                Map<String, String> headers = new LinkedHashMap<String, String>();
                // response.header gives the last value of a name, so with two Set-Cookie headers
                // this map holds the second while multi below keeps both.
                for (String name : response.headers().names()) {
                    headers.put(name, response.header(name));
                }
                Map<String, List<String>> multi = new LinkedHashMap<String, List<String>>();
                for (String name : response.headers().names()) {
                    multi.put(name, new ArrayList<String>(response.headers(name)));
                }
                NetworkResponse networkResponse = new NetworkResponse(response.code(), data, headers, multi,
                        response.code() == 304, System.currentTimeMillis() - start);
                networkResponse.finalUrl = response.request().url().toString();
                // The charset comes from the headers just collected.
                networkResponse.content = new String(data, Request.charsetOf(networkResponse));
                networkResponse.stringContent = networkResponse.content;
                networkResponse.httpVersion = response.protocol().toString();
                request.setFollowUpInfo(followUpsOf(response));
                return networkResponse;
            } finally {
                // Closing releases the connection to the pool, even when reading the body threw.
                response.close();
            }
        } finally {
            runningCalls.remove(request);
        }
    }

    /**
     * The host's addresses: the cached ones, else the system's, sorted by the DNS customizer and
     * kept until the DNS is refreshed. With the white list on, only prefetched hosts are cached and
     * sorted.
     */
    List<InetAddress> resolve(String hostname) throws UnknownHostException {
        boolean listed = !whiteListEnabled || whiteList.containsKey(hostname);
        List<InetAddress> cached = listed ? dnsCache.get(hostname) : null;
        if (cached != null) {
            // A copy, so a caller changing the list doesn't change the cache.
            return new ArrayList<InetAddress>(cached);
        }
        List<InetAddress> addresses = new ArrayList<InetAddress>(Dns.SYSTEM.lookup(hostname));
        IDnsCustomizer customizer = dnsCustomizer;
        if (listed) {
            if (customizer != null) {
                // The customizer reorders the list in place before it is cached, so later lookups
                // get that order without asking it again.
                customizer.customize(addresses, hostname);
            }
            dnsCache.put(hostname, new ArrayList<InetAddress>(addresses));
        }
        return addresses;
    }

    public void enableWhiteList(boolean enable) {
        whiteListEnabled = enable;
    }

    public int getIpv6ConnectTimeout() {
        return ipv6ConnectTimeout;
    }

    public boolean isV6FallbackV4() {
        return v6FallbackV4;
    }

    /**
     * Opens a connection to each host (https when its value is true) ahead of the first request;
     * the connection stays in the pool.
     */
    public void preCreateConnection(Map<String, Boolean> hosts) {
        if (hosts == null) {
            return;
        }
        for (Map.Entry<String, Boolean> host : hosts.entrySet()) {
            if (TextUtils.isEmpty(host.getKey())) {
                continue;
            }
            String url = (Boolean.TRUE.equals(host.getValue()) ? "https://" : "http://") + host.getKey() + "/";
            HttpUrl parsed = HttpUrl.parse(url);
            if (parsed == null) {
                continue;
            }
            // enqueue runs the call on OkHttp's dispatcher threads, not on netExecutor.
            client().newCall(new okhttp3.Request.Builder().url(parsed).head().build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    HttpLog.v("preCreateConnection %s failed: %s", call.request().url(), e);
                }

                @Override
                public void onResponse(Call call, okhttp3.Response response) {
                    response.close();
                }
            });
        }
    }

    /**
     * Resolves the hosts (they join the white list) on the network threads, then opens the
     * connections of the map.
     */
    public void prefetchDnsAndCreateConn(final List<String> hosts, final Map<String, Boolean> connections) {
        client();
        netExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (hosts != null) {
                    for (String host : hosts) {
                        if (TextUtils.isEmpty(host)) {
                            continue;
                        }
                        whiteList.put(host, Boolean.TRUE);
                        try {
                            resolve(host);
                        } catch (UnknownHostException e) {
                            HttpLog.v("prefetch dns of %s failed: %s", host, e);
                        }
                    }
                }
                preCreateConnection(connections);
            }
        });
    }

    /**
     * As above, after the network (its code) changed: the addresses of the old one are dropped first.
     */
    public void prefetchDnsAndCreateConn(int networkCode, List<String> hosts, Map<String, Boolean> connections) {
        refreshDns(networkCode);
        prefetchDnsAndCreateConn(hosts, connections);
    }

    /**
     * Drops the cached addresses and the idle connections made to them; the next request resolves
     * its host again.
     */
    public void refreshDns() {
        dnsCache.clear();
        OkHttpClient current = client;
        if (current != null) {
            current.connectionPool().evictAll();
        }
    }

    /**
     * The network code is only logged.
     */
    public void refreshDns(int networkCode) {
        HttpLog.v("refresh dns, network %s", networkCode);
        refreshDns();
    }

    /**
     * The network code and ssids are only logged.
     */
    public void refreshDns(int networkCode, List<String> ssids) {
        HttpLog.v("refresh dns, network %s %s", networkCode, ssids);
        refreshDns();
    }

    /** Cancels the sent requests (waiting or running) whose tag is the given one. */
    public void cancelRequestByTag(String tag) {
        if (tag == null) {
            return;
        }
        List<Request<?>> sent = new ArrayList<Request<?>>(pendingRequests.keySet());
        sent.addAll(runningCalls.keySet());
        for (Request<?> request : sent) {
            if (tag.equals(request.getTag()) && !request.isCanceled()) {
                request.cancel();
            }
        }
    }

    /**
     * Removes and cancels the running call, which makes its blocked execute throw an IOException;
     * execute then stops without another try if the request reports itself canceled.
     */
    void cancel(Request<?> request) {
        Call call = runningCalls.remove(request);
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * initHttpEnvironment reads it once; changing a Builder afterwards has no effect until it is
     * passed again.
     */
    public static class Builder {
        private File cacheDir;
        private boolean debugMode;
        /**
         * With these defaults newExecutor runs 5 network threads, as it uses the larger size for
         * both.
         */
        private int netCoreSize = 2;
        private int netMaxSize = 5;
        private int pingbackCoreSize = 1;
        private int pingbackMaxSize = 3;
        private IStatisticsCallback statisticsCallback;
        private final List<IHttpInterceptor> interceptors = new ArrayList<IHttpInterceptor>();
        private IDnsCustomizer dnsCustomizer;
        private IConnectListener connectListener;
        private int ipv6ConnectTimeout;
        private boolean v6FallbackV4;
        private boolean sortServerIp;

        public Builder sortServerIp(boolean sort) {
            this.sortServerIp = sort;
            return this;
        }

        public Builder setDnsCustomizer(IDnsCustomizer customizer) {
            this.dnsCustomizer = customizer;
            return this;
        }

        public Builder setConnectListener(IConnectListener listener) {
            this.connectListener = listener;
            return this;
        }

        /**
         * Kept for the IPv6 manager; the served OkHttp has one connect timeout for all addresses
         * and tries a host's next address (IPv4 after IPv6 when so sorted) when one fails.
         */
        public Builder ipv6ConnectTimeout(int timeout) {
            this.ipv6ConnectTimeout = timeout;
            return this;
        }

        public Builder v6FallbackV4(boolean fallback) {
            this.v6FallbackV4 = fallback;
            return this;
        }

        public Builder cacheDir(File dir) {
            this.cacheDir = dir;
            return this;
        }

        public Builder debugMode(boolean debug) {
            this.debugMode = debug;
            return this;
        }

        /**
         * Clamped in newExecutor: (4, 2) gives 4 threads, (0, 0) gives 1.
         */
        public Builder netThreadPoolSize(int core, int max) {
            this.netCoreSize = core;
            this.netMaxSize = max;
            return this;
        }

        public Builder pingbackThreadPoolSize(int core, int max) {
            this.pingbackCoreSize = core;
            this.pingbackMaxSize = max;
            return this;
        }

        public Builder statisticsCallback(IStatisticsCallback callback) {
            this.statisticsCallback = callback;
            return this;
        }

        /**
         * Null is ignored; interceptors run in the order added, after any already on the manager.
         */
        public Builder addRequestInterceptor(IHttpInterceptor interceptor) {
            if (interceptor != null) {
                interceptors.add(interceptor);
            }
            return this;
        }
    }
}
