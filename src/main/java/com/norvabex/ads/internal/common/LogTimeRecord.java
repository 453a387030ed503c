/*
 * Collects log lines in insertion order under a header, level and timestamp set at construction.
 * describe renders them as one newline-separated block.
 */
package com.norvabex.ads.internal.common;

import java.util.LinkedList;

public class LogTimeRecord {

    private LinkedList<String> lines = new LinkedList<>();
    private int level;
    private long timestamp;
    private String header;

    public LogTimeRecord(int level, long timestamp, String header) {
        this.level = level;
        this.timestamp = timestamp;
        this.header = header;
    }

    public void addLine(String line) {
        if (lines != null) {
            lines.addLast(line);
        }
    }

    public int getLevel() {
        return level;
    }

    /**
     * Returns "" when header is null. Otherwise it writes "SetLogTime:" with the timestamp, then
     * the header, then each non-null line, each ending in a newline.
     */
    public String describe() {
        if (header == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder("SetLogTime:")
                .append(this.timestamp).append("\n").append(this.header).append("\n");
        if (lines != null && !lines.isEmpty()) {
            for (String line : lines) {
                if (line != null) {
                    sb.append(line).append("\n");
                }
            }
        }
        return sb.toString();
    }
}
