/*
 * Carries per-call retry and timeout settings in package-private fields, so only code in this
 * package can set them, and callers read them through getters. Timeouts start at -1, both net
 * levels at 9999 and the other ints at 0.
 */
package org.velreren.net.performance;

import org.velreren.net.httpengine.eventlistener.StatisticsEntity;

public class PerformanceRetryEntity {
    int connectTimeout = -1;
    String callHashCode = "-1";

    public static final PerformanceRetryEntity EMPTY_RETRY_ENTITY = new PerformanceRetryEntity();

    int fallback = 0;

    int lastRequest = 0;

    int netLevel = 9999;
    StatisticsEntity okhttpEntity = StatisticsEntity.EMPTY_STATIC_ENTITY;
    int originalNetLevel = 9999;

    int readTimeout = -1;
    int retryTime = 0;
    int writeTimeout = -1;

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getFallback() {
        return fallback;
    }

    public int getLastRequest() {
        return lastRequest;
    }

    public int getNetLevel() {
        return netLevel;
    }

    public StatisticsEntity getOkhttpEntity() {
        // Returns the result of select() on the stored entity, not the entity itself.
        return okhttpEntity.select();
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getRetryTime() {
        return retryTime;
    }

    public int getWriteTimeout() {
        return writeTimeout;
    }
}
