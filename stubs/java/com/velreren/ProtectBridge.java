package com.velreren;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Stand-in for the native request-signing library (its .so can't be loaded on the JVM). It keeps
 * the bridge's deferred-init hook (initCallback, run once before the first signature) and the
 * library path the host sets (SurfaceProvider), and signs with a local MD5 over the inputs, so
 * that the callers' "t=...&sign=..." handling runs; no server accepts these signatures.
 */
public class ProtectBridge {
    /** Run once, before the first signature is made. */
    public static volatile Runnable initCallback;
    /** The path of a library downloaded to replace the bundled one; not loaded here. */
    public static volatile String SurfaceProvider;

    private static volatile boolean sInitDone;

    private static void ensureInit() {
        if (sInitDone) {
            return;
        }
        synchronized (ProtectBridge.class) {
            if (!sInitDone) {
                sInitDone = true;
                Runnable callback = initCallback;
                if (callback != null) {
                    callback.run();
                }
            }
        }
    }

    /** "t=SECONDS&sign=MD5" of the given parts and the time. */
    public static String sign(long timeSeconds, String... parts) {
        ensureInit();
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part == null ? "" : part).append('|');
        }
        sb.append(timeSeconds);
        return "t=" + timeSeconds + "&sign=" + md5(sb.toString());
    }

    /** The MD5 of the given parts joined, without a time. */
    public static String digest(String... parts) {
        ensureInit();
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part == null ? "" : part).append('|');
        }
        return md5(sb.toString());
    }

    private static String md5(String text) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
