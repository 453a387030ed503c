/*
 * Holds one log record's fields and, in toString, renders them as a comma-separated line that
 * begins with the current time to the millisecond.
 */
package app.stats.collect.log.file.writer;

import app.stats.collect.log.file.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class LogEntry {
    private String pid;
    private String thread;
    private String level;
    private String message;
    private String extra1;
    private String extra2;

    /** 日志记录构造函数 */
    public LogEntry(String level, String message, String pid, String thread, String extra1, String extra2, String extra3) {
        this.level = level;
        this.message = message;
        this.pid = pid;
        this.thread = thread;
        this.extra1 = extra1;
        this.extra2 = extra2;
        this.extra3 = extra3;
    }

    @Override
    public final String toString() {
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared across
        // threads. The timestamp is taken when the entry is rendered, not when it is constructed.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");

        StringBuffer info = new StringBuffer(format.format(Calendar.getInstance().getTime()));
        info.append("," + level);
        info.append("," + message);
        info.append("," + pid);
        info.append("," + thread);
        // An extra of 20 or more characters is cut to its first 20. Shorter values pass through
        // unchanged.
        info.append("," + ( !StringUtil.isEmpty(extra1) && extra1.length() >= 20 ? extra1.substring(0,20) : extra1));
        info.append("," + ( !StringUtil.isEmpty(extra2) && extra2.length() >= 20 ? extra2.substring(0,20) : extra2));
        info.append("," + ( !StringUtil.isEmpty(extra3) && extra3.length() >= 20 ? extra3.substring(0,20) : extra3));

        return info.toString();
    }

    private String extra3;
}
