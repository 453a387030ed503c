/*
 * Supplies CupidJsonParser's getCreativeObject step for app-related creatives by copying JSON
 * fields into a new AppRelateAD. A null JSON object gives null. Every field is read with
 * optString, so a missing key becomes "" rather than failing. The explicit "" default on deeplink
 * matches optString's own default.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.parser;

import com.iqiyi.video.qyplayersdk.cupid.data.model.AppRelateAD;

import org.json.JSONObject;

public class AppRelateADParser extends CupidJsonParser<AppRelateAD> {
    @Override
    public AppRelateAD getCreativeObject(JSONObject json) {
        if (json == null) {
            return null;
        }
        AppRelateAD appRelateAD = new AppRelateAD();

        appRelateAD.setIcon(json.optString("icon"));
        appRelateAD.setAppName(json.optString("appName"));
        appRelateAD.setAppImg(json.optString("appImg"));
        appRelateAD.setDescription(json.optString("description"));
        appRelateAD.setApkName(json.optString("apkName"));
        appRelateAD.setVersion(json.optString("version"));
        appRelateAD.setQipuid(json.optString("qipuid"));
        appRelateAD.setAppType(json.optString("appType"));
        appRelateAD.setMd5(json.optString("md5"));
        appRelateAD.setGameType(json.optString("gameType"));
        appRelateAD.setShortLink(json.optString("shortLink"));
        appRelateAD.setDeeplink(json.optString("deeplink", ""));

        return appRelateAD;
    }
}
