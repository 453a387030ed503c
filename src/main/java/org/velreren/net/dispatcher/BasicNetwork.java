/*
 * Runs one HTTP request through a pluggable HttpStack and turns the outcome into a NetworkResponse
 * or an HttpException. performRequest first rewrites the request: GET parameters go onto the URL,
 * then each registered interceptor runs. It then loops, and each pass stamps per-attempt values
 * such as the trace id, net_level and request serial onto the URL. Each pass sends through either
 * the extra stack or the main stack and converts the body to a stream, a String or a byte[]
 * depending on status and request settings. Failures set an errno on the request and go through
 * attemptRetryOnException, which either throws to end the loop or returns so the next pass
 * retries. Setters configure shared state (interceptors, black list, quality manager, trace ids,
 * extra stack) that every later call reads.
 */
package org.velreren.net.dispatcher;

import android.os.SystemClock;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.SSLException;

import org.velreren.net.HttpLog;
import org.velreren.net.Request;
import org.velreren.net.adapter.NetworkResponse;
import org.velreren.net.adapter.ResponseEntity;
import org.velreren.net.cache.Cache;
import org.velreren.net.exception.AuthFailureException;
import org.velreren.net.exception.Errno;
import org.velreren.net.exception.HttpException;
import org.velreren.net.httpengine.HttpStack;
import org.velreren.net.httpengine.impl.OkHttpStackThirdX;
import org.velreren.net.performance.INetworkPerformanceRecord;
import org.velreren.net.performance.ITraceIdGenerator;
import org.velreren.net.thread.ThreadPoolManager;
import org.velreren.net.toolbox.ByteArrayPool;
import org.velreren.net.toolbox.DateUtils;
import org.velreren.net.toolbox.PoolingByteArrayOutputStream;
import org.velreren.net.toolbox.StringTool;
import org.velreren.net.weaknet.INetworkQualityListener;
import org.velreren.net.weaknet.INetworkQualityManager;

/**
 * A network performing Requests over an HttpStack.
 *  用于执行 http Request 访问指定网络
 */
public class BasicNetwork {
    /**
     * http 响应数据转输出流时，定义输出流的默认大小
     */
    private static final int DEFAULT_POOL_SIZE = 4096;

    /**
     * 调试模式下，http 请求的耗时达到这个值会打印日志，默认是3000ms
     */
    private static final int SLOW_REQUEST_THRESHOLD_MS = 3000;

    /**
     * 拦截器：在请求发出前依次处理 http 请求
     */
    private final List<IHttpInterceptor> mInterceptors = new CopyOnWriteArrayList<>();

    /**
     * When true, each attempt that adds the serial parameters also records System.nanoTime() and
     * passes it to StringTool.modifyUri; when false the value passed is 0. Only setReqSnNano
     * changes it.
     */
    private boolean reqSnNano = false;

    /**
     * 添加拦截器，拦截器一旦被添加不能删除
     * @param interceptor
     */
    public void addInterceptor(IHttpInterceptor interceptor) {
        // Appended at the end, so interceptors run in insertion order inside performRequest; the
        // copy-on-write list lets a running request iterate a snapshot while another thread adds.
        mInterceptors.add(interceptor);
    }

    /**
     * The whole list is appended after any existing interceptors, keeping its order.
     */
    public void addInterceptors(List<IHttpInterceptor> interceptors) {
        mInterceptors.addAll(interceptors);
    }

    /**
     * Returns the live list itself, so changes made through it affect every later request.
     */
    public List<IHttpInterceptor> getInterceptors() {
        return mInterceptors;
    }

    /**
     * Optional second stack; performRequest uses it only when it is non-null, the request has
     * isEnableAresLongConnect set and the enableAresLongConnect switch is on, otherwise mHttpStack
     * handles the request.
     */
    protected HttpStack mExtraHttpStack = null;

