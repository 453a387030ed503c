/*
 * Turns a JSON response into an AutoRenewData model. It reads the top-level code and message,
 * then, only when a "data" object is present, it reads page-wide locations from "nodeLocations",
 * one AutoRenewVip per entry of "autoRenewList", product recommendation entries and cover entries.
 * Dark-theme variants are not kept as separate Location objects; each one's icon is copied into
 * the matching light-theme Location's darkIcon. The product location read from nodeLocations is
 * handed by reference to every AutoRenewVip, so nodeLocations has to be read before the list.
 * Missing keys give empty strings or zero through optString/optInt instead of exceptions, and
 * missing objects or arrays leave the matching fields unassigned.
 */
package com.iqiyi.vipcashier.autorenew.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.parser.PayBaseModel;
import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.vipcashier.autorenew.model.AutoRenewData;
import com.iqiyi.vipcashier.model.Location;
import com.iqiyi.vipcashier.util.LocationParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AutoRenewDataParser extends PayBaseParser<AutoRenewData> {
    /**
     * The response code is stored but never checked here, so an error response still returns a
     * non-null model with only code and msg filled. The model is created first and returned at the
     * end whatever branches ran.
     */
    @Nullable
    @Override
    public AutoRenewData parse(@NonNull JSONObject json) {

        AutoRenewData autoRenewData = new AutoRenewData();

        autoRenewData.code = readString( json, "code");

        autoRenewData.msg = readString( json, "message");

        JSONObject data = readObj(json, "data");
        if (null != data) {

            // Stays null when nodeLocations is absent, and then every AutoRenewVip built below
            // gets a null product location.
            Location autoRenewProductLocation = null;

            JSONObject nodeLocations = data.optJSONObject("nodeLocations");
            if (nodeLocations != null) {

                autoRenewData.autoRenewServiceAgreementLocation = LocationParser.parseLocation(nodeLocations.optJSONObject("autoRenewServiceAgreementLocation"));
                autoRenewData.helpAndFeedbackLocation = LocationParser.parseLocation(nodeLocations.optJSONObject("helpAndFeedbackLocation"));
                autoRenewData.servicePromiseGroupLocationList = LocationParser.parseLocationList(nodeLocations.optJSONArray("servicePromiseGroupLocation"));

                // The dark list is only used to lend its icons to the light list and is not stored
                // on the model.
                List<Location> servicePromiseDarkGroupLocationList = LocationParser.parseLocationList(nodeLocations.optJSONArray("servicePromiseDarkGroupLocation"));

                // Icons are paired by index. For example, with 3 light entries and 2 dark ones,
                // light entries 0 and 1 get the dark icons and entry 2 keeps its default darkIcon.
                if (autoRenewData.servicePromiseGroupLocationList != null && servicePromiseDarkGroupLocationList != null) {
                    for (int i = 0; i < autoRenewData.servicePromiseGroupLocationList.size(); i++) {
                        // The size check covers a dark list shorter than the light one, and null
                        // dark entries are skipped without touching the light entry.
                        if (i < servicePromiseDarkGroupLocationList.size() && servicePromiseDarkGroupLocationList.get(i) != null) {
                            autoRenewData.servicePromiseGroupLocationList.get(i).darkIcon = servicePromiseDarkGroupLocationList.get(i).icon;
                        }
                    }
                }

                // Kept in a local instead of on the model because it is attached to each
                // AutoRenewVip in the loop below.
                autoRenewProductLocation = LocationParser.parseLocation(nodeLocations.optJSONObject("autoRenewProductLocation"));
                autoRenewData.servicePromiseTitleLocation = LocationParser.parseLocation(nodeLocations.optJSONObject("servicePromiseTitleLocation"));
                autoRenewData.managementPageBottomLogoLocation = LocationParser.parseLocation(nodeLocations.optJSONObject("managementPageBottomLogoLocation"));

                // Only the icon of the dark logo is used. If the light logo is absent, the dark
                // logo is dropped.
                Location darkManagementPageBottomLogoLocation = LocationParser.parseLocation(nodeLocations.optJSONObject("darkManagementPageBottomLogoLocation"));
                if (darkManagementPageBottomLogoLocation != null) {
                    if (autoRenewData.managementPageBottomLogoLocation != null) {
                        autoRenewData.managementPageBottomLogoLocation.darkIcon = darkManagementPageBottomLogoLocation.icon;
                    }
                }
            }

            JSONArray autoRenewList = data.optJSONArray("autoRenewList");
            if (null != autoRenewList) {
                // Built unsorted here and passed through PayBaseModel.sort before it is stored on
                // the model.
                List<AutoRenewData.AutoRenewVip> autoRenewVipList = new ArrayList<>();
                int autoRenewSize = autoRenewList.length();
                for (int i = 0; i <= autoRenewSize; i++) {

                    // optJSONObject gives null for entries that are not JSON objects, and those
                    // entries produce no AutoRenewVip.
                    JSONObject vipListItem = autoRenewList.optJSONObject(i);
                    if (null != vipListItem) {

                        AutoRenewData.AutoRenewVip autoRenewVip = new AutoRenewData.AutoRenewVip();

                        // The same Location instance is shared by every vip, so changing it
                        // through one vip changes it for all of them.
                        autoRenewVip.autoRenewProductLocation = autoRenewProductLocation;

                        autoRenewVip.status = vipListItem.optString("status");

                        // optInt gives 0 when "sort" is missing or not numeric.
                        autoRenewVip.sort = vipListItem.optInt("sort");

                        JSONObject vipInfoJSONObject = vipListItem.optJSONObject("vipInfo");
                        if (null != vipInfoJSONObject) {

                            autoRenewVip.vipType = vipInfoJSONObject.optString("vipType");
                            autoRenewVip.vipTypeName = vipInfoJSONObject.optString("vipTypeName");
                            autoRenewVip.amount = vipInfoJSONObject.optString("amount");
                            autoRenewVip.pid = vipInfoJSONObject.optString("pid");
                            autoRenewVip.monthly = vipInfoJSONObject.optString("monthly");
                        }

                        JSONObject vipTypeNodeLocationsJSONObject = vipListItem.optJSONObject("vipTypeNodeLocations");
                        if (null != vipTypeNodeLocationsJSONObject) {

                            autoRenewVip.exclusiveRightsTitleLocation = LocationParser.parseLocation(vipTypeNodeLocationsJSONObject.optJSONObject("exclusiveRightsTitleLocation"));
                            autoRenewVip.exclusiveRightsGroupLocationList = LocationParser.parseLocationList(vipTypeNodeLocationsJSONObject.optJSONArray("exclusiveRightsGroupLocation"));

                            // Unlike the page-level service promise icons, the dark rights list is
                            // stored as a separate list and is not merged into the light entries.
                            autoRenewVip.exclusiveRightsDarkGroupLocationList = LocationParser.parseLocationList(vipTypeNodeLocationsJSONObject.optJSONArray("exclusiveRightsDarkGroupLocation"));

                            autoRenewVip.vipTypeLocation = LocationParser.parseLocation(vipTypeNodeLocationsJSONObject.optJSONObject("vipTypeNewLocation"));
                            // Same merge as the page logo: only the dark icon is kept, and only
                            // when the light vip-type location exists.
                            Location darkVipTypeLocation = LocationParser.parseLocation(vipTypeNodeLocationsJSONObject.optJSONObject("darkVipTypeNewLocation"));
                            if (null != darkVipTypeLocation) {
                                if (autoRenewVip.vipTypeLocation != null) {
                                    autoRenewVip.vipTypeLocation.darkIcon = darkVipTypeLocation.icon;
                                }
                            }

                            Location receivableGiftLocation = LocationParser.parseLocation(vipTypeNodeLocationsJSONObject.optJSONObject("receivableGiftLocation"));
                            // giftUrl is set only for a non-empty url. Otherwise it keeps its
                            // default, so a gift location without a link adds nothing.
                            if (receivableGiftLocation != null && !CommonUtils.isEmpty(receivableGiftLocation.url)) {
                                autoRenewVip.giftUrl = receivableGiftLocation.url;
                            }
                        }

                        JSONObject autoRenewInfoJSONObject = vipListItem.optJSONObject("autoRenewInfo");
                        // Every price, tip, pay-type and gift field below is read only when
                        // "autoRenewInfo" is an object. Without it, the vip carries only status,
                        // sort, vip info and locations.
                        if (null != autoRenewInfoJSONObject) {

                            autoRenewVip.price = autoRenewInfoJSONObject.optString("price");

                            autoRenewVip.originalDutPrice = autoRenewInfoJSONObject.optString("originalDutPrice");

                            autoRenewVip.doPayTime = autoRenewInfoJSONObject.optString("doPayTime");

                            autoRenewVip.deadline = autoRenewInfoJSONObject.optString("deadline");

                            autoRenewVip.ruleTips = autoRenewInfoJSONObject.optString("ruleTips");

                            autoRenewVip.productName = autoRenewInfoJSONObject.optString("productName");

                            autoRenewVip.allDutTypeDutTimeTips = autoRenewInfoJSONObject.optString("allDutTypeDutTimeTips");

                            autoRenewVip.dataUpdateTime = autoRenewInfoJSONObject.optString("dataUpdateTime");

                            autoRenewVip.dutFailMsg = autoRenewInfoJSONObject.optString("dutFailMsg");

                            //actPeriodTips
                            JSONObject actPeriodTips = autoRenewInfoJSONObject.optJSONObject("actPeriodTips");
                            if (actPeriodTips != null) {

                                autoRenewVip.actPeriodPriceInfo = actPeriodTips.optString("actPeriodPriceInfo");
                                autoRenewVip.actPeriodDesc = actPeriodTips.optString("actPeriodDesc");
                                autoRenewVip.actPeriodDetail = actPeriodTips.optString("actPeriodDetail");
                            }

                            JSONObject receivableGiftInfo = autoRenewInfoJSONObject.optJSONObject("receivableGiftInfo");
                            if (receivableGiftInfo != null) {

                                autoRenewVip.giftName = receivableGiftInfo.optString("giftName");
                                autoRenewVip.promotionText = receivableGiftInfo.optString("promotionText");
                                autoRenewVip.receiveRuleTips = receivableGiftInfo.optString("receiveRuleTips");
                            }

                            JSONArray supportToAddPayTypes = autoRenewInfoJSONObject.optJSONArray("supportToAddPayTypes");
                            if (null != supportToAddPayTypes) {

                                // The list is created as soon as the array exists. An empty array
                                // therefore gives an empty list, while an absent array leaves the
                                // field unassigned.
                                autoRenewVip.addPaytypeList = new ArrayList<>();
                                int addSize = supportToAddPayTypes.length();

                                for (int j = 0; j < addSize; j++) {

                                    JSONObject supportToAddPayTypeitem = supportToAddPayTypes.optJSONObject(j);
                                    if (null != supportToAddPayTypeitem) {

                                        AutoRenewData.AddPaytype addPaytype = new AutoRenewData.AddPaytype();
                                        addPaytype.openUrl = supportToAddPayTypeitem.optString("openUrl");
                                        // Defaults to -1 rather than 0 when absent, so a missing
                                        // pullUpMode can be told apart from an explicit 0.
                                        addPaytype.pullUpMode = supportToAddPayTypeitem.optInt("pullUpMode", -1);
                                        JSONObject tipsJSONObject = supportToAddPayTypeitem.optJSONObject("tipType");
                                        if (null != tipsJSONObject) {

                                            // tipkey is 0 and tipvalue is empty when "key" or
                                            // "value" is missing.
                                            addPaytype.tipkey = tipsJSONObject.optInt("key");
                                            addPaytype.tipvalue = tipsJSONObject.optString("value");
                                        }
                                        autoRenewVip.addPaytypeList.add(addPaytype);
                                    }
                                }
                            }

                            JSONArray payTypeInfo = autoRenewInfoJSONObject.optJSONArray("payTypeInfo");
                            if (null != payTypeInfo) {

                                autoRenewVip.havePaytypeList = new ArrayList<>();
                                int havePaySize = payTypeInfo.length();
                                // Reset before the scan so the flag reflects only this array. It
                                // can become true only through index 0 in the loop.
                                autoRenewVip.isIosPaytype = false;
                                for (int x = 0; x < havePaySize; x++) {

                                    JSONObject payTypeInfoitem = payTypeInfo.optJSONObject(x);
                                    if (null != payTypeInfoitem) {

                                        AutoRenewData.HavePaytype havePaytype = new AutoRenewData.HavePaytype();
                                        havePaytype.dutTimeTips = payTypeInfoitem.optString("dutTimeTips");

                                        JSONObject payTypeTipsJSONObject = payTypeInfoitem.optJSONObject("tipType");
                                        if (null != payTypeTipsJSONObject) {
                                            havePaytype.tipkey = payTypeTipsJSONObject.optInt("key");
                                            // tip key 5 on the first pay type marks an iOS pay type
                                            if (x == 0 && 5 == havePaytype.tipkey) {
                                                autoRenewVip.isIosPaytype = true;
                                            }
                                            havePaytype.tipvalue = payTypeTipsJSONObject.optString("value");
                                        }

                                        // cancelTips and methodTips are both read from the nested
                                        // "cancelTips" object, not from the pay type item itself.
                                        JSONObject cancelTips = payTypeInfoitem.optJSONObject("cancelTips");
                                        if (cancelTips != null) {
                                            havePaytype.cancelTips = cancelTips.optString("cancelTips");
                                            havePaytype.methodTips = cancelTips.optString("methodTips");
                                        }
                                        JSONArray dutTypeArray = payTypeInfoitem.optJSONArray("dutType");

                                        if (dutTypeArray != null) {
                                            // Takes the key of the first object in "dutType" and
                                            // stops. For example, [null, {"key":3}, {"key":7}]
                                            // gives firstDutKey 3. With no object at all,
                                            // firstDutKey keeps its default.
                                            for (int e = 0; e < dutTypeArray.length(); e++) {
                                                JSONObject jsonObject = dutTypeArray.optJSONObject(e);
                                                if (null != jsonObject) {
                                                    havePaytype.firstDutKey = jsonObject.optInt("key");
                                                    break;
                                                }
                                            }
                                        }
                                        // Each object entry is added even when tipType, cancelTips
                                        // or dutType are missing, so list positions follow the
                                        // non-null entries of payTypeInfo.
                                        autoRenewVip.havePaytypeList.add(havePaytype);
                                    }
                                }
                            }

                            JSONObject renewGiftArea = autoRenewInfoJSONObject.optJSONObject("renewGiftArea");
                            if (renewGiftArea != null) {

                                // The gift area is created whenever the object exists, even if it
                                // has no cards, and title or description may be empty strings.
                                autoRenewVip.renewGiftArea = new AutoRenewData.RenewGiftArea();
                                autoRenewVip.renewGiftArea.title = renewGiftArea.optString("title");
                                autoRenewVip.renewGiftArea.description = renewGiftArea.optString("description");

                                JSONArray giftCardsJSONArray = renewGiftArea.optJSONArray("giftCards");
                                if (null != giftCardsJSONArray) {

                                    // As with the pay type lists, an empty "giftCards" array gives
                                    // an empty list and a missing one leaves giftCardList
                                    // unassigned.
                                    autoRenewVip.renewGiftArea.giftCardList = new ArrayList<>();
                                    int giftCardsJSONArrayLanth = giftCardsJSONArray.length();
                                    for (int q = 0; q < giftCardsJSONArrayLanth; q++) {

                                        JSONObject giftCardsJSONArrayItem = giftCardsJSONArray.optJSONObject(q);
                                        if (null != giftCardsJSONArrayItem) {

                                            AutoRenewData.GiftCard giftCard = new AutoRenewData.GiftCard();

                                            giftCard.title = giftCardsJSONArrayItem.optString("title");
                                            giftCard.promotionText = giftCardsJSONArrayItem.optString("promotionText");
                                            giftCard.imgUrl = giftCardsJSONArrayItem.optString("imgUrl");
                                            // detailDisplayMode is 0 when the key is missing.
                                            giftCard.detailDisplayMode = giftCardsJSONArrayItem.optInt("detailDisplayMode");
                                            giftCard.detailTips = giftCardsJSONArrayItem.optString("detailTips");

                                            giftCard.detailLinkType = giftCardsJSONArrayItem.optString("detailLinkType");
                                            giftCard.detailUrl = giftCardsJSONArrayItem.optString("detailUrl");

                                            autoRenewVip.renewGiftArea.giftCardList.add(giftCard);
                                        }
                                    }
                                }
                            }

                            JSONArray exclusiveGiftInfos = autoRenewInfoJSONObject.optJSONArray("exclusiveGiftInfos");
                            if (null != exclusiveGiftInfos) {

                                // Entries that are not objects are skipped, so the list can be
                                // shorter than the JSON array.
                                autoRenewVip.exclusiveGiftInfoList = new ArrayList<>();
                                int exclusiveGiftInfosSize = exclusiveGiftInfos.length();

                                for (int n = 0; n < exclusiveGiftInfosSize; n++) {

                                    JSONObject exclusiveGiftInfoJSONObject = exclusiveGiftInfos.optJSONObject(n);
                                    if (null != exclusiveGiftInfoJSONObject) {
                                        AutoRenewData.ExclusiveGiftInfo exclusiveGiftInfo = new AutoRenewData.ExclusiveGiftInfo();

                                        exclusiveGiftInfo.description = exclusiveGiftInfoJSONObject.optString("description");
                                        exclusiveGiftInfo.replaceText = exclusiveGiftInfoJSONObject.optString("replaceText");
                                        exclusiveGiftInfo.giftImgUrl = exclusiveGiftInfoJSONObject.optString("giftImgUrl");
                                        exclusiveGiftInfo.promotionText = exclusiveGiftInfoJSONObject.optString("promotionText");
                                        exclusiveGiftInfo.buttonText = exclusiveGiftInfoJSONObject.optString("buttonText");
                                        exclusiveGiftInfo.linkType = exclusiveGiftInfoJSONObject.optString("linkType");
                                        exclusiveGiftInfo.buttonUrl = exclusiveGiftInfoJSONObject.optString("buttonUrl");
                                        exclusiveGiftInfo.productAmount = exclusiveGiftInfoJSONObject.optString("productAmount");
                                        exclusiveGiftInfo.autoRenew = exclusiveGiftInfoJSONObject.optString("autoRenew");
                                        exclusiveGiftInfo.vipCashierType = exclusiveGiftInfoJSONObject.optString("vipCashierType");

                                        exclusiveGiftInfo.interfaceCode = exclusiveGiftInfoJSONObject.optString("interfaceCode");
                                        exclusiveGiftInfo.strategyCode = exclusiveGiftInfoJSONObject.optString("strategyCode");
                                        exclusiveGiftInfo.coverCode = exclusiveGiftInfoJSONObject.optString("coverCode");

                                        // fc and fv are copied as plain strings with no check.
                                        exclusiveGiftInfo.fc = exclusiveGiftInfoJSONObject.optString("fc");
                                        exclusiveGiftInfo.fv = exclusiveGiftInfoJSONObject.optString("fv");

                                        autoRenewVip.exclusiveGiftInfoList.add(exclusiveGiftInfo);
                                    }
                                }
                            }

                        }
                        // Added even when vipInfo, vipTypeNodeLocations and autoRenewInfo are all
                        // missing.
                        autoRenewVipList.add(autoRenewVip);
                    }
                }

                autoRenewData.autoRenewVipList = PayBaseModel.sort(autoRenewVipList);
            }

            JSONArray productRecommendInfos = data.optJSONArray("autoRenewProductRecommendInfos");
            if (null != productRecommendInfos) {

                // Created before the loop, so an empty or all-non-object array still gives an
                // empty list.
                autoRenewData.productRecommendInfoList = new ArrayList<>();
                int productRecommendInfosSize = productRecommendInfos.length();
                for (int k = 0; k < productRecommendInfosSize; k++) {

                    JSONObject productRecommendInfoitem = productRecommendInfos.optJSONObject(k);
                    if (null != productRecommendInfoitem) {

                        // Each field is read from the JSON key named in its own call, and a
                        // missing key gives an empty string.
                        AutoRenewData.ProductRecommendInfo productRecommendInfo = new AutoRenewData.ProductRecommendInfo();
                        productRecommendInfo.productId = productRecommendInfoitem.optString("title");
                        productRecommendInfo.productName = productRecommendInfoitem.optString("vipTypeIconUrl");
                        productRecommendInfo.productIcon = productRecommendInfoitem.optString("titleBgImgUrl");
                        productRecommendInfo.productDesc = productRecommendInfoitem.optString("description");
                        productRecommendInfo.price = productRecommendInfoitem.optString("renewText");
                        productRecommendInfo.originalPrice = productRecommendInfoitem.optString("renewPrice");
                        productRecommendInfo.buttonText = productRecommendInfoitem.optString("originalPriceText");
                        productRecommendInfo.buttonUrl = productRecommendInfoitem.optString("buttonText");
                        productRecommendInfo.tag = productRecommendInfoitem.optString("linkType");
                        productRecommendInfo.promotionText = productRecommendInfoitem.optString("buttonUrl");
                        productRecommendInfo.subtitle = productRecommendInfoitem.optString("productAmount");

                        productRecommendInfo.linkType = productRecommendInfoitem.optString("autoRenew");
                        productRecommendInfo.vipType = productRecommendInfoitem.optString("vipCashierType");
                        productRecommendInfo.serviceCode = productRecommendInfoitem.optString("darkTitleBgImgUrl");
                        // the dark skin's title picture, which the product card reads
                        productRecommendInfo.darkProductIcon = productRecommendInfoitem.optString("darkTitleBgImgUrl");

                        productRecommendInfo.interfaceCode = productRecommendInfoitem.optString("interfaceCode");
                        productRecommendInfo.iconUrl = productRecommendInfoitem.optString("strategyCode");
                        productRecommendInfo.extraInfo = productRecommendInfoitem.optString("coverCode");
                        productRecommendInfo.trackId = productRecommendInfoitem.optString("fc");
                        productRecommendInfo.source = productRecommendInfoitem.optString("fv");

                        autoRenewData.productRecommendInfoList.add(productRecommendInfo);
                    }
                }
            }

            JSONArray coverInfos = data.optJSONArray("coverInfos");
            if (null != coverInfos) {

                // Entries that are not objects are skipped, and an empty array gives an empty
                // list.
                autoRenewData.coverInfos = new ArrayList<>();
                int conversSize = coverInfos.length();

                for (int o = 0; o < conversSize; o++) {

                    JSONObject conversItem = coverInfos.optJSONObject(o);
                    if (null != conversItem) {

                        AutoRenewData.CoverInfo coverInfo = new AutoRenewData.CoverInfo();


                        // coverType is 0 when the key is missing.
                        coverInfo.coverType = conversItem.optInt("coverType");
                        coverInfo.coverCode = conversItem.optString("imgUrl");
                        int supportDark = conversItem.optInt("supportDark");
                        // selected is true only when "supportDark" is exactly 1. A missing key (0)
                        // or any other number gives false.
                        coverInfo.selected = (1 == supportDark) ? true : false;
                        coverInfo.coverTitle = conversItem.optString("darkImgUrl");
                        coverInfo.sortOrder = conversItem.optInt("linkType");

                        coverInfo.coverImageUrl = conversItem.optString("linkUrl");
                        coverInfo.coverLinkUrl = conversItem.optString("interfaceCode");
                        coverInfo.coverText = conversItem.optString("strategyCode");
                        coverInfo.coverSubText = conversItem.optString("coverCode");

                        coverInfo.coverTips = conversItem.optString("fc");
                        coverInfo.coverDesc = conversItem.optString("fv");

                        autoRenewData.coverInfos.add(coverInfo);

                    }

                }
            }
        }
        // Always reached, and the model is returned whether or not "data" was present.
        return autoRenewData;
    }
}
