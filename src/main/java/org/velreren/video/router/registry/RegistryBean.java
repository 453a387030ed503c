/*
 * Holds one registry record: the raw strings read from registry JSON, plus maps of their decoded
 * key/value pairs.
 */
package org.velreren.video.router.registry;

import android.support.v4.util.ArrayMap;

import java.util.Map;

public class RegistryBean {
    public String biz_id;
    public String biz_plugin;
    public String biz_sub_id;
    public String biz_params;
    public String biz_dynamic_params;
    public String biz_extend_params;
    public String biz_statistics;

    /**
     * These maps start empty and only RegistryJsonUtil.parse fills them. toString writes only the
     * string fields, so map contents never appear in its output.
     */
    public transient Map<String, String> bizParamsMap = new ArrayMap<>();
    public transient Map<String, String> bizDynamicParams = new ArrayMap<>();
    public transient Map<String, String> bizExtendParams = new ArrayMap<>();
    public transient Map<String, String> bizStatistics = new ArrayMap<>();

    @Override public String toString() {
        return RegistryJsonUtil.toJsonString(this);
    }
}