    /**
     * Not final, so it can be replaced or cleared between requests; it is read again on every
     * attempt.
     */
    public void setExtraHttpStack(HttpStack stack){
        mExtraHttpStack = stack;
    }

    /**
     * Default stack for every request that does not take the extra-stack path, and the fallback
     * after that path returns a non-200 status or throws UnsupportedOperationException.
     */
    protected final HttpStack mHttpStack;
    /**
     * Supplies the copy buffers and backs the output streams in responseToBytes and
     * responseToString.
     */
    protected final ByteArrayPool mPool;

    /**
     * @param httpStack HTTP stack to be used
     */
    public BasicNetwork(HttpStack httpStack) {
        // If a pool isn't passed in, then build a small default pool that will give us a lot of
        // benefit and not use too much memory.
        this(httpStack, new ByteArrayPool(DEFAULT_POOL_SIZE));
    }

    /**
     * @param httpStack HTTP stack to be used
     * @param pool      a buffer pool that improves GC performance in copy operations
     */
    public BasicNetwork(HttpStack httpStack, ByteArrayPool pool) {
        mHttpStack = httpStack;
        mPool = pool;
    }

    /**
     * Global switch for the extra stack; all three conditions must hold, so turning this off
     * routes every request to mHttpStack even if an extra stack was set.
     */
    private boolean enableAresLongConnect = false;

    public void setEnableAllAresLongConnect(boolean enableAresLongConnect) {
        this.enableAresLongConnect = enableAresLongConnect;
    }

    /**
     * Stays null until setNetworkQualityManager receives a non-null manager; net_level is then
     * added only for requests that ask for it.
     */
    private INetworkQualityManager networkQualityManager = null;
    /**
     * Tracks the last level the listener saw, so the thread pool is changed only on a transition
     * between poor and normal, not on every callback.
     */
    private boolean isPoorNetwork = false;
    /**
     * Only read when a request asks for net_level; the real level is still recorded as the
     * original level.
     */
    private boolean fakeNetLevel = false; //为 true 时 net_level 参数固定为 0

    /**
     * A null manager is ignored and leaves earlier settings, including fakeNetLevel, unchanged.
     * With needListen false the manager is stored for net_level reads but no listener is
     * registered, so isPoorNetwork stays false and the thread pool is never adapted.
     */
    public void setNetworkQualityManager(INetworkQualityManager networkQualityManager, boolean needListen, boolean fakeNetLevel) {
        if (networkQualityManager == null) {
            return;
        }
        this.fakeNetLevel = fakeNetLevel;
        this.networkQualityManager = networkQualityManager;
        if (!needListen) {
            return;
        }
        this.networkQualityManager.registerListener(new INetworkQualityListener() {
            @Override
            public void onNetworkQualityChanged(int netLevel) {
                // Example: a change from normal to poor calls adapteNetworkThreadPoolToWeakNet
                // once; further poor reports only log until a normal level arrives and the pool
                // threads are restored.
                if (networkQualityManager.isPoorNetwork(netLevel)) {
                    if (isPoorNetwork) {
                        HttpLog.v("NetworkClass already in poor level");
                    } else {
                        HttpLog.v("NetworkClass change to poor level");
                        isPoorNetwork = true;
                        ThreadPoolManager.getInstance().adapteNetworkThreadPoolToWeakNet();
                    }
                } else {
                    if(!isPoorNetwork){
                        HttpLog.v("NetworkClass already in normal level");
                    }else{
                        HttpLog.v("NetworkClass change to normal level");
                        isPoorNetwork = false;
                        ThreadPoolManager.getInstance().restoreNetworkThreadPoolThreads();
                    }
                }
            }
        });
    }

    private ITraceIdGenerator traceIdGenerator = null;

    public void setTraceIdGenerator(ITraceIdGenerator traceIdGenerator) {
        this.traceIdGenerator = traceIdGenerator;
    }

