/*
 * Parses banner ads from a cached JSON string and builds BannerCommonAD creatives.
 * getCupidAdsBannerCacheAD accepts either a "slots" array, of which only the first slot's "ads" is
 * read, or a top-level "ads" array. Each element goes through the inherited parseAd, whose
 * creative step is getCreativeObject here. Every resulting ad has its start time reset to 0 before
 * it is added to the returned list.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.parser;

import com.iqiyi.video.qyplayersdk.cupid.data.model.BannerCommonAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerCommonADParser extends CupidJsonParser<BannerCommonAD> {

    public ArrayList<CupidAD<BannerCommonAD>> getCupidAdsBannerCacheAD(String cacheData){
        ArrayList<CupidAD<BannerCommonAD>> cupidADs = new ArrayList<>();
        JSONArray slotsAdArray = null;
        JSONObject root = null;
        try {
            // Malformed JSON throws JSONException, which is caught; the method then returns
            // whatever ads were collected, which can be an empty list.
            root = new JSONObject(cacheData);
            // "slots" wins when both keys exist, so a top-level "ads" array is then ignored.
            if(root.has("slots")){
                JSONArray slotsArray = root.optJSONArray("slots");
                if(slotsArray != null && slotsArray.length() > 0){
                    slotsAdArray = slotsArray.optJSONObject(0).optJSONArray("ads");
                }
            }else if(root.has("ads")){
                slotsAdArray = root.optJSONArray("ads");
            }
            if(slotsAdArray != null && slotsAdArray.length() != 0){
                for(int i =0; i<slotsAdArray.length(); i++){
                    // getJSONObject throws on an element that is not an object. That ends the
                    // loop, but ads parsed before it stay in the result.
                    CupidAD<BannerCommonAD> cupidAD = parseAd(slotsAdArray.getJSONObject(i));
                    // Cached ads always start at 0, whatever start time the cached data held.
                    cupidAD.setStartTime(0);
                    cupidADs.add(cupidAD);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return cupidADs;
    }

    @Override
    public BannerCommonAD getCreativeObject(JSONObject json) {
        // Unlike the sibling parsers there is no null guard, so json must be non-null here.
        BannerCommonAD bannerCommonAD = new BannerCommonAD();
        bannerCommonAD.setUrl(json.optString("url", ""));
        // The badge flag is read as text: a JSON true or "TRUE" gives true, a missing key defaults
        // to true, and any other text gives false.
        bannerCommonAD.setNeedAdBadge(Boolean.parseBoolean(json.optString("needAdBadge", "true")));
        bannerCommonAD.setPlaySource(json.optString("playSource", ""));
        bannerCommonAD.setShowStatus(json.optString("showStatus", "full"));
        bannerCommonAD.setAppName(json.optString("appName", ""));
        bannerCommonAD.setApkName(json.optString("apkName"));
        bannerCommonAD.setDeeplink(json.optString("deeplink"));
        bannerCommonAD.setBorderWidth(json.optString("borderWidth"));
        bannerCommonAD.setBorderColor(json.optString("borderColor"));
        return bannerCommonAD;
    }
}
