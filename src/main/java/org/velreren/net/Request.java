package org.velreren.net;

import android.text.TextUtils;

import org.json.JSONArray;

import org.velreren.net.adapter.NetworkResponse;
import org.velreren.net.cache.Cache;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.dispatcher.RetryPolicy;
import org.velreren.net.entity.IBody;
import org.velreren.net.exception.HttpException;
import org.velreren.net.httpengine.IDnsPolicy;
import org.velreren.net.httpengine.IRequestModifier;
import org.velreren.net.httpengine.eventlistener.StatisticsEntity;
import org.velreren.net.performance.INetworkPerformanceRecord;
import org.velreren.net.performance.IRequestPerformanceDataCallback;
import org.velreren.net.performance.NetworkPerformanceDefaultListener;
import org.velreren.net.toolbox.ConvertTool;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One HTTP request of the network library: URL, method, parameters, headers, body, timeouts,
 * retries and the converter of its response. Made by Request.Builder; sent by HttpManager
 * (sendRequest: in the background, the callback on the main thread unless callBackOnWorkThread;
 * execute: on the calling thread).
 */
public class Request<T> {

    public enum Method {
        GET, POST, PUT, DELETE, HEAD
    }

    public enum Priority {
        LOW, NORMAL, HIGH, IMMEDIATE
    }

    public enum CACHE_MODE {
        ONLY_NET, ONLY_CACHE, CACHE_AND_NET
    }

    private String url;
    private final Method method;
    private final Map<String, String> params;
    private final Map<String, String> headers;
    private final IBody<?> body;
    private final int connectTimeout;
    private final int readTimeout;
    private final int writeTimeout;
    private final RetryPolicy retryPolicy;
    private final IResponseConvert<T> parser;
    private final Class<T> genericType;
    private final Object tag;
    private final boolean autoAddParams;
    private final boolean autoAddNetSecurityParams;
    private final boolean callBackOnWorkThread;
    private final Priority priority;
    private final CACHE_MODE cacheMode;
    private final List<String> markers = new ArrayList<String>();
    private volatile boolean canceled;
    private final IDnsPolicy dnsPolicy;
    private final IRequestPerformanceDataCallback performanceDataCallback;
    /** A JSON text sent as the POST/PUT body when no body is set; with its content type. */
    private String jsonBody;
    private String bodyContentType;
    /** The engine's number of the last failure (Errno's codes); 0 while none. */
    private volatile int errno;
    /** The redirects the request followed: url and time of each; null when it followed none. */
    private volatile JSONArray followUpInfo;
    /** Records the request's stages; the default one records nothing. */
    private final INetworkPerformanceRecord performanceListener = new NetworkPerformanceDefaultListener();
    private static final AtomicInteger SEQUENCE = new AtomicInteger();
    /** The request's number, in the order requests were made. */
    private final int sequence = SEQUENCE.incrementAndGet();
    private volatile boolean useAresHttpStack;
    private volatile boolean enableAresLongConnect;
    private volatile boolean responseDelivered;
    private volatile Cache.Entry cacheEntry;
    private volatile StatisticsEntity statisticsEntity;
    private final IRequestModifier requestModifier;

    private Request(Builder<T> builder, Class<T> genericType) {
        this.url = builder.url;
        this.method = builder.method;
        this.params = builder.params;
        this.headers = builder.headers;
        this.body = builder.body;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.writeTimeout = builder.writeTimeout;
        this.retryPolicy = new RetryPolicy(builder.maxRetry);
        this.retryPolicy.setRetryOnSslError(builder.retryOnSslError);
        this.retryPolicy.setCurrentTimeouts(builder.connectTimeout, builder.readTimeout, builder.writeTimeout);
        this.parser = builder.parser;
        this.genericType = genericType;
        this.tag = builder.tag;
        this.autoAddParams = builder.autoAddParams;
        this.autoAddNetSecurityParams = builder.autoAddNetSecurityParams;
        this.callBackOnWorkThread = builder.callBackOnWorkThread;
        this.priority = builder.priority;
        this.cacheMode = builder.cacheMode;
        this.dnsPolicy = builder.dnsPolicy;
        this.performanceDataCallback = builder.performanceDataCallback;
        this.requestModifier = builder.requestModifier;
    }

    public IRequestPerformanceDataCallback getRequestPerformanceDataCallback() {
        return performanceDataCallback;
    }

    public String getJsonBody() {
        return jsonBody;
    }

    public void setJsonBody(String jsonBody) {
        this.jsonBody = jsonBody;
    }

    /** The content type of the JSON body; null for JSON in UTF-8. */
    public String getBodyContentType() {
        return bodyContentType;
    }

    public void setBodyContentType(String bodyContentType) {
        this.bodyContentType = bodyContentType;
    }

