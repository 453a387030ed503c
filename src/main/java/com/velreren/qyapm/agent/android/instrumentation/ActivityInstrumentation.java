/*
 * Static hooks for the onCreate and onWindowFocusChanged callbacks of the FragmentActivity,
 * Activity and AppCompatActivity families; each takes no arguments, keeps no state and only writes
 * its own name as a debug message.
 */
package com.velreren.qyapm.agent.android.instrumentation;

import com.velreren.qyapm.agent.android.logging.AgentLog;

public class ActivityInstrumentation {
    /**
     * With the default AndroidAgentLog these messages reach logcat only while the agent log level
     * is DEBUG.
     */
    public static void FragmentActivity_onCreate() {
        AgentLog.debug("FragmentActivity_onCreate");
    }

    public static void FragmentActivity_onWindowFocusChanged() {
        AgentLog.debug("FragmentActivity_onWindowFocusChanged");
    }

    public static void Activity_onCreate() {
        AgentLog.debug("Activity_onCreate");
    }

    public static void Activity_onWindowFocusChanged() {
        AgentLog.debug("Activity_onWindowFocusChanged");
    }

    public static void AppCompatActivity_onCreate() {
        AgentLog.debug("AppCompatActivity_onCreate");
    }

    public static void AppCompatActivity_onWindowFocusChanged() {
        AgentLog.debug("AppCompatActivity_onWindowFocusChanged");
    }
}
