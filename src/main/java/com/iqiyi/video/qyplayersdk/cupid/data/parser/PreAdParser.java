/*
 * Parses a single pre-roll ad JSON string into a CupidAD carrying a PreAD creative. It stands
 * apart from CupidAdParser and repeats that class's common-field and adConfigInfo logic with its
 * own field set. parsePreAd reads the top-level fields, then calls parseAdConfigInfo and
 * parsePreAdObject, and the latter uses parseDetailImageUrls and parseBranchAds. Unlike parseAd,
 * it derives no appQipuId from the click URL, reads no negative feedback and sets no time key; the
 * class holds no state.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.parser;

import com.iqiyi.video.qyplayersdk.cupid.data.model.BranchAd;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.cupid.dispatch.AdDataUtils;
import com.iqiyi.video.qyplayersdk.cupid.dispatch.CupidAdUtils;
import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;

/**
 * PreAD 广告 json 解析类
 */
public class PreAdParser {
    /**
     * Returns null only for null input. Text that is not a JSON object, including an empty string,
     * throws inside the try. The result is then a CupidAD with default field values and no
     * creative.
     */
    public CupidAD<PreAD> parsePreAd(String preAdJsonString) {
        if (preAdJsonString == null) {
            return null;
        }
        CupidAD<PreAD> ad = new CupidAD<PreAD>();
        JSONObject adJsonObject = null;
        try {
            adJsonObject = new JSONObject(preAdJsonString);
            ad.setAdId(adJsonObject.optInt("adId"));
            ad.setTemplateType(adJsonObject.optInt("templateType"));
            ad.setDuration(adJsonObject.optInt("duration"));
            ad.setCacheCreative(adJsonObject.optInt("cacheCreative", 0));
            ad.setClickThroughType(adJsonObject.optInt("clickThroughType"));
            // The raw clickThroughType and its CupidAdUtils conversion are both stored, as in
            // CupidAdParser.parseAd.
            ad.setAdClickType(CupidAdUtils.toClickThroughType(adJsonObject.optInt("clickThroughType")));
            ad.setClickThroughUrl(adJsonObject.optString("clickThroughUrl"));
            ad.setSkippableTime(adJsonObject.optInt("skippableTime"));
            ad.setDspType(adJsonObject.optInt("dspType"));
            ad.setDspLogo(adJsonObject.optString("dspLogo"));
            ad.setDspName(adJsonObject.optString("dspName"));
            ad.setVideoType(adJsonObject.optInt("videoType", 0));
            ad.setNeedHideOtherAds(adJsonObject.optBoolean("needHideOtherAds"));
            ad.setTunnel(adJsonObject.optString("tunnel"));
            ad.setDeliverType(adJsonObject.optInt("deliverType"));
            // acceleratable and hasSkipRoll use optBoolean, which accepts a JSON boolean or the
            // strings "true" and "false". Anything else, or an absent key, gives false.
            ad.setAcceleratable(adJsonObject.optBoolean("acceleratable"));
            ad.setIsShowCard(adJsonObject.optInt("isShowCard", 0));
            ad.setGuideShowDuration(adJsonObject.optInt("guideShowDuration", 0));
            ad.setOrderItemType(adJsonObject.optInt("orderItemType", 0));
            // needDialog is true only for the integer 1.
            ad.setNeedDialog(adJsonObject.optInt("needDialog") == 1);
            ad.setAdExtrasInfo(adJsonObject.optString("adExtrasInfo"));
            ad.setHasSkipRoll(adJsonObject.optBoolean("hasSkipRoll"));
            ad.setTotalSkippableTime(adJsonObject.optInt("totalSkippableTime"));
            ad.setTotalNumberOfAds(adJsonObject.optInt("totalNumberOfAds"));
            ad.setTotalSlotDuration(adJsonObject.optInt("totalSlotDuration", 0));
            ad.setOrderChargeType(adJsonObject.optInt("orderChargeType", 0));
            ad.setToast(adJsonObject.optString("toast"));
            ad.setAutoOpenType(adJsonObject.optInt("autoOpenType"));
            ad.setAutoOpenUrl(adJsonObject.optString("autoOpenUrl"));
            ad.setLimitAutoOpen(adJsonObject.optInt("limitAutoOpen"));
            ad.setAutoOpenIsInnerH5(adJsonObject.optInt("autoOpenIsInnerH5"));
            ad.setMaxviewDuration(adJsonObject.optInt("maxviewDuration"));
            // optDouble without a default gives NaN for an absent maxviewProportion. Absent
            // integer fields here get 0 instead.
            ad.setMaxviewProportion(adJsonObject.optDouble("maxviewProportion"));


            // parseAdConfigInfo catches its own JSON errors, so a bad adConfigInfo never stops the
            // creative from being parsed. Because optString returns a nested object's JSON text,
            // the config may also arrive as an object.
            parseAdConfigInfo(adJsonObject.optString("adConfigInfo"), ad);
            // A missing or non-object creativeObject leaves the creative unset.
            PreAD creativeObject = parsePreAdObject(adJsonObject.optJSONObject("creativeObject"));
            if (creativeObject != null) {
                ad.setCreativeObject(creativeObject);
            }
        } catch (JSONException ee) {
            ee.printStackTrace();
        }
        return ad;
    }

