package org.velreren.android.pingback.internal.monitor;

import android.support.annotation.Nullable;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.internal.utils.PingbackBizExceptionUtils;

/**
 * Detects bursts of pingbacks added within INTERVAL_THRESHOLD of each other and logs or reports
 * runs that are too long.
 */
class PingbackFrequencyMonitor extends AbstractPingbackMonitor {

    /**
     * Pingbacks that have an interval within 200 ms will be treat as a sequence.
     */
    private static final long INTERVAL_THRESHOLD = 200L;
    /**
     * A run of at least this many close intervals is reported even outside debug mode, subject to
     * sampling.
     */
    private static final int ACCEPTABLE_COUNT_PER_INTERVAL = 15;
    // When debug mode is on, logs (may) be generated if sequence length is greater than or equal to 10.
    private static final int DEBUG_LOG_COUNT = 10;

    private long mPrevAddedTimestamp = -1L;
    private long mSeqStartTimestamp = -1L;
    private int mCounter = 0;
    private final List<String> mUrlRecords = new LinkedList<>();

    /**
     * always marks an over-limit run; without it the method only logs, and only in debug mode.
     */
    private void reportFrequency(final long duration, final int count, final boolean always) {
        if (!PingbackLog.isDebug() && !always) {
            return;
        }

        // Outside debug mode, log and report only a small sample of qualified cases.
        boolean shouldBeIgnored = false;
        if (!PingbackLog.isDebug()) {
            // Only samples 1..10 pass, so roughly 10 in 100000 qualifying runs are reported
            // outside debug mode.
            int sample = new Random().nextInt(100000);
            shouldBeIgnored = sample <= 0 || sample > 10;
        }
        if (shouldBeIgnored) {
            return;
        }

        // count is the number of close intervals, at least 10 here, so the divisor is never zero.
        // For example, 1500 ms over 15 gives 100 ms.
        long average = duration / count;
        StringBuilder logBuilder = new StringBuilder().append(count).append(" Pingbacks ").append(duration).append(" ms, average ").append(average).append(" ms.");
        if (!mUrlRecords.isEmpty()) {
            logBuilder.append('\n');
            // Guarded because the record list is also appended to inside onHandlePingback.
            synchronized (mUrlRecords) {
                for (String url : mUrlRecords) {
                    logBuilder.append(url).append('\n');
                }
            }
        }
        PingbackLog.v(getName(), logBuilder.toString());

        if (always) {
            PingbackBizExceptionUtils.report("PM_frequency_too_high", logBuilder.toString(), 100);
        }
    }

    @Override
    public void onAdd(@Nullable Pingback p) {
        // Only non-accumulated pingbacks get an add time here; onHandlePingback measures
        // accumulated ones, so those must already carry a timestamp from elsewhere.
        if (p != null && !p.isAccumulate()) {
            p.setAddTimestamp(System.currentTimeMillis());
        }
    }

    @Override
    public void onHandlePingback(@Nullable Pingback p, int statusCode) {
        if (p != null && p.isAccumulate()) {
            long addTimestamp = p.getAddTimestamp();
            // Without an add time there is nothing to measure; the previous timestamp is left
            // unchanged.
            if (addTimestamp <= 0) {
                return;
            }

            long prevAdd = mPrevAddedTimestamp;
            if (prevAdd > 0) {
                long delta = addTimestamp - prevAdd;
                if (delta <= INTERVAL_THRESHOLD) {
                    // The first close interval opens the run at the previous pingback's time, not
                    // at this one's.
                    if (mCounter == 0) {
                        mSeqStartTimestamp = prevAdd;
                    }
                    Map<String, String> params = p.getParams();
                    String logStr = p.getUrl() + "; [params]: " + params.toString();
                    synchronized (mUrlRecords) {
                        mUrlRecords.add(logStr);
                    }
                    mCounter++;
                } else {
                    // Debug & verbose report
                    if (mCounter >= ACCEPTABLE_COUNT_PER_INTERVAL) {
                        // The run ended at prevAdd, so its duration is measured up to there rather
                        // than to the current pingback.
                        reportFrequency(prevAdd - mSeqStartTimestamp, mCounter, true);
                    } else if (PingbackLog.isDebug() && mCounter >= DEBUG_LOG_COUNT) {
                        reportFrequency(mPrevAddedTimestamp - mSeqStartTimestamp, mCounter, false);
                    }

                    // The pingback that broke the run is not counted; it only becomes the new
                    // previous timestamp.
                    mSeqStartTimestamp = -1L;
                    mCounter = 0;
                    mUrlRecords.clear();
                }
            }
            mPrevAddedTimestamp = p.getAddTimestamp();
        }
    }

    @Override
    public void reset() {
        // mUrlRecords is cleared here as well, so entries from a partial run do not carry over.
        mPrevAddedTimestamp = -1L;
        mSeqStartTimestamp = -1L;
        mCounter = 0;
        synchronized (mUrlRecords) {
            mUrlRecords.clear();
        }
    }

    @Override
    public String getName() {
        return "PingbackFrequencyMonitor";
    }
}