    /**
     * 更新 OkHttpStackThirdX 的全局超时，其他 stack 不处理
     */
    public void updateGlobalTimeout(int conn, int read, int write) {
        // Other stack types keep their own timeouts; the call does nothing for them and when no
        // stack was given.
        if (mHttpStack != null && mHttpStack instanceof OkHttpStackThirdX) {
            ((OkHttpStackThirdX) mHttpStack).updateGlobalTimeout(conn, read, write);
        }
    }

    /**
     * 把 Request 的参数拼接到 URL 上，POST 请求不处理
     * @param request
     */
    private static void addParameters(Request<?> request) {
        // Params are read before the POST check but only used for other methods; performRequest
        // calls this only for GET.
        Map<String, String> params = request.getParams();
        if (request.getMethod().ordinal() == Request.Method.POST.ordinal()) {
            return;
        }

        if (params == null || params.size() == 0) {
            return;
        }

        // append parameters
        StringBuilder builder = new StringBuilder(request.getUrl());
        if (!request.getUrl().contains("?")) {
            builder.append("?");
        } else if (!request.getUrl().endsWith("?")) {
            builder.append("&");
        }
        // Keys and values are appended exactly as stored, in the map's iteration order.
        for (Map.Entry<String, String> stringStringEntry : params.entrySet()) {
            builder.append(stringStringEntry.getKey());
            builder.append('=');
            builder.append(stringStringEntry.getValue());
            builder.append('&');
        }
        // Drops the '&' left after the last pair; since params is non-empty here the builder
        // always ends with '&'.
        if (builder.toString().endsWith("&")) {
            builder.deleteCharAt(builder.length() - 1);
        }

        request.reBuildUrl(builder.toString());
    }

    /**
     * A host in the black list gets no retry: the original exception is rethrown without
     * consulting the retry policy. Otherwise the policy decides; if it throws, the loop in
     * performRequest ends with that exception, and if it returns normally the caller's loop makes
     * another attempt.
     */
    private void attemptRetryOnException(String logPrefix, Request<?> request, HttpException exception) throws HttpException {
        // 黑名单中的 host 不重试
        if (this.blackList!= null && blackList.contains(request.getHost())) {
            throw exception;
        }

        RetryPolicy retryPolicy = request.getRetryPolicy();
        // Read before retry() so both markers log the timeout of the attempt that just failed,
        // whatever retry() does afterwards.
        int oldTimeout = request.getTimeoutMs();
        try {
            retryPolicy.retry(request, exception);
        } catch (HttpException e) {
            request.addMarker(String.format("%s-timeout-giveup [timeout=%s]", logPrefix, oldTimeout));
            throw e;
        }
        request.addMarker(String.format("%s-retry [timeout=%s]", logPrefix, oldTimeout));
    }


    /**
     * 根据缓存条目添加条件请求头 If-None-Match 和 If-Modified-Since
     * @param responseHeaders
     * @param entry
     */
    private void addCacheHeaders(Map<String, String> responseHeaders, Cache.Entry entry) {
        // With no cache entry the request goes out unconditional.
        if (entry==null) {
            return;
        }
        String etag = entry.etag;
        if (etag != null) {
            responseHeaders.put("If-None-Match", etag);
        }
        long lastModified = entry.lastModified;
        // Zero or negative means no known modification time, so no If-Modified-Since header is
        // sent; the date is formatted by DateUtils from epoch milliseconds.
        if (lastModified > 0) {
            responseHeaders.put("If-Modified-Since", DateUtils.formatDate(new Date(lastModified)));
        }
    }

    private void logSlowRequests(long requestLifetime, Request<?> request,
            byte[] responseContents, int statusCode) {
        // Logs only in debug builds and only when the request has lived at least
        // SLOW_REQUEST_THRESHOLD_MS, for example 3200 ms logs and 2999 ms does not; performRequest
        // passes null contents, so the size prints as "null".
        if (HttpLog.DEBUG && requestLifetime >= SLOW_REQUEST_THRESHOLD_MS) {
            HttpLog.d("HTTP response for request=<%s> [lifetime=%d], [size=%s], " +
                            "[rc=%d], [retryCount=%s]", request, requestLifetime,
                    responseContents != null ? responseContents.length : "null",
                    statusCode, request.getRetryPolicy().getCurrentRetryCount());
        }
    }

