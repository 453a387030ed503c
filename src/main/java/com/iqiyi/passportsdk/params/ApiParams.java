package com.iqiyi.passportsdk.params;

import java.util.TreeMap;

/**
 * The extra request parameters the app hands the passport module (module action 240), kept sorted
 * by name as the signed requests want them. A new set replaces the last; null clears it.
 */
public class ApiParams {

    private static TreeMap<String, String> params = new TreeMap<>();

    public static synchronized void setParams(TreeMap<String, String> newParams) {
        params = newParams == null ? new TreeMap<String, String>() : new TreeMap<>(newParams);
    }

    /** A copy of the parameters last set (empty before any). */
    public static synchronized TreeMap<String, String> getParams() {
        return new TreeMap<>(params);
    }
}
