package org.velreren.pluginlibrary;

import org.velreren.pluginlibrary.config.NeptuneConfig;

/**
 * The plugin framework's entry: its settings. The app starts no plugin framework (nothing sets
 * them), so the settings are the defaults: no timing.
 */
public final class Neptune {

    private static final NeptuneConfig sConfig = new NeptuneConfig(false);

    private Neptune() {
    }

    public static NeptuneConfig getConfig() {
        return sConfig;
    }
}
