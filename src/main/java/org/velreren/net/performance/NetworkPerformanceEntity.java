/*
 * Collects performance data for one network request: timestamps, counters, flags and network
 * details, plus a list of per-attempt retry records that each carry a StatisticsEntity. The fields
 * are package-private and NetworkPerformanceListener writes them directly, while per-attempt
 * values go through indexed setters. Getters without an index read the newest attempt and fall
 * back to shared EMPTY placeholders when no attempt exists. Host, path and query getters fall back
 * to the original Uri when the attempt's value is empty. addRetryEntity has to run before any
 * per-attempt setter, because those setters only log an error when the list has no entry at the
 * given index.
 */
package org.velreren.net.performance;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.velreren.net.HttpLog;
import org.velreren.net.httpengine.eventlistener.StatisticsEntity;

/**
 * Timestamp fields hold 0 until their stage is recorded, and every duration getter checks for 0
 * before subtracting.
 */
public class NetworkPerformanceEntity {
    /**
     * Package-private, like the fields below, so the listener in this package can set them without
     * setters.
     */
    boolean enableAresLongConnect = false;

    String url = null;
    /**
     * Monotonic time from SystemClock.elapsedRealtime, which getTotalTime subtracts from endTime.
     */
    long sendElapsedTime = 0;
    /**
     * Wall-clock time of the same moment, kept for reporting rather than for durations.
     */
    long sendStandardTime = 0;
    long endTime = 0;
    long queueStartTime = 0;
    long queueEndTime = 0;
    long interceptStartTime = 0;
    long interceptEndTime = 0;
    long parseStartTime = 0;
    long parseEndTime = 0;
    long deliverStartTime = 0;
    long deliverEndTime = 0;
    /**
     * Stored as 1 or 0 rather than boolean.
     */
    int canceled = 0;
    /**
     * Request-level failure that getException and isSuccess check before the newest attempt's
     * exception.
     */
    Exception exception = null;
    boolean duplicate = false;
    boolean cache = false;
    int queueSize = 0;
    long initStandardTime = 0;
    long reqSn = 0;
    long nano = 0;
    String network = null;
    long adjStandardTime = 0;
    int sync = 0;
    int requestId = 0;
    String sessionId = null;

    /**
     * Position in this list is the retry index that the indexed setters and getters expect.
     */
    List<PerformanceRetryEntity> retryEntityList = new ArrayList<>();

    int maxThread = 0;
    int currentThread = 0;
    int activeThread = 0;
    boolean useAresHttp;

    //记录网络状态
    String netStatus = null;

    //记录结束时网络状态
    String netStatusEnd = null;

    int errno = 0;

    Uri originalUri = null;

    //测速请求标记
    boolean aresPingBack = false;

    public NetworkPerformanceEntity(Uri originalUri) {
        this.originalUri = originalUri;
    }

    //添加重试实体
    public int addRetryEntity() {
        // Rebuilds the list if it was nulled, since every reader here also tolerates null.
        if (retryEntityList == null) {
            retryEntityList = new ArrayList<>();
        }
        //最多16个重试实体
        if (retryEntityList.size() > 15) {
            // At 16 entries, nothing is added and -1 is returned. Later non-indexed setters then
            // keep writing into the sixteenth entry.
            return -1;
        }
        PerformanceRetryEntity retryEntity = new PerformanceRetryEntity();
        retryEntityList.add(retryEntity);
        // Returns the new entry's index: the first call gives 0, the second gives 1.
        return retryEntityList.size() - 1;
    }

    public int getActiveThread() {
        return activeThread;
    }

    public long getAdjStandardTime() {
        return adjStandardTime;
    }

    public String getCallHashCode() {
        return getCurrentRetryEntity().callHashCode;
    }

    public int getCanceled() {
        return canceled;
    }

    public int getConnectTimeout() {
        return getCurrentRetryEntity().connectTimeout;
    }

    /**
     * Falls back to a single static placeholder, so readers never have to null-check when no
     * attempt was added.
     */
    public PerformanceRetryEntity getCurrentRetryEntity() {
        return (retryEntityList == null || retryEntityList.isEmpty()) ? PerformanceRetryEntity.EMPTY_RETRY_ENTITY : retryEntityList.get(retryEntityList.size() - 1);
    }

