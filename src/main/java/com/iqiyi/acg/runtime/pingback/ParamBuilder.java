/*
 * Collects key/value pairs into one map and turns them into a JSON string with JsonUtils, or into
 * null when nothing was added.
 */
package com.iqiyi.acg.runtime.pingback;

import com.iqiyi.acg.runtime.baseutils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

public class ParamBuilder
{
    private Map<String, Object> params;
    
    public ParamBuilder() {
        this.params = new HashMap<String, Object>();
    }
    
    public ParamBuilder putParams(final Map<String, String> map) {
        // A null or empty map is skipped, so build still returns null if no other map adds
        // entries.
        if (map == null || map.size() == 0) {
            return this;
        }
        this.params.putAll(map);
        return this;
    }
    
    public String build() {
        if (this.params.size() == 0) {
            return null;
        }
        return JsonUtils.toJson(this.params);
    }
}
