/*
 * Builds a CommonPauseAD from a creative JSON object as CupidJsonParser's getCreativeObject step,
 * returning null for a null object. It copies the main creative's size, scale and app info, the
 * award and activity settings, mute and banner switches, and a separate overlay creative's layout
 * and timing. Most keys carry explicit defaults, but several activity fields rely on org.json's
 * own.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.parser;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CommonPauseAD;

import org.json.JSONObject;

public class CommonPauseADParser extends CupidJsonParser<CommonPauseAD> {
    @Override
    public CommonPauseAD getCreativeObject(JSONObject json) {
        if (json == null) {
            return null;
        }

        CommonPauseAD commonPauseAD = new CommonPauseAD();
        commonPauseAD.setUrl(json.optString("url"));
        // renderType, width and height default to 0.
        commonPauseAD.setRenderType(json.optInt("renderType", 0));
        commonPauseAD.setWidth(json.optInt("width", 0));
        commonPauseAD.setHeight(json.optInt("height", 0));

        commonPauseAD.setWidthScale(json.optDouble("widthScale", 0));
        commonPauseAD.setHeightScale(json.optDouble("heightScale", 0));

        // A missing needAdBadge means the badge is shown.
        commonPauseAD.setNeedAdBadge(json.optBoolean("needAdBadge", true));
        commonPauseAD.setAppName(json.optString("appName", ""));
        commonPauseAD.setApkName(json.optString("apkName", ""));
        commonPauseAD.setAppIcon(json.optString("appIcon", ""));
        commonPauseAD.setPlaySource(json.optString("playSource", ""));
        commonPauseAD.setDeeplink(json.optString("deeplink", ""));

        commonPauseAD.setDetailPage(json.optString("detailPage"));
        commonPauseAD.setAudioUrl(json.optString("audioUrl"));
        // A missing showMuteButton reads as false and a missing playCount as 0.
        commonPauseAD.setShowMuteButton(json.optBoolean("showMuteButton"));
        commonPauseAD.setPlayCount(json.optInt("playCount"));

        //奖励信息
        commonPauseAD.setAwardIcon(json.optString("awardIcon"));
        commonPauseAD.setAwardTitle(json.optString("awardTitle"));
        commonPauseAD.setInnerH5(json.optBoolean("innerH5", false));
        commonPauseAD.setAwardDetailPage(json.optString("awardDetailPage"));
        commonPauseAD.setActUrl(json.optString("actUrl"));
        // Without an explicit default, optDouble returns NaN for a missing actWidthScale or
        // actHeightScale, not 0 as the other scales here.
        commonPauseAD.setActWidthScale(json.optDouble("actWidthScale"));
        commonPauseAD.setActHeightScale(json.optDouble("actHeightScale"));
        // actWidth, actHeight and actDuration use optInt's default of 0.
        commonPauseAD.setActWidth(json.optInt("actWidth"));
        commonPauseAD.setActHeight(json.optInt("actHeight"));
        commonPauseAD.setActDuration(json.optInt("actDuration"));

        commonPauseAD.setTitle(json.optString("title"));
        commonPauseAD.setSubtitle(json.optString("subtitle"));
        commonPauseAD.setButtonTitle(json.optString("buttonTitle"));

        commonPauseAD.setMuteTitle(json.optString("muteTitle"));
        // Both switches default to 0 when absent.
        commonPauseAD.setMuteTitleSwitch(json.optInt("muteTitleSwitch"));
        commonPauseAD.setBannerSwitch(json.optInt("bannerSwitch"));

        commonPauseAD.setLiveIcon(json.optString("liveIcon"));
        commonPauseAD.setLiveIconAnimation(json.optString("liveIconAnimation"));

        // interTouchTime defaults to -1 when absent.
        commonPauseAD.setInterTouchTime(json.optInt("interTouchTime", -1));

        // actTvId defaults to "" and actType to 0.
        commonPauseAD.setActTvId(json.optString("actTvId", ""));
        commonPauseAD.setActType(json.optInt("actType", 0));

        //叠加信息
        commonPauseAD.setOverlayUrl(json.optString("overlayUrl"));
        commonPauseAD.setOverlayRenderType(json.optInt("overlayRenderType", 0));
        commonPauseAD.setOverlayDuration(json.optInt("overlayDuration", 0));
        // overlayActDuration defaults to 1000, while overlayDuration defaults to 0.
        commonPauseAD.setOverlayActDuration(json.optInt("overlayActDuration", 1000));

        // Overlay scales and sizes default to 0.
        commonPauseAD.setOverlayXScale(json.optDouble("overlayXScale", 0));
        commonPauseAD.setOverlayYScale(json.optDouble("overlayYScale", 0));
        commonPauseAD.setOverlayMaxWidthScale(json.optDouble("overlayMaxWidthScale", 0));
        commonPauseAD.setOverlayMaxHeightScale(json.optDouble("overlayMaxHeightScale", 0));

        commonPauseAD.setOverlayWidth(json.optInt("overlayWidth", 0));
        commonPauseAD.setOverlayHeight(json.optInt("overlayHeight", 0));

        // overlayClosable is kept as a string, unlike the boolean isCloseable read by
        // CommonOverlayParser.
        commonPauseAD.setOverlayClosable(json.optString("overlayClosable"));

        return commonPauseAD;
    }
}
