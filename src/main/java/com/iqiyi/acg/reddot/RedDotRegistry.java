/*
 * Static tag-to-config map seeded with the default source. register merges another source's
 * configs so that later sources replace entries with the same tag, and getConfigs returns the live
 * map, not a copy.
 */
package com.iqiyi.acg.reddot;

import java.util.HashMap;
import java.util.Map;

public class RedDotRegistry {
    private static Map<String, RedDotConfig> configs = new HashMap<>();
    static {
        register(new DefaultRedDotConfigSource());
    }

    public static void register(RedDotConfigSource source) {
        if (source == null || source.getConfigs() == null || source.getConfigs().size() <= 0){
            return;
        }

        configs.putAll(source.getConfigs());
    }

    public static Map<String, RedDotConfig> getConfigs() {
        return configs;
    }
}
