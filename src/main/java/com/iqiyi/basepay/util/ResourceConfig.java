/*
 * Holds one process-wide pair of maps from string keys to Integer colour and dimension values. The
 * instance is created on the first getInstance call, when the holder class is initialized. setMaps
 * fills the maps, and until it has, getColor and getDimen return their fallbacks.
 */
package com.iqiyi.basepay.util;

import java.util.Map;

public class ResourceConfig {
    private Map colors;
    private Map dimens;

    private static class InstanceHolder {
       static final ResourceConfig INSTANCE = new ResourceConfig();
    }

    public static  ResourceConfig getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public int getDimen(String key) {
        if (dimens != null && dimens.containsKey(key)) {
            // The stored value must be an Integer: another type throws ClassCastException, and a
            // null value throws on unboxing.
            return ((Integer) dimens.get(key));
        }
        return -1;
    }

    /**
     * A null argument leaves the current map in place, so a map can be replaced but never cleared.
     */
    public void setMaps(Map colors, Map dimens) {
        if (colors != null) {
            this.colors = colors;
        }
        if (dimens != null) {
            this.dimens = dimens;
        }
    }

    public int getColor(String key) {
        if (colors != null && colors.containsKey(key)) {
            return ((Integer) colors.get(key));
        }

        return 0x999999;
    }
}
