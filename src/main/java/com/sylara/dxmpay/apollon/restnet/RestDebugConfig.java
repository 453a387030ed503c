/*
 * Holds one lazily created, process-wide debug flag that starts false and is only readable here.
 * The synchronized getter keeps concurrent first calls from creating two instances.
 */
package com.sylara.dxmpay.apollon.restnet;

public final class RestDebugConfig {

    private boolean enabled;

    private static RestDebugConfig instance;

    private RestDebugConfig() {
        enabled = false;
    }

    public static synchronized RestDebugConfig getInstance() {
        if (instance == null) {
            instance = new RestDebugConfig();
        }
        return instance;
    }

    public boolean getEnabled() {
        return enabled;
    }

}
