/*
 * Converts a video ad JSON object into an AdGroup with media URLs, render type, size and scales,
 * app details and award fields. A null object yields null.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.parser2;

import com.iqiyi.video.qyplayersdk.cupid.data.parser.CupidAdParser;
import com.iqiyi.video.qyplayersdk.cupid.data.model.AdGroup;

import org.json.JSONObject;

/**
 * 解析视频类广告的 creativeObject
 */
public class VideoAdParser extends CupidAdParser<AdGroup> {
    @Override
    public AdGroup parseCreativeObject(JSONObject ic) {
        if (ic == null) {
            return null;
        }
        AdGroup g = new AdGroup();
        g.setUrl(ic.optString("url"));
        // renderType, size and scales default to 0 when absent or non-numeric.
        g.setRenderType(ic.optInt("renderType", 0));
        g.setWidth(ic.optInt("width", 0));
        g.setHeight(ic.optInt("height", 0));
        g.setWidthScale(ic.optDouble("widthScale", 0));
        g.setHeightScale(ic.optDouble("heightScale", 0));
        // The badge defaults to true, while showMuteButton and innerH5 default to false.
        g.setNeedAdBadge(ic.optBoolean("needAdBadge", true));
        g.setAppName(ic.optString("appName", ""));
        g.setApkName(ic.optString("apkName", ""));
        g.setAppIcon(ic.optString("appIcon", ""));
        g.setPlaySource(ic.optString("playSource", ""));
        g.setDeeplink(ic.optString("deeplink", ""));
        g.setDetailPage(ic.optString("detailPage"));
        g.setAudioUrl(ic.optString("audioUrl"));
        g.setShowMuteButton(ic.optBoolean("showMuteButton"));
        // optInt without a default gives 0 for a missing playCount.
        g.setPlayCount(ic.optInt("playCount"));
        g.setAwardIcon(ic.optString("awardIcon"));
        g.setAwardTitle(ic.optString("awardTitle"));
        g.setInnerH5(ic.optBoolean("innerH5",false));
        g.setAwardDetailPage(ic.optString("awardDetailPage"));
        return g;
    }
}
