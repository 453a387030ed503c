/*
 * Records one Request's performance by turning lifecycle callbacks into writes on a
 * NetworkPerformanceEntity built from the request's Uri. Stage start and end hooks stamp
 * SystemClock.elapsedRealtime into paired fields, and per-attempt hooks forward to the entity's
 * indexed setters. onHttpRequestStart and onHttpRequestEnd relay to the callback only when it is
 * an IAPMNetworkMonitorCallback. Either bizSendEnd overload closes the request and runs
 * onRequestFinished, which reports the entity and may tell ScheduleSystemHelper about a failed
 * fallback. bizSendStart should come before bizSendEnd, or getTotalTime subtracts from 0.
 */
package org.velreren.net.performance;

import android.os.SystemClock;

import org.velreren.net.HttpManager;
import org.velreren.net.NetworkMonitor;
import org.velreren.net.Request;
import org.velreren.net.dispatcher.RetryPolicy;
import org.velreren.net.dispatcher.ScheduleSystemHelper;
import org.velreren.net.httpengine.eventlistener.StatisticsEntity;
import org.velreren.net.toolbox.NetworkUtils;
import org.velreren.net.toolbox.StringTool;

public class NetworkPerformanceListener implements INetworkPerformanceRecord {
    private Request<?> request;
    private NetworkPerformanceEntity entity;
    private INetworkPerformanceCallback callback;

    public NetworkPerformanceListener(Request<?> request, INetworkPerformanceCallback callback) {
        this.request = request;
        this.callback = callback;
        // Creating the entity from the request's Uri lets host and path getters answer before any
        // attempt statistics arrive.
        entity = new NetworkPerformanceEntity(request.getRequestUri());
    }

    @Override
    public int addRetryEntity() {
        return entity.addRetryEntity();
    }

    @Override
    public void bizSendEnd() {
        // The stored URL has its query parameters stripped by StringTool.
        entity.url = StringTool.getUrlWithoutParam(request.getUrl());
        entity.endTime = SystemClock.elapsedRealtime();
        entity.canceled = request.isCanceled() ? 1 : 0;
        entity.network = NetworkMonitor.getInstance().getNetwork();
        onRequestFinished();
    }

