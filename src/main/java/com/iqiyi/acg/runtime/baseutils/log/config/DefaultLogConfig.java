/*
 * Mutable LogConfig holding an enabled flag, a tag and a level, with setters that return this so
 * calls can be chained.
 */
package com.iqiyi.acg.runtime.baseutils.log.config;

import android.text.TextUtils;

public class DefaultLogConfig implements LogConfig {
    private boolean enabled = true;
    private String tag;
    private int level = 1;

    @Override
    public LogConfig setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    @Override
    public String getTag() {
        // A null or empty tag falls back to "AcgLog", so callers never get an empty tag.
        return TextUtils.isEmpty(tag) ? "AcgLog" : tag;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public LogConfig setLevel(int level) {
        this.level = level;
        return this;
    }

    @Override
    public int getLevel() {
        return level;
    }
}
