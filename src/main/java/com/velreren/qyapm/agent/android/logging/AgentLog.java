/*
 * Static facade over one DefaultAgentLog: each level method forwards to that shared instance,
 * which forwards to a swappable AgentLogInterface, so setAgentLog redirects every later message
 * without callers changing.
 */
package com.velreren.qyapm.agent.android.logging;

public class AgentLog {
    /**
     * A logger at level L prints messages whose level is at most L, so DEBUG (5) prints everything
     * and ERROR (1) only errors.
     */
    public final static int ERROR = 1;
    public final static int WARNING = 2;
    public final static int INFO = 3;
    public final static int VERBOSE = 4;
    public final static int DEBUG = 5;

    /**
     * Never reassigned; only its delegate changes.
     */
    private static DefaultAgentLog instance = new DefaultAgentLog();

    /**
     * Swaps the delegate, not the instance, so references from getAgentLog stay valid.
     */
    public static void setAgentLog(AgentLogInterface impl) {
        instance.setImpl(impl);
    }

    public static DefaultAgentLog getAgentLog() {
        return instance;
    }

    public static void debug(String msg) {
        getAgentLog().debug(msg);
    }

    public static void verbose(String msg) {
        getAgentLog().verbose(msg);
    }

    public static void info(String msg) {
        getAgentLog().info(msg);
    }

    public static void warning(String msg) {
        getAgentLog().warning(msg);
    }

    public static void error(String msg) {
        getAgentLog().error(msg);
    }

    public static void error(String msg, Throwable e) {
        getAgentLog().error(msg, e);
    }

    public static void setLevel(int level) {
        getAgentLog().setLevel(level);
    }

    public static int getLevel() {
        return getAgentLog().getLevel();
    }
}
