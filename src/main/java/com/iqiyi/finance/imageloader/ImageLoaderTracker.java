/*
 * Measures image load times: start records a start time for each resource string, and finish
 * removes it and, on success, adds the elapsed milliseconds to a running total. Pending starts are
 * capped at 100, with the oldest insertion dropped first. start also counts cached against
 * uncached requests and calls notifyFirstUse on DeleteAction's provider at most once per tracker,
 * once a provider exists.
 */
package com.iqiyi.finance.imageloader;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ImageLoaderTracker {

    private Map<String, Long> timestamps = new LinkedHashMap<String, Long>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Long> eldest) {
            // A resource started but never finished is evicted after 100 newer starts, and its
            // later finish then adds nothing.
            return size() > 100;
        }
    };
    private int cachedCount;
    private int nonCachedCount;
    private long totalDuration;
    private boolean reported;

    private void addDuration(long gap) {
        // 超过Long.MAX_VALUE时不再累加
        if (Long.MAX_VALUE - totalDuration > gap) {
            totalDuration += gap;
        }
    }

    public void start(String resource, boolean cached) {
        synchronized (timestamps) {
            // A repeated start keeps the first timestamp, so the measured time runs from the
            // earliest request.
            if (!timestamps.containsKey(resource)) {
                long startTime = System.currentTimeMillis();
                timestamps.put(resource, startTime);
            }
        }
        // These counters are updated outside the lock, so concurrent callers can lose
        // increments.
        if (cached) {
            cachedCount++;
        } else {
            nonCachedCount++;
        }

        boolean first = false;
        synchronized (timestamps) {
            if (!reported && DeleteAction.getProvider() != null) {
                reported = true;
                first = true;
            }
        }
        if (first) {
            DeleteAction.getProvider().notifyFirstUse();
        }
    }

    public void finish(String resource, boolean success, int errorCode) {
        Long start;
        synchronized (timestamps) {
            start = timestamps.get(resource);
            if (start != null) {
                timestamps.remove(resource);
            }
        }

        if (success && start != null) {
            long gap = System.currentTimeMillis() - start;
            synchronized (timestamps) {
                addDuration(gap);
            }
        }
    }
}
