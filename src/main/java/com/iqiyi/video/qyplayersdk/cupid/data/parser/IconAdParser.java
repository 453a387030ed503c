/*
 * Maps an icon creative JSON object onto an IconAdInfo holding icon, title and description, each
 * empty when absent. A null object yields null, so CupidAdParser.parseAd leaves the creative
 * unset.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.parser;

import com.iqiyi.video.qyplayersdk.cupid.data.model.IconAdInfo;

import org.json.JSONObject;

public class IconAdParser extends CupidAdParser<IconAdInfo> {

    @Override
    public IconAdInfo parseCreativeObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        IconAdInfo iconAds = new IconAdInfo();
        iconAds.setIcon(jsonObject.optString("icon"));
        iconAds.setTitle(jsonObject.optString("title"));
        iconAds.setDescription(jsonObject.optString("description"));
        return iconAds;
    }
}
