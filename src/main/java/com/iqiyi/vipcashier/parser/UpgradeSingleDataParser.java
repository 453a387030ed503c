/*
 * Turns the JSON reply for an upgrade-single cashier page into an UpgradeSingleData. parse copies
 * the top-level code, message and cost, then reads each optional block under data (product,
 * content, marketingInfo, storeNodeLocation, packageInfo, storeSwitches) and skips any block that
 * is absent, so its fields keep the model's defaults. Package entries go through readProduct,
 * which builds one ProductInfo per object, hands each entry's payTypeOptions to readPayType, sorts
 * the products and marks one as selected when none is. readPayType likewise sorts the pay types
 * and leaves exactly one recommended entry whenever the list is not empty. Gift cards are read by
 * readGiftCard, which yields null instead of an empty list.
 */
package com.iqiyi.vipcashier.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.TimeFormatter;
import com.iqiyi.basepay.parser.PayBaseModel;
import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.payment.helper.PayTypeFilter;
import com.iqiyi.payment.helper.config.PayTypeConfig;
import com.iqiyi.payment.paytype.models.PayType;
import com.iqiyi.vipcashier.model.Location;
import com.iqiyi.vipcashier.model.UpgradeSingleData;
import com.iqiyi.vipcashier.util.LocationParser;

public class UpgradeSingleDataParser extends PayBaseParser<UpgradeSingleData>
{

