package com.iqiyi.biologicalprobe;

import android.app.Application;

/**
 * Stand-in for the outside behaviour-probe SDK (touch and sensor risk signals; not served). It
 * keeps what it is set up with and collects nothing.
 */
public class QYBioDetector {
    private static String agentType;
    private static String channel;
    private static boolean debug;
    private static String uid;
    private static String dfp;

    public static void initWithAgenttype(String agentType, String channel, String extra, Application app) {
        QYBioDetector.agentType = agentType;
        QYBioDetector.channel = channel;
    }

    public static void debugMode(boolean debug) {
        QYBioDetector.debug = debug;
    }

    public static void setUid(String uid) {
        QYBioDetector.uid = uid;
    }

    public static void setDfp(String dfp) {
        QYBioDetector.dfp = dfp;
    }
}
