/*
 * Converts registry JSON to and from RegistryBean and reads single values or maps out of the
 * "&"-joined parameter strings inside it. parse reads the top-level fields and the nested
 * biz_params object and decodes each parameter string into its map through parseParams.
 * toJsonString writes the same shape back from the string fields only. The getters take a null
 * bean and return "".
 */
package org.velreren.video.router.registry;

import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import java.util.Map;

import org.json.JSONObject;
import org.velreren.video.router.utils.LogUtils;
import org.velreren.video.router.utils.StringUtils;

/**
 * RegisterJson反序列化工具类
 */
public class RegistryJsonUtil {

    private static final String TAG = "QYRouter";
    public static final String KEY = "reg_key";

    private RegistryJsonUtil() {
    }

    /**
     * 获取biz_id
     */
    @Nullable
    public static String getBizId(RegistryBean bean) {
        // This returns "" for a null bean, but a bean whose field was never set gives null.
        return bean != null ? bean.biz_id : "";
    }

    /**
     * 根据key获取biz_params
     */
    @Deprecated @Nullable
    public static String getBizParamByKey(String bizParams, String key) {
        // Returns the decoded value of the first "key=" entry. For "id=5&name=x" with key "name"
        // it returns the decoded "x". The "=" in the prefix stops key "id" from matching "idx=1".
        if (TextUtils.isEmpty(bizParams) || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            String[] split = bizParams.split("&");
            for (String bizParam : split) {
                if (TextUtils.isEmpty(bizParam) || !bizParam.startsWith(key + "=")) {
                    continue;
                }
                String prefix = key + "=";
                // Everything after the first "=" is decoded, so "k=a=b" gives "a=b" here.
                // parseParams would keep only "a" for the same entry.
                return StringUtils.decode(bizParam.substring(prefix.length()));
            }
        } catch (Exception e) {
            // Any exception is logged and the method returns null.
            LogUtils.e(TAG, "error=" + e);
        }
        return null;
    }

    /**
     * 获取biz_params
     */
    @Nullable
    public static String getBizParams(RegistryBean bean) {
        return bean != null ? bean.biz_params : "";
    }

    /**
     * 获取biz_params Map
     */
    @Deprecated
    public static Map<String, String> getBizParamsMap(String bizParams) {
        // A null or empty string gives an empty map.
        Map<String, String> map = new ArrayMap<>();
        parseParams(bizParams, map);
        return map;
    }

    /**
     * 获取biz_sub_id
     */
    @Nullable
    public static String getBizSubId(RegistryBean bean) {
        return bean != null ? bean.biz_sub_id : "";
    }

    /**
     * 解析RegisterJson数据
     */
    @Nullable
    public static RegistryBean parse(String regJson) {

        // Empty input returns null; malformed JSON is caught below and also returns null.
        if (TextUtils.isEmpty(regJson)) {
            return null;
        }

        try {
            JSONObject json = new JSONObject(regJson);
            RegistryBean bean = new RegistryBean();
            bean.biz_id = json.optString("biz_id");
            bean.biz_plugin = json.optString("biz_plugin");
            // Without a nested object the bean keeps only biz_id and biz_plugin. Its other string
            // fields stay null and its maps stay empty.
            JSONObject params = json.optJSONObject("biz_params");
            if (params != null) {
                // optString gives "" for a missing key, so these fields are non-null when the
                // nested object exists.
                bean.biz_sub_id = params.optString("biz_sub_id");

                bean.biz_params = params.optString("biz_params");
                parseParams(bean.biz_params, bean.bizParamsMap);

                bean.biz_dynamic_params = params.optString("biz_dynamic_params");
                parseParams(bean.biz_dynamic_params, bean.bizDynamicParams);

                bean.biz_extend_params = params.optString("biz_extend_params");
                parseParams(bean.biz_extend_params, bean.bizExtendParams);

                bean.biz_statistics = params.optString("biz_statistics");
                parseParams(bean.biz_statistics, bean.bizStatistics);
            }
            return bean;
        } catch (Exception e) {
            LogUtils.e(TAG, "error=" + e);
            return null;
        }
    }

    private static void parseParams(String params, Map<String, String> paramsMap) {

        if (TextUtils.isEmpty(params)) {
            return;
        }

        // Entries are split on "&" and then on "=". For "a=1&&b=" the empty middle entry is
        // skipped, and "b=" splits to a single element and is dropped, leaving only a.
        String[] paramList = params.split("&");
        for (String param : paramList) {
            if (TextUtils.isEmpty(param)) {
                continue;
            }
            String[] pair = param.split("=");
            if (pair.length <= 1) {
                continue;
            }
            String key = pair[0];
            // Only the text between the first and second "=" is kept, so "k=a=b" stores the
            // decoded "a".
            String value = pair[1];
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            // An empty second part, as in "k==v", is stored as "" and is not decoded.
            if (TextUtils.isEmpty(value)) {
                paramsMap.put(key, "");
            } else {
                paramsMap.put(key, StringUtils.decode(value));
            }
        }
    }

    /**
     * 将{@link RegistryBean}转换为Json字符串
     */
    public static String toJsonString(RegistryBean bean) {
        // A null bean gives "".
        if (bean == null) {
            return "";
        }

        try {
            JSONObject json = new JSONObject();
            // JSONObject.put with a null value removes that key, so unset fields are left out of
            // the output.
            json.put("biz_id", bean.biz_id);
            json.put("biz_plugin", bean.biz_plugin);
            JSONObject params = new JSONObject();
            params.put("biz_sub_id", bean.biz_sub_id);
            params.put("biz_params", bean.biz_params);
            params.put("biz_dynamic_params", bean.biz_dynamic_params);
            params.put("biz_extend_params", bean.biz_extend_params);
            params.put("biz_statistics", bean.biz_statistics);

            json.put("biz_params", params);
            return json.toString();
        } catch (Exception e) {
            LogUtils.e(TAG, "error=" + e);
        }
        return "";
    }
}
