/*
 * Builds a CommonOverlayAD from a creative JSON object as CupidJsonParser's getCreativeObject
 * step, returning null for a null object. It reads layout (scales and pixel size), app download
 * info, render and landing-page settings, award and live icons, activity parameters and audio
 * settings. Each key has a default, so a missing field never throws.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.parser;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CommonOverlayAD;

import org.json.JSONObject;

public class CommonOverlayParser extends CupidJsonParser<CommonOverlayAD>{
    @Override
    public CommonOverlayAD getCreativeObject(JSONObject json) {
        if (json == null) {
            return null;
        }

        CommonOverlayAD creativeObj = new CommonOverlayAD();

        creativeObj.setCreativeUrl(json.optString("creativeUrl"));
        // A missing isCloseable reads as false.
        creativeObj.setCloseable(json.optBoolean("isCloseable"));
        // Scale and size values default to 0 when absent.
        creativeObj.setXScale(json.optDouble("xScale", 0));
        creativeObj.setYScale(json.optDouble("yScale", 0));
        creativeObj.setMaxWidthScale(json.optDouble("maxWidthScale", 0));
        creativeObj.setMaxHeightScale(json.optDouble("maxHeightScale", 0));
        creativeObj.setWidth(json.optInt("width", 0));
        creativeObj.setHeight(json.optInt("height", 0));

        // The defaults are a shown badge, showStatus "full", and "" for the app and deeplink
        // strings.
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
        creativeObj.setInnerH5(json.optBoolean("innerH5", false));
        creativeObj.setDetailPage(json.optString("detailPage"));
        creativeObj.setAwardDetailPage(json.optString("awardDetailPage", ""));
        creativeObj.setTitle(json.optString("title"));
        creativeObj.setSubtitle(json.optString("subtitle"));
        creativeObj.setButtonTitle(json.optString("buttonTitle"));

        creativeObj.setAwardIcon(json.optString("awardIcon"));
        creativeObj.setAwardTitle(json.optString("awardTitle"));

        // lucency and lpLucency default to -1, unlike transparency's 0, so an absent value stays
        // distinguishable from an explicit 0.
        creativeObj.setLucency(json.optDouble("lucency", -1));
        creativeObj.setLpLucency(json.optDouble("lpLucency", -1));

        creativeObj.setLiveIcon(json.optString("liveIcon"));
        creativeObj.setLiveIconAnimation(json.optString("liveIconAnimation"));

        creativeObj.setActUrl(json.optString("actUrl"));
        // actType falls back to optInt's default of 0.
        creativeObj.setActType(json.optInt("actType"));
        // actAngle defaults to 30 when absent.
        creativeObj.setActAngle(json.optInt("actAngle", 30));
        creativeObj.setActLandScapeUrl(json.optString("actLandScapeUrl"));
        creativeObj.setWrigglePost(json.optInt("wrigglePost", 0));

        // Landscape and portrait act points each default to 5.
        creativeObj.setActPointsLandScape(json.optInt("actPointsLandScape", 5));
        creativeObj.setActPointsPortrait(json.optInt("actPointsPortrait", 5));

        creativeObj.setAudioUrl(json.optString("audioUrl"));
        // audioDuration and audioBgmVol are kept as strings, not numbers; absent keys give "".
        creativeObj.setAudioDuration(json.optString("audioDuration"));
        creativeObj.setAudioBgmVol(json.optString("audioBgmVol"));

        // lpShowType is stored as a string, not the int used for lpShowArea.
        creativeObj.setLpShowType(json.optString("lpShowType"));
        return creativeObj;
    }
}
