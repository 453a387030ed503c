/*
 * Parses native video ad JSON into CupidAD objects whose creative is a LoginAction. getCupidAd
 * reads one ad object's flat fields, its adConfigInfo click event and its creativeObject.
 * getCupidAds reads a response whose first slot holds an ads array and builds one ad per entry
 * through the inherited getCupidAD. getCreativeObject maps creative fields onto a LoginAction,
 * mostly defaulting to empty strings or zero.
 */
package org.teldetix.video.advertising;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.cupid.util.ClickAreaEventUtil;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.LoginAction;
import com.iqiyi.video.qyplayersdk.cupid.data.parser.CupidJsonParser;
import org.teldetix.video.tools.ClickTypeUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 原生视频广告的解析器
 */
public class NativeVideoADParser extends CupidJsonParser<LoginAction> {

    private static final String TAG = "NativeVideoADParser";

    /**
     * Returns null only for null input; malformed JSON yields a CupidAD holding whatever was set
     * before the exception, possibly nothing.
     */
    public CupidAD<LoginAction> getCupidAd(String originJson) {
        if (originJson == null) {
            return null;
        }
        // The full payload is logged only in debug builds.
        if (PlayerLog.isDebug()) {
            PlayerLog.log(TAG, "getCupidAd. parse: " + originJson);
        }

        CupidAD<LoginAction> ad = new CupidAD<>();
        try {
            JSONObject json = new JSONObject(originJson);
            ad.setAdId(json.optInt("adId"));
            ad.setTemplateType(json.optInt("templateType"));
            ad.setDuration(json.optInt("duration"));
            ad.setCacheCreative(json.optInt("cacheCreative", 0));
            ad.setClickThroughType(json.optInt("clickThroughType"));
            // clickThroughType is stored both raw and as the ad click type produced by
            // ClickTypeUtil.convert.
            ad.setAdClickType(ClickTypeUtil.convert(json.optInt("clickThroughType")));
            ad.setClickThroughUrl(json.optString("clickThroughUrl"));
            ad.setSkippableTime(json.optInt("skippableTime"));
            ad.setDspType(json.optInt("dspType"));
            ad.setDspName(json.optString("dspName"));
            ad.setNeedHideOtherAds(json.optBoolean("needHideOtherAds"));
            ad.setTunnel(json.optString("tunnel"));
            ad.setDeliverType(json.optInt("deliverType"));
            ad.setOrderItemType(json.optInt("orderItemType", 0));
            ad.setDisplayProportion(json.optDouble("displayProportion", 0));
            // needDialog is true only when the value is exactly 1; absent reads as 0, giving
            // false.
            ad.setNeedDialog(json.optInt("needDialog") == 1);
            ad.setAdExtrasInfo(json.optString("adExtrasInfo"));
            ad.setOrderChargeType(json.optInt("orderChargeType", 0));
            ad.setPreLoadUrl(json.optString("preLoadUrl"));
            ad.setH5UpdateFrequency(json.optInt("h5UpdateFrequency"));
            ad.setNegativeFeedbackConfigs(json.optString("negativeFeedbackConfigs"));
            ad.setH5FeedbackInfo(json.optString("h5FeedbackInfo"));
            // optJSONObject gives null when adConfigInfo is absent, and parseAdConfig then returns
            // at once.
            parseAdConfig(json.optJSONObject("adConfigInfo"), ad);
            // Without a creativeObject the ad's creative is left unset.
            JSONObject creativeObject = json.optJSONObject("creativeObject");
            if (creativeObject != null) {
                ad.setCreativeObject(getCreativeObject(creativeObject));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ad;
    }

    @Override
    public LoginAction getCreativeObject(JSONObject json) {
        LoginAction action = new LoginAction();
        action.setTvId(json.optString("tvId", ""));
        action.setButtonTitle(json.optString("buttonTitle", ""));
        action.setDetailPage(json.optString("detailPage", ""));
        action.setAppleId(json.optString("appleId", ""));
        action.setAppName(json.optString("appName", ""));
        action.setApkName(json.optString("apkName", ""));
        action.setAppIcon(json.optString("appIcon", ""));
        action.setPlaySource(json.optString("playSource", ""));
        // Landing-page auto-open is enabled only when the value reads as the text "true"; anything
        // else, including absence, disables it.
        action.setAutoOpenLandingPage(TextUtils.equals("true", json.optString("autoOpenLandingPage", "")));
        // showStatus is the only field here with a non-empty default, "full".
        action.setShowStatus(json.optString("showStatus", "full"));
        action.setDeeplink(json.optString("deeplink", ""));
        action.setNeedAdBadge(json.optBoolean("needAdBadge"));
        // Fields read without an explicit default still get "" from optString when absent.
        action.setBackground(json.optString("background"));
        action.setTitle(json.optString("title"));
        action.setAwardTitle(json.optString("awardTitle"));
        action.setAwardDetailPage(json.optString("awardDetailPage"));
        action.setAwardIcon(json.optString("awardIcon"));
        action.setAttachButtonTitle(json.optString("attachButtonTitle"));
        action.setCardUrl(json.optString("cardUrl", ""));
        // Scales default to 0.0 and sizes to 0 when absent.
        action.setXScale(json.optDouble("xScale", 0d));
        action.setYScale(json.optDouble("yScale", 0d));
        action.setMaxWidthScale(json.optDouble("maxWidthScale", 0d));
        action.setMaxHeightScale(json.optDouble("maxHeightScale", 0d));
        action.setWidth(json.optInt("width", 0));
        action.setHeight(json.optInt("height", 0));
        return action;
    }

    @Override
    public ArrayList<CupidAD<LoginAction>> getCupidAds(String originJson) {
        // Stays null when slots or ads are missing or empty, so callers get null both for empty
        // and for malformed input.
        ArrayList<CupidAD<LoginAction>> adList = null;
        try {
            JSONObject json = new JSONObject(originJson);
            // Only the first slot's ads are read; further slots are ignored.
            JSONArray slots = json.has("slots") ? json.optJSONArray("slots") : null;
            JSONArray ads = slots != null && slots.length() > 0 ? slots.optJSONObject(0).optJSONArray("ads") : null;
            if (ads != null && ads.length() != 0) {
                adList = new ArrayList<>();
                for (int i = 0; i < ads.length(); ++i) {
                    // getJSONObject throws for a non-object element, which makes the whole method
                    // return null and drops the ads already parsed.
                    CupidAD<LoginAction> ad = getCupidAD(ads.getJSONObject(i));
                    // Every ad gets start time 0, whatever the source data says.
                    ad.setStartTime(0);
                    adList.add(ad);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return adList;
    }

    /**
     * 解析 adConfig 对象
     */
    private void parseAdConfig(JSONObject json, CupidAD<LoginAction> ad) {
        // Guards against missing adConfigInfo; null json is the normal case when the key is
        // absent.
        if (json == null || ad == null) {
            return;
        }
        JSONObject clickEventJson = json.optJSONObject("clickEvent");
        if (clickEventJson != null) {
            // Hands the clickEvent object and the ad's click-area event to
            // ClickAreaEventUtil.parse; no other key in adConfigInfo is read.
            ClickAreaEventUtil.parse(clickEventJson, ad.getClickAreaEvent());
        }
    }

}
