package com.velreren.qytraffic.carrier;

/**
 * One line of the traffic record log (RecLog): when it was written and its formatted text.
 * Entries sort by time, oldest first.
 */
class LogEntry implements Comparable<LogEntry> {
    long timestamp;
    StringBuilder text;

    @Override
    public int compareTo(LogEntry other) {
        return Long.compare(timestamp, other.timestamp);
    }
}