    /**
     * Works like CupidAdParser's config step, except that the action list is always read from
     * "button", whatever the template type. Empty text or a null ad returns at once. Invalid JSON
     * is caught and leaves detailPageType unset.
     */
    private void parseAdConfigInfo(String adConfigInfoObject, CupidAD<PreAD> ad) {
        DebugLog.i("PLAY_SDK_AD_MAIN", " PreADParser ", " parseAdConfigInfo adConfigInfoObject: ", adConfigInfoObject, "");
        if (StringUtils.isEmpty(adConfigInfoObject) || ad == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(adConfigInfoObject);
            // 解析 clickEvent
            JSONObject clickEventJsonObject = jsonObject.optJSONObject("clickEvent");
            if (clickEventJsonObject != null) {
                AdDataUtils.parseGraphicActions(clickEventJsonObject, ad.getClickAreaEvent());
                JSONObject buttonJsonObject = clickEventJsonObject.optJSONObject("button");
                if (buttonJsonObject != null) {
                    JSONArray actionArray = buttonJsonObject.optJSONArray("action");
                    if (actionArray != null && actionArray.length() > 0) {
                        // 下发了 action 时，先关闭各开关，再按 action 逐项开启
                        ad.setEnableDownloadForDownloadTypeAd(false);
                        ad.setEnableWebviewForDownloadTypeAd(false);
                        ad.setForceQuitFullScreenForDownloadAd(false);
                        // Example: action [2] leaves only the webview switch on. Codes other than
                        // 1, 2 and 3 are ignored. Without an action array, the switches keep their
                        // prior values.
                        for (int i = 0; i < actionArray.length(); i++) {
                            // optInt coerces numeric strings. A missing or non-numeric element
                            // reads as 0, which matches no action.
                            int action = actionArray.optInt(i);
                            if (action == 1) {
                                ad.setEnableDownloadForDownloadTypeAd(true);
                            } else if (action == 2) {
                                ad.setEnableWebviewForDownloadTypeAd(true);
                            } else if (action == 3) {
                                ad.setForceQuitFullScreenForDownloadAd(true);
                            }
                        }
                    }
                }
            }
            // detailPageType defaults to 1 and is written even without clickEvent.
            ad.setDetailPageType(jsonObject.optInt("detailPageType", 1));
        } catch (JSONException ee) {
            ee.printStackTrace();
        }
    }