    /** The request's own host resolution; null to resolve hosts as usual. */
    public IDnsPolicy getDnsPolicy() {
        return dnsPolicy;
    }

    public int getErrno() {
        return errno;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public JSONArray getFollowUpInfo() {
        return followUpInfo;
    }

    public void setFollowUpInfo(JSONArray followUpInfo) {
        this.followUpInfo = followUpInfo;
    }

    public INetworkPerformanceRecord getPerformanceListener() {
        return performanceListener;
    }

    /** The URL with the GET parameters appended. */
    public String getUrl() {
        return url;
    }

    /** The URL as a Uri (with the GET parameters appended). */
    public android.net.Uri getRequestUri() {
        return android.net.Uri.parse(url == null ? "" : url);
    }

    /** Whether the request went over the long-connection (Ares) stack; BasicNetwork sets it. */
    public boolean isUseAresHttpStack() {
        return useAresHttpStack;
    }

    public void setUseAresHttpStack(boolean useAresHttpStack) {
        this.useAresHttpStack = useAresHttpStack;
    }

    /** Whether the request may go over the long-connection stack (BasicNetwork's extra stack). */
    public boolean isEnableAresLongConnect() {
        return enableAresLongConnect;
    }

    public void setEnableAresLongConnect(boolean enableAresLongConnect) {
        this.enableAresLongConnect = enableAresLongConnect;
    }

    public void reBuildUrl(String newUrl) {
        if (!TextUtils.isEmpty(newUrl)) {
            this.url = newUrl;
        }
    }

    public Method getMethod() {
        return method;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value == null ? "" : value);
    }

    /** Adds the header unless it is already set (or its name is empty). */
    public void addHeaderIfNotExist(String name, String value) {
        if (TextUtils.isEmpty(name) || headers.containsKey(name)) {
            return;
        }
        headers.put(name, value == null ? "" : value);
    }

