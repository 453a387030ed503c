/*
 * Measures how long a named page stays open and reports it through a Listener. enter switches the
 * current page; when a different non-empty page was open with a running clock, it first reports
 * that page's elapsed milliseconds. start and end bracket a visit to the same page, and reset
 * clears the name, the clock and the running total. Every method is synchronized and shares
 * startTime, where -1 means no clock is running.
 */
package com.iqiyi.acg.runtime.baseutils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

/**
 * 用来跟踪页面停留时长的工具
 */
public class DurationTracker {

    public interface Listener {
        void onPageEnter(String pageName);
        void onDurationRecorded(String pageName, String referrer, long duration);
        void onEventRecorded(String pageName, String pageIndex, String bstp);
    }

    private String pageName;
    private Listener listener;
    private long totalDuration;
    private long startTime = -1;
    private String referrer;
    private int pageIndex;

    public DurationTracker(@NonNull Listener listener) {
        this.listener = listener;
    }

    public synchronized void reset() {
        this.pageName = null;
        startTime = -1;
        totalDuration = 0;
    }

    public synchronized void end() {
        long cost = System.currentTimeMillis() - startTime;
        // The startTime > 0 check skips reporting when start or enter has not run since the last
        // end or reset. A zero cost is dropped too, so a start and end in the same millisecond
        // report nothing.
        if (cost > 0 && startTime > 0) {
            listener.onEventRecorded(pageName, String.valueOf(pageIndex), "");
            listener.onDurationRecorded(pageName, referrer, cost);
            totalDuration += cost;
        }

        startTime = -1;
    }

    public synchronized void start() {
        startTime = System.currentTimeMillis();
        listener.onPageEnter(pageName);
    }

    public synchronized void enter(String pageName, String referrer, int pageIndex) {
        this.referrer = referrer;

        long now = System.currentTimeMillis();
        if (!TextUtils.isEmpty(this.pageName)
                && !TextUtils.equals(pageName, this.pageName)) {

            long cost = now - startTime;
            if (cost > 0 && startTime > 0) {
                listener.onEventRecorded(this.pageName, String.valueOf(this.pageIndex), "");
                listener.onDurationRecorded(this.pageName, referrer, cost);
                listener.onPageEnter(pageName);
                totalDuration += cost;
            }
        }

        this.pageName = pageName;
        this.pageIndex = pageIndex;
        startTime = now;
    }
}
