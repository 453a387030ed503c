package com.iqiyi.device.grading;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The device grading result of one scene ("startup", ...), one service per scene. The result comes
 * from the grading server's answer for the scene; the grading request itself is in no file of this
 * build, so no scene has a result and every value answers the caller's default.
 */
public final class GradingResultService {

    private static final Map<String, GradingResultService> SERVICES = new ConcurrentHashMap<>();

    private GradingResultService() {
    }

    public static GradingResultService getInstance(String scene) {
        String key = scene == null ? "" : scene;
        GradingResultService service = SERVICES.get(key);
        if (service == null) {
            GradingResultService created = new GradingResultService();
            service = SERVICES.putIfAbsent(key, created);
            if (service == null) {
                service = created;
            }
        }
        return service;
    }

    public boolean valueBool(String name, boolean defaultValue) {
        return defaultValue;
    }
}
