/*
 * Parses switchable slot ads. parseSlotAds reads the ads of the first slot and builds each one
 * through the inherited CupidAdParser.parseAd. That method in turn calls parseCreativeObject here
 * to build the SwitchableAdInfo creative, and no state is kept between calls.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.parser;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.SwitchableAdInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SlotAdParser extends CupidAdParser<SwitchableAdInfo> {

    /**
     * Unlike parseAds, this takes ads from slots[0] only. It returns null, not an empty list, when
     * slots or that slot's ads are missing or empty, or when the JSON is invalid. Example:
     * {"slots":[{"ads":[a,b]},{"ads":[c]}]} yields ads for a and b only.
     */
    public ArrayList<CupidAD<SwitchableAdInfo>> parseSlotAds(String adString) {
        try {
            JSONObject jResult = new JSONObject(adString);
            JSONArray slots;
            if (jResult.has("slots")) {
                slots = jResult.optJSONArray("slots");
            } else {
                slots = null;
            }
            JSONArray adsJsonArray;
            if (slots != null && slots.length() > 0) {
                JSONObject slot = slots.optJSONObject(0);
                adsJsonArray = slot.optJSONArray("ads");
            } else {
                adsJsonArray = null;
            }
            if (adsJsonArray == null || adsJsonArray.length() == 0) {
                return null;
            }
            ArrayList<CupidAD<SwitchableAdInfo>> ads = new ArrayList<>();
            for (int i = 0; i < adsJsonArray.length(); i++) {
                CupidAD<SwitchableAdInfo> ad = parseAd(adsJsonArray.getJSONObject(i));
                // Every slot ad gets start time 0; no startTime is read from this layout.
                ad.setStartTime(0);
                ads.add(ad);
            }
            return ads;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public SwitchableAdInfo parseCreativeObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        SwitchableAdInfo ad = new SwitchableAdInfo();
        ad.setUrl(jsonObject.optString("url"));
        // needAdBadge defaults to true here, unlike the app creative, so the badge shows unless
        // the key says false.
        ad.setNeedAdBadge(jsonObject.optBoolean("needAdBadge", true));
        ad.setSwitchingTip(jsonObject.optString("switchingTip"));
        ad.setSwitchedTip(jsonObject.optString("switchedTip"));
        ad.setPlaySource(jsonObject.optString("playSource", ""));
        ad.setAppName(jsonObject.optString("appName", ""));
        ad.setPackageName(jsonObject.optString("apkName", ""));
        ad.setDeeplink(jsonObject.optString("deeplink"));
        return ad;
    }
}
