/*
 * Contract for a logger's level, tag and on/off switch, with chainable setters.
 */
package com.iqiyi.acg.runtime.baseutils.log.config;

public interface LogConfig {
    int getLevel();
    LogConfig setLevel(int level);

    LogConfig setEnabled(boolean enabled);

    String getTag();

    boolean isEnabled();
}
