/*
 * Maps a promotion creative JSON object onto a PromotionAdInfo for CupidAdParser.parseAd, copying
 * six string fields that read as empty when absent. A null object yields null, which leaves the
 * ad's creative unset.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.parser;

import com.iqiyi.video.qyplayersdk.cupid.data.model.PromotionAdInfo;

import org.json.JSONObject;

public class PromotionAdParser extends CupidAdParser<PromotionAdInfo> {

    @Override
    public PromotionAdInfo parseCreativeObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        PromotionAdInfo promotionAds = new PromotionAdInfo();
        promotionAds.setQipuId(jsonObject.optString("qipuid"));
        promotionAds.setName(jsonObject.optString("name"));
        promotionAds.setPoster(jsonObject.optString("poster"));
        promotionAds.setPromotion(jsonObject.optString("promotion"));
        promotionAds.setCategory(jsonObject.optString("category"));
        promotionAds.setAuthor(jsonObject.optString("author"));
        return promotionAds;
    }
}
