package com.iqiyi.webcontainer.dependent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import webview.timing.pingback.record.WebViewTimingRecord;

/**
 * What the web container keeps beside its pages: the timing record of each page loaded with
 * timing (QYWebviewCorePanel.loadUrlWithTiming), which the page's collector
 * (webview.CommonJSCollectorNew) fills, and whether a timing pingback is due.
 */
public class DependentManager {
    private static final DependentManager INSTANCE = new DependentManager();

    private final Map<String, WebViewTimingRecord> timingRecords = new ConcurrentHashMap<>();
    private volatile boolean shouldSendTiming;

    public static DependentManager getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps a new, empty record for the url (a record kept before for it is replaced).
     */
    public WebViewTimingRecord startTimingRecord(String url) {
        if (url == null) {
            return null;
        }
        WebViewTimingRecord record = new WebViewTimingRecord(url);
        timingRecords.put(url, record);
        return record;
    }

    /** The record kept for the url, or null when the url was not loaded with timing. */
    public WebViewTimingRecord getTimingRecord(String url) {
        return url == null ? null : timingRecords.get(url);
    }

    public void setShouldSendTiming(boolean shouldSendTiming) {
        this.shouldSendTiming = shouldSendTiming;
    }

    public boolean isShouldSendTiming() {
        return shouldSendTiming;
    }
}
