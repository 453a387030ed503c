/*
 * One log record holding a time, a level, a tag and a message. There are no setters, so the values
 * are fixed once it is constructed.
 */
package com.iqiyi.acg.runtime.baseutils.log.utils;

public class LogEntry {
    private long timestamp;
    private int level;
    private String tag;
    private String message;

    /**
     * The priority argument is stored as the level, which LogUtils2 maps to a letter on its 1 to 6
     * scale.
     */
    public LogEntry(long timestamp, int priority, String tag, String message) {
        this.timestamp = timestamp;
        this.level = priority;
        this.tag = tag;
        this.message = message;
    }

    public int getLevel() {
        return level;
    }

    public String getMessage() {
        return message;
    }

    public String getTag() {
        return tag;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
