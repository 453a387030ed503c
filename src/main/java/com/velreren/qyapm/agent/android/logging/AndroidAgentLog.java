/*
 * Writes agent messages to logcat under one tag, dropping each message whose level constant is
 * above the current threshold, which starts at INFO.
 */
package com.velreren.qyapm.agent.android.logging;

import android.util.Log;

public class AndroidAgentLog implements AgentLogInterface {
    private int level = AgentLog.INFO;

    public AndroidAgentLog() {
    }

    private static final String TAG="qyapm-agent";

    /**
     * Example: at INFO (3), info, warning and error print while verbose (4) and debug (5) are
     * dropped; every level is written with Log.e.
     */
    public void debug(String msg) {
        if (level == AgentLog.DEBUG) {
          Log.e(TAG, msg);
        }
    }

    public void verbose(String msg) {
        if (level >= AgentLog.VERBOSE)
         Log.e(TAG, msg);
    }

    public void info(String msg) {
        if (level >= AgentLog.INFO)
           Log.e(TAG, msg);
    }

    public void warning(String msg) {
        if (level >= AgentLog.WARNING)
            Log.e(TAG, msg);
    }

    public void error(String msg) {
        if (level >= AgentLog.ERROR)
           Log.e(TAG, msg);
    }

    @Override
    public void error(String msg, Throwable e) {
        if (level >= AgentLog.ERROR)
            Log.e(TAG, msg,e);
    }

    /**
     * Accepts only 1 to 5; setLevel(0) or setLevel(6) throws IllegalArgumentException and leaves
     * the level unchanged.
     */
    public void setLevel(int level) {
        if (level <= AgentLog.DEBUG && level >= AgentLog.ERROR)
            this.level = level;
        else
            throw new IllegalArgumentException("Log level is not between " + "ERROR and DEBUG");
    }

    public int getLevel() {
        return level;
    }
}
