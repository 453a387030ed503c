/*
 * Keeps one process-wide plugin-mode flag, initialised true and read under the class lock.
 */
package com.velreren.qytraffic.state;

public final class PluginMode {
    private static boolean enabled = true;

    /**
     * @return 是否为插件模式
     */
    public synchronized static boolean isEnabled() {
        return enabled;
    }

}
