/*
 * Holds one long timestamp in a public field that callers can read or overwrite directly.
 */
package com.iqiyi.commonwidget.model;

public class TimestampHolder {
    public TimestampHolder(long timestamp) {
        this.timestamp = timestamp;
    }

    public long timestamp;
}
