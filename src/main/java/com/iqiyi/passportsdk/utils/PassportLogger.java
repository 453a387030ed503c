/*
 * Static methods forward plain and formatted logs to PassportLog. The singleton keeps a small
 * in-memory buffer of recent entries, each timestamped with a (HH:mm:ss) prefix. append drops the
 * oldest entries while there are 7 or more, or while the buffered text reaches 20480 characters,
 * then adds the new one. dump and getEntries read under the same lock, and getEntries returns a
 * newest-first copy.
 */
package com.iqiyi.passportsdk.utils;

import com.iqiyi.psdk.base.logging.PassportLog;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantLock;

public class PassportLogger {
    public static void log(String tag,String msg){
        PassportLog.logDebug(tag, msg);
    }

    public static void log(String tag, String format, Object... args) {
        PassportLog.logFormatted(tag, format, args);
    }

    private PassportLogger() {
    }

    public static void debug(String tag, String msg) {
        PassportLog.logDebug(tag, msg);
    }

    public static void logFormatted(String tag, String message, Object... args) {
        PassportLog.logFormatted(tag, message, args);
    }

    private static volatile PassportLogger instance;

    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to other
     * threads.
     */
    public static PassportLogger getInstance() {
        if (instance == null) {
            synchronized (PassportLogger.class) {
                if (instance == null) {
                    instance = new PassportLogger();
                }
            }
        }
        return instance;
    }

    private int maxEntries = 7;
    /**
     * Running total of the characters held in entries, kept in step by append.
     */
    private int bufferedLength;
    private final ReentrantLock lock = new ReentrantLock();
    private final LinkedList<String> entries = new LinkedList<String>();
    /**
     * SimpleDateFormat is not thread-safe, so it is only used while the lock is held.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("(HH:mm:ss)");

    public String dump() {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            return entries.toString();
        } finally {
            lock.unlock();
        }
    }

    public void append(final String entry) {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            // Limits are checked before adding, so the new entry can push the length past 20480;
            // the next append trims it. With 7 entries held, the oldest is removed before the next
            // one is added.
            while (entries.size() >= maxEntries
                    || bufferedLength >= 20480) {
                String e = entries.poll();
                bufferedLength -= e.length();
            }
            String logEntry = timeFormat.format(new Date()) + entry;
            entries.offer(logEntry);
            bufferedLength += logEntry.length();
        } finally {
            lock.unlock();
        }
    }

    public LinkedList<String> getEntries(){
        LinkedList<String> out = new LinkedList<String>();
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            out.addAll(entries);
        } finally {
            lock.unlock();
        }
        // The copy is reversed outside the lock, so callers see the newest entry first without
        // holding the lock.
        Collections.reverse(out);
        return out;
    }

}
