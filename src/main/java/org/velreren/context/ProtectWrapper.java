package org.velreren.context;

import android.content.Context;

import com.velreren.ProtectBridge;

/**
 * The app's entry to the request-signing library: the signature headers ("t=...&sign=...") for a
 * platform (0 phone, 2 pad) or a third-party partner's codes, and the url and video signatures.
 */
public class ProtectWrapper {

    private ProtectWrapper() {
    }

    public static String getContent(Context context, int platform, String appKey, String version) {
        return ProtectBridge.sign(System.currentTimeMillis() / 1000, String.valueOf(platform), appKey, version);
    }

    public static String getContent2(Context context, String codeOne, String codeTwo, String appKey, String version) {
        return ProtectBridge.sign(System.currentTimeMillis() / 1000, codeOne, codeTwo, appKey, version);
    }

    /** The signature of a url at the given time (milliseconds). */
    public static String getQdSf(Context context, int platform, String url, long timeMillis) {
        return ProtectBridge.digest(String.valueOf(platform), url, String.valueOf(timeMillis));
    }

    /** The signature of a video request's parameters for a client type. */
    public static String getQdvf(Context context, String params, String clientType) {
        return ProtectBridge.digest(params, clientType);
    }
}
