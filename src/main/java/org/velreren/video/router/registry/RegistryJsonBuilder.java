/*
 * Builds a registry JSON string with biz_id and biz_plugin at the top level and a nested
 * biz_params object. That object holds biz_sub_id and four query-style strings, each built from
 * its own map. The adder methods return this so calls can be chained, and build can be called any
 * number of times. Its output has the shape that RegistryJsonUtil.parse reads back into a
 * RegistryBean.
 */
package org.velreren.video.router.registry;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.router.utils.LogUtils;
import org.velreren.video.router.utils.StringUtils;

/**
 * {@link RegistryBean}的构造器
 */
public class RegistryJsonBuilder {

    private static final String TAG = "RegistryJsonBuilder";

    private String biz_id;
    private String biz_plugin;
    private String biz_sub_id;

    /**
     * Each of these maps becomes one "k=v&k=v" string in the nested object when build runs.
     */
    private Map<String, String> biz_params = new ArrayMap<>();
    private Map<String, String> biz_dynamic_params = new ArrayMap<>();
    private Map<String, String> biz_extend_params = new ArrayMap<>();
    private Map<String, String> biz_statistics = new ArrayMap<>();

    /**
     * Both ids are kept as decimal strings, so 12 and 3 are written as "12" and "3".
     */
    public RegistryJsonBuilder(int bizId, int bizSubId) {
        this.biz_id = String.valueOf(bizId);
        this.biz_sub_id = String.valueOf(bizSubId);
    }

    /**
     * Joins the entries as key=encoded value with "&". For {a:"1", b:"x"} the result is "a=1&b="
     * followed by the encoded "x". An empty map gives "".
     */
    private String buildParamStr(Map<String, String> params) {

        StringBuilder builder = new StringBuilder();
        Set<Entry<String, String>> entries = params.entrySet();
        for (Entry<String, String> entry : entries) {

            // The separator goes in only once something has been written, so the result never
            // starts with "&".
            if (!TextUtils.isEmpty(builder.toString())) {
                builder.append("&");
            }

            builder.append(entry.getKey());
            builder.append("=");
            // Only the value goes through StringUtils.encode; the key is written as given.
            builder.append(StringUtils.encode(entry.getValue()));
        }
        return builder.toString();
    }

    public RegistryJsonBuilder addBizDynamicParams(String key, String value) {
        // Adding the same key again replaces its earlier value, and the same holds for the other
        // adders.
        biz_dynamic_params.put(key, value);
        return this;
    }

    public RegistryJsonBuilder addBizExtendParams(String key, String value) {
        biz_extend_params.put(key, value);
        return this;
    }

    public RegistryJsonBuilder addBizParams(String key, String value) {
        biz_params.put(key, value);
        return this;
    }

    public RegistryJsonBuilder addBizParams(Map<String, String> params) {
        biz_params.putAll(params);
        return this;
    }

    public RegistryJsonBuilder addBizStatistics(String key, String value) {
        biz_statistics.put(key, value);
        return this;
    }

    public RegistryJsonBuilder bizPlugin(String bizPlugin) {
        this.biz_plugin = bizPlugin;
        return this;
    }

    /**
     * 构建RegisterJson字符串
     */
    public String build() {
        try {
            JSONObject json = new JSONObject();
            json.put("biz_id", biz_id);
            // A null or empty plugin is written as "", so the key is always present.
            json.put("biz_plugin", TextUtils.isEmpty(biz_plugin) ? "" : biz_plugin);
            JSONObject params = new JSONObject();
            params.put("biz_sub_id", biz_sub_id);
            params.put("biz_params", buildParamStr(biz_params));
            params.put("biz_dynamic_params", buildParamStr(biz_dynamic_params));
            params.put("biz_extend_params", buildParamStr(biz_extend_params));
            params.put("biz_statistics", buildParamStr(biz_statistics));

            json.put("biz_params", params);
            return json.toString();
        } catch (JSONException e) {
            // In debug builds a JSON failure is rethrown as a RuntimeException. Otherwise it is
            // logged and build falls through to return "".
            if (LogUtils.isDebug()) {
                throw new RuntimeException(e);
            } else {
                LogUtils.e(TAG, "error=" + e);
            }
        }
        return "";
    }
}
