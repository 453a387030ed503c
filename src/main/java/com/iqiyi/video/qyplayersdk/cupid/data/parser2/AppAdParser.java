/*
 * Converts an app-ad creative JSON object into an AdAppInfo by copying twelve string keys into the
 * matching setters. A null object yields null.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.parser2;

import com.iqiyi.video.qyplayersdk.cupid.data.parser.CupidAdParser;
import com.iqiyi.video.qyplayersdk.cupid.data.model.AdAppInfo;

import org.json.JSONObject;

/**
 * 解析应用类广告的 creativeObject
 */
public class AppAdParser extends CupidAdParser<AdAppInfo> {

    @Override
    public AdAppInfo parseCreativeObject(JSONObject ic) {
        if (ic == null) {
            return null;
        }
        AdAppInfo info = new AdAppInfo();
        // optString returns an empty string for an absent key, so missing fields arrive as "" and
        // never as null.
        info.setIcon(ic.optString("icon"));
        info.setAppName(ic.optString("appName"));
        info.setAppImg(ic.optString("appImg"));
        info.setDescription(ic.optString("description"));
        info.setApkName(ic.optString("apkName"));
        info.setVersion(ic.optString("version"));
        info.setQipuid(ic.optString("qipuid"));
        info.setAppType(ic.optString("appType"));
        info.setMd5(ic.optString("md5"));
        info.setGameType(ic.optString("gameType"));
        info.setShortLink(ic.optString("shortLink"));
        // This explicit default is the same value optString already uses, so deeplink behaves like
        // the other keys.
        info.setDeepLink(ic.optString("deeplink",""));
        return info;
    }
}
