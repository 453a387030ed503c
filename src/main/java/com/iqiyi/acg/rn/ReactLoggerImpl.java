/*
 * Forwards React debug, error and info messages to the app's debug log, all under the single
 * "QYReact" tag.
 */
package com.iqiyi.acg.rn;

import com.velreren.qyreact.utils.IQYReactLogger;

import org.velreren.android.corejar.debug.DebugLog;

public class ReactLoggerImpl implements IQYReactLogger {

    public static final String TAG = "QYReact";

    @Override
    public void d(Object... message) {
        DebugLog.d(TAG, message);
    }

    @Override
    public void e(Object... message) {
        DebugLog.e(TAG, message);
    }

    @Override
    public void i(Object... message) {
        DebugLog.i(TAG, message);
    }
}
