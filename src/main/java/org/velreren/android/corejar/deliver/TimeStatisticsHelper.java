/*
 * Measures elapsed wall-clock time for each string tag. onTaskStart stores the current millis
 * under the tag in a shared concurrent map. onTaskFinish subtracts that start from the current
 * time and saves the cost under the tag plus "_SAVED", which getSavedRecord reads back. Values are
 * stored as decimal strings, and removeRecord clears both entries for a tag.
 */
package org.velreren.android.corejar.deliver;

import com.velreren.baselib.utils.StringUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.velreren.android.corejar.debug.DebugLog;

public class TimeStatisticsHelper {
    public static final String TAG = TimeStatisticsHelper.class.getName();

    private static final String SAVED = "_SAVED";

    public static class RecordNotFoundException extends Exception {
        private static final long serialVersionUID = -5726786722348035953L;

        public RecordNotFoundException(final String message) {
            super(message);
        }
    }

    private static ConcurrentMap<String, String> sCurrentStatistics = new ConcurrentHashMap<String, String>();

    private TimeStatisticsHelper() {
    }

    /**
     * A missing or empty entry throws RecordNotFoundException; a non-numeric one makes parseLong
     * throw NumberFormatException.
     */
    public static long getLongRecord(final String tag) throws RecordNotFoundException {
        String savedString = sCurrentStatistics.get(tag);
        if (!StringUtils.isEmpty(savedString)) {
            return Long.parseLong(savedString);
        }
        throw new RecordNotFoundException("Cann't found record with tag: " + tag);
    }

    /**
     * Returns -1 when no cost has been saved for the tag.
     */
    public static long getSavedRecord(final String tag) {
        long cost = -1;
        try {
            cost = getLongRecord(tag + SAVED);
        } catch (final RecordNotFoundException e) {
            // do nothing
        }

        return cost;
    }

    /**
     * The start entry is kept, so a second call measures again from the same start. Example: a
     * start of 1000 and an end of 1250 save 250 under "tag_SAVED". If the clock went back and the
     * end is 900, the cost is clamped to 0. Returns -1 without saving anything if onTaskStart was
     * never called for the tag.
     */
    public static long onTaskFinish(final String tag) {
        long end;
        end = System.currentTimeMillis();
        long start;
        try {
            start = getLongRecord(tag);
        } catch (final RecordNotFoundException e) {
            return -1;
        }

        long cost = end - start;
        if (cost < 0) {
            cost = 0;
        }
        saveRecord(tag, cost);
        return cost;
    }

    public static void onTaskStart(final String tag) {
        long start = System.currentTimeMillis();
        putLongRecord(tag, start);
        if (DebugLog.isDebug())
        {
            DebugLog.i(TAG, tag + ">>>start = " + start);
        }
    }

    public static void putLongRecord(final String tag, final long record) {
        sCurrentStatistics.put(tag, String.valueOf(record));
    }

    public static void removeRecord(final String tag) {
        sCurrentStatistics.remove(tag);
        sCurrentStatistics.remove(tag+SAVED);
    }
    
    private static void saveRecord(final String tag, final long record) {
        putLongRecord(tag + SAVED, record);
    }

}