    /**
     * Maps the creativeObject onto a PreAD and returns null for null input. Most strings default
     * to empty. enableSound defaults to true, so sound is on unless the key says false; the other
     * booleans default to false.
     */
    public PreAD parsePreAdObject(JSONObject creativeObject) {
        if (creativeObject == null) {
            return null;
        }
        PreAD preAD = new PreAD();
        preAD.setAppQipuId(creativeObject.optString("qipuid", ""));
        preAD.setPackageName(creativeObject.optString("apkName", ""));
        preAD.setTips(creativeObject.optString("tips", ""));
        preAD.setAppleId(creativeObject.optString("appleId", ""));
        preAD.setAppName(creativeObject.optString("appName", ""));
        preAD.setAppIcon(creativeObject.optString("appIcon", ""));
        // The "title" key feeds both appDescription here and title further down.
        preAD.setAppDescription(creativeObject.optString("title", ""));
        preAD.setVipTitle(creativeObject.optString("vipTitle", ""));
        preAD.setAdUrl(creativeObject.optString("url", ""));
        preAD.setVipShortTitle(creativeObject.optString("vipShortTitle", ""));
        preAD.setVipLogo(creativeObject.optString("vipLogo", ""));
        preAD.setNeedPushToMobile(creativeObject.optBoolean("needPushToMobile", false));
        preAD.setPushTitle(creativeObject.optString("pushTitle", ""));
        preAD.setPushImageUrl(creativeObject.optString("pushImageUrl", ""));
        preAD.setPushTipPosition(creativeObject.optString("pushTipPosition", ""));
        preAD.setjUrl(creativeObject.optString("jUrl", ""));
        preAD.setjUrl(creativeObject.optString("gUrl", ""));
        preAD.setjUrl(creativeObject.optString("cUrl", ""));
        preAD.setjUrl(creativeObject.optString("bUrl", ""));
        preAD.setButtonTitle(creativeObject.optString("buttonTitle", ""));
        preAD.setInteractiveStyle(creativeObject.optInt("interactiveStyle", 0));
        preAD.setPlaySource(creativeObject.optString("playSource", ""));
        preAD.setEnableSound(creativeObject.optBoolean("enableSound", true));
        preAD.setDeeplink(creativeObject.optString("deeplink", ""));
        preAD.setDetailPage(creativeObject.optString("detailPage", ""));
        preAD.setBackground(creativeObject.optString("background", ""));
        preAD.setNeedAdBadge(creativeObject.optBoolean("needAdBadge", false));
        preAD.setPromotionId(creativeObject.optString("promotionId", ""));
        preAD.setPromotionChannelId(creativeObject.optString("promotionChannelId", ""));
        preAD.setPromotionSubtype(creativeObject.optString("promotionSubtype", ""));
        preAD.setNeedSubscribeButton(creativeObject.optInt("needSubscribeButton", 0));
        preAD.setDetailImageStyle(creativeObject.optString("detailImageStyle", ""));
        preAD.setAutoOpenLandingPage(creativeObject.optBoolean("autoOpenLandingPage"));
        // The scale values and the width and height default to 0 when absent.
        preAD.setxScale(creativeObject.optDouble("xScale", 0));
        preAD.setyScale(creativeObject.optDouble("yScale", 0));
        preAD.setMaxWidthScale(creativeObject.optDouble("maxWidthScale", 0));
        preAD.setMaxHeightScale(creativeObject.optDouble("maxHeightScale", 0));
        preAD.setWidth(creativeObject.optInt("width", 0));
        preAD.setHeight(creativeObject.optInt("height", 0));
        // The award, overlay and webview strings use optString without a default, so they also
        // read as empty when absent.
        preAD.setActionImageUrl(creativeObject.optString("actionImageUrl"));
        preAD.setActionType(creativeObject.optInt("actionType", 0));
        preAD.setAwardTitle(creativeObject.optString("awardTitle"));
        preAD.setAwardDetailPage(creativeObject.optString("awardDetailPage"));
        preAD.setAwardIcon(creativeObject.optString("awardIcon"));
        preAD.setTitle(creativeObject.optString("title"));
        preAD.setOverlayImgUrl(creativeObject.optString("overlayImgUrl"));
        preAD.setWebviewTitle(creativeObject.optString("webviewTitle"));
        preAD.setAwardCardTitle(creativeObject.optString("awardCardTitle"));
        preAD.setAwardCardIcon(creativeObject.optString("awardCardIcon"));
        // detailImageUrls is never null: the helper returns an empty list when the key is absent
        // or cannot be parsed.
        preAD.setDetailImageUrls(parseDetailImageUrls(creativeObject));
        // branchAds is null when the key is absent or "{}"; see parseBranchAds for the other
        // cases.
        preAD.setBranchAds(parseBranchAds(creativeObject.optString("branchAds")));
        return preAD;
    }

