/*
 * Turns the cashier's JSON response into a VipPayData model. parse reads the top-level code and
 * msg, then the data object's flags, user info, resource location groups and store node locations,
 * and builds the plain and auto-renew product lists. Each product goes through parseProduct, which
 * filters its payment channels against a code group chosen from app_lm, then fixes the recommended
 * channel with updateRecommendedPayTypes. After each product list is sorted,
 * ensureRecommendedProduct forces a default product; with style "2" the two lists are merged and
 * the auto-renew list is dropped. The auto-renew declaration location and the bubble flag are read
 * once in parse and copied into every product's AutoRenewTip.
 */
package com.iqiyi.vipcashier.parser;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.iqiyi.basepay.pay.PayManager;
import com.iqiyi.basepay.pay.util.BaseInfoUtils;
import com.iqiyi.basepay.parser.PayBaseModel;
import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.basepay.util.PackageUtils;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.payment.config.RegionCodes;
import com.iqiyi.payment.model.Location;
import com.iqiyi.payment.parser.LocationParser;
import com.iqiyi.paywidget.channel.PayChannelUtil;
import com.iqiyi.paywidget.model.AdditionalProduct;
import com.iqiyi.paywidget.model.AutoRenewTip;
import com.iqiyi.paywidget.model.CouponInfo;
import com.iqiyi.paywidget.model.PayInfo;
import com.iqiyi.paywidget.paytype.models.PayType;
import com.iqiyi.vipcashier.model.CommodityLocation;
import com.iqiyi.vipcashier.model.ResourceLocationGroup;
import com.iqiyi.vipcashier.model.UserInfo2;
import com.iqiyi.vipcashier.model.VipPayData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has no fields: every helper writes only into the VipPayData or PayInfo it is given, so one
 * instance can parse many responses.
 */
public class VipPayDataParser extends PayBaseParser<VipPayData> {

