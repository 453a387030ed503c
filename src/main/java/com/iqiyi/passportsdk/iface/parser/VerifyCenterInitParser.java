/*
 * Fills a PopupConfig from a verification-center init response, storing the code with setTitle
 * and, on failure, the msg with setSubtitle. On A00000 with data, it passes captchaType to
 * onTitleChanged and collects the availableCaptchaList strings as options. It then takes token,
 * secondToken, content and serviceNum from initData for the hint, the footer, onSubtitleChanged
 * and onFooterChanged.
 */
package com.iqiyi.passportsdk.iface.parser;

import com.iqiyi.passportsdk.api.AbsParser;
import com.iqiyi.passportsdk.bean.PopupConfig;
import com.iqiyi.passportsdk.utils.JsonUtils;
import com.iqiyi.passportsdk.utils.PassportLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VerifyCenterInitParser extends AbsParser<PopupConfig> {

    @Override
    public PopupConfig parse(JSONObject o) {
        PopupConfig config = new PopupConfig();

        config.setTitle(getString(o, "code"));

        // The code was stored as the title, so the success check reads it back from there.
        if ("A00000".equals(config.getTitle())) {
            JSONObject data = getJsonObject(o, "data");

            if (data != null) {
                config.onTitleChanged(getString(data, "captchaType"));

                JSONArray optionsSet = JsonUtils.getJsonArray(data, "availableCaptchaList");
                config.setOptions(new ArrayList<String>());
                // Entries that getString rejects are logged and skipped, and the remaining options
                // keep their order.
                for (int i = 0; i < optionsSet.length(); i++) {
                    try {
                        config.getOptions().add(optionsSet.getString(i));
                    } catch (JSONException e) {
                        PassportLogger.log("VerifyCenterInitParser ", e.getMessage());
                    }
                }
                JSONObject initData = getJsonObject(data, "initData");
                config.setHint(getString(initData,"token"));
                config.setFooter(getString(initData,"secondToken"));
                config.onSubtitleChanged(getString(initData,"content"));
                config.onFooterChanged(getString(initData,"serviceNum"));
            }
        } else {
            config.setSubtitle(getString(o, "msg"));
        }
        return config;
    }
}