    public IBody<?> getBody() {
        return body;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getWriteTimeout() {
        return writeTimeout;
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    public IResponseConvert<T> getParser() {
        return parser;
    }

    public Class<T> getGenericType() {
        return genericType;
    }

    public Object getTag() {
        return tag;
    }

    public boolean autoAddSomeParam() {
        return autoAddParams;
    }

    public boolean autoAddNetSecurityParam() {
        return autoAddNetSecurityParams;
    }

    public boolean isCallBackOnWorkThread() {
        return callBackOnWorkThread;
    }

    public Priority getPriority() {
        return priority;
    }

    public CACHE_MODE getCacheMode() {
        return cacheMode;
    }

    public void addMarker(String marker) {
        markers.add(marker);
    }

    public List<String> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    public void cancel() {
        canceled = true;
        HttpManager.getInstance().cancel(this);
    }

    public boolean isCanceled() {
        return canceled;
    }

    /** Sends the request in the background; the callback gets the converted result or the error. */
    public void sendRequest(IHttpCallback<T> callback) {
        HttpManager.getInstance().sendRequest(this, callback);
    }

    /** Sends the request on this thread and returns its response. */
    public Response<T> execute() {
        return HttpManager.getInstance().execute(this);
    }

    /**
     * Converts the body: with the request's parser; without one, as text for a String request and
     * as the raw bytes otherwise.
     */
    @SuppressWarnings("unchecked")
    T convert(byte[] data, String charset) throws Exception {
        if (parser != null) {
            return parser.convert(data, charset);
        }
        if (genericType == null || genericType == String.class || genericType == Object.class) {
            return (T) ConvertTool.convertToString(data, charset);
        }
        if (genericType == org.json.JSONObject.class) {
            return (T) ConvertTool.convertToJSONObject(data, charset);
        }
        if (genericType == byte[].class) {
            return (T) data;
        }
        throw new IllegalStateException("no parser for " + genericType.getName());
    }

    boolean isSuccessData(T result) {
        return parser != null ? parser.isSuccessData(result) : result != null;
    }

    // ---- what the dispatcher (NetworkThreadPoolDispatcher, NetworkRunnable, BasicNetwork) asks ----

    public int getSequence() {
        return sequence;
    }

    /** The URL's host; null when the URL has none. */
    public String getHost() {
        return getRequestUri().getHost();
    }

    /** The connect timeout the current try runs with (ms; 0 for the client's). */
    public int getTimeoutMs() {
        return retryPolicy.getCurrentConnectTimeout();
    }

    /** The session the request belongs to; this library keeps none. */
    public String getSessionId() {
        return null;
    }

    /** The network in use when the request is sent, as the performance record names it. */
    public String getNetStatus() {
        return null;
    }

    /** Whether the network quality level goes to the server as net_level; not asked here. */
    public boolean isAddNetLevel() {
        return false;
    }

    /** The cache entry whose validators a conditional request sends; null without one. */
    public Cache.Entry getCacheEntry() {
        return cacheEntry;
    }

    public void setCacheEntry(Cache.Entry cacheEntry) {
        this.cacheEntry = cacheEntry;
    }

    /** Whether the answer's body is handed over as a stream, unread; a body is always read here. */
    public boolean isStreamType() {
        return false;
    }

    /** Whether the body is read as text for the converter; the converters here take bytes. */
    public boolean ifCanOptimizeConvert() {
        return false;
    }

    /** The OkHttp event statistics of the last try, where the stack keeps them. */
    public StatisticsEntity getStatisticsEntity() {
        return statisticsEntity;
    }

    public void setStatisticsEntity(StatisticsEntity statisticsEntity) {
        this.statisticsEntity = statisticsEntity;
    }

    /** Whether a 5xx answer is tried again; it is not. */
    public boolean shouldRetryServerErrors() {
        return false;
    }

    /** The network thread's priority for this request: above the default for the urgent ones. */
    public int getThreadPriority() {
        switch (priority) {
            case IMMEDIATE:
            case HIGH:
                return android.os.Process.THREAD_PRIORITY_FOREGROUND;
            case LOW:
                return android.os.Process.THREAD_PRIORITY_BACKGROUND;
            default:
                return android.os.Process.THREAD_PRIORITY_DEFAULT;
        }
    }

    /** The tag the thread's traffic is counted under: the host's hash. */
    public int getTrafficStatsTag() {
        String host = getHost();
        return TextUtils.isEmpty(host) ? 0 : host.hashCode();
    }

    /** Ends the request's life with the given marker. */
    public void finish(String marker) {
        addMarker(marker);
    }

    public void markDelivered() {
        responseDelivered = true;
    }

    public boolean hasHadResponseDelivered() {
        return responseDelivered;
    }

    /** The request's converter (its parser); null converts by the result type. */
    public IResponseConvert<T> getConvert() {
        return parser;
    }

    /** Whether the answer is written to the cache: when the request reads from it. */
    public boolean shouldCache() {
        return cacheMode != CACHE_MODE.ONLY_NET;
    }

    public String getCacheKey() {
        return url;
    }

    /** A network error as the caller gets it; unchanged here. */
    public HttpException parseNetworkError(HttpException httpException) {
        return httpException;
    }

    /**
     * The network's answer converted (as text in the charset its Content-Type names, else UTF-8),
     * with what a cache keeps of it; a body that does not convert is an error response.
     */
    public Response<T> parseNetworkResponse(NetworkResponse networkResponse) {
        String charset = charsetOf(networkResponse);
        try {
            byte[] data = networkResponse.data;
            if (data == null && networkResponse.stringContent != null) {
                data = networkResponse.stringContent.getBytes(charset);
            }
            Response<T> response = Response.success(convert(data == null ? new byte[0] : data, charset),
                    networkResponse.statusCode);
            response.finalUrl = networkResponse.finalUrl;
            response.contentLength = networkResponse.contentLength;
            response.headers = networkResponse.multiHeaders;
            Cache.Entry entry = new Cache.Entry();
            entry.data = data;
            if (networkResponse.headers != null) {
                entry.responseHeaders = networkResponse.headers;
                okhttp3.Headers headers = okhttp3.Headers.of(networkResponse.headers);
                entry.etag = headers.get("ETag");
                java.util.Date lastModified = headers.getDate("Last-Modified");
                entry.lastModified = lastModified == null ? 0 : lastModified.getTime();
            }
            if (networkResponse.multiHeaders != null) {
                entry.multiHeaders = networkResponse.multiHeaders;
            }
            response.cacheEntry = entry;
            return response;
        } catch (Exception e) {
            setErrno(org.velreren.net.exception.Errno.ERRNO_PARSE_RESPONSE_EXCEPTION);
            return Response.error(new HttpException(networkResponse, e), networkResponse.statusCode);
        }
    }

    static String charsetOf(NetworkResponse response) {
        String type = null;
        if (response.headers != null) {
            for (Map.Entry<String, String> e : response.headers.entrySet()) {
                if ("Content-Type".equalsIgnoreCase(e.getKey())) {
                    type = e.getValue();
                    break;
                }
            }
        }
        if (type != null) {
            okhttp3.MediaType mediaType = okhttp3.MediaType.parse(type);
            if (mediaType != null && mediaType.charset() != null) {
                return mediaType.charset().name();
            }
        }
        return "UTF-8";
    }

    /** The modifier that changes the OkHttp request just before it is sent; null for none. */
    public IRequestModifier getRequestModifier() {
        return requestModifier;
    }

    public String getParamsEncoding() {
        return "UTF-8";
    }

    /** The parameters as a form body: key=value pairs, URL-encoded in the given charset, joined by '&'. */
    public byte[] encodeParameters(Map<String, String> params, String paramsEncoding) {
        StringBuilder encoded = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (encoded.length() > 0) {
                    encoded.append('&');
                }
                encoded.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encoded.append('=');
                encoded.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), paramsEncoding));
            }
            return encoded.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, e);
        }
    }

    public static class Builder<T> {
        private String url;
        private Method method = Method.GET;
        private final Map<String, String> params = new LinkedHashMap<String, String>();
        private final Map<String, String> headers = new LinkedHashMap<String, String>();
        private IBody<?> body;
        private int connectTimeout;
        private int readTimeout;
        private int writeTimeout;
        private int maxRetry;
        private boolean retryOnSslError;
        private IResponseConvert<T> parser;
        private Object tag;
        private boolean autoAddParams = true;
        private boolean autoAddNetSecurityParams;
        private boolean callBackOnWorkThread;
        private Priority priority = Priority.NORMAL;
        private CACHE_MODE cacheMode = CACHE_MODE.ONLY_NET;
        private IDnsPolicy dnsPolicy;
        private IRequestPerformanceDataCallback performanceDataCallback;
        private IRequestModifier requestModifier;

        /** A modifier that changes the OkHttp request just before it is sent. */
        public Builder<T> setRequestModifier(IRequestModifier requestModifier) {
            this.requestModifier = requestModifier;
            return this;
        }

        public Builder<T> url(String url) {
            this.url = url;
            return this;
        }

        public Builder<T> method(Method method) {
            if (method != null) {
                this.method = method;
            }
            return this;
        }

        /** A parameter: in the query for GET, in the form body for POST/PUT (when no body is set). */
        public Builder<T> addParam(String key, String value) {
            if (!TextUtils.isEmpty(key)) {
                params.put(key, value == null ? "" : value);
            }
            return this;
        }

        public Builder<T> setParams(Map<String, String> params) {
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    addParam(e.getKey(), e.getValue());
                }
            }
            return this;
        }

        public Builder<T> addHeader(String name, String value) {
            if (!TextUtils.isEmpty(name)) {
                headers.put(name, value == null ? "" : value);
            }
            return this;
        }

        public Builder<T> setHeaders(Map<String, String> headers) {
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    addHeader(e.getKey(), e.getValue());
                }
            }
            return this;
        }

        /** The body of a POST/PUT; without one the parameters are sent as a form. */
        public Builder<T> setBody(IBody<?> body) {
            this.body = body;
            return this;
        }

        public Builder<T> connectTimeOut(int ms) {
            this.connectTimeout = ms;
            return this;
        }

        public Builder<T> readTimeOut(int ms) {
            this.readTimeout = ms;
            return this;
        }

        public Builder<T> writeTimeOut(int ms) {
            this.writeTimeout = ms;
            return this;
        }

        public Builder<T> timeOut(int connectMs, int readMs, int writeMs) {
            return connectTimeOut(connectMs).readTimeOut(readMs).writeTimeOut(writeMs);
        }

        public Builder<T> maxRetry(int maxRetry) {
            this.maxRetry = maxRetry;
            return this;
        }

        public Builder<T> retryOnSslError(boolean retry) {
            this.retryOnSslError = retry;
            return this;
        }

        public Builder<T> parser(IResponseConvert<T> parser) {
            this.parser = parser;
            return this;
        }

        /** Resolves the request's hosts through the policy first; null keeps the usual resolution. */
        public Builder<T> setDnsPolicy(IDnsPolicy dnsPolicy) {
            this.dnsPolicy = dnsPolicy;
            return this;
        }

        /** Told, once the request has ended, what was measured of each try. */
        public Builder<T> setRequestPerformanceDataCallback(IRequestPerformanceDataCallback callback) {
            this.performanceDataCallback = callback;
            return this;
        }

        public Builder<T> tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder<T> disableAutoAddParams() {
            this.autoAddParams = false;
            return this;
        }

        public Builder<T> autoAddNetSecurityParams() {
            this.autoAddNetSecurityParams = true;
            return this;
        }

        public Builder<T> callBackOnWorkThread() {
            this.callBackOnWorkThread = true;
            return this;
        }

        public Builder<T> priority(Priority priority) {
            if (priority != null) {
                this.priority = priority;
            }
            return this;
        }

        public Builder<T> cacheMode(CACHE_MODE mode) {
            if (mode != null) {
                this.cacheMode = mode;
            }
            return this;
        }

        public Request<T> build(Class<T> genericType) {
            return new Request<T>(this, genericType);
        }

        public Request<T> build() {
            return new Request<T>(this, null);
        }
    }
}