    /**
     * Replaces any earlier mResourceLocationGroups with a fresh list and skips array slots that
     * are not JSON objects, so a three-slot array holding one string yields two groups. A missing
     * interval reads as 0 and a negative one is clamped to 0, so interval is never below zero.
     */
    private void parseResourceLocationGroups(@NonNull VipPayData payData, @NonNull JSONArray jsonArray) {
        payData.mResourceLocationGroups = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject resourceLocationGroupObject = jsonArray.optJSONObject(i);

            if (resourceLocationGroupObject != null) {
                ResourceLocationGroup resourceLocationGroup = new ResourceLocationGroup();
                resourceLocationGroup.style = resourceLocationGroupObject.optString("style");
                resourceLocationGroup.text = resourceLocationGroupObject.optString("text");
                resourceLocationGroup.imgUrl = resourceLocationGroupObject.optString("imgUrl");
                resourceLocationGroup.redirectUrl = resourceLocationGroupObject.optString("redirectUrl");
                resourceLocationGroup.isScrollable = resourceLocationGroupObject.optString("isScrollable");
                resourceLocationGroup.interval = resourceLocationGroupObject.optInt("interval");
                if (resourceLocationGroup.interval < 0) {
                    resourceLocationGroup.interval = 0;
                }

                payData.mResourceLocationGroups.add(resourceLocationGroup);
            }
        }
    }

    /**
     * Returns null only for a null argument; otherwise a model is always returned, and when data
     * is absent it carries just code and msg, each defaulting to an empty string.
     */
    @Nullable
    @Override
    public VipPayData parse(@NonNull JSONObject json) {
        VipPayData payData = new VipPayData();
        if (json == null)
            return null;

        payData.code = json.optString("code", "");
        payData.msg = json.optString("msg", "");
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            payData.peopleIds = data.optString("peopleIds", "");
            payData.serviceCode = data.optString("serviceCode", "");
            payData.pid = data.optString("pid", "");
            payData.showCoupon = data.optString("showCoupon", "");
            payData.app_lm = data.optString("app_lm", "");
            payData.lang = data.optString("lang", "");
            payData.suiteABTestGroupId = data.optString("suiteABTestGroupId", "");
            payData.productStyle = data.optString("selectMonthesStyle", "");
            payData.vipType = data.optString("vipType", "");
            payData.vipTypeName = data.optString("vipTypeName", "");
            //是否显示"自动续费"气泡的标识
            boolean isShowAutoRenewTipBubble = data.optBoolean("autoRenewRemindBubble");

            payData.welfareAreaFold = data.optBoolean("welfareAreaFold");
            payData.showAutoRenew = data.optString("showAutoRenew", "");
            JSONObject extParamsObj = data.optJSONObject("extParams");
            // enableCustomCheckout is assigned only when extParams is an object, so otherwise it
            // keeps the model's default.
            if (extParamsObj != null) {
                payData.enableCustomCheckout = extParamsObj.optString("enableCustomCheckout", "");
            }
            JSONObject userInfo = data.optJSONObject("userInfo");
            if (userInfo != null) {
                payData.userInfo = new UserInfo2();
                payData.userInfo.email = userInfo.optString("isAutoRenewing", "");//是否处于自动续费状态
                payData.userInfo.avatarUrl = userInfo.optString("isOnceAutoRenew", "");//是否曾经开通过自动续费
                payData.userInfo.region = userInfo.optString("isBindMobile", "");//是否已绑定手机号
                payData.userInfo.userId = userInfo.optString("isVipUser", "");//用户是否是会员
                payData.userInfo.phone = userInfo.optString("vipSuperscript", "");//会员角标
                payData.userInfo.nickname = userInfo.optString("vipDeadline", "");//会员到期时间
                // Keeps only the text before the first space of the vipDeadline value, so "a b c"
                // becomes "a"; a value with no space, or the empty default, is kept whole.
                if (payData.userInfo.nickname.contains(" ")) {
                    int position = payData.userInfo.nickname.indexOf(" ");
                    payData.userInfo.nickname = payData.userInfo.nickname.substring(0, position);
                }
            }
            // 会员中心运营位
            JSONArray resourceLocationGroup = data.optJSONArray("resourceLocationGroup");
            // mResourceLocationGroups is created only when the array exists, so a missing key
            // leaves no list at all rather than an empty one.
            if (resourceLocationGroup != null) {
                parseResourceLocationGroups(payData, resourceLocationGroup);
            }

            // Starts as an empty Location so products still have an AutoRenewTip source when
            // storeNodeLocations is absent; when present it is replaced by the LocationParser
            // result, and parseProduct still checks it for null before copying.
            Location location = new Location();
            JSONObject storeNodeLocations = data.optJSONObject("storeNodeLocations");
            if (storeNodeLocations != null) {
                payData.customServiceData = LocationParser.parseLocation(storeNodeLocations.optJSONObject("customServiceLocation"));
                payData.productTitleData = LocationParser.parseLocation(storeNodeLocations.optJSONObject("vipTypeLocation"));
                location = LocationParser.parseLocation(storeNodeLocations.optJSONObject("autoRenewServiceDeclarationLocation"));
                payData.morePrivilegeData = LocationParser.parseLocation(storeNodeLocations.optJSONObject("morePrivilegesLocation"));
                payData.commonQuesData = LocationParser.parseLocation(storeNodeLocations.optJSONObject("FAQLocation"));
                payData.expcodeData = LocationParser.parseLocation(storeNodeLocations.optJSONObject("expCardExchangeLocation"));
                payData.privilegeList = LocationParser.parseLocations(storeNodeLocations.optJSONArray("privilegeGroupLocation"));
                payData.agreementList = LocationParser.parseLocations(storeNodeLocations.optJSONArray("agreementGroupLocation"));

                payData.upGoodsTitleData = LocationParser.parseLocation(storeNodeLocations.optJSONObject("otherCommoditySellTitleOne"));
                payData.downGoodsTitleData = LocationParser.parseLocation(storeNodeLocations.optJSONObject("otherCommoditySellTitleTwo"));
                // The two commodity groups go through parseCommodityLocations, which yields null
                // for a missing or empty array rather than an empty list.
                payData.upGoodsList = parseCommodityLocations(storeNodeLocations.optJSONArray("otherCommoditySellLocationOne"));
                payData.downGoodsList = parseCommodityLocations(storeNodeLocations.optJSONArray("otherCommoditySellLocationTwo"));
                payData.youngVipShowLocation1 = LocationParser.parseLocation(storeNodeLocations.optJSONObject("youngVipShowLocation1"));
                payData.youngVipShowLocation2 = LocationParser.parseLocation(storeNodeLocations.optJSONObject("youngVipShowLocation2"));
                payData.youngVipShowLocation3 = LocationParser.parseLocation(storeNodeLocations.optJSONObject("youngVipShowLocation3"));
                payData.welfareLocationList = LocationParser.parseLocations(storeNodeLocations.optJSONArray("welfareLocation"));

            }

            // app_lm defaults to "" when missing, so both an absent and an empty app_lm select
            // CODES_SPECIAL and any other value selects REGION_CODES_MAIN. The same group filters
            // the channels of every product below.
            String[] payTypeGroup = RegionCodes.REGION_CODES_MAIN;
            if ("".equals(payData.app_lm)) {
                payTypeGroup = RegionCodes.CODES_SPECIAL;
            }
            // 产品列表，非自动续费
            JSONArray selectMonthes = data.optJSONArray("selectMonthes");
            // Slots that are not objects are skipped; parseProduct returns null only for null
            // input, so every object slot becomes a PayInfo.
            if (selectMonthes != null) {
                List<PayInfo> productList = new ArrayList<>();
                for (int i = 0; i < selectMonthes.length(); i++) {
                    JSONObject product = selectMonthes.optJSONObject(i);
                    if (product != null) {
                        PayInfo payInfo = parseProduct(product, payTypeGroup, location, isShowAutoRenewTipBubble, payData.showAutoRenew);
                        if (payInfo != null) {
                            productList.add(payInfo);
                        }
                    }
                }
                // Sorting comes before ensureRecommendedProduct so that, when nothing is flagged,
                // the fallback default is the first product in sorted order rather than response
                // order.
                payData.productList = PayBaseModel.sort(productList);

                ensureRecommendedProduct(payData.productList);
            }
            // 产品列表，自动续费
            JSONArray autoRenewSelectMonthes = data.optJSONArray("autoRenewSelectMonths");
            if (autoRenewSelectMonthes != null) {
                List<PayInfo> productList = new ArrayList<>();
                for (int i = 0; i < autoRenewSelectMonthes.length(); i++) {
                    JSONObject product = autoRenewSelectMonthes.optJSONObject(i);
                    if (product != null) {
                        PayInfo payInfo = parseProduct(product, payTypeGroup, location, isShowAutoRenewTipBubble, payData.showAutoRenew);
                        if (payInfo != null) {
                            productList.add(payInfo);
                        }
                    }
                }
                payData.autoProductList = PayBaseModel.sort(productList);

                ensureRecommendedProduct(payData.autoProductList);
            }

            // 合并产品列表，自动续费和非自动续费在一起展示
            if ("2".equals(payData.productStyle)) {
                // Style "2" shows both kinds together: plain products first, then auto-renew ones,
                // re-sorted as one list. Each source list already had a default forced, so the
                // merged list can hold two flagged items, one from each.
                List<PayInfo> mixList = new ArrayList<>();
                if (payData.productList != null && payData.productList.size() > 0)
                    mixList.addAll(payData.productList);
                if (payData.autoProductList != null && payData.autoProductList.size() > 0)
                    mixList.addAll(payData.autoProductList);

                payData.productList = PayBaseModel.sort(mixList);

                ensureRecommendedProduct(payData.productList);
                // Cleared so consumers see only the merged productList in this style.
                payData.autoProductList = null;
            }
        }
        return payData;
    }

    /**
     * parse支付渠道信息
     */
    private PayType parsePayType(JSONObject json) {
        // Returns null for a null object. Missing numbers fall back to sort 0, needPayFee -1,
        // privilege -1 and minusFee 0; supportPurchase is read with true as its fallback, and the
        // balance text goes into exPromotion.
        if (json != null) {
            PayType type = new PayType();
            type.sort = json.optInt("sort", 0);
            type.promotion = json.optString("promotion", "");
            type.name = json.optString("name", "");
            type.payType = json.optString("payType", "");
            type.recommend = json.optString("recommend", ""); // 是否默认选中
            type.exPromotion = json.optString("balance"); // 余额显示
            type.supportPurchase = readBoolean(json, "supportPurchase", true); // 是否支持购买
            type.needPayFee = json.optInt("needPayFee", -1); // 是否需要支付
            type.privilege = json.optInt("privilege", -1); //支付渠道的赠送能力
            type.minusFee = json.optInt("minusFee", 0);

            return type;
        }
        return null;
    }


    /**
     * parse产品信息
     */
    private PayInfo parseProduct(JSONObject json, String[] payTypeGroup, Location location, boolean isShowAutoRenewTipBubble, String showAutoRenew) {
        // Only a null argument yields null. The recommend flag is stored in both defaultSelected
        // and endTime, and endTime is the field ensureRecommendedProduct checks.
        if (json != null) {
            PayInfo info = new PayInfo();
            info.selectedIndex = json.optInt("amount", -1); // 月份
            info.amount = json.optInt("amount", -1);
            info.autoRenew = json.optString("payAutoRenew", "");
            info.extraAmount = json.optInt("giftMonths");
            info.promotion = json.optString("promotion", "");
            info.name = json.optString("name", "");
            info.defaultSelected = json.optString("recommend", "");
            info.currencyUnit = json.optString("moneyUnit", "");
            info.discountText = json.optString("payAutoRenew", "");
            info.sort = json.optInt("sort", -1);
            info.price = json.optInt("price", -1);
            info.originalPrice = json.optInt("originalPrice", -1);
            info.group = json.optInt("giftMonths"); // 赠送月份
            info.contractId = json.optString("marketingPositionWords");
            info.popupImageUrl = json.optString("marketingPositionUrl");
            info.saleTip = json.optString("marketingPositionWords");
            json.optLong("");
            info.productName = json.optString("promotion", "");
            info.selectedPayIndex = json.optInt("needPayFee", -1);
            info.defaultPayIndex = json.optInt("privilege", -1);
            info.endTime = json.optString("recommend", ""); // 产品推荐
            info.currency = json.optString("moneyUnit", "");
            info.currencySymbol = "";
            info.autoRenewNotice = json.optString("peopleId", "");
            info.iconUrl = json.optString("text3", "");
            // 套餐商品
            info.promotions = parseAdditionalProducts(json.optJSONArray("productBundles"), info.currency);

            // 自动续费提示
            info.autoRenewTip = new AutoRenewTip();
            // Every product gets a fresh AutoRenewTip; the bubble flag, showAutoRenew and the
            // location text, icon and URL are shared by all products of one response, and only
            // autorenewTip differs per product.
            info.autoRenewTip.autorenewTip = json.optString("autorenewTip", ""); // 副文案
            info.autoRenewTip.autoRenewRemindBubble = isShowAutoRenewTipBubble;
            info.autoRenewTip.showAutoRenew = showAutoRenew;
            // 主文案、图片、URL
            if (location != null) {
                info.autoRenewTip.text = location.text; // 默认文案
                info.autoRenewTip.icon = location.icon;
                info.autoRenewTip.url = location.url;
            }
            // planType defaults to 1 when type is missing; payFee starts equal to price, so a
            // missing price leaves both at -1.
            info.planType = json.optInt("type", 1);
            info.payFee = info.price;
            // A coupon is attached only when couponInfo reads as an object;
            // updateRecommendedPayTypes treats a missing coupon and an empty couponCode alike.
            JSONObject couponInfoJson = readObj(json, "couponInfo");
            if (couponInfoJson != null) {
                info.coupon = new CouponInfo(couponInfoJson);
            }
            // 支付渠道
            JSONArray payTypeArray = json.optJSONArray("payTypeOptions");
            if (payTypeArray != null) {
                List<PayType> payTypeList = new ArrayList<>();
                for (int i = 0; i < payTypeArray.length(); i++) {
                    JSONObject payTypeObject = payTypeArray.optJSONObject(i);
                    if (payTypeObject != null) {
                        PayType payType = null;
                        // A channel is dropped when BaseInfoUtils.isGoogleChannel() is true and
                        // its code is either an isAliPayCode code whose app PackageUtils does not
                        // find installed, or an isBankCode code; on any channel it is also dropped
                        // when its code is not in payTypeGroup. Only the remaining ones are
                        // parsed.
                        String payTypeCode = payTypeObject.optString("payType", "");
                        // filter alipay
                        if (BaseInfoUtils.isGoogleChannel() && PayChannelUtil.isAliPayCode(payTypeCode)
                                && !PackageUtils.isAlipayInstalled(PayManager.getInstance().appContext)) {
                            payType = null;
                            // filter bank
                        } else if (BaseInfoUtils.isGoogleChannel() && PayChannelUtil.isBankCode(payTypeCode)) {
                            payType = null;
                            // filter not contains
                        } else if (!PayChannelUtil.containsCode(payTypeCode, payTypeGroup)) {
                            payType = null;
                        } else {
                            payType = parsePayType(payTypeObject);
                        }
                        if (payType != null) {
                            payTypeList.add(payType);
                        }
                    }
                }
                // Channels are sorted first so the fallback and the forward search in
                // updateRecommendedPayTypes follow the sorted order.
                info.payTypes = PayBaseModel.sort(payTypeList);

                updateRecommendedPayTypes(info);
            }

            return info;
        }

        return null;
    }

    /**
     * 保证有一个默认选中的产品
     */
    private void ensureRecommendedProduct(List<PayInfo> productList) {
        // Uses endTime, filled from recommend, as the flag. With flags ["0","0","0"] the first
        // item gets "1" in both endTime and defaultSelected; with ["0","1","1"] nothing changes,
        // so several flagged items are left as they are. An empty list stays untouched.
        boolean hasRecommended = false;
        for (int i = 0; i < productList.size(); i++) {
            if ("1".equals(productList.get(i).endTime)) {
                hasRecommended = true;
                break;
            }
        }

        // 保证有一个默认选中的产品
        if (!hasRecommended && productList.size() > 0) {
            productList.get(0).endTime = "1";
            productList.get(0).defaultSelected = "1";
        }
    }

    /**
     * 更新选中的支付渠道（保证有一个默认选中的）并更新自动续费相关信息
     */
    private void updateRecommendedPayTypes(PayInfo payInfo) {
        // 更新支付渠道信息
        if (payInfo.payTypes == null || payInfo.payTypes.size() <= 0) {
            return;
        }

        // Keeps only the first channel whose recommend is "1": for ["0","1","1"] index becomes 1
        // and the third is reset to "0". With none flagged, the first channel is set to "1" and
        // index stays 0, so index always names the chosen channel.
        int index = 0;
        boolean hasRecommended = false;
        for (int i = 0; i < payInfo.payTypes.size(); i++) {
            if ("1".equals(payInfo.payTypes.get(i).recommend)) {
                if (!hasRecommended) {
                    index = i;
                    hasRecommended = true;
                } else {
                    payInfo.payTypes.get(i).recommend = "0";
                }
            }
        }
        // 保证有一个默认选中的渠道
        if (!hasRecommended) {
            payInfo.payTypes.get(0).recommend = "1";
        }

        // 使用优惠券且默认选中的是自动续费渠道，则改为选中其后的其他渠道
        // 不使用优惠券，本身默认选中的是自动续费，则可展示自动续费相关文案
        // 不使用优惠券，本身默认选中的不是自动续费，则不展示
        if (payInfo.coupon == null || StringUtils2.isEmpty(payInfo.coupon.couponCode)) {
            // With no usable coupon, hasAutoRenew just reports whether the chosen channel's code
            // is 326 or 327; payType came from optString with an empty default, so equals is
            // called on a non-null string.
            if (payInfo.payTypes.get(index).payType.equals("326")
                    || payInfo.payTypes.get(index).payType.equals("327")) {
                payInfo.hasAutoRenew = true;
            } else {
                payInfo.hasAutoRenew = false;
            }
        } else {
            // With a coupon, a chosen 326 or 327 channel loses its flag and hasAutoRenew becomes
            // false; the search starts at that same index and marks the first channel whose code
            // is none of 326, 327 or 302. For codes [326, 302, 10] with index 0, the third is
            // chosen; if no such channel follows, none stays recommended. For any other chosen
            // code, hasAutoRenew is not assigned here.
            if (payInfo.payTypes.get(index).payType.equals("326")
                    || payInfo.payTypes.get(index).payType.equals("327")) {
                payInfo.payTypes.get(index).recommend = "0";
                payInfo.hasAutoRenew = false;
                for (int i = index; i < payInfo.payTypes.size(); i++) {
                    if (!payInfo.payTypes.get(i).payType.equals("326")
                            && !payInfo.payTypes.get(i).payType.equals("327")
                            && !payInfo.payTypes.get(i).payType.equals("302")) {
                        payInfo.payTypes.get(i).recommend = "1";
                        break;
                    }
                }
            }
        }
    }

    /**
     * parse Commodity信息
     */
    private List<CommodityLocation> parseCommodityLocations(JSONArray array) {
        // Returns null both for a missing array and when no slot is a JSON object, so callers
        // never get an empty list; absent keys become empty strings.
        if (array == null) {
            return null;
        } else {
            List<CommodityLocation> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                if (array.optJSONObject(i) != null) {
                    CommodityLocation commodityLocation = new CommodityLocation();
                    commodityLocation.icon = array.optJSONObject(i).optString("icon");
                    commodityLocation.text = array.optJSONObject(i).optString("text");
                    commodityLocation.url = array.optJSONObject(i).optString("url");
                    commodityLocation.subheading = array.optJSONObject(i).optString("subheading");
                    commodityLocation.marketingText = array.optJSONObject(i).optString("marketingText");
                    commodityLocation.fc = array.optJSONObject(i).optString("");
                    commodityLocation.defaultShow = array.optJSONObject(i).optString("defaultShow");
                    commodityLocation.urlType = array.optJSONObject(i).optString("urlType");
                    commodityLocation.vipType = array.optJSONObject(i).optString("vipType");
                    list.add(commodityLocation);
                }
            }

            return list.size() >= 1 ? list : null;
        }
    }

    /**
     * parse 套餐商品信息
     */
    private List<AdditionalProduct> parseAdditionalProducts(JSONArray array, String currency) {
        // Each bundle takes the parent product's currency. A bundle is kept only if code and
        // showName are non-empty and salesPrice exists as a key, so one without salesPrice is
        // dropped while one with salesPrice 0 stays. Returns null instead of an empty list,
        // otherwise the kept bundles ordered by PayBaseModel.sort.
        if (array == null) {
            return null;
        } else {
            List<AdditionalProduct> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                if (array.optJSONObject(i) != null) {
                    AdditionalProduct additionalProduct = new AdditionalProduct();
                    additionalProduct.amount = array.optJSONObject(i).optInt("additionalProductAmount");
                    array.optJSONObject(i).optInt("additionalProductAutoRenew");
                    additionalProduct.code = array.optJSONObject(i).optString("additionalProductCode");
                    additionalProduct.showName = array.optJSONObject(i).optString("showName");
                    additionalProduct.promotionText = array.optJSONObject(i).optString("promotionText");
                    additionalProduct.iconText = array.optJSONObject(i).optString("iconText");
                    additionalProduct.originalPrice = array.optJSONObject(i).optInt("originalPrice");
                    additionalProduct.salesPrice = array.optJSONObject(i).optInt("salesPrice");
                    additionalProduct.selected = array.optJSONObject(i).optInt("selected");
                    additionalProduct.sort = array.optJSONObject(i).optInt("sort");
                    array.optJSONObject(i).optString("code");
                    additionalProduct.currency = currency;
                    if (!StringUtils2.isEmpty(additionalProduct.code) && !StringUtils2.isEmpty(additionalProduct.showName) && array.optJSONObject(i).has("salesPrice")) {
                        list.add(additionalProduct);
                    }
                }
            }

            return list.size() >= 1 ? PayBaseModel.sort(list) : null;
        }
    }

}
