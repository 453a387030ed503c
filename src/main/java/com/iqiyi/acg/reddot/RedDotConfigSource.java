/*
 * Supplies a tag-to-config map for RedDotRegistry to merge.
 */
package com.iqiyi.acg.reddot;

import java.util.Map;

public interface RedDotConfigSource{
    Map<String, RedDotConfig> getConfigs();
}
