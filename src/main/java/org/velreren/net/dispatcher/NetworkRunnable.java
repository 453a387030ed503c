/*
 * Services one request on a network pool thread. It applies the request's thread priority, stops
 * early if the request was cancelled, performs the call through BasicNetwork, then parses the
 * result on the shared parser pool, or on this thread when there is none. A successful parse may
 * write the cache before the response is posted through ResponseDelivery. Each failure becomes an
 * HttpException that carries the elapsed network time and is posted as an error.
 */
package org.velreren.net.dispatcher;

import android.annotation.TargetApi;
import android.net.TrafficStats;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.concurrent.Executor;

import org.velreren.net.HttpLog;
import org.velreren.net.Request;
import org.velreren.net.Response;
import org.velreren.net.adapter.NetworkResponse;
import org.velreren.net.cache.Cache;
import org.velreren.net.exception.ExceptionHandler;
import org.velreren.net.exception.HttpException;
import org.velreren.net.thread.ThreadPoolManager;

public class NetworkRunnable implements Runnable{

    /**
     * The request to service.
     */
    private Request<?> request;
    /**
     * The network interface for processing requests.
     */
    private final BasicNetwork network;
    /**
     * The cache to write to.
     */
    private  Cache cache;
    /**
     * For posting responses and errors.
     */
    private final ResponseDelivery delivery;
    /**
     * Taken once from ThreadPoolManager in the constructor; when it is null, parsing runs inline
     * on the network thread.
     */
    private final Executor mParseExecutor;
    
    /**
     * Creates a runnable that performs the given request on the network.
     *
     * @param request  The request need for processing.
     * @param network  The network interface to use for performing requests.
     * @param cache    The cache to write to.
     * @param delivery For posting responses and errors.
     */
    public NetworkRunnable(Request request, BasicNetwork network, Cache cache,
                           ResponseDelivery delivery) {
        this.request = request;
        this.network = network;
        this.cache = cache;
        this.delivery = delivery;
        
        mParseExecutor = ThreadPoolManager.getInstance().getParserThreadPool();
    }

    public Request<?> getRequest() {
        return request;
    }

    public void run() {
        // elapsedRealtime is monotonic, so the network time recorded on each error path is not
        // affected by wall-clock changes.
        long traceStartTimeMs = SystemClock.elapsedRealtime();
        // Declared outside the try so the catch-all can hand it to ExceptionHandler; it is still
        // null if the failure happened before the network call returned.
        NetworkResponse networkResponse = null;
        try {
            // 设置线程的优先级
            android.os.Process.setThreadPriority(request.getThreadPriority());
            // Marks the end of the request's wait in the dispatcher queue for the performance
            // listener.
            request.getPerformanceListener().queueEnd();
            final String tag = Thread.currentThread().getName();
            request.addMarker(tag);
            HttpLog.v("NetworkThreadPool start to run %s, request = %s", tag, request.getUrl());

            // 如果已经取消了，就不做网络请求工作
            if (request.isCanceled()) {
                // A cancelled request finishes here without any network traffic and without
                // delivering a response or an error.
                request.finish("network-discard-cancelled");
                return;
            }

            // 添加要统计此线程的通讯量。
            addTrafficStatsTag(request);

            // 进行实际网络请求
            networkResponse = network.performRequest(request);
            request.addMarker("network-http-complete");

            // 如果服务器返回304且已经分发过响应，直接结束
            if (networkResponse.notModified && request.hasHadResponseDelivered()) {
                request.finish("not-modified");
                return;
            }

            // 异步解析网络请求返回的数据，并将最后返回的结果返回给用户
            if (mParseExecutor != null) {
                // The parse task captures these local copies, so it keeps the request and response
                // as they were at this point.
                final Request<?> mRequest = request;
                final NetworkResponse response = networkResponse;
                Runnable parseAndDeliverTask = new Runnable() {
                    @Override
                    public void run() {
                        if (HttpLog.DEBUG) {
                            HttpLog.d("http parse in thread %s", Thread.currentThread().getName());
                        }
                        parseHttpResponse(mRequest, response);
                    }
                };
                // The task runs after run() has returned, so the catch blocks below never see
                // parse failures; parseHttpResponse reports those itself.
                mParseExecutor.execute(parseAndDeliverTask);
            } else {
                parseHttpResponse(request, networkResponse);
            }
        } catch (SecurityException ex) {
            // A SecurityException is posted directly and does not pass through
            // request.parseNetworkError.
            if (HttpLog.DEBUG) {
                ex.printStackTrace();
            }
            HttpException securityException = new HttpException(ex);
            securityException.setNetworkTimeMs(SystemClock.elapsedRealtime() - traceStartTimeMs);
            delivery.postError(request, securityException);
        } catch (HttpException httpException) {
            // network error: record the elapsed time and deliver it
            httpException.setNetworkTimeMs(SystemClock.elapsedRealtime() - traceStartTimeMs);
            // Unlike the other error paths, this lets the request replace the exception before it
            // is delivered.
            parseAndDeliverNetworkError(request, httpException);
        } catch (Exception ex) {
            HttpLog.e(ex, "request url=%s,\n" +
                    "Unhandled exception %s", request.getUrl(), ex.toString());
            // networkResponse may be null here when the exception came before or during
            // performRequest.
            ExceptionHandler.handleException(request, networkResponse, ex);
            HttpException httpException = new HttpException(ex);
            httpException.setNetworkTimeMs(SystemClock.elapsedRealtime() - traceStartTimeMs);
            delivery.postError(request, httpException);
        }
    }

