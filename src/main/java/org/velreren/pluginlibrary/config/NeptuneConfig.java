package org.velreren.pluginlibrary.config;

/**
 * Settings of the plugin framework; whether plugin activities' lifecycle calls are timed.
 */
public final class NeptuneConfig {

    private final boolean enableTimeConsumeMonitor;

    public NeptuneConfig(boolean enableTimeConsumeMonitor) {
        this.enableTimeConsumeMonitor = enableTimeConsumeMonitor;
    }

    public boolean isEnableTimeConsumeMonitor() {
        return enableTimeConsumeMonitor;
    }
}
