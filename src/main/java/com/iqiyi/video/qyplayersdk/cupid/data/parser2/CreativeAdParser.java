/*
 * Converts a creative ad JSON object into a CupidPatchAdInfo. It copies the layout scales and
 * size, app details, display flags and detail-page links, and a null object yields null. Absent
 * keys fall back to per-field defaults instead of failing.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.parser2;

import com.iqiyi.video.qyplayersdk.cupid.data.parser.CupidAdParser;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidPatchAdInfo;

import org.json.JSONObject;

/**
 * 解析创意类广告的 creativeObject
 */
public class CreativeAdParser extends CupidAdParser<CupidPatchAdInfo> {

    @Override
    public CupidPatchAdInfo parseCreativeObject(JSONObject c) {
        if (c == null) {
            return null;
        }

        CupidPatchAdInfo w = new CupidPatchAdInfo();
        w.setCreativeUrl(c.optString("creativeUrl"));

        // The JSON key is "isCloseable"; an absent or non-boolean value gives false.
        w.setCloseable(c.optBoolean("isCloseable"));
        // Scales and sizes default to 0 when absent or non-numeric, so {"xScale":"abc"} gives 0.0.
        w.setXScale(c.optDouble("xScale", 0));
        w.setYScale(c.optDouble("yScale", 0));
        w.setMaxWidthScale(c.optDouble("maxWidthScale", 0));
        w.setMaxHeightScale(c.optDouble("maxHeightScale", 0));
        w.setWidth(c.optInt("width", 0));
        w.setHeight(c.optInt("height", 0));
        // Unlike the other flags here, the ad badge defaults to shown (true) when the key is
        // missing.
        w.setNeedAdBadge(c.optBoolean("needAdBadge", true));

        w.setAppName(c.optString("appName", ""));
        w.setApkName(c.optString("apkName", ""));
        w.setAppIcon(c.optString("appIcon", ""));
        // showStatus defaults to "full" when absent, while the app and link strings default to "".
        w.setShowStatus(c.optString("showStatus", "full"));
        w.setPlaySource(c.optString("playSource", ""));
        w.setDeeplink(c.optString("deeplink", ""));
        w.setRenderType(c.optInt("renderType",0));
        w.setLpShowArea(c.optInt("lpShowArea",0));
        w.setTransparency(c.optDouble("transparency",0));
        w.setInnerH5(c.optBoolean("innerH5",false));
        w.setDetailPage(c.optString("detailPage"));
        //添加awardDetailPage
        w.setAwardDetailPage(c.optString("awardDetailPage",""));
        w.setTitle(c.optString("title"));
        w.setButtonTitle(c.optString("buttonTitle"));
        return w;
    }
}
