/*
 * Turns the JSON reply for the outcome of an upgrade-single order into an UpgradeSingleResult.
 * parse copies code and message. When a data object is present, it also copies the flat fields and
 * reads gift cards from marketingInfos.contentShareLocation through readGiftCard, which behaves
 * like the one in UpgradeSingleDataParser.
 */
package com.iqiyi.vipcashier.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.vipcashier.model.UpgradeSingleResult;

public class UpgradeSingleResultParser extends PayBaseParser<UpgradeSingleResult>
{

    /**
     * Returns null for a null array, or when no element is a JSON object. Otherwise it returns one
     * GiftCard per object element, with missing string keys read as empty strings.
     */
    private java.util.List<com.iqiyi.vipcashier.model.GiftCard> readGiftCard(org.json.JSONArray jsonArray)
    {
        if (jsonArray == null) {
            return null;
        } else {
            java.util.List<com.iqiyi.vipcashier.model.GiftCard> giftCardList = new java.util.ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                if (jsonArray.optJSONObject(i) != null) {
                    com.iqiyi.vipcashier.model.GiftCard giftCard = new com.iqiyi.vipcashier.model.GiftCard();
                    giftCard.imgUrl = jsonArray.optJSONObject(i).optString("imgUrl");
                    giftCard.title = jsonArray.optJSONObject(i).optString("title");
                    giftCard.url = jsonArray.optJSONObject(i).optString("url");
                    giftCard.subTitle = jsonArray.optJSONObject(i).optString("subTitle");
                    // bubble is only taken for cards that have a non-empty title.
                    if (!CommonUtils.isEmpty(giftCard.title)) {
                        giftCard.bubble = jsonArray.optJSONObject(i).optString("bubble");
                    }
                    giftCard.type = jsonArray.optJSONObject(i).optString("type");
                    // "fv" and "fc" are read but not kept
                    jsonArray.optJSONObject(i).optString("fv");
                    jsonArray.optJSONObject(i).optString("fc");
                    giftCard.vipType = jsonArray.optJSONObject(i).optString("vipType");
                    giftCard.aCode = jsonArray.optJSONObject(i).optString("aCode");
                    giftCard.sCode = jsonArray.optJSONObject(i).optString("sCode");
                    giftCard.cCode = jsonArray.optJSONObject(i).optString("cCode");
                    giftCardList.add(giftCard);
                }
            }
            if (giftCardList.size() >= 1) {
                return giftCardList;
            }
        }
        return null;
    }

    @Nullable
    @Override
    public UpgradeSingleResult parse(@NonNull org.json.JSONObject jsonObject) {
        UpgradeSingleResult upgradeSingleResult = new UpgradeSingleResult();
        upgradeSingleResult.code = jsonObject.optString("code", "");
        upgradeSingleResult.msg = jsonObject.optString("message", "");
        org.json.JSONObject dataJsonObject = jsonObject.optJSONObject("data");
        // Without data only code and msg are set, and every other field keeps the model's default.
        if (dataJsonObject != null) {
            upgradeSingleResult.autoRenewDuration = dataJsonObject.optString("autoRenewDuration");
            upgradeSingleResult.vipExpireDate = dataJsonObject.optString("vipExpireDate");
            upgradeSingleResult.vipTypeName = dataJsonObject.optString("vipTypeName");
            upgradeSingleResult.episodesBuyTip = dataJsonObject.optString("episodesBuyTip");
            upgradeSingleResult.vodExpireDateTime = dataJsonObject.optString("vodExpireDateTime");
            upgradeSingleResult.vodName = dataJsonObject.optString("vodName");
            // Several model fields take differently named keys: vodPic comes from albumPicUrl,
            // vodEpisodeNum from episodeNum and productType from contentType.
            upgradeSingleResult.vodPic = dataJsonObject.optString("albumPicUrl");
            upgradeSingleResult.vodEpisodeNum = dataJsonObject.optString("episodeNum");
            upgradeSingleResult.vodEpisodeDesc = dataJsonObject.optString("episodeDesc");
            upgradeSingleResult.productType = dataJsonObject.optString("contentType");
            // A missing isPreSale reads as false, and a missing price reads as 0.
            upgradeSingleResult.isPreSale = dataJsonObject.optBoolean("isPreSale");
            upgradeSingleResult.shelf = dataJsonObject.optString("shelf");
            upgradeSingleResult.price = dataJsonObject.optLong("price");
            upgradeSingleResult.contentId = dataJsonObject.optString("contentId");
            org.json.JSONObject marketingInfosJsonObject = dataJsonObject.optJSONObject("marketingInfos");
            if (marketingInfosJsonObject != null) {
                // giftList stays null when contentShareLocation is absent or holds no objects.
                upgradeSingleResult.giftList = readGiftCard(marketingInfosJsonObject.optJSONArray("contentShareLocation"));
            }
        }
        return upgradeSingleResult;
    }
}
