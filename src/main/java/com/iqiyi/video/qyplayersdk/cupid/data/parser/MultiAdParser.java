package com.iqiyi.video.qyplayersdk.cupid.data.parser;

import com.iqiyi.video.qyplayersdk.cupid.data.model.AdGoodsInfo;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The goods ads of several points at once (ad type 17, the view points): an object whose keys are
 * the points' numbers, each holding its ads ("ads") as CupidAdParser reads an answer; the creative
 * of each ad is an AdGoodsInfo.
 */
public class MultiAdParser extends CupidAdParser<AdGoodsInfo> {

    /**
     * The ads by point; a key that is not a number is skipped. A malformed answer throws.
     */
    public HashMap<Integer, ArrayList<CupidAD<AdGoodsInfo>>> parseMultiAds(String json) throws JSONException {
        HashMap<Integer, ArrayList<CupidAD<AdGoodsInfo>>> result = new HashMap<>();
        JSONObject root = new JSONObject(json);
        Iterator<String> keys = root.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            int point;
            try {
                point = Integer.parseInt(key);
            } catch (NumberFormatException e) {
                continue;
            }
            JSONObject slot = root.optJSONObject(key);
            JSONArray ads = slot != null ? slot.optJSONArray("ads") : root.optJSONArray(key);
            ArrayList<CupidAD<AdGoodsInfo>> list = new ArrayList<>();
            if (ads != null) {
                for (int i = 0; i < ads.length(); i++) {
                    CupidAD<AdGoodsInfo> ad = parseAd(ads.optJSONObject(i));
                    if (ad != null) {
                        list.add(ad);
                    }
                }
            }
            result.put(point, list);
        }
        return result;
    }

    @Override
    public AdGoodsInfo parseCreativeObject(JSONObject json) {
        if (json == null) {
            return null;
        }
        AdGoodsInfo info = new AdGoodsInfo();
        info.setGoodsId(json.optString("goodsId"));
        info.setAppName(json.optString("appName"));
        info.setImgUrl(json.optString("imgUrl"));
        info.setPosterUrl(json.optString("posterUrl"));
        info.setDescription(json.optString("description"));
        info.setPrice(json.optString("price"));
        info.setDiscountedPrice(json.optString("discountedPrice"));
        info.setDetailUrl(json.optString("detailUrl"));
        info.setBadge(json.optString("badge"));
        info.setPackageName(json.optString("apkName"));
        info.setDeeplink(json.optString("deeplink"));
        info.setBrand(json.optString("brand"));
        info.setButtonTitle(json.optString("buttonTitle"));
        info.setVolume(json.optString("volume"));
        info.setPromotion(json.optString("promotion"));
        info.setSource(json.optInt("source"));
        info.setNeedAdBadge(json.optBoolean("needAdBadge", true));
        info.setNeedShoppingBadge(json.optString("needShoppingBadge"));
        return info;
    }
}
