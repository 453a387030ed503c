/*
 * Inclusive version window used by RnInterceptor, plus a component name; the bundle name given to
 * the constructor is not stored.
 */
package com.iqiyi.acg.march.range;

public class RnRange {
    private final long minVersion;
    private final long maxVersion;
    private final String componentName;

    public RnRange(long minVersion, long maxVersion, String componentName, String bundleName) {
        this.minVersion = minVersion;
        this.maxVersion = maxVersion;
        this.componentName = componentName;
    }

    public String getComponentName() {
        return componentName;
    }

    public long getMaxVersion() {
        return maxVersion;
    }

    public long getMinVersion() {
        return minVersion;
    }
}
