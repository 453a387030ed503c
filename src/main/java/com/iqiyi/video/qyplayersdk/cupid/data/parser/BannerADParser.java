/*
 * Builds a BannerAD from a creative JSON object as CupidJsonParser's getCreativeObject step. A
 * null object gives null, and absent string fields become "".
 */
package com.iqiyi.video.qyplayersdk.cupid.data.parser;

import com.iqiyi.video.qyplayersdk.cupid.data.model.BannerAD;

import org.json.JSONObject;

public class BannerADParser extends CupidJsonParser<BannerAD> {
    @Override
    public BannerAD getCreativeObject(JSONObject json) {

        if (json == null) {
            return null;
        }

        BannerAD bannerAD = new BannerAD();
        bannerAD.setUrl(json.optString("url"));
        // A missing or non-numeric type becomes -1.
        bannerAD.setType(json.optInt("type", -1));
        bannerAD.setCheckFrom(json.optString("checkFrom"));
        bannerAD.setAppName(json.optString("appName"));
        bannerAD.setApkName(json.optString("apkName"));
        bannerAD.setDeeplink(json.optString("deeplink"));
        bannerAD.setAppIcon(json.optString("appIcon"));

        // Missing values default to a shown ad badge, showStatus "full" and an empty playSource.
        bannerAD.setNeedAdBadge(json.optBoolean("needAdBadge", true));
        bannerAD.setShowStatus(json.optString("showStatus", "full"));
        bannerAD.setPlaySource(json.optString("playSource", ""));
        bannerAD.setBorderWidth(json.optString("borderWidth"));
        bannerAD.setBorderColor(json.optString("borderColor"));

        return bannerAD;
    }
}
