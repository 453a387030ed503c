/*
 * Defines the calls a request pipeline makes to record one request's performance. Stages such as
 * queue, send, interceptor, HTTP request, parse and deliver each have a start and an end call.
 * Setters record attributes such as threads, timeouts and network level, several of them keyed by
 * retry count or attempt. getEntity returns whatever the implementation has collected.
 * NetworkPerformanceDefaultListener implements every method as a no-op.
 */
package org.velreren.net.performance;

import org.velreren.net.dispatcher.RetryPolicy;
import org.velreren.net.httpengine.eventlistener.StatisticsEntity;

public interface INetworkPerformanceRecord {
    void initTime(long initTime);

    void queueSize(int size);

    void queueStart();

    void queueEnd();

    void bizSendStart();

    /**
     * Error-ending variant of bizSendEnd; both overloads exist, so implementations handle each.
     */
    void bizSendEnd(Exception e);

    void bizSendEnd();

    void interceptorStart();

    void interceptorEnd();

    int addRetryEntity();

    void onHttpRequestStart(int urlId, int retryCount);

    void onHttpRequestEnd(int code, int retryCount, boolean isError);

    void parseStart();

    void parseEnd();

    void deliverStart();

    void deliverEnd();

    void deliverError(Exception e);

    void setCurrentThread(int threadId);

    void setMaxThread(int maxThread);

    void setActiveThread(int activeThread);

    void setRetryTime(int retryTime);

    void recordNano(long time);

    void setNetLevel(int netLevel, int retryCount);

    void setOriginalNetLevel(int netLevel, int retryCount);

    void setNetStatus(String netStatus);

    void fromCached(boolean fromCache);

    void duplicated(boolean dup);

    void setFallback(int fallback);

    void setSessionId(String sesssionId);

    void recordReqSn(long reqSn);

    void setSync(int isSync);

    void setErrno(int errno);

    void setConnectTimeout(int connectTimeOut, int attempt);

    void setReadTimeout(int readTimeout, int attempt);

    void setWriteTimeout(int writeTimeout, int attempt);

    void updateTimeoutPoslicy(RetryPolicy policy, int attempt);

    void okhttpStatisticsEntity(StatisticsEntity statisticsEntity);

    /**
     * Can return null, as NetworkPerformanceDefaultListener does, so callers should check before
     * using the result.
     */
    NetworkPerformanceEntity getEntity();

    void setUrl(String url);

    void setRequestId(int hashCode);

    void setEnableAresLongConnect(boolean isEnable);

    void setAresPingBack(boolean success);
}