    /**
     * Success needs response.isSuccess() and, when the request has a converter, isSuccessData on
     * the parsed result. The cache is written only when the request allows caching, a cache entry
     * exists and the cache key is non-empty. markDelivered runs before postResponse so a later
     * not-modified result for the same request is dropped in run().
     */
    private void parseHttpResponse(Request request, NetworkResponse networkResponse) {
        try {
            request.getPerformanceListener().parseStart();
            Response<?> response = request.parseNetworkResponse(networkResponse);
            request.addMarker("network-parse-complete");
            request.getPerformanceListener().parseEnd();

            if (response.isSuccess() && (request.getConvert() == null || request.getConvert().isSuccessData
                    (response.result))) {
                if (request.shouldCache() && response.cacheEntry != null) {
                    if (!TextUtils.isEmpty(request.getCacheKey())) {
                        cache.put(request.getCacheKey(), response.cacheEntry);
                        request.addMarker("network-cache-written");
                    } else {
                        request.addMarker("network-cache key is null!");
                    }
                } else {
                    request.addMarker("network-cache-not-write, no-cache request");
                }

                request.markDelivered();
                delivery.postResponse(request, response);
            } else {
                request.addMarker("network-cache-not-write, not success response");
                // Uses the same errno as the parse-exception path below, so a rejected result and
                // a thrown parse error look alike to the caller.
                request.setErrno(80020201);
                HttpException errCodeException = new HttpException(networkResponse, "is SuccessData false!");
                delivery.postError(request, errCodeException);
            }
        } catch (Exception ex) {
            request.setErrno(80020201);
            HttpLog.e(ex, "request url=%s,\n" +
                    "Unhandled exception %s", request.getUrl(), ex.toString());
            ExceptionHandler.handleException(request, networkResponse, ex);
            HttpException httpException = new HttpException(ex, networkResponse);
            delivery.postError(request, httpException);
        }
    }


    //统计网络流量的开始操作
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void addTrafficStatsTag(Request<?> request) {
        // Tag the request (if API >= 14)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Tags this thread's socket traffic with the request's tag so traffic statistics can
            // be attributed to it; the version check keeps the call off older API levels.
            TrafficStats.setThreadStatsTag(request.getTrafficStatsTag());
        }
    }

    private void parseAndDeliverNetworkError(Request request, HttpException httpException) {
        // The request may return a different exception, and the returned one is the one posted.
        httpException = request.parseNetworkError(httpException);
        delivery.postError(request, httpException);
    }
}
