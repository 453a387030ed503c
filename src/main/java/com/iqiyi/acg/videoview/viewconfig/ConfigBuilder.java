/*
 * Base for the config builders: holds a component bit set that starts empty and lets subclasses
 * set or clear bits, while each subclass's build() adds the type.
 */
package com.iqiyi.acg.videoview.viewconfig;

public abstract class ConfigBuilder {
    protected long mConfig;

    public ConfigBuilder() {
        this.mConfig = 0;
    }

    /**
     * Enabling ORs the bits in and disabling clears exactly those bits, so toggling one id never
     * touches another: 10 with 2 disabled becomes 8.
     */
    void toggleComponent(boolean enable, long componentId) {
        if (enable) {
            this.mConfig |= componentId;
        } else {
            this.mConfig &= ~componentId;
        }
    }

    public abstract long build();
}
