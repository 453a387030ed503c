/*
 * Builds theme objects from fixed defaults, then lets keys in a JSON string override them.
 * getTheme fills a FragmentConfig with nine colour and image-name fields. getColors fills a
 * CashierTextFields with five of the same defaults, read from the same "common…" keys. Each call
 * creates a new object, so a caller can change its copy without affecting anyone else.
 */
package com.iqiyi.commoncashier.config;

import com.iqiyi.basepay.log.LogUtil;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.commoncashier.model.CashierTextFields;
import com.iqiyi.commoncashier.model.FragmentConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收银台主题配置：默认值，可被外部配置的 JSON 覆盖
 */
public class ThemeConfigs {

    //full theme
    public static FragmentConfig getTheme() {
        // No setting here gives the cashier a theme JSON (the auth token is none), so an empty
        // value keeps every default.
        String json = "";
        // The defaults are built first, so every key missing from the JSON keeps its default.
        // Example: {"commonMainColor":"#00ff00"} changes only mainColor.
        FragmentConfig defaultConfig = defaultTheme();
        // With empty JSON nothing is parsed, and the defaults are returned as they are.
        if (StringUtils2.isEmpty(json)) {
            return defaultConfig;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // The has check matters because optString would return "" for a missing key and
            // overwrite the default.
            if (jsonObject.has("commonMainColor")) {
                defaultConfig.mainColor = jsonObject.optString("commonMainColor");
            }
            if (jsonObject.has("commonTextColor")) {
                defaultConfig.textColor = jsonObject.optString("commonTextColor");
            }
            if (jsonObject.has("commonMarketColor")) {
                defaultConfig.marketColor = jsonObject.optString("commonMarketColor");
            }
            if (jsonObject.has("commonTopBackColor")) {
                defaultConfig.topBackColor = jsonObject.optString("commonTopBackColor");
            }
            if (jsonObject.has("commonTopTextColor")) {
                defaultConfig.topTextColor = jsonObject.optString("commonTopTextColor");
            }
            if (jsonObject.has("commonBannerBackColor")) {
                defaultConfig.bannerBackColor= jsonObject.optString("commonBannerBackColor");
            }
            if (jsonObject.has("commonLoadingPicName")) {
                defaultConfig.loadingPicName= jsonObject.optString("commonLoadingPicName");
            }
            if (jsonObject.has("commonSuccessPicName")) {
                defaultConfig.successPicName= jsonObject.optString("commonSuccessPicName");
            }
            if (jsonObject.has("commonTopBackPicName")) {
                defaultConfig.topBackPicName= jsonObject.optString("commonTopBackPicName");
            }
            return defaultConfig;
        } catch (JSONException e) {
            LogUtil.logWarn(e.getMessage());
        }
        return defaultConfig;
    }

    /**
     * Returns a new object on each call, so overrides never leak between calls.
     */
    private static FragmentConfig defaultTheme() {
        FragmentConfig config = new FragmentConfig();
        config.mainColor="#ff7e00";
        config.textColor="#ffffff";
        config.marketColor="#ff7e00";
        config.topBackColor="#3d3d40";
        config.topTextColor="#ffffff";
        config.bannerBackColor="#ff6201";
        config.loadingPicName="p_animation_1";
        config.successPicName="p_loading_3";
        config.topBackPicName="p_arrow_12";
        return config;
    }

    //basic theme
    public static CashierTextFields getColors() {
        // Maps commonMainColor, commonTextColor, commonMarketColor, commonLoadingPicName and
        // commonSuccessPicName onto firstValue through fifthValue in that order. The top-bar and
        // banner keys are not read here.
        String json = "";
        CashierTextFields defaultConfig = defaultColors();
        if (StringUtils2.isEmpty(json)) {
            return defaultConfig;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("commonMainColor")) {
                defaultConfig.firstValue = jsonObject.optString("commonMainColor");
            }
            if (jsonObject.has("commonTextColor")) {
                defaultConfig.secondValue = jsonObject.optString("commonTextColor");
            }
            if (jsonObject.has("commonMarketColor")) {
                defaultConfig.thirdValue = jsonObject.optString("commonMarketColor");
            }
            if (jsonObject.has("commonLoadingPicName")) {
                defaultConfig.fourthValue = jsonObject.optString("commonLoadingPicName");
            }
            if (jsonObject.has("commonSuccessPicName")) {
                defaultConfig.fifthValue = jsonObject.optString("commonSuccessPicName");
            }
            return defaultConfig;
        } catch (JSONException e) {
            LogUtil.logWarn(e.getMessage());
        }
        return defaultConfig;
    }


    /**
     * These values match defaultTheme's mainColor, textColor, marketColor, loadingPicName and
     * successPicName.
     */
    private static CashierTextFields defaultColors() {
        CashierTextFields config = new CashierTextFields();
        config.firstValue="#ff7e00";
        config.secondValue="#ffffff";
        config.thirdValue="#ff7e00";
        config.fourthValue="p_animation_1";
        config.fifthValue="p_loading_3";
        return config;
    }
}
