/*
 * Converts a position-based ad JSON object into a CupidPauseAdInfo carrying the image, size,
 * webview scales and app details.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.parser2;

import com.iqiyi.video.qyplayersdk.cupid.data.parser.CupidAdParser;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidPauseAdInfo;

import org.json.JSONObject;

/**
 * 解析位置类广告的 creativeObject
 */
public class PositionAdParser extends CupidAdParser<CupidPauseAdInfo> {
    @Override
    public CupidPauseAdInfo parseCreativeObject(JSONObject ic) {
        // There is no null guard, so ic must be non-null, or this line throws a
        // NullPointerException.
        CupidPauseAdInfo p = new CupidPauseAdInfo();
        p.setPosition(ic.optString("position"));
        p.setImgUrl(ic.optString("imgUrl"));
        // Size and webview scales default to -1 here, not 0 as in the other parsers, so an absent
        // value can be told apart from zero.
        p.setHeight(ic.optInt("height", -1));
        p.setWidth(ic.optInt("width",-1));
        p.setWebviewHeightScale(ic.optDouble("webviewHeightScale",-1));
        p.setWebviewWidthScale(ic.optDouble("webviewWidthScale",-1));
        p.setAppName(ic.optString("appName", ""));
        p.setApkName(ic.optString("apkName", ""));
        p.setAppIcon(ic.optString("appIcon"));
        // The ad badge defaults to true when the key is absent.
        p.setNeedAdBadge(ic.optBoolean("needAdBadge", true));
        p.setDeeplink(ic.optString("deeplink"));
        return p;
    }
}
