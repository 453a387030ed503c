/*
 * Maps an app-promotion creative JSON object onto an AdAppInfo, as the creative step of the shared
 * ad parsing in CupidAdParser. It holds no state. parseAd passes in the ad's creativeObject, and a
 * null result leaves that ad without a creative.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.parser;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.cupid.data.model.AdAppInfo;

import org.json.JSONObject;

public class AppAdParser extends CupidAdParser<AdAppInfo> {

    @Override
    public AdAppInfo parseCreativeObject(JSONObject jsonObject) {
        // A missing or non-object creativeObject arrives here as null. Returning null tells
        // parseAd to skip setting the creative.
        if (jsonObject == null) {
            return null;
        }
        AdAppInfo appAds = new AdAppInfo();
        appAds.setIcon(jsonObject.optString("icon"));
        appAds.setTitle(jsonObject.optString("title"));
        appAds.setPromotion(jsonObject.optString("promotion"));
        appAds.setStreamline(jsonObject.optString("streamline"));
        appAds.setCategory(jsonObject.optString("category"));
        appAds.setAddition(jsonObject.optString("addition"));
        appAds.setButtonTitle(jsonObject.optString("buttonTitle"));
        appAds.setButtonStyle(jsonObject.optString("buttonStyle"));
        appAds.setCheckFrom(jsonObject.optString("checkFrom"));
        appAds.setQipuId(jsonObject.optString("qipuid"));
        appAds.setAppName(jsonObject.optString("appName"));
        appAds.setPackageName(jsonObject.optString("apkName", ""));
        appAds.setAppIcon(jsonObject.optString("appIcon"));
        appAds.setDetailPage(jsonObject.optString("detailPage"));
        // True only for the exact text "true". A JSON boolean true and the string "true" both read
        // as "true", while "1" or "TRUE" give false.
        appAds.setAutoOpenLandingPage(TextUtils.equals("true", jsonObject.optString("autoOpenLandingPage")));
        // showStatus falls back to "full" when absent. The other strings here fall back to empty.
        appAds.setShowStatus(jsonObject.optString("showStatus", "full"));
        appAds.setDeepLink(jsonObject.optString("deeplink", ""));
        appAds.setNeedAdBadge(jsonObject.optBoolean("needAdBadge"));
        appAds.setBackground(jsonObject.optString("background"));
        appAds.setAwardTitle(jsonObject.optString("awardTitle"));
        appAds.setAwardDetailPage(jsonObject.optString("awardDetailPage"));
        appAds.setAwardIcon(jsonObject.optString("awardIcon"));
        return appAds;
    }
}
