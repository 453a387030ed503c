/*
 * Reads an ad template string and turns each entry of an "ads" array into a CupidAD of
 * BannerCommonAD through the inherited parseAd, with parseCreativeObject supplying the banner
 * fields. The array comes from the first element of "slots" when that key exists, and otherwise
 * from a top-level "ads".
 */
package com.iqiyi.video.qyplayersdk.cupid.data.parser2;

import com.iqiyi.video.qyplayersdk.cupid.data.model.BannerCommonAD;
import com.iqiyi.video.qyplayersdk.cupid.data.parser.CupidAdParser;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析 "slots" 中第一个 slot 的 "ads"，或顶层的 "ads"
 */
public class SlotAdParser extends CupidAdParser<BannerCommonAD> {

    /**
     * Never returns null. On malformed JSON the error is printed and the ads parsed so far are
     * returned, which may be none.
     */
    public ArrayList<CupidAD<BannerCommonAD>> parseSlotAds(String adTemplate) {
        ArrayList<CupidAD<BannerCommonAD>> arr = new ArrayList<>();

        try {
            JSONObject param = new JSONObject(adTemplate);
            JSONArray mArr = null;
            // When "slots" is present, a top-level "ads" is ignored, even if the slots array is
            // empty.
            if (param.has("slots")) {
                JSONArray slots = param.optJSONArray("slots");
                if (slots != null && slots.length() > 0) {
                    mArr = slots.optJSONObject(0).optJSONArray("ads");
                }
            } else if (param.has("ads")){
                mArr = param.optJSONArray("ads");
            }
            if (mArr != null && mArr.length() != 0) {
                for (int i = 0; i < mArr.length(); i++) {
                    CupidAD<BannerCommonAD> ad = parseAd(mArr.getJSONObject(i));
                    // Each ad's start time is forced to 0, whatever parseAd read.
                    ad.setStartTime(0);
                    arr.add(ad);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return arr;
    }

    @Override
    public BannerCommonAD parseCreativeObject(JSONObject ic) {
        BannerCommonAD webInfo = new BannerCommonAD();
        webInfo.setUrl(ic.optString("url", ""));
        // The flag is read as text, so both a JSON true and the string "true" (in any case) give
        // true; other text such as "yes" gives false, and a missing key gives true.
        webInfo.setNeedAdBadge(Boolean.parseBoolean(ic.optString("needAdBadge", "true")));
        webInfo.setPlaySource(ic.optString("playSource", ""));
        webInfo.setShowStatus(ic.optString("showStatus", "full"));
        webInfo.setAppName(ic.optString("appName", ""));
        webInfo.setApkName(ic.optString("apkName"));
        webInfo.setDeeplink(ic.optString("deeplink"));
        return webInfo;
    }


}
