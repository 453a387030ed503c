/*
 * Implements every INetworkPerformanceRecord method as a no-op, so callers can always hold a
 * non-null recorder while nothing gets collected. Each void method ignores its arguments and keeps
 * no state. The two methods that return values return fixed defaults, 0 and null, whatever was
 * called before, so code that reads them must handle both. Subclasses can override only the
 * callbacks they need.
 */
package org.velreren.net.performance;

import org.velreren.net.dispatcher.RetryPolicy;
import org.velreren.net.httpengine.eventlistener.StatisticsEntity;

public class NetworkPerformanceDefaultListener implements INetworkPerformanceRecord {

    @Override
    public void initTime(long initTime) {

    }

    @Override
    public void queueSize(int size) {

    }

    @Override
    public void queueStart() {

    }

    @Override
    public void queueEnd() {

    }

    @Override
    public void bizSendStart() {

    }

    @Override
    public void bizSendEnd(Exception e) {

    }

    @Override
    public void bizSendEnd() {

    }

    @Override
    public void interceptorStart() {

    }

    @Override
    public void interceptorEnd() {

    }

    @Override
    public int addRetryEntity() {
        // Fixed 0, whatever was recorded; no retry entity is created.
        return 0;
    }

    @Override
    public void onHttpRequestStart(int urlId, int retryCount) {

    }

    @Override
    public void onHttpRequestEnd(int code, int retryCount, boolean isError) {

    }

    @Override
    public void parseStart() {

    }

    @Override
    public void parseEnd() {

    }

    @Override
    public void deliverStart() {

    }

    @Override
    public void deliverEnd() {

    }

    @Override
    public void deliverError(Exception e) {

    }

    @Override
    public void setCurrentThread(int threadId) {

    }

    @Override
    public void setMaxThread(int maxThread) {

    }

    @Override
    public void setActiveThread(int activeThread) {

    }

    @Override
    public void setRetryTime(int retryTime) {

    }

    @Override
    public void recordNano(long time) {

    }

    @Override
    public void setNetLevel(int netLevel, int retryCount) {

    }

    @Override
    public void setOriginalNetLevel(int netLevel, int retryCount) {

    }

    @Override
    public void setNetStatus(String netStatus) {

    }

    @Override
    public void fromCached(boolean fromCache) {

    }

    @Override
    public void duplicated(boolean dup) {

    }

    @Override
    public void setFallback(int fallback) {

    }

    @Override
    public void setSessionId(String sesssionId) {

    }

    @Override
    public void recordReqSn(long reqSn) {

    }

    @Override
    public void setSync(int isSync) {

    }

    @Override
    public void setErrno(int errno) {

    }

    @Override
    public void setConnectTimeout(int connectTimeOut, int attempt) {

    }

    @Override
    public void setReadTimeout(int readTimeout, int attempt) {

    }

    @Override
    public void setWriteTimeout(int writeTimeout, int attempt) {

    }

    @Override
    public void updateTimeoutPoslicy(RetryPolicy policy, int attempt) {

    }

    @Override
    public void okhttpStatisticsEntity(StatisticsEntity statisticsEntity) {

    }

    @Override
    public NetworkPerformanceEntity getEntity() {
        // Always null here, so callers that read the collected entity must check for null.
        return null;
    }

    @Override
    public void setUrl(String url) {

    }

    @Override
    public void setRequestId(int hashCode) {

    }

    @Override
    public void setEnableAresLongConnect(boolean isEnable) {

    }

    @Override
    public void setAresPingBack(boolean success) {

    }
}
