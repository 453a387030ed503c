/*
 * Loads the qyapm_agent native library at most once per process, remembering success in a static
 * flag guarded by the class lock, so calls after a success return true at once.
 */
package com.velreren.qyapm.agent.android.jni;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.logging.AgentLog;

public class NativeLoader {
    private static boolean loaded = false;

    public static synchronized boolean isLoaded() {
        return loaded;
    }

    public static synchronized boolean load() {
        if (loaded) {
            return true;
        }
        try {
            System.loadLibrary("qyapm_agent");
        } catch (Throwable e) {
            // The fallback builds an absolute path from the parent of QyApm's files directory, so
            // it depends on that context being available.
            try {
                System.load(QyApm.getContext().getFilesDir().getParent() + "/lib/libqyapm_agent.so");
            } catch (Throwable fallbackError) {
                fallbackError.printStackTrace();
                AgentLog.error("load libqyapm_agent.so failed!");
                // loaded stays false here, so a later call tries both paths again.
                return false;
            }
        }
        loaded = true;
        return loaded;
    }

}
