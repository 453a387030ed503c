package com.iqiyi.video.download.module;

import java.util.HashMap;
import java.util.Map;

/**
 * The download module's request settings: the api version its download-info requests ask for, and
 * the test headers that replace a request's own while the test switch is on (off unless set).
 */
public class ModuleConfig {

    private static volatile String sApiParam = "1.0";
    private static volatile Boolean sTestHeaderFlag = Boolean.FALSE;
    private static final Map<String, String> TEST_HEADERS = new HashMap<>();

    public static String getApiParam() {
        return sApiParam;
    }

    public static Object getTestHeaderFlag() {
        return sTestHeaderFlag;
    }

    public static Object getTestHeaders() {
        synchronized (TEST_HEADERS) {
            return new HashMap<>(TEST_HEADERS);
        }
    }

    public static void setTestHeaders(boolean on, Map<String, String> headers) {
        synchronized (TEST_HEADERS) {
            TEST_HEADERS.clear();
            if (headers != null) {
                TEST_HEADERS.putAll(headers);
            }
        }
        sTestHeaderFlag = on;
    }
}
