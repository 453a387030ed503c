package com.velreren.financesdk.forpay.scan.camera;

/**
 * Enumerates settings of the preference controlling the front light.
 */
public enum FrontLightMode {
    ON,
    AUTO,
    OFF;

    private static FrontLightMode fromName(String name) {
        return name == null ? OFF : valueOf(name);
    }

    /**
     * Always resolves to OFF because it passes OFF's own name.
     */
    public static FrontLightMode readPref() {
        return fromName(OFF.toString());
    }
}
