package com.velreren.qyapm.agent.android.okhttp.model;

/** One counted item of a network summary: its key (a host, a path, a run) and how often it occurred. */
public class SummaryInfo {
    private final String key;
    private final int count;

    public SummaryInfo(String key, int count) {
        this.key = key;
        this.count = count;
    }

    public String getKey() {
        return key;
    }

    public int getCount() {
        return count;
    }
}