    /**
     * Returns null for empty text or "{}". Returns an empty list when the text is not a JSON
     * array, and otherwise one BranchAd per object element; elements that are not objects are
     * skipped. Because the value comes from optString, both a nested array and a string holding
     * one will parse.
     */
    private List<BranchAd> parseBranchAds(String branchAddString) {
        DebugLog.i("PLAY_SDK_AD_MAIN", " PreADParser ", " parseBranchAds branchAds: ", branchAddString);
        if (StringUtils.isEmpty(branchAddString) || StringUtils.equals(branchAddString, "{}")) {
            return null;
        }
        List<BranchAd> branchAds = new ArrayList<BranchAd>();
        try {
            JSONArray branchAdJsonArray = new JSONArray(branchAddString);
            if (branchAdJsonArray.length() > 0) {
                for (int i = 0; i < branchAdJsonArray.length(); i++) {
                    JSONObject branchAdJsonObject = branchAdJsonArray.optJSONObject(i);
                    if (branchAdJsonObject != null) {
                        BranchAd branchAd = new BranchAd();
                        branchAd.qipuId = branchAdJsonObject.optString("qipuid");
                        // duration is read as a long, and defaultBranch comes from the "default"
                        // key; both are 0 when absent.
                        branchAd.duration = branchAdJsonObject.optLong("duration", 0);
                        branchAd.defaultBranch = branchAdJsonObject.optInt("default", 0);
                        branchAdJsonObject.optString("highUrl");
                        branchAdJsonObject.optString("lowUrl");
                        branchAdJsonObject.optString("jVid");
                        branchAdJsonObject.optString("bVid");
                        branchAdJsonObject.optString("gVid");
                        branchAdJsonObject.optString("cVid");
                        branchAdJsonObject.optString("m200Vid");
                        branchAdJsonObject.optString("m400Vid");
                        branchAdJsonObject.optString("m200Url");
                        branchAdJsonObject.optString("m400Url");
                        branchAdJsonObject.optString("jUrl");
                        branchAdJsonObject.optString("bUrl");
                        branchAdJsonObject.optString("gUrl");
                        branchAdJsonObject.optString("cUrl");
                        branchAdJsonObject.optString("cH264Ts");
                        branchAds.add(branchAd);
                    }
                }
            }
        } catch (JSONException ee) {
            ee.printStackTrace();
        }
        return branchAds;
    }

    /**
     * Reads detailImageUrls whether the JSON holds an array or a string containing one, since
     * optString yields the array's JSON text. Each element is added exactly as JSONArray.get
     * returns it. Invalid text throws before any element is added, leaving the list empty rather
     * than null.
     */
    private List<String> parseDetailImageUrls(JSONObject jsonObject) {
        List detailImageUrls = new ArrayList<String>();
        try {
            String jsonString = jsonObject.optString("detailImageUrls");
            if (!StringUtils.isEmpty(jsonString)) {
                JSONArray detailImageUrlsJsonArray = new JSONArray(jsonString);

                if (detailImageUrlsJsonArray.length() > 0) {
                    for (int i = 0; i < detailImageUrlsJsonArray.length(); i++) {
                        detailImageUrls.add(detailImageUrlsJsonArray.get(i));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return detailImageUrls;
    }
}
