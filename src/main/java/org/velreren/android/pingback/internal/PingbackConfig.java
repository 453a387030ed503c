/*
 * Holds process-wide tunables for pingback batching, body size, record lifetime, session timing
 * and start delay as static fields seeded from the defaults below. Getters return the current
 * value. Each setter ignores input outside its accepted range and keeps the previous value. The
 * setters that take days, minutes or kilobytes convert them into milliseconds or bytes before
 * storing.
 */
package org.velreren.android.pingback.internal;

/**
 * Pingback 配置
 */
public final class PingbackConfig {
    /**
     * Time units in milliseconds: SECOND is 1000, so DAY works out to 1000*60*60*24 = 86,400,000.
     */
    private static final long SECOND = 1000;
    private static final long MINUTE = SECOND * 60;
    private static final long HOUR = MINUTE * 60;
    private static final long DAY = HOUR * 24;

    private static final int MAX_ACCUMULATE_PINGBACK_COUNT = 20;
    private static final int MAX_PINGBACK_PER_REQUEST = 20;
    /**
     * 从数据库中一次性加载的 Pingback 数量
     */
    private static final int MAX_PINGBACK_LIMIT_FROM_DB = 120;
    /**
     * 单位KB
     */
    private static final int MAX_BODY_SIZE_KILOBYTES = 500;

    /**
     * Seven days is 604,800,000 ms, which fits in a long.
     */
    private static final long PINGBACK_MAXIMUM_LIFETIME = 7 * DAY;

    private static final long SID_HOT_INTERVAL_DEFAULT = 15 * MINUTE;
    private static final long SID_TOTAL_TIME_DEFAULT = 12 * HOUR;

    private static final long DB_SWEEP_DELIVER_INTERVAL = 5 * MINUTE;

    private static int sMaxAccumulateCount = MAX_ACCUMULATE_PINGBACK_COUNT;

    private static int sMaxCountPerRequest = MAX_PINGBACK_PER_REQUEST;

    private static int sMaxDbLoadLimitation = MAX_PINGBACK_LIMIT_FROM_DB;

    private static long sPingbackMaximumLifetime = PINGBACK_MAXIMUM_LIFETIME;

    /**
     * 会话窗口超时毫秒数, 默认 15min
     */
    private static long sSidHotInterval = SID_HOT_INTERVAL_DEFAULT;

    /**
     * 会话超时毫秒数, 默认 12h
     */
    private static long sSidTotalTime = SID_TOTAL_TIME_DEFAULT;

    /**
     * The 500 KB default becomes 500*1024 = 512,000 bytes.
     */
    private static int sMaxBodySizeBytes = calcMaxBodySizeBytes(MAX_BODY_SIZE_KILOBYTES);

    private static long sDbSweepDeliverInterval = DB_SWEEP_DELIVER_INTERVAL;

    /**
     * Zero means no start delay until setStartDelayTimeMillis stores a positive value.
     */
    private static long sStartDelayTimeMillis = 0;

    private PingbackConfig() {
    }

    public static long getDbSweepDeliverInterval() {
        return sDbSweepDeliverInterval;
    }

    public static int getMaxAccumulateCount() {
        return sMaxAccumulateCount;
    }

    public static int getMaxBodySizeBytes() {
        return sMaxBodySizeBytes;
    }

    public static int getMaxCountPerRequest() {
        return sMaxCountPerRequest;
    }

    public static int getMaxDbLoadLimitation() {
        return sMaxDbLoadLimitation;
    }

    public static long getPingbackMaximumLifetime() {
        return sPingbackMaximumLifetime;
    }

    public static long getSidHotInterval() {
        return sSidHotInterval;
    }

    public static long getSidTotalTime() {
        return sSidTotalTime;
    }

    public static long getStartDelay() {
        return sStartDelayTimeMillis;
    }

    /**
     * Any non-zero value is stored, including negatives; only zero leaves the interval unchanged.
     */
    public static void setDbSweepDeliverInterval(long millis) {
        if (millis != 0) {
            sDbSweepDeliverInterval = millis;
        }
    }

    /**
     * Counts of 0 or 1 are ignored; only values of at least 2 replace the current limit.
     */
    public static void setMaxAccumulateCount(int count) {
        if (count > 1) {
            sMaxAccumulateCount = count;
        }
    }

    public static void setMaxBodySizeKilobytes(int kilobytes) {
        if (kilobytes > 0) {
            sMaxBodySizeBytes = calcMaxBodySizeBytes(kilobytes);
        }
    }

    /**
     * Same rule as setMaxAccumulateCount: only counts of at least 2 are stored.
     */
    public static void setMaxCountPerRequest(int count) {
        if (count > 1) {
            sMaxCountPerRequest = count;
        }
    }

    public static void setMaxDbLoadLimitation(int count) {
        if (count > 0) {
            sMaxDbLoadLimitation = count;
        }
    }

    /**
     * Because DAY is a long, the product is computed in long: 30 days gives 2,592,000,000 ms,
     * beyond the int range.
     */
    public static void setPingbackMaximumLifetime(int days) {
        if (days > 0) {
            sPingbackMaximumLifetime = days * DAY;
        }
    }

    public static void setSidHotInterval(int minute) {
        if (minute > 0) {
            // The product is computed in long; 15 minutes gives 900,000 ms, equal to the default.
            sSidHotInterval = minute * MINUTE;
        }
    }

    public static void setSidTotalTime(int minute) {
        if (minute > 0) {
            // 720 minutes gives 43,200,000 ms, matching the 12-hour default.
            sSidTotalTime = minute * MINUTE;
        }
    }

    public static void setStartDelayTimeMillis(long millis) {
        // Only positive values are stored, so once set the delay cannot be brought back to zero
        // through this setter.
        if (millis > 0) {
            sStartDelayTimeMillis = millis;
        }
    }

    private static int calcMaxBodySizeBytes(int kilobytes) {
        // The product is an int, so kilobytes above 2,097,151 wrap past Integer.MAX_VALUE.
        return kilobytes * 1024;
    }
}
