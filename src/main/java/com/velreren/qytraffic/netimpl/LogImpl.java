/*
 * Routes the traffic module's error and info log calls to BLog with the same tag, tag name and
 * text; register installs one instance as the LogHub listener.
 */
package com.velreren.qytraffic.netimpl;

import com.velreren.qytraffic.log.LogHub;
import com.velreren.qytraffic.log.LogListener;

import org.velreren.android.corejar.bizlog.BLog;

public class LogImpl implements LogListener {
    private LogImpl() {
    }

    public static void register() {
        LogHub.setListener(new LogImpl());
    }

    @Override
    public void e(String tag, String tagName, String error) {
        BLog.e(tag, tagName, error);
    }

    @Override
    public void i(String tag, String tagName, String msg) {
        BLog.i(tag, tagName, msg);
    }
}
