package com.iqiyi.video.qyplayersdk.cupid.data.parser;

import com.iqiyi.video.qyplayersdk.cupid.data.model.AppRelateAD;

import org.json.JSONObject;

/**
 * The extra ad info of the slot tip (ad type 13, the app-related ad): its creative read as the
 * app-related ad parser reads it.
 */
public class ExtraAdParser {
    private final AppRelateADParser appRelateParser = new AppRelateADParser();

    public AppRelateAD parseCreativeObject(JSONObject json) {
        if (json == null) {
            return null;
        }
        return appRelateParser.getCreativeObject(json);
    }
}