    /**
     * 借助池化的 ByteArrayOutputStream 把 http 响应体读成 byte[]
     * @param entity
     * @return
     * @throws IOException
     * @throws HttpException
     */
    private byte[] responseToBytes(ResponseEntity entity) throws IOException, HttpException {
        // The declared entity length, cast to int, sets the stream's starting size; the body is
        // then copied through a pooled buffer requested at 1024 bytes.
        PoolingByteArrayOutputStream bytes =
                new PoolingByteArrayOutputStream(mPool, (int) entity.length);
        byte[] buffer = null;
        InputStream in = null;
        try {
            in = entity.content;
            // A missing body stream is an HttpException, not an empty array; performRequest only
            // calls this when content is non-null.
            if (in == null) {
                throw new HttpException("responseToBytes with empty InputStream");
            }
            buffer = mPool.getBuf(1024);
            int count=0;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toByteArray();
        } finally {
            // The finally block runs on success and on every failure, closing the body stream,
            // returning the read buffer to the pool and closing the pooled output stream; a close
            // failure is only logged so it cannot replace the result or the original exception.
            try {
                // Close the InputStream and release the resources by "consuming the content".
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                HttpLog.v("Error occured when calling consumingContent");
            }
            mPool.returnBuf(buffer);
            bytes.close();
        }
    }

    /**
     * Same copy loop as responseToBytes, but the collected bytes become a String through the
     * pooled stream's toString; used when the request allows direct String conversion.
     */
    private String responseToString(ResponseEntity entity) throws IOException, HttpException {
        PoolingByteArrayOutputStream bytes =
                new PoolingByteArrayOutputStream(mPool, (int) entity.length);
        byte[] buffer = null;
        InputStream in = null;
        try {
            in = entity.content;
            if (in == null) {
                throw new HttpException("responseToString with empty InputStream");
            }
            buffer = mPool.getBuf(1024);
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toString();
        } finally {
            try {
                // Close the InputStream and release the resources by "consuming the content".
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                HttpLog.v("Error occured when calling consumingContent");
            }
            mPool.returnBuf(buffer);
            bytes.close();
        }
    }

    /**
     * Wraps a body the stack already delivered as a String so stream callers get an InputStream;
     * String.getBytes() with no argument encodes with the platform default charset.
     */
    private InputStream getStringContent(String entity){
        return new ByteArrayInputStream(entity.getBytes());
    }

    /**
     * Hosts, matched against request.getHost(), whose failures are never retried; null means no
     * host is excluded.
     */
    private List<String> blackList = null;

    /**
     * Stored by reference and read on every failed attempt.
     */
    public void setBlackList(List<String> blackList) {
        this.blackList = blackList;
    }

