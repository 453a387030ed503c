/*
 * Builds a ContentAD from a creative JSON object as CupidJsonParser's getCreativeObject step; a
 * null object gives null. It reads the same layout, badge, app, render and transparency keys with
 * the same defaults as CommonOverlayParser. It reads no closeable, award, activity, live-icon or
 * audio fields, and no subtitle.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.parser;

import com.iqiyi.video.qyplayersdk.cupid.data.model.ContentAD;

import org.json.JSONObject;

public class ContentAdParser extends CupidJsonParser<ContentAD> {

    @Override
    public ContentAD getCreativeObject(JSONObject json) {
        if (json == null) {
            return null;
        }
        ContentAD creativeObj = new ContentAD();
        creativeObj.setCreativeUrl(json.optString("creativeUrl"));
        // Scales and pixel sizes all default to 0.
        creativeObj.setXScale(json.optDouble("xScale", 0));
        creativeObj.setYScale(json.optDouble("yScale", 0));
        creativeObj.setMaxWidthScale(json.optDouble("maxWidthScale", 0));
        creativeObj.setMaxHeightScale(json.optDouble("maxHeightScale", 0));
        creativeObj.setWidth(json.optInt("width", 0));
        creativeObj.setHeight(json.optInt("height", 0));
        // The defaults are a shown badge and showStatus "full"; app strings default to "".
        creativeObj.setNeedAdBadge(json.optBoolean("needAdBadge", true));
        creativeObj.setAppName(json.optString("appName", ""));
        creativeObj.setApkName(json.optString("apkName", ""));
        creativeObj.setAppIcon(json.optString("appIcon", ""));
        creativeObj.setShowStatus(json.optString("showStatus", "full"));
        creativeObj.setPlaySource(json.optString("playSource", ""));
        creativeObj.setDeeplink(json.optString("deeplink", ""));

        // renderType and lpShowArea default to 0.
        creativeObj.setRenderType(json.optInt("renderType", 0));
        creativeObj.setLpShowArea(json.optInt("lpShowArea", 0));
        //透明度
        creativeObj.setTransparency(json.optDouble("transparency", 0));
        // detailPage, title and buttonTitle become "" when missing.
        creativeObj.setDetailPage(json.optString("detailPage"));
        creativeObj.setTitle(json.optString("title"));
        creativeObj.setButtonTitle(json.optString("buttonTitle"));
        return creativeObj;
    }
}