    public StatisticsEntity getCurrentStatisticsEntity() {
        // Same newest-attempt rule as getCurrentRetryEntity, but returns that attempt's
        // statistics.
        return (retryEntityList == null || retryEntityList.isEmpty()) ? StatisticsEntity.EMPTY_STATIC_ENTITY : retryEntityList.get(retryEntityList.size() - 1).okhttpEntity;
    }


    public int getCurrentThread() {
        return currentThread;
    }

    public long getDeliverEndTime() {
        return deliverEndTime;
    }

    public long getDeliverStartTime() {
        return deliverStartTime;
    }

    public long getDeliverTime() {
        // For example, a start of 1000 and an end of 1250 give 250, while a missing start or end
        // gives 0.
        return deliverEndTime > 0 && deliverStartTime > 0 ? deliverEndTime - deliverStartTime : 0;
    }

    public int getDnsType() {
        return getCurrentStatisticsEntity().dnsType;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getErrno() {
        return errno;
    }

    public String getErrorMsg(int retry) {
        // A retry of 0 or more uses that attempt's exception, and a negative value uses
        // getException. Android's Log.getStackTraceString returns an empty string for null.
        String errorMsg = retry >= 0 ? Log.getStackTraceString(getRetryException(retry)) : Log.getStackTraceString(getException());
        // Caps the text at 1024 characters.
        if (errorMsg.length() > 1024) {
            errorMsg = errorMsg.substring(0, 1024);
        }
        return errorMsg;
    }

    public Exception getException() {
        // Prefers the request-level exception and then falls back to the newest attempt's
        // exception.
        return exception != null ? exception : getRetryException();
    }

    //规定fallback取最后一次请求的fallback
    public int getFallback() {
        return getCurrentRetryEntity().fallback;
    }

    public String getHost() {
        StatisticsEntity okhttpEntity = getCurrentStatisticsEntity();
        // Prefers the host the newest attempt actually used, and otherwise uses the host of the
        // Uri given at construction.
        return TextUtils.isEmpty(okhttpEntity.host) ? originalUri.getHost() : okhttpEntity.host;
    }

    public long getInitStandardTime() {
        return initStandardTime;
    }

    public long getInterceptEndTime() {
        return interceptEndTime;
    }

    public long getInterceptStartTime() {
        return interceptStartTime;
    }

    public long getInterceptTime() {
        // Like the other durations this yields 0 unless both timestamps were recorded.
        return interceptEndTime > 0 && interceptStartTime > 0 ? interceptEndTime - interceptStartTime : 0;
    }

    //lastRequest取最后一次请求的lastRequest
    public int getLastRequest() {
        return getCurrentRetryEntity().lastRequest;
    }

    public int getMaxThread() {
        return maxThread;
    }

    public String getMethod() {
        return getCurrentStatisticsEntity().method;
    }

    public long getNano() {
        return nano;
    }

    public int getNetLevel() {
        return getCurrentRetryEntity().netLevel;
    }

    public String getNetStatus() {
        return netStatus;
    }

    public String getNetStatusEnd() {
        return netStatusEnd;
    }

    public String getNetwork() {
        return network;
    }

    public String getOriginalHost() {
        return originalUri.getHost();
    }

    public int getOriginalNetLevel() {
        return getCurrentRetryEntity().originalNetLevel;
    }

    public String getOriginalPath() {
        return originalUri.getPath();
    }

    public long getParseEndTime() {
        return parseEndTime;
    }

    public long getParseStartTime() {
        return parseStartTime;
    }

    public long getParseTime() {
        return parseEndTime > 0 && parseStartTime > 0 ? parseEndTime - parseStartTime : 0;
    }

    public String getPath() {
        StatisticsEntity okhttpEntity = getCurrentStatisticsEntity();
        return TextUtils.isEmpty(okhttpEntity.path) ? originalUri.getPath() : okhttpEntity.path;
    }

    public String getQueryParam() {
        StatisticsEntity okhttpEntity = getCurrentStatisticsEntity();
        return TextUtils.isEmpty(okhttpEntity.queryParam) ? originalUri.getQuery() : okhttpEntity.queryParam;
    }

    public long getQueueEndTime() {
        return queueEndTime;
    }

    public int getQueueSize() {
        return queueSize;
    }

    public long getQueueStartTime() {
        return queueStartTime;
    }

    /**
     * Time spent queued, with the same zero rule as the other durations.
     */
    public long getQueueTime() {
        return queueEndTime > 0 && queueStartTime > 0 ? queueEndTime - queueStartTime : 0;
    }

    public int getReadTimeout() {
        return getCurrentRetryEntity().readTimeout;
    }

    public long getReqSn() {
        return reqSn;
    }

    public long getRequestBodyTime() {
        return getCurrentStatisticsEntity().requestBodyDuration;
    }

    public long getRequestHeaderTime() {
        return getCurrentStatisticsEntity().requestHeaderDuration;
    }

    public int getRequestId() {
        return requestId;
    }

    public PerformanceRetryEntity getRetryEntity(int index) {
        // Any index that is negative or not below the list size yields the placeholder, so indexed
        // getters return its default values.
        return (retryEntityList != null && index < retryEntityList.size() && index >= 0) ? retryEntityList.get(index) : PerformanceRetryEntity.EMPTY_RETRY_ENTITY;
    }

    public Exception getRetryException() {
        return getCurrentStatisticsEntity().exception;
    }

    public String getRetryHostByIndex(int index) {
        StatisticsEntity okhttpEntity = getStatisticsEntity(index);
        return TextUtils.isEmpty(okhttpEntity.host) ? originalUri.getHost() : okhttpEntity.host;
    }

    public int getRetryTime() {
        return getCurrentRetryEntity().retryTime;
    }

    public long getSendElapsedTime() {
        return sendElapsedTime;
    }

    public long getSendStandardTime() {
        return sendStandardTime;
    }

    public String getServerIp() {
        return getCurrentStatisticsEntity().serverIP;
    }

    /**
     * Joins each attempt's server IP in attempt order and skips attempts with no statistics or an
     * empty IP. For example, attempts with "a", "" and "b" give "a,b".
     */
    public String getServerIpList() {
        if (retryEntityList == null || retryEntityList.size() == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        int index = 0;
        for (PerformanceRetryEntity retryEntity : retryEntityList) {
            StatisticsEntity okhttpEntity = retryEntity.okhttpEntity;
            if (okhttpEntity != null && !TextUtils.isEmpty(okhttpEntity.serverIP)) {
                // The separator is added only once an IP has already been appended.
                if (builder.length() != 0) {
                    builder.append(",");
                }
                builder.append(okhttpEntity.serverIP);
            }
            index++;
        }
        return builder.toString();
    }

    public String getSessionId() {
        return sessionId;
    }

    public StatisticsEntity getStatisticsEntity(int index) {
        PerformanceRetryEntity retryEntity = getRetryEntity(index);
        return retryEntity == null ? StatisticsEntity.EMPTY_STATIC_ENTITY : retryEntity.okhttpEntity;
    }

    public int getStreamNum() {
        return getCurrentStatisticsEntity().streamNum;
    }

    public int getSync() {
        return sync;
    }

    /**
     * Measured from bizSendStart's elapsed time, so a send at 5000 and an end at 5800 give 800.
     */
    public long getTotalTime() {
        // not finish
        if (endTime <= 0) {
            return 0;
        }

        return endTime - sendElapsedTime;
    }

    public String getUrl() {
        return url;
    }

    public int getWriteTimeout() {
        return getCurrentRetryEntity().writeTimeout;
    }

    public boolean isAresPingBack() {
        return aresPingBack;
    }

    public boolean isDuplicate() {
        return duplicate;
    }

    public boolean isEnableAresLongConnect() {
        return enableAresLongConnect;
    }

    public boolean isFromCache() {
        return cache;
    }

    public boolean isSuccess() {
        // Success requires both no request-level exception and no exception on the newest attempt.
        return exception == null && getRetryException() == null;
    }

    public boolean isUseAresHttp() {
        return useAresHttp;
    }

    public void setAdjStandardTime(long standardTime) {
        this.adjStandardTime = standardTime;
    }

    public void setAresPingBack(boolean aresPingBack) {
        this.aresPingBack = aresPingBack;
    }

    public void setConnectTimeout(int retryTime, int timeout) {
        // Targets the given attempt, not the newest one, and logs when that index has no entry
        // yet.
        if (retryEntityList != null && retryEntityList.size() > retryTime) {
            retryEntityList.get(retryTime).connectTimeout = timeout;
        } else {
            HttpLog.e("error to setConnectTimeout");
        }
    }

    public void setFallback(int fallback) {
        // Always writes the newest attempt, so call it after addRetryEntity for the attempt
        // concerned.
        if (retryEntityList != null && retryEntityList.size() != 0) {
            retryEntityList.get(retryEntityList.size() - 1).fallback = fallback;
        } else {
            HttpLog.e("error to setFallback");
        }
    }

    public void setInitStandardTime(long standardTime) {
        this.initStandardTime = standardTime;
    }

    public void setLastRequest(int lastRequest) {
        // A cached response leaves lastRequest unchanged, so getLastRequest keeps reporting the
        // earlier value.
        if (cache) {
            HttpLog.v("url = %s from cache, ignore lastRequest", url);
            return;
        }
        if (retryEntityList != null && retryEntityList.size() != 0) {
            retryEntityList.get(retryEntityList.size() - 1).lastRequest = lastRequest;
        } else {
            HttpLog.e("error to setLastRequest");
        }
    }

    public void setNetLevel(int retry, int netLevel) {
        if (retryEntityList != null && retryEntityList.size() > retry) {
            retryEntityList.get(retry).netLevel = netLevel;
        } else {
            HttpLog.e("errno to setNetLevel");
        }
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setOkHttpStatisticsEntity(StatisticsEntity httpEntity) {
        if (retryEntityList != null && retryEntityList.size() != 0) {
            retryEntityList.get(retryEntityList.size() - 1).okhttpEntity = httpEntity;
        } else {
            HttpLog.e("error to setOkHttpStatisticsEntity");
        }
    }

    public void setOriginalNetLevel(int retry, int originalNetLevel) {
        if (retryEntityList != null && retryEntityList.size() > retry) {
            retryEntityList.get(retry).originalNetLevel = originalNetLevel;
        } else {
            HttpLog.e("errno to setNetLevel");
        }
    }

    public void setReadTimeout(int retryTime, int timeout) {
        if (retryEntityList != null && retryEntityList.size() > retryTime) {
            retryEntityList.get(retryTime).readTimeout = timeout;
        } else {
            HttpLog.e("error to setReadTimeout");
        }
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public void setRetryTime(int retryTime) {
        // An out-of-range retryTime is logged like the other setters.
        if (retryEntityList != null && retryEntityList.size() > retryTime && retryTime >= 0) {
            // Stores the index itself, so an attempt's retryTime equals its position in the list.
            retryEntityList.get(retryTime).retryTime = retryTime;
        } else {
            HttpLog.e("error to setRetryTime");
        }
    }

    public void setWriteTimeout(int retryTime, int timeout) {
        // An out-of-range retryTime is logged like the other setters.
        if (retryEntityList != null && retryEntityList.size() > retryTime && retryTime >= 0) {
            retryEntityList.get(retryTime).writeTimeout = timeout;
        } else {
            HttpLog.e("error to setWriteTimeout");
        }
    }

    /**
     * Indexed getters go through getRetryEntity, so an unknown index returns placeholder values
     * instead of failing.
     */
    public int getFallback(int retry) {
        return getRetryEntity(retry).fallback;
    }

    public int getLastRequest(int retry) {
        return getRetryEntity(retry).lastRequest;
    }

    public int getNetLevel(int retry) {
        return getRetryEntity(retry).netLevel;
    }

    private Exception getRetryException(int index) {
        return getStatisticsEntity(index).exception;
    }

    /**
     * Checks only that attempt's exception and ignores the request-level exception that
     * isSuccess() also checks.
     */
    public boolean isSuccess(int retry) {
        return getRetryException(retry) == null;
    }

    public String getPath(int retry) {
        StatisticsEntity okhttpEntity = getStatisticsEntity(retry);
        return TextUtils.isEmpty(okhttpEntity.path) ? originalUri.getPath() : okhttpEntity.path;
    }

    public String getQueryParam(int retry) {
        StatisticsEntity okhttpEntity = getStatisticsEntity(retry);
        return TextUtils.isEmpty(okhttpEntity.queryParam) ? originalUri.getQuery() : okhttpEntity.queryParam;
    }

    @Deprecated
    public String getHost(int retry) {
        // Same as getRetryHostByIndex.
        return getRetryHostByIndex(retry);
    }

}
