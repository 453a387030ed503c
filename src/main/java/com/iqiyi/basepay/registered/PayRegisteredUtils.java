/*
 * Parses the JSON of a registered pay request into a PayRegisteredInfo and reads single values
 * from its inner query string. The getters give "error" when parsing produced null, and
 * getQueryParam decodes one value from a "k=v&k=v" string.
 */
package com.iqiyi.basepay.registered;

import com.iqiyi.basepay.log.LogUtil;
import com.iqiyi.basepay.util.JsonUtils;
import com.iqiyi.basepay.util.StringUtils2;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PayRegisteredUtils {

    /**
     * Filled only by parseBizInfo. bizParams holds the inner query string, not JSON.
     */
    public static class PayRegisteredInfo {

        public String bizId;
        public String bizPlugin;

        public String bizSubId;
        public String bizParams;
    }

    /**
     * Returns null for empty input or when the nested biz_params object is missing. A JSON error
     * is rethrown in debug builds; otherwise it is logged and null is returned.
     */
    public static PayRegisteredInfo parseBizInfo(String jsonString) {

        if (StringUtils2.isEmpty(jsonString))
            return null;

        try {
            JSONObject jo = new JSONObject(jsonString);

            PayRegisteredInfo info = new PayRegisteredInfo();
            info.bizId = JsonUtils.optStringOrEmpty(jo, "biz_id");
            info.bizPlugin = JsonUtils.optStringOrEmpty(jo, "biz_plugin");
            JSONObject bizParams = JsonUtils.optJSONObject(jo, "biz_params");
            if (bizParams == null) {
                return null;
            }
            info.bizSubId = JsonUtils.optStringOrEmpty(bizParams, "biz_sub_id");
            info.bizParams = JsonUtils.optStringOrEmpty(bizParams, "biz_params");

            JsonUtils.optStringOrEmpty(bizParams, "biz_dynamic_params");
            JsonUtils.optStringOrEmpty(bizParams, "biz_extend_params");
            JsonUtils.optStringOrEmpty(bizParams, "biz_statistics");

            return info;
        } catch (JSONException e) {
            if (LogUtil.isDebug())
                throw new RuntimeException(e);
            else
                LogUtil.logWarn("PayRegisteredUtils", "", e);
        }
        return null;
    }

    /**
     * Returned by the getters for null info, so it matches none of the ids the router checks.
     */
    private static final String PARAMS_ERROR = "error";

    public static String getBizParams(PayRegisteredInfo info) {
        return null != info ? info.bizParams : PARAMS_ERROR;
    }

    public static String getBizSubId(PayRegisteredInfo info) {
        return null != info ? info.bizSubId : PARAMS_ERROR;
    }

    public static String getBizPlugin(PayRegisteredInfo info) {
        return null != info ? info.bizPlugin : PARAMS_ERROR;
    }

    public static String getBizId(PayRegisteredInfo info) {
        return null != info ? info.bizId : PARAMS_ERROR;
    }

    /**
     * Returns the decoded value of the first "param=" pair that has a non-empty value, or "" if
     * there is none. The prefix includes "=", so "fr" does not match "frx=1". For example, with
     * "fr=&fr=a%20b" and the key "fr", the result is "a b".
     */
    public static String getQueryParam(String args, String param) {

        if (StringUtils2.isEmpty(args) || StringUtils2.isEmpty(param))
            return "";

        try {
            String[] paramPairs = args.split("&");
            for (String pair : paramPairs) {
                if (StringUtils2.isEmpty(pair))
                    continue;
                if (!pair.startsWith(param + "="))
                    continue;

                String value = pair.substring(param.length() + 1);
                if (StringUtils2.isEmpty(value))
                    continue;

                return URLDecoder.decode(value, "UTF-8");
            }
        } catch (Exception e) {
            // A decoding failure, such as a malformed % escape, throws in debug builds and gives
            // "" otherwise.
            if (LogUtil.isDebug())
                throw new RuntimeException(e);
            else
                LogUtil.logWarn("PayRegisteredUtils", "", e);
        }

        return "";
    }

}
