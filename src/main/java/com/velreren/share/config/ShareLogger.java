package com.velreren.share.config;

/**
 * Debug log of the share SDK; the app installs its own through ShareConfigManager.
 */
public interface ShareLogger {
    void log(String tag, Object... args);

    boolean isDebug();

    void setDebug(boolean debug);
}