    /**
     * Builds one GiftCard from each object element of the array and skips elements that are not
     * JSON objects. It returns null both for a null array and when no element yielded a card, so
     * callers never receive an empty list. Missing string keys come back from optString as empty
     * strings.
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
                    // bubble is read only when the card has a non-empty title, so a node with a
                    // bubble but an empty title leaves bubble at the GiftCard default.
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
            // An array holding only non-object entries reaches this point with an empty list and
            // falls through to return null.
            if (giftCardList.size() >= 1) {
                return giftCardList;
            }
        }
        return null;
    }

    /**
     * Fills productInfo from one product's payTypeOptions. Non-object entries, and entries
     * rejected by PayTypeFilter.isAllowed against PayTypeConfig.ALLOWED, are dropped. The 378
     * entry sets the product's free-pay fields, and every other allowed entry becomes a PayType.
     * The resulting list is sorted, given a single recommended entry and stored in
     * productInfo.payTypes, even when it ends up empty.
     */
    private void readPayType(org.json.JSONArray jsonArray, com.iqiyi.vipcashier.model.ProductInfo productInfo)
    {
        if (jsonArray != null) {
            java.util.List<PayType> payTypeList = new java.util.ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                org.json.JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    // payType stays null both for filtered-out entries and for 378, which is how
                    // the null check below keeps both out of the list.
                    PayType payType = null;
                    // An absent payType key gives the empty string, which then goes through the
                    // filter like any other value.
                    String payTypeValue = jsonObject.optString("payType", "");
                    if (PayTypeFilter.isAllowed(payTypeValue, PayTypeConfig.ALLOWED)) {
                        // pay type 378 is kept on the product instead of the pay type list
                        if ("378".equals(payTypeValue)) {
                            productInfo.hasFreePay = true;
                            productInfo.freePromotion = jsonObject.optString("promotion", "");
                            productInfo.freeSupportType = jsonObject.optString("supportType", "");
                        } else {
                            payType = new PayType();
                            payType.sort = jsonObject.optInt("sort", 0);
                            payType.iconUrl = jsonObject.optString("icon", "");
                            payType.promotion = jsonObject.optString("promotion", "");
                            payType.name = jsonObject.optString("name", "");
                            payType.payType = payTypeValue;
                            payType.recommend = jsonObject.optString("recommend", "");
                            // subPromotion wins, and balance is only a fallback when subPromotion
                            // is empty; for example subPromotion "" with balance "12" gives
                            // exPromotion "12".
                            payType.exPromotion = jsonObject.optString("subPromotion");
                            if (CommonUtils.isEmpty(payType.exPromotion)) {
                                payType.exPromotion = jsonObject.optString("balance");
                            }
                            payType.passwordFreeOpened = jsonObject.optBoolean("passwordFreeOpened");
                            payType.passwordFreeOpenTips = jsonObject.optString("passwordFreeOpenTips", "");
                            payType.dutAgreementName = jsonObject.optString("dutAgreementName", "");
                            payType.dutAgreementUrl = jsonObject.optString("dutAgreementUrl", "");
                            payType.dutTips = jsonObject.optString("dutTips", "");
                            // is_hide is the inverse of isShow: only the string "1" shows the
                            // type, so a missing or any other isShow value gives is_hide "1".
                            if ("1".equals(jsonObject.optString("isShow", ""))) {
                                payType.is_hide = "0";
                            } else {
                                payType.is_hide = "1";
                            }
                        }
                    }
                    if (payType != null) {
                        payTypeList.add(payType);
                    }
                }
            }
            // The list is sorted before recommendPayType runs, so its fallback recommendation
            // lands on the first entry in sorted order.
            payTypeList = PayBaseModel.sort(payTypeList);
            recommendPayType(payTypeList);
            productInfo.payTypes = payTypeList;
        }
    }

    /**
     * Builds a ProductInfo from each object in packageInfo by reading its vod and vip price and
     * text fields; missing numeric keys come back as 0 and missing string keys as empty. The list
     * is then sorted, given a default selection by recommend and assigned to
     * upgradeSingleData.productList. That field is set even when the array is empty.
     */
    private void readProduct(org.json.JSONArray productArray, UpgradeSingleData upgradeSingleData)
    {
        java.util.List<com.iqiyi.vipcashier.model.ProductInfo> productInfoList = new java.util.ArrayList<>();
        if (productArray != null && productArray.length() > 0) {
            for (int i = 0; i < productArray.length(); i++) {
                org.json.JSONObject jsonObject = productArray.optJSONObject(i);
                if (jsonObject != null) {
                    com.iqiyi.vipcashier.model.ProductInfo productInfo = new com.iqiyi.vipcashier.model.ProductInfo();
                    productInfo.vodName = jsonObject.optString("vodName");
                    productInfo.vodPrice = jsonObject.optInt("vodPrice");
                    productInfo.vodOriginPrice = jsonObject.optInt("vodOriginPrice");
                    productInfo.vodMarketingText = jsonObject.optString("vodMarketingText");
                    productInfo.vodMarketingBubble = jsonObject.optString("vodMarketingBubble");
                    productInfo.vodCode = jsonObject.optString("vodCode");
                    productInfo.vodAmount = jsonObject.optInt("vodAmount");
                    productInfo.vipName = jsonObject.optString("vipName");
                    productInfo.vipPrice = jsonObject.optInt("vipPrice");
                    productInfo.vipOriginPrice = jsonObject.optInt("vipOriginPrice");
                    productInfo.vipMarketingText = jsonObject.optString("vipMarketingText");
                    productInfo.vipCode = jsonObject.optString("vipCode");
                    // vipAmount is read as a string, while vodAmount is read as an int.
                    productInfo.vipAmount = jsonObject.optString("vipAmount");
                    productInfo.vipPayAutoRenew = jsonObject.optString("vipPayAutoRenew");
                    productInfo.vipMarketingBubble = jsonObject.optString("vipMarketingBubble");
                    productInfo.sort = jsonObject.optInt("sort");
                    // Only the string value "1" counts as selected; any other value, including a
                    // missing key, leaves the product unselected.
                    productInfo.selected = "1".equals(jsonObject.optString("selected"));
                    org.json.JSONArray payTypeArray = jsonObject.optJSONArray("payTypeOptions");
                    // When payTypeOptions is absent readPayType is not called, so payTypes keeps
                    // its ProductInfo default instead of becoming an empty list.
                    if (payTypeArray != null) {
                        readPayType(payTypeArray, productInfo);
                    }
                    productInfoList.add(productInfo);
                }
            }
        }
        // Sorting first means the default pick made by recommend is the first product in sorted
        // order.
        productInfoList = PayBaseModel.sort(productInfoList);
        recommend(productInfoList);
        upgradeSingleData.productList = productInfoList;
    }

    /**
     * Leaves existing selections untouched, even when several products are marked, and marks the
     * first product only when none is selected; for example flags [false, false] become [true,
     * false]. An empty list is left as is.
     */
    private void recommend(java.util.List<com.iqiyi.vipcashier.model.ProductInfo> productInfoList)
    {
        boolean selected = false;
        for (int i = 0; i < productInfoList.size(); i++) {
            if (productInfoList.get(i).selected) {
                selected = true;
                break;
            }
        }
        if (!selected && productInfoList.size() > 0) {
            productInfoList.get(0).selected = true;
        }
    }

    /**
     * Keeps at most one recommend flag of "1": the first entry with "1" keeps it and each later
     * one is reset to "0". When no entry has it, the first entry is given "1". For example
     * recommend values ["0","1","1"] become ["0","1","0"], and ["0","0"] become ["1","0"]. A null
     * or empty list is left alone.
     */
    private void recommendPayType(java.util.List<PayType> payTypeList)
    {
        if (payTypeList != null && payTypeList.size() > 0) {
            boolean recommend = false;
            for (int i = 0; i < payTypeList.size(); i++) {
                if ("1".equals(payTypeList.get(i).recommend)) {
                    if (!recommend) {
                        recommend = true;
                    } else {
                        payTypeList.get(i).recommend = "0";
                    }
                }
            }
            if (!recommend) {
                payTypeList.get(0).recommend = "1";
            }
        }
    }

    /**
     * Always returns a new model, even for a reply without data; in that case only code, msg and
     * cost are set, each defaulting to an empty string when its key is absent.
     */
    @Nullable
    @Override
    public UpgradeSingleData parse(@NonNull org.json.JSONObject jsonObject) {
        UpgradeSingleData upgradeSingleData = new UpgradeSingleData();
        upgradeSingleData.code = jsonObject.optString("code", "");
        upgradeSingleData.msg = jsonObject.optString("message", "");
        upgradeSingleData.cost = jsonObject.optString("cost", "");
        org.json.JSONObject dataJsonObject = jsonObject.optJSONObject("data");
        if (dataJsonObject != null) {
            org.json.JSONObject productJsonObject = dataJsonObject.optJSONObject("product");
            if (productJsonObject != null) {
                upgradeSingleData.productDeadline = productJsonObject.optString("deadline");
                // The period text is derived from period and periodUnit by
                // TimeFormatter.formatPeriod, and missing keys are passed in as 0.
                upgradeSingleData.productPeriodText = TimeFormatter.formatPeriod(productJsonObject.optInt("period"), productJsonObject.optInt("periodUnit"));
                upgradeSingleData.preSaleText = productJsonObject.optString("preSaleText");
            }
            org.json.JSONObject contentJsonObject = dataJsonObject.optJSONObject("content");
            if (contentJsonObject != null) {
                upgradeSingleData.productName = contentJsonObject.optString("name");
                upgradeSingleData.productType = contentJsonObject.optString("type");
                upgradeSingleData.productEpisodeNum = contentJsonObject.optString("episodeNum");
                upgradeSingleData.productShelf = contentJsonObject.optString("shelf");
                upgradeSingleData.productExpire = contentJsonObject.optString("expire");
                upgradeSingleData.isPreSale = contentJsonObject.optBoolean("isPreSale");
            }
            org.json.JSONObject marketingInfoJsonObject = dataJsonObject.optJSONObject("marketingInfo");
            if (marketingInfoJsonObject != null) {
                upgradeSingleData.productEpisodeDesc = marketingInfoJsonObject.optString("episodeDesc");
                org.json.JSONObject giftCardMarketingInfoJsonObject = marketingInfoJsonObject.optJSONObject("giftCardMarketingInfo");
                if (giftCardMarketingInfoJsonObject != null) {
                    // giftCardLocationGroup is null when nodes is absent or holds no objects, as
                    // readGiftCard returns.
                    upgradeSingleData.giftCardLocationGroup = readGiftCard(giftCardMarketingInfoJsonObject.optJSONArray("nodes"));
                }
            }
            org.json.JSONObject storeNodeLocationJsonObject = dataJsonObject.optJSONObject("storeNodeLocation");
            if (storeNodeLocationJsonObject != null) {
                // Each location sub-object is handed to LocationParser.parse, and optJSONObject
                // passes null when its key is absent.
                upgradeSingleData.FAQLoaction = LocationParser.parse(storeNodeLocationJsonObject.optJSONObject("FAQLocation"));
                upgradeSingleData.agreementUpdate = LocationParser.parse(storeNodeLocationJsonObject.optJSONObject("agreementUpdate"));
                upgradeSingleData.vipServiceAgreementLocation = LocationParser.parse(storeNodeLocationJsonObject.optJSONObject("vipServiceAgreementLocation"));
                upgradeSingleData.expcodeData = LocationParser.parse(storeNodeLocationJsonObject.optJSONObject("expCardExchangeLocation"));
                Location location = LocationParser.parse(storeNodeLocationJsonObject.optJSONObject("episodeVodPrivilege"));
                // productSubName is overwritten only by a non-empty episodeVodPrivilege text, so
                // an empty text keeps the model's earlier value.
                if (location != null && !CommonUtils.isEmpty(location.text)) {
                    upgradeSingleData.productSubName = location.text;
                }
                Location location2 = LocationParser.parse(storeNodeLocationJsonObject.optJSONObject("preSaleIcon"));
                // preSaleIcon takes the icon whenever a location was parsed, even if that icon is
                // empty.
                if (location2 != null) {
                    upgradeSingleData.preSaleIcon = location2.icon;
                }
            }
            org.json.JSONArray packageInfoArray = dataJsonObject.optJSONArray("packageInfo");
            // Without a packageInfo array readProduct is skipped and productList keeps the model
            // default, whereas an empty array still yields a list.
            if (packageInfoArray != null) {
                readProduct(packageInfoArray, upgradeSingleData);
            }
            org.json.JSONObject storeSwitchesJsonObject = dataJsonObject.optJSONObject("storeSwitches");
            if (storeSwitchesJsonObject != null) {
                upgradeSingleData.showPasswordFreeWindow = storeSwitchesJsonObject.optBoolean("showPasswordFreeWindow");
            }
        }
        return upgradeSingleData;
    }
}