    @Override
    public void bizSendStart() {
        // The wall-clock value is for reporting, and the elapsed value gives durations that clock
        // changes cannot skew.
        entity.sendStandardTime = System.currentTimeMillis();
        entity.sendElapsedTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void deliverEnd() {
        entity.deliverEndTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void deliverError(Exception e) {
        entity.deliverEndTime = SystemClock.elapsedRealtime();
        // Setting the exception here makes the entity's isSuccess() false.
        entity.exception = e;
    }

    @Override
    public void deliverStart() {
        entity.deliverStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void duplicated(boolean isDuplicate) {
        entity.duplicate = isDuplicate;
    }

    @Override
    public void fromCached(boolean isFromCache) {
        entity.cache = isFromCache;
    }

    @Override
    public NetworkPerformanceEntity getEntity() {
        return entity;
    }

    @Override
    public void initTime(long initTime) {
        entity.initStandardTime = initTime;
    }

    @Override
    public void interceptorEnd() {
        entity.interceptEndTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void interceptorStart() {
        entity.interceptStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void okhttpStatisticsEntity(StatisticsEntity okhttpEntity) {
        // Records whether the Ares stack was used and attaches the statistics to the newest
        // attempt. The entity only logs if no attempt was added first.
        entity.useAresHttp = request.isUseAresHttpStack();
        entity.setOkHttpStatisticsEntity(okhttpEntity);
    }

    @Override
    public void onHttpRequestEnd(int requestId, int retry, boolean isSuccess) {
        entity.requestId = requestId;
        // The network type is captured again at the end so it can be compared with netStatus from
        // the start.
        entity.netStatusEnd = NetworkUtils.getNetWorkTypeWithCache(HttpManager.getInstance().getContext());
        if (callback instanceof IAPMNetworkMonitorCallback) {
            ((IAPMNetworkMonitorCallback) callback).onHttpRequestEnd(entity, retry, isSuccess);
        }
        // Runs after the APM callback and, for a failed attempt, reports its fallback index.
        updateScheduleSystemData(entity, retry);
    }

    @Override
    public void onHttpRequestStart(int requestId, int retry) {
        entity.requestId = requestId;
        // Overwrites any value given earlier through setNetStatus.
        entity.netStatus = NetworkUtils.getNetWorkTypeWithCache(HttpManager.getInstance().getContext());
        if (callback instanceof IAPMNetworkMonitorCallback) {
            ((IAPMNetworkMonitorCallback) callback).onHttpRequestStart(entity, retry);
        }
    }

    @Override
    public void parseEnd() {
        entity.parseEndTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void parseStart() {
        entity.parseStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void queueEnd() {
        entity.queueEndTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void queueSize(int size) {
        entity.queueSize = size;
    }

    @Override
    public void queueStart() {
        entity.queueStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void recordNano(long nano) {
        entity.nano = nano;
    }

    @Override
    public void recordReqSn(long reqSn) {
        entity.reqSn = reqSn;
    }

    @Override
    public void setActiveThread(int threadSize) {
        entity.activeThread = threadSize;
    }

    @Override
    public void setAresPingBack(boolean isAresPingBack) {
        entity.setAresPingBack(isAresPingBack);
    }

    @Override
    public void setConnectTimeout(int retryTime, int timeout) {
        entity.setConnectTimeout(retryTime, timeout);
    }

    @Override
    public void setCurrentThread(int threadSize) {
        entity.currentThread = threadSize;
    }

    @Override
    public void setEnableAresLongConnect(boolean enable) {
        entity.enableAresLongConnect = enable;
    }

    @Override
    public void setErrno(int errno) {
        entity.errno = errno;
    }

    @Override
    public void setFallback(int fallback) {
        entity.setFallback(fallback);
    }

    @Override
    public void setMaxThread(int maxThreadSize) {
        entity.maxThread = maxThreadSize;
    }

    @Override
    public void setNetLevel(int retry, int netLevel) {
        entity.setNetLevel(retry, netLevel);
    }

    @Override
    public void setNetStatus(String netStatus) {
        entity.netStatus = netStatus;
    }

    @Override
    public void setOriginalNetLevel(int retry, int originalNetLevel) {
        entity.setOriginalNetLevel(retry, originalNetLevel);
    }

    @Override
    public void setReadTimeout(int retryTime, int timeout) {
        entity.setReadTimeout(retryTime, timeout);
    }

    @Override
    public void setRequestId(int requestId) {
        entity.requestId = requestId;
    }

    @Override
    public void setRetryTime(int retryTime) {
        entity.setRetryTime(retryTime);
    }

    @Override
    public void setSessionId(String sessionId) {
        entity.sessionId = sessionId;
    }

    @Override
    public void setSync(int sync) {
        entity.sync = sync;
    }

    @Override
    public void setUrl(String url) {
        entity.url = url;
    }

    @Override
    public void setWriteTimeout(int retryTime, int timeout) {
        entity.setWriteTimeout(retryTime, timeout);
    }

    @Override
    public void updateTimeoutPoslicy(RetryPolicy policy, int retryTime) {
        // A null policy leaves all three timeouts as they were.
        if (policy != null) {
            entity.setConnectTimeout(retryTime, policy.getCurrentConnectTimeout());
            entity.setReadTimeout(retryTime, policy.getCurrentReadTimeout());
            entity.setWriteTimeout(retryTime, policy.getCurrentWriteTimeout());
        }
    }

    private void onRequestFinished() {
        // Without a callback nothing is marked, reported or forwarded to the schedule helper.
        if (callback != null) {
            entity.setLastRequest(1); //标记为最后一次请求
            // onRequestEnd runs before netStatusEnd is refreshed, so it sees the value from the
            // latest onHttpRequestEnd, if any.
            callback.onRequestEnd(entity);
            entity.netStatusEnd = NetworkUtils.getNetWorkTypeWithCache(HttpManager.getInstance().getContext());

            if (callback instanceof IAPMNetworkMonitorCallback) {
                ((IAPMNetworkMonitorCallback) callback).onHttpRequestEnd(entity, entity.getRetryTime(), entity.exception == null);
            }
            // The retry index comes from the newest attempt's retryTime, which setRetryTime makes
            // equal to that attempt's position.
            updateScheduleSystemData(entity, entity.getRetryTime());
        }
    }

    @Override
    public void bizSendEnd(Exception exception) {
        entity.url = StringTool.getUrlWithoutParam(request.getUrl());
        entity.endTime = SystemClock.elapsedRealtime();
        entity.canceled = request.isCanceled() ? 1 : 0;
        // Unlike the no-argument overload, this stores the exception before reporting, so
        // isSuccess() reflects it.
        entity.exception = exception;
        entity.network = NetworkMonitor.getInstance().getNetwork();
        onRequestFinished();
    }

    private void updateScheduleSystemData(NetworkPerformanceEntity entity, int retry) {
        // Only a failed attempt is reported. Its fallback value comes from getFallback(retry),
        // which returns the placeholder's value for an unknown index.
        if (!entity.isSuccess(retry)) {
            String originalHost = entity.getOriginalHost();
            int fallback = entity.getFallback(retry);
            // A Uri without a host yields null, and the update is then skipped.
            if (originalHost != null) {
                ScheduleSystemHelper.updateFailIpIndex(originalHost, fallback);
            }
        }
    }
}
