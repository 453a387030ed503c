package com.iqiyi.basepay.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The cashier's look: colors come from ResourceConfig's color map, drawables from the map a host
 * sets here; unknown keys give ResourceConfig's default color and drawable id 0 (none).
 */
public class PayConfig {
    private static final PayConfig INSTANCE = new PayConfig();
    private final Map<String, Integer> drawables = new HashMap<>();

    public static PayConfig getInstance() {
        return INSTANCE;
    }

    private PayConfig() {
    }

    public void setDrawables(Map<String, Integer> map) {
        if (map != null) {
            drawables.putAll(map);
        }
    }

    public int getColor(String key) {
        return ResourceConfig.getInstance().getColor(key);
    }

    public int getThemeColor(String key) {
        return getColor(key);
    }

    public int getDrawableId(String key) {
        Integer id = drawables.get(key);
        return id == null ? 0 : id;
    }

    public int getThemeDrawableId(String key) {
        return getDrawableId(key);
    }
}
