/*
 * Turns ad JSON into CupidAD objects and leaves the creative part to each subclass through
 * parseCreativeObject. parseAds reads the top-level "ads" array and hands each element to parseAd.
 * parseAd fills the common fields, then parses the adConfigInfo click settings, the creative and
 * the negative-feedback categories, and finally stamps a time key. Instances hold no state, so one
 * parser can serve repeated calls, and SlotAdParser reuses parseAd with its own outer layout.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.parser;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.NegativeFeedbackCategoryData;
import com.iqiyi.video.qyplayersdk.cupid.dispatch.AdDataUtils;
import com.iqiyi.video.qyplayersdk.cupid.dispatch.CupidAdUtils;
import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;

public abstract class CupidAdParser<T> {

    /**
     * Returns an empty list for null or empty input. A missing "ads" array or a non-object element
     * throws a JSONException, which is caught here. The caller then gets the ads parsed before the
     * failure, possibly none, rather than an exception.
     */
    public List<CupidAD<T>> parseAds(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return Collections.emptyList();
        }
        JSONObject totalAdDataJsonObject;
        List<CupidAD<T>> cupidADList = new ArrayList<CupidAD<T>>();
        try {
            totalAdDataJsonObject = new JSONObject(jsonString);
            JSONArray adsJSONArray = totalAdDataJsonObject.getJSONArray("ads");
            for (int i = 0; i < adsJSONArray.length(); i++) {
                CupidAD<T> ad = parseAd(adsJSONArray.getJSONObject(i));
                // startTime, templateType and slotType are read from the outer object, so every ad
                // in the array gets the same values. For example, templateType 21 with slotType 4
                // sets category 4 on each ad. An absent templateType reads as -1 and leaves the
                // category alone.
                ad.setStartTime(totalAdDataJsonObject.optInt("startTime"));
                // templateType 为 21 时，使用 slotType 作为广告类别
                int templateType = totalAdDataJsonObject.optInt("templateType", -1);
                if (templateType == 21) {
                    ad.setAdCategory(totalAdDataJsonObject.optInt("slotType", -1));
                }
                cupidADList.add(ad);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cupidADList;
    }

    /**
     * Builds one ad from an element of the ads array and returns null only for a null element.
     * Absent integers read as 0 and absent strings as empty unless a default is given.
     */
    public CupidAD<T> parseAd(JSONObject adJsonObject) {
        if (adJsonObject == null) {
            return null;
        }
        CupidAD<T> ad = new CupidAD<T>();
        ad.setAdId(adJsonObject.optInt("adId"));
        ad.setTemplateType(adJsonObject.optInt("templateType"));
        ad.setDuration(adJsonObject.optInt("duration"));
        ad.setCacheCreative(adJsonObject.optInt("cacheCreative", 0));
        ad.setClickThroughType(adJsonObject.optInt("clickThroughType"));
        // clickThroughType is stored twice: once raw and once converted by
        // CupidAdUtils.toClickThroughType. Both forms stay available on the ad.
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
        ad.setShowInterval(adJsonObject.optInt("showInterval", 0));
        ad.setShowDuration(adJsonObject.optInt("showDuration", 0));
        ad.setOrderItemType(adJsonObject.optInt("orderItemType", 0));
        ad.setDisplayProportion(adJsonObject.optDouble("displayProportion", 0));
        // needDialog and isTargetAd are integer flags. Only the value 1 gives true, so 2 or an
        // absent key gives false.
        ad.setNeedDialog(adJsonObject.optInt("needDialog") == 1);
        ad.setAdExtrasInfo(adJsonObject.optString("adExtrasInfo"));
        ad.setOrderChargeType(adJsonObject.optInt("orderChargeType", 0));
        // halfOverlaySwitch and halfPauseShow default to 1 when absent, unlike the other integer
        // fields, which default to 0.
        ad.setHalfOverlaySwitch(adJsonObject.optInt("halfOverlaySwitch", 1));
        ad.setHalfPauseShow(adJsonObject.optInt("halfPauseShow", 1));
        ad.setTargetAd(adJsonObject.optInt("isTargetAd") == 1);


        // This call must come after setTemplateType, because parseAdConfigInfo picks the
        // click-event key from the template type. optString returns a nested object's JSON text,
        // so adConfigInfo may arrive either as an object or as a string.
        parseAdConfigInfo(adJsonObject.optString("adConfigInfo"), ad);

        // appQipuId mirrors the clickThroughUrl value read above.
        if (ad.getClickThroughUrl() != null) {
            ad.setAppQipuId(ad.getClickThroughUrl());
        }
        T creativeObject = parseCreativeObject(adJsonObject.optJSONObject("creativeObject"));
        if (creativeObject != null) {
            ad.setCreativeObject(creativeObject);
        }
        // A null result leaves the ad's feedback categories unset. That happens for empty text,
        // "{}", or text that is not a JSON array.
        ArrayList<NegativeFeedbackCategoryData> datas = parseNegativeFeedbackData(adJsonObject.optString("negativeFeedbackConfigs"));
        if (datas != null) {
            ad.setFeedbackCategoryDatas(datas);
        }
        // 使用当前时间戳的毫秒数作为 key
        ad.setKey(System.currentTimeMillis());
        return ad;
    }

    /**
     * Reads click behaviour from the adConfigInfo JSON into the ad. Empty text or a null ad
     * returns at once. Malformed JSON is caught after logging and leaves detailPageType unset.
     */
    private void parseAdConfigInfo(String adConfigInfoObject, CupidAD<T> ad) {
        DebugLog.i("PLAY_SDK_AD_MAIN", "[CupidJsonParser]", " parseAdConfigInfo adConfigInfoObject: ", adConfigInfoObject, "");
        if (StringUtils.isEmpty(adConfigInfoObject) || ad == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(adConfigInfoObject);
            // 解析 clickEvent
            JSONObject clickEventJsonObject = jsonObject.optJSONObject("clickEvent");
            if (clickEventJsonObject != null) {
                AdDataUtils.parseGraphicActions(clickEventJsonObject, ad.getClickAreaEvent());
                // Template type 22 keeps its action list under "graphic". Every other type uses
                // "button".
                String buttonStr = ad.getTemplateType() == 22 ? "graphic": "button";
                JSONObject buttonJsonObject = clickEventJsonObject.optJSONObject(buttonStr);
                if (buttonJsonObject != null) {
                    JSONArray actionArray = buttonJsonObject.optJSONArray("action");
                    if (actionArray != null && actionArray.length() > 0) {
                        // 下发了 action 时，先关闭各开关，再按 action 逐项开启
                        ad.setEnableDownloadForDownloadTypeAd(false);
                        ad.setEnableWebviewForDownloadTypeAd(false);
                        ad.setForceQuitFullScreenForDownloadAd(false);
                        // Example: action [1,3] turns download and forced full-screen exit on and
                        // leaves the webview switch off. Codes other than 1, 2 and 3 are ignored.
                        // Without an action array, the three switches keep their earlier values.
                        for (int i = 0; i < actionArray.length(); i++) {
                            // Each element is turned into its string form and converted with
                            // StringUtils.toInt, passing 0 as the default. 0 matches no action.
                            int action = StringUtils.toInt(actionArray.opt(i) + "", 0);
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
            // detailPageType defaults to 1 and is written even when clickEvent is absent.
            ad.setDetailPageType(jsonObject.optInt("detailPageType", 1));
        } catch (JSONException ee) {
            ee.printStackTrace();
        }
    }

    /**
     * Parses the feedback categories as a JSON array. Null, "" and "{}" give null. Text that is
     * not an array also gives null, through the caught JSONException.
     */
    private ArrayList<NegativeFeedbackCategoryData> parseNegativeFeedbackData(String negativeFeedbackData) {
        DebugLog.d("PLAY_SDK_AD_MAIN", "get Negative Feedback Data = ", negativeFeedbackData);
        if (negativeFeedbackData == null || negativeFeedbackData.equals("{}") || negativeFeedbackData.equals("")) {
            return null;
        } else {
            try {
                JSONArray categoryJsonArray = new JSONArray(negativeFeedbackData);
                ArrayList<NegativeFeedbackCategoryData> datas = new ArrayList<NegativeFeedbackCategoryData>();
                for (int i = 0; i < categoryJsonArray.length(); i++) {
                    NegativeFeedbackCategoryData data = new NegativeFeedbackCategoryData();
                    JSONObject categoryJsonObject = categoryJsonArray.optJSONObject(i);
                    data.categoryId = categoryJsonObject.optInt("id");
                    data.categoryName = categoryJsonObject.optString("name");
                    data.sortOrder = categoryJsonObject.optInt("order");
                    // options starts as an empty list, so a category without "child" still has a
                    // non-null, empty option list.
                    data.options = new ArrayList<>();
                    JSONArray optionArray = categoryJsonObject.optJSONArray("child");
                    if (optionArray != null) {
                        for (int j = 0; j < optionArray.length(); j++) {
                            NegativeFeedbackCategoryData.FeedbackOption option = new NegativeFeedbackCategoryData.FeedbackOption();
                            JSONObject optionJsonObject = optionArray.optJSONObject(j);
                            option.optionId = optionJsonObject.optInt("id");
                            option.optionName = optionJsonObject.optString("name");
                            option.sortOrder = optionJsonObject.optInt("order");
                            data.options.add(option);
                        }
                    }
                    // Options within each category, and then the categories themselves, are sorted
                    // by the natural ordering that their data classes define.
                    Collections.sort(data.options);
                    datas.add(data);
                }
                Collections.sort(datas);
                return datas;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
    
    /**
     * Receives the ad's creativeObject, which is null when the key is absent or not an object.
     * Returning null leaves the ad's creative unset.
     */
    public abstract T parseCreativeObject(JSONObject jsonObject);
}
