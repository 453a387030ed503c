/* Stand-in for part of the ad SDK (not served): written from its callers in the app. */
package com.norvabex.ads.bribevex.cache;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The boot-screen ads of the last request, kept in memory: items by creative url (with their
 * download state), and the request record (id, time, total). Items inserted in a batch are
 * stored when runInBackground runs (BackgroundTask runs it off the main thread).
 */
public class BootScreenDb {
    private final Map<String, ContentValues> items = new HashMap<>();
    private final List<ContentValues> pending = new ArrayList<>();
    private boolean batching;
    private String reqId;
    private String reqTime;
    private int reqTotal;

    public synchronized void clearTable() {
        items.clear();
        pending.clear();
    }

    public synchronized void beginBatch() {
        batching = true;
    }

    public synchronized void insertItem(ContentValues values) {
        if (values == null) {
            return;
        }
        if (batching) {
            pending.add(values);
        } else {
            store(values);
        }
    }

    public synchronized void runInBackground() {
        for (ContentValues values : pending) {
            store(values);
        }
        pending.clear();
        batching = false;
    }

    private void store(ContentValues values) {
        String url = values.getAsString("creativeUrl");
        items.put(url == null ? "" : url, new ContentValues(values));
    }

    public synchronized void updateRecord(String reqId, String reqTime, int reqTotal) {
        this.reqId = reqId;
        this.reqTime = reqTime;
        this.reqTotal = reqTotal;
    }

    /** The stored item of the creative url; an empty record when there is none. */
    public synchronized ContentValues queryRecord(String creativeUrl) {
        ContentValues values = items.get(creativeUrl == null ? "" : creativeUrl);
        return values == null ? new ContentValues() : new ContentValues(values);
    }
}
