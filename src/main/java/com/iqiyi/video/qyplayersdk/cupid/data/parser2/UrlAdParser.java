/*
 * Converts a link ad JSON object into a BannerAD with its URL, type, app details, badge and
 * display settings. A null object yields null.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.parser2;

import com.iqiyi.video.qyplayersdk.cupid.data.model.BannerAD;
import com.iqiyi.video.qyplayersdk.cupid.data.parser.CupidAdParser;

import org.json.JSONObject;

/**
 * 解析链接类广告的 creativeObject
 */
public class UrlAdParser extends CupidAdParser<BannerAD> {
    @Override
    public BannerAD parseCreativeObject(JSONObject ic) {
        if (ic == null) {
            return null;
        }
        BannerAD info = new BannerAD();
        info.setUrl(ic.optString("url"));
        // type defaults to -1 when absent or non-numeric.
        info.setType(ic.optInt("type", -1));
        info.setCheckFrom(ic.optString("checkFrom"));
        info.setAppName(ic.optString("appName"));
        info.setApkName(ic.optString("apkName"));
        info.setDeeplink(ic.optString("deeplink"));
        info.setAppIcon(ic.optString("appIcon"));
        // The badge defaults to true, showStatus to "full" and playSource to an empty string.
        info.setNeedAdBadge(ic.optBoolean("needAdBadge", true));
        info.setShowStatus(ic.optString("showStatus","full"));
        info.setPlaySource(ic.optString("playSource",""));
        return info;
    }
}