    /**
     * 执行 http 请求：
     *  1. 拼接 GET 参数并执行拦截器
     *  2. 添加缓存相关请求头和附加参数，通过 HttpStack 发起请求
     *  3. 按状态码和 Request 配置把响应体转成流、String 或 byte[]
     *  4. 出现异常时设置错误码，并按重试策略重试或抛出异常
     * @param request
     * @return
     * @throws HttpException
     */
    public NetworkResponse performRequest(Request<?> request) throws HttpException {

        // Record the begin time.
        long requestStart = SystemClock.elapsedRealtime();
        // The record is called on every attempt below without a null check, so each request must
        // supply a performance listener.
        INetworkPerformanceRecord record = request.getPerformanceListener();
        RetryPolicy retryPolicy = request.getRetryPolicy();

        record.interceptorStart();
        // Only GET requests get their params appended, once per call and before the loop, so
        // retries reuse the rewritten URL. Interceptors then run in list order and may change the
        // request before any attempt.
        if (request.getMethod() == Request.Method.GET) {
            addParameters(request);
        }
        for (IHttpInterceptor interceptor : mInterceptors) {
            interceptor.intercept(request);
        }
        record.interceptorEnd();

        record.setSessionId(request.getSessionId());
        record.setNetStatus(request.getNetStatus());
        record.setAresPingBack(request.isEnableAresLongConnect());

        // Starts at -1 so the first pass counts as attempt 0; each later pass first closes the
        // previous attempt's record with success false.
        int retryCnt = -1;
        // Each pass is one attempt. The loop ends only by returning a response or by throwing; a
        // pass that catches an error and gets back from attemptRetryOnException, or that falls
        // back from the extra stack, goes round again.
        while (true) {

            retryCnt++;
            record.addRetryEntity();
            if(retryCnt > 0) {
                record.onHttpRequestEnd(request.getSequence(), retryCnt - 1, false);
            }

            /**
             * Record the request start, set the request id and url to record
             */
            record.onHttpRequestStart(request.getSequence(), retryCnt);
            record.setUrl(request.getUrl());

            /**
             * record the retry time in each request
             */
            record.setRetryTime(retryCnt);
            record.updateTimeoutPoslicy(retryPolicy, retryCnt);

            // Runs per attempt, so each retry can carry its own trace id.
            if (traceIdGenerator != null) {
                traceIdGenerator.generate(request);
            }

            // Reads the current quality on each attempt and writes it as net_level into the URL,
            // replacing a value left by an earlier pass. Example: level 3 with fakeNetLevel false
            // sends net_level=3; with fakeNetLevel true it sends net_level=0 while the record
            // keeps 3 as the original level.
            if (request.isAddNetLevel() && networkQualityManager != null) {
                int qualityLevel = networkQualityManager.getNetworkQuality();

                Map<String, String> paramsLine = new LinkedHashMap<>();
                if(fakeNetLevel){
                    record.setNetLevel(retryCnt, 0);
                    record.setOriginalNetLevel(retryCnt, qualityLevel);
                    paramsLine.put("net_level", Integer.toString(0));
                }else{
                    record.setNetLevel(retryCnt, qualityLevel);
                    record.setOriginalNetLevel(retryCnt, qualityLevel);
                    paramsLine.put("net_level", Integer.toString(qualityLevel));
                }

                String url = request.getUrl();
                url = StringTool.appendOrReplaceUrlParameter(url, paramsLine);
                request.reBuildUrl(url);
                HttpLog.v("NetworkClass read net_level = %s", qualityLevel);
            }

            // Cleared per attempt so an errno from a failed earlier pass does not remain on a
            // later successful one.
            request.setErrno(0);
            ResponseEntity entity = null;
            // Initialised before the try so the error handlers can build a response even when the
            // failure came before headers were read.
            Map<String, String> responseHeaders = Collections.emptyMap();
            String responseBuilderStr = null;
            byte[] responseContents = null;
            try {
                // Gather headers.
                // If this is a conditional request, and we have a cache entry, send the headers that will
                // allow the server to return 304 (Not Modified) if its content has not changed.
                Map<String, String> headers = new HashMap<String, String>();
                // Built fresh for each attempt, so only the cache headers and wsc_header added
                // below go to the stack as extra headers.
                addCacheHeaders(headers, request.getCacheEntry());

                // For requests that want the serial parameters, modifyUri stamps the current retry
                // count, the wall-clock time and, when reqSnNano is on, a nano time; the times are
                // also recorded. Skipped when the request has no retry policy.
                boolean needWsc = request.autoAddSomeParam();
                if(needWsc && retryPolicy != null) {
                    long timestamp = System.currentTimeMillis();
                    record.recordReqSn(timestamp);
                    long nano = 0;
                    if(reqSnNano) {
                        nano = System.nanoTime();
                        record.recordNano(nano);
                    }

                    String url = StringTool.modifyUri(request.getUrl(), retryPolicy.getCurrentRetryCount(), timestamp, nano);
                    request.reBuildUrl(url);
                }

                if(request.autoAddNetSecurityParam()){
                    headers.put("wsc_header", "wsc");
                }
                record.setEnableAresLongConnect(request.isEnableAresLongConnect());

                // Perform the network request.
                if (mExtraHttpStack != null && request.isEnableAresLongConnect() && enableAresLongConnect) {
                    // Taken only when all three conditions hold; the request is flagged as using
                    // the extra stack before the call.
                    request.setUseAresHttpStack(true);
                    entity = mExtraHttpStack.performRequest(request, headers);
                }else{
                    entity = mHttpStack.performRequest(request, headers);
                }

                int statusCode = entity.statusCode;
                // Ares 长连接请求未返回 200 时，关闭长连接后重新请求
                if (mExtraHttpStack != null) {
                    // Any non-200 from the extra stack is not returned: its body is closed, the
                    // path is disabled for this request, and the loop retries on mHttpStack
                    // without using the retry policy, though the retry count still grows. Example:
                    // a 302 here leads to a second pass, attempt 1, on the main stack.
                    if (request.isEnableAresLongConnect() && enableAresLongConnect) {
                        if(statusCode != 200){
                            if (entity.content != null) {
                                try {
                                    entity.content.close();
                                } catch (IOException e) {
                                    HttpLog.v("Error occured when calling consumingContent");
                                }
                            }
                            request.setEnableAresLongConnect(false);
                            continue;
                        }
                    }
                }

                responseHeaders = entity.headers;
                // Handle cache validation.
                if (statusCode == 304) {

                    Cache.Entry cacheEntry = request.getCacheEntry();
                    // Without a cache entry the 304 is returned with no body data, still marked
                    // not-modified.
                    if (cacheEntry == null) {
                        return new NetworkResponse(304, null,
                                responseHeaders, true,
                                SystemClock.elapsedRealtime() - requestStart, entity.protocolType,
                                entity.httpVersion, entity.multiHeaders, entity.finalUrl);
                    }

                    // A HTTP 304 response does not have all header fields. We
                    // have to use the header fields from the cache entry plus
                    // the new ones from the response.
                    cacheEntry.responseHeaders.putAll(responseHeaders);
                    // Merges the fresh headers over the cached ones, so a header present in both
                    // takes the 304's value, and returns the cached body.
                    return new NetworkResponse(304, cacheEntry.data,
                            cacheEntry.responseHeaders, true,
                            SystemClock.elapsedRealtime() - requestStart, entity.protocolType,
                            entity.httpVersion, entity.multiHeaders, entity.finalUrl);
                }

                // 流式请求直接返回响应体的输入流
                if (request.isStreamType() && statusCode == 200
                        || statusCode == 206) {
                    // By operator precedence the test is (stream request and 200) or 206, so a 206
                    // always returns a stream, even for non-stream requests. A body the stack
                    // delivered as a String is rewrapped as a stream; the stream is handed over
                    // unread and is not closed here.
                    InputStream stream = entity.stringContent != null
                            ? getStringContent(entity.stringContent) : entity.content;
                    return new NetworkResponse(statusCode, stream, responseHeaders, false,
                            SystemClock.elapsedRealtime() - requestStart, entity.length,
                            entity.multiHeaders, entity.finalUrl);
                }

                // The slow-request log measures time up to the headers only, before the body is
                // read.
                long requestLifetime = SystemClock.elapsedRealtime() - requestStart;
                logSlowRequests(requestLifetime, request, null, statusCode);

                // Either branch reads the body first and only then checks the status, so for a
                // non-2xx status the body is already held when the IOException below reaches the
                // handler, which then returns it inside the error rather than retrying as a
                // network failure.
                if(request.ifCanOptimizeConvert()) {
                    // 响应体直接读成 String
                    if (entity.stringContent != null) {
                        responseBuilderStr = entity.stringContent;
                    } else if (entity.content != null) {
                        responseBuilderStr = responseToString(entity);
                    } else {
                        responseBuilderStr = "";
                    }
                    // Statuses outside 200..299, for example 404 or 301, leave through this plain
                    // IOException into the IOException handler, which classifies them by status.
                    if (statusCode < 200 || statusCode > 299) {
                        throw new IOException();
                    }
                    return new NetworkResponse(statusCode, responseBuilderStr, responseHeaders, false,
                            SystemClock.elapsedRealtime() - requestStart, entity.length, entity.protocolType,
                            entity.httpVersion, entity.multiHeaders, entity.finalUrl);
                } else {
                    // 响应体读成 byte[]
                    if (entity.stringContent != null) {
                        responseContents = entity.stringContent.getBytes();
                    } else if (entity.content == null) {
                        // An entity with no stream and no string body yields an empty array, not
                        // null, so a later non-2xx is treated as having a body.
                        responseContents = new byte[0];
                    } else {
                        responseContents = responseToBytes(entity);
                    }
                    if (statusCode < 200 || statusCode > 299) {
                        throw new IOException();
                    }
                    return new NetworkResponse(statusCode, responseContents, responseHeaders, false,
                            SystemClock.elapsedRealtime() - requestStart, entity.protocolType,
                            entity.httpVersion, entity.multiHeaders, entity.finalUrl);
                }
            } catch (SocketTimeoutException e) {
                // A non-zero errno already stored on the statistics entity wins over the fixed
                // socket-timeout code.
                if (request.getStatisticsEntity() != null && request.getStatisticsEntity().errno != 0) {
                    request.setErrno(request.getStatisticsEntity().errno);
                } else {
                    request.setErrno(80010701);
                }
                attemptRetryOnException("socket",
                        request, new HttpException("socket timeout!", e));
            } catch (MalformedURLException e) {
                // A bad URL fails at once without retry and leaves as an unchecked
                // RuntimeException, not an HttpException.
                request.setErrno(80010201);
                throw new RuntimeException("Bad URL " + request.getUrl(), e);
            } catch (javax.net.ssl.SSLException e){
                if (HttpLog.DEBUG) {
                        HttpLog.d("SSLException : " + request.getUrl());
                }
                request.setErrno(80010601);
                attemptRetryOnException("ssl", request,
                        new HttpException("https ssl exception!", e));
            } catch (UnknownHostException e) {
                // Errno.setErrno derives the code from the exception; DNS failures may still be
                // retried.
                Errno.setErrno(request, e);
                attemptRetryOnException("DNS", request, new HttpException("UnknownHostException!", e));
            } catch (ConnectException e) {
                // This handler must stay before the SocketException one because ConnectException
                // is its subclass; likewise every handler here for an IOException subclass must
                // precede the general IOException handler.
                request.setErrno(80010501);
                attemptRetryOnException("Connect", request,
                        new HttpException("ConnectException!", e));
            } catch (SocketException e) {
                request.setErrno(80011201);
                attemptRetryOnException("SocketException", request,
                        new HttpException("SocketException", e));
            } catch (ProtocolException e) {
                request.setErrno(80011101);
                attemptRetryOnException("ProtocolException", request,
                        new HttpException("ProtocolException", e));
            } catch (IOException e) {
                // No entity means the failure happened while sending, so the IOException is
                // wrapped and thrown without a retry.
                if (entity == null) {
                    Errno.setErrno(request, e);
                    throw new HttpException(e);
                }
                int statusCode = entity.statusCode;
                // Statuses of 400 and above get a server-derived errno; lower ones, and failures
                // while reading the body, get one derived from the exception.
                if (statusCode >= 400) {
                    Errno.setServerErrno(request, statusCode);
                } else {
                    Errno.setErrno(request, e);
                }
                if (HttpLog.DEBUG) {
                    HttpLog.e("Unexpected response code %d for %s", statusCode, request.getUrl());
                } else {
                    HttpLog.e("Unexpected response code %d for %s", statusCode, e.getMessage());
                }
                // 没有读到响应体时按网络错误重试
                if (responseContents == null && responseBuilderStr == null) {
                    // Typical when reading the body threw before any content was held: the retry
                    // policy decides and, if it allows, the loop tries again.
                    attemptRetryOnException("network", request, new HttpException(e));
                    continue;
                }
                // A held body is returned inside the exception: the byte contents when present,
                // else the String body.
                NetworkResponse networkResponse;
                if (responseContents != null) {
                    networkResponse = new NetworkResponse(statusCode, responseContents, responseHeaders, false,
                            SystemClock.elapsedRealtime() - requestStart, entity.protocolType,
                            entity.httpVersion, entity.multiHeaders, entity.finalUrl);
                } else {
                    networkResponse = new NetworkResponse(statusCode, responseBuilderStr, responseHeaders, false,
                            SystemClock.elapsedRealtime() - requestStart, entity.length, entity.protocolType,
                            entity.httpVersion, entity.multiHeaders, entity.finalUrl);
                }
                // 401 and 403 retry as auth failures and other 4xx as client errors; 5xx retry
                // only when the request allows server-error retries; any other status, such as 1xx
                // or a 3xx other than 304, throws without retry. When attemptRetryOnException
                // returns, the handler ends and the loop continues.
                if (statusCode == 401 || statusCode == 403) {
                    attemptRetryOnException("auth", request, new AuthFailureException(networkResponse));
                } else if (statusCode >= 400 && statusCode <= 499) {
                    attemptRetryOnException("client", request,
                            new HttpException(networkResponse, "Client Error " + statusCode));
                } else if (statusCode >= 500 && statusCode <= 599) {
                    if (!request.shouldRetryServerErrors()) {
                        throw new HttpException(networkResponse, "Server Error(no retry) " + statusCode);
                    }
                    attemptRetryOnException("server", request,
                            new HttpException(networkResponse, "Server Error " + statusCode));
                } else {
                    throw new HttpException(networkResponse, "Error(no retry) " + statusCode);
                }
            } catch(OutOfMemoryError e) {
                if(HttpLog.DEBUG)
                HttpLog.e("out of memory error and url:%s", request.getUrl());
                // With no entity the error happened before the stack returned; otherwise status
                // and headers are known and are returned with a null body inside the exception.
                if (entity == null){
                    request.setErrno(80020101);
                    throw new HttpException("out of memory!", e);
                }else{
                    request.setErrno(80020102);
                    NetworkResponse networkResponse = new NetworkResponse(entity.statusCode,
                            null, responseHeaders, false,
                            SystemClock.elapsedRealtime() - requestStart, entity.length, entity.protocolType,
                            entity.httpVersion, entity.multiHeaders, entity.finalUrl);
                    throw new HttpException(networkResponse, e);
                }
            } catch (UnsupportedOperationException e) {
                // Ares 长连接不支持时，关闭长连接后重新请求
                if (mExtraHttpStack == null || !request.isEnableAresLongConnect() || !enableAresLongConnect) {
                    throw new HttpException(e);
                }
                // Only the extra-stack path turns this into a fallback: the path is disabled for
                // the request and the loop's next pass uses mHttpStack; elsewhere the exception is
                // wrapped and thrown.
                request.setEnableAresLongConnect(false);
            }
        }
    }

    /**
     * Takes effect on the next attempt that adds the serial parameters.
     */
    public void setReqSnNano(boolean reqSnNano) {
        this.reqSnNano = reqSnNano;
    }

}
