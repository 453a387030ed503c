/*
 * Counts cache hits and misses and sums the time from a request's first start to its successful
 * finish, keyed by request id. recordRequest also calls the manager's callback once, on the first
 * request seen while a callback is set.
 */
package com.iqiyi.basepay.imageloader;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Tracks load times and hit/miss counts of image requests.
 */
public final class ImageLoaderTracker {

    /**
     * total time in milliseconds spent to load image resources.
     */
    private long totalLoadTime;
    private int missCount;
    private int hitCount;
    private boolean reported;

    /**
     * Insertion-ordered and capped at 100: the oldest pending start is dropped, so its later
     * finish adds no time.
     */
    private Map<String, Long> startTimes = new LinkedHashMap<String, Long>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Long> eldest) {
            return size() > 100;
        }
    };

    private void addLoadTime(long milliseconds) {
        // Skips any addition that would overflow the total.
        if (Long.MAX_VALUE - totalLoadTime > milliseconds) {
            totalLoadTime += milliseconds;
        }
    }

    public void recordRequest(String id, boolean hit) {
        synchronized (startTimes) {
            // A repeated id keeps its first start time.
            if (!startTimes.containsKey(id)) {
                startTimes.put(id, System.currentTimeMillis());
            }
        }
        if (hit) {
            hitCount += 1;
        } else {
            missCount += 1;
        }
        if (!reported && ImageLoaderManager.getCallback() != null) {
            ImageLoaderManager.getCallback().onComplete();
            reported = true;
        }
    }

    public void recordFinish(String id, boolean success, int size) {
        Long start = null;
        synchronized (startTimes) {
            start = startTimes.get(id);
            if (start != null) {
                startTimes.remove(id);
            }
        }
        // Time is added only for a successful finish whose start is still known; failures just
        // discard the start entry.
        if (success && start != null) {
            addLoadTime(System.currentTimeMillis() - start);
        }
    }
}
