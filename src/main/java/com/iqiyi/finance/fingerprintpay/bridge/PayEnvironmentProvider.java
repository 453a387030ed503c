/*
 * A static holder for the PayEnvironment set by FingerprintPay.init, which request builders read
 * values from and sign through. Each accessor checks for a missing environment and falls back
 * instead of throwing. getVersion falls back to "1.0.0" and every other accessor to an empty
 * string.
 */
package com.iqiyi.finance.fingerprintpay.bridge;

import java.util.Map;

public class PayEnvironmentProvider {
    /**
     * This is shared static state with no synchronization. The last setEnvironment call wins, and
     * passing null brings back the fallback values.
     */
    private static PayEnvironment environment;

    public static void setEnvironment(PayEnvironment payEnvironment) {
        environment = payEnvironment;
    }

    public static String getClientVersion() {
        return environment != null ? environment.getClientVersion() : "";
    }

    public static String getDfp() {
        return environment != null ? environment.getDfp() : "";
    }

    public static String getPlatform() {
        return environment != null ? environment.getPlatform() : "";
    }

    public static String getPtid() {
        return environment != null ? environment.getPtid() : "";
    }

    public static String getQiyiId() {
        return environment != null ? environment.getQiyiId() : "";
    }

    public static String getAuthCookie() {
        return environment != null ? environment.getAuthCookie() : "";
    }

    public static String getVersion() {
        return environment != null ? environment.getVersion() : "1.0.0";
    }

    public static String getAgentType() {
        return environment != null ? environment.getAgentType() : "";
    }

    public static String sign(Map<String, String> map, String authcookie) {
        // With no environment the sign is an empty string, so requests are still built but carry
        // an empty sign.
        return environment != null ? environment.sign(map, authcookie) : "";
    }

}
