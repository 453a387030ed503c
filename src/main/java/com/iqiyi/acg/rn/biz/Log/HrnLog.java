/*
 * Process-wide singleton that forwards each log line to AcgLog under the "HRN" tag; every method
 * is synchronized on the single instance, so calls from different threads are serialized.
 */
package com.iqiyi.acg.rn.biz.Log;

import com.iqiyi.acg.runtime.baseutils.AcgLog;

public class HrnLog {
    public static final String TAG = "HRN";

    private static final HrnLog ourInstance = new HrnLog();

    public static HrnLog getInstance() {
        return ourInstance;
    }

    private HrnLog() {
    }

    public synchronized void v(String log) {
        AcgLog.trace(TAG, log);
    }

    public synchronized void d(String log) {
        AcgLog.log(TAG, log);
    }

    public synchronized void i(String log) {
        AcgLog.warn(TAG, log);
    }

    public synchronized void w(String log) {
        AcgLog.info(TAG, log);
    }

    public synchronized void e(String log) {
        AcgLog.error(TAG, log);
    }
}
