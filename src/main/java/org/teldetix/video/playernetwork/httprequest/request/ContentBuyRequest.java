/*
 * Builds the content-purchase request for one video and parses its JSON reply into a BuyInfo.
 * buildRequestUrl fills the query from the aid argument, the category set through setCategoryId,
 * and device, operator and GPS data. getRequestHeader adds a Cookie header taken from the login
 * response. parseBuyInfo picks one of three reply layouts by key: a "common" block parsed into
 * BuyCommonData, the other common block parsed into QiyiComBuyData, or a flat layout whose fields,
 * lists and promotion tips land directly on BuyInfo. setCategoryId has to be called before
 * buildRequestUrl, or categoryId is sent as 0.
 */
package org.teldetix.video.playernetwork.httprequest.request;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.video.qyplayersdk.config.Settings2;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.teldetix.video.helper.PlayerContextHelper;
import org.teldetix.video.playernetwork.httprequest.PlayerRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.BuyCommonData;
import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.corejar.model.ContentArea;
import org.velreren.android.corejar.model.QYPurchaseInfo;
import org.velreren.android.corejar.model.QiyiComBuyData;
import org.velreren.android.corejar.model.VipTypeDisplay;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.android.coreplayer.utils.PlayerGpsLocationUtils;
import org.velreren.context.QyContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.context.utils.PlatformUtil;

public class ContentBuyRequest extends PlayerRequest {

    /**
     * One map is kept for the whole life of the object. getRequestHeader writes into it and
     * returns this same instance, so a Cookie entry from an earlier call stays in place when a
     * later call skips the put.
     */
    private final Map<String, String> requestHeaders = new HashMap<>();

    /**
     * Sent twice in the url, as categoryId and as fromCategoryId. It stays 0 until setCategoryId
     * is called.
     */
    private int categoryId;

    public ContentBuyRequest() {
        // Declares String as the response type; parseBuyInfo later turns that text into JSON.
        setGenericType(String .class);
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public String buildRequestUrl(Context context, Object... params) {
        // When the arguments fail the isEmptyArray check with length 1, an empty url is returned.
        // Otherwise params[0] is sent as the aid.
        if (StringUtils.isEmptyArray(params, 1)) {
            return "";
        }

        // A new random UUID on every call gives each request its own messageId: the subType, an
        // underscore, then the UUID text.
        UUID uuid = UUID.randomUUID();
        String platform = PlatformUtil.getBossPlatform(context);
        String subType = ApkInfoUtil.isQiyiPackage(context) ? "iqiyi" : "pps";
        // These defaults keep longitude and latitude as empty values when GPS yields no usable
        // pair.
        String[] location = new String[]{"", ""};
        String[] gpsInfo = PlayerGpsLocationUtils.getLocation();

        // Only a two-element result is used, read as longitude first and latitude second. A null
        // result or any other length keeps both values empty.
        if (gpsInfo != null && gpsInfo.length == 2) {
            location = gpsInfo;
        }

        // The query is assembled by hand, so values are appended as they are. Only cellphoneModel
        // passes through StringUtils.encode.
        StringBuffer url = new StringBuffer("http://serv.vip.iqiyi.com/services/contentBuy.action");
        // The double 9.0 is appended as the text 9.0. With categoryId set to 5, both categoryId=5
        // and fromCategoryId=5 appear in the url.
        url.append('?').append('&')
                .append("aid")
                .append('=')
                .append(params[0])
                .append('&')
                .append("platform")
                .append('=')
                .append(platform)
                .append('&')
                .append("messageId")
                .append('=')
                .append(subType + "_" + uuid.toString())
                .append('&')
                .append("platformType")
                .append('=')
                .append("app")
                .append('&')
                .append("deviceType")
                .append('=')
                .append("2")
                .append('&')
                .append("P00001")
                .append('=')
                .append(PlayerPassportUtils.getAuthCookie())
                .append('&')
                .append("categoryId")
                .append('=')
                .append(categoryId)
                .append('&')
                .append("fromCategoryId")
                .append('=')
                .append(categoryId)
                .append('&')
                .append("device_id")
                .append('=')
                .append(QyContext.getIMEI(context))
                .append('&')
                .append("version")
                .append('=')
                .append(9.0d)
                .append('&')
                .append("cellphoneModel")
                .append('=')
                .append(StringUtils.encode(DeviceUtil2.getModel()))
                .append('&')
                .append("phoneOperator")
                .append('=')
                .append(PlayerContextHelper.getPhoneOperator())
                .append('&')
                .append("longitude")
                .append('=')
                .append(location[0])
                .append('&')
                .append("latitude")
                .append('=')
                .append(location[1]);

        // the url carries the auth cookie, so only the aid is logged
        DebugLog.log("IfaceGetContentBuyTask", "request aid = ", params[0]);

        return url.toString();
    }

    @Override
    public Map<String, String> getRequestHeader() {
        // The result of getUserInfo is dereferenced directly, so it must be non-null. A null login
        // response or a null cookie_qencry leaves the cookie value empty.
        UserInfo userInfo = PlayerPassportUtils.getUserInfo();
        String cookieQencry = "";

        if (userInfo.getLoginResponse() != null && userInfo.getLoginResponse().cookie_qencry != null) {
            cookieQencry = userInfo.getLoginResponse().cookie_qencry;
        }

        // The auth cookie is only checked for null here. The header value is built from
        // cookie_qencry, so when cookie_qencry is abc the header reads P00001=abc;.
        String authcookie = PlayerPassportUtils.getAuthCookie();
        if(authcookie != null) {
            requestHeaders.put("Cookie", "P00001=" + cookieQencry + ";");
        }

        // The shared field map is returned, not a new one.
        return requestHeaders;
    }

    /**
     * Always returns a BuyInfo. On a JSONException the fields set before the failure stay, and the
     * rest are left as a new BuyInfo has them.
     */
    public BuyInfo parseBuyInfo(Object result) {
        BuyInfo buyInfo = new BuyInfo();

        try {
            DebugLog.log("IfaceGetContentBuyTask", "BuyInfo = ", result);

            // result + "" turns any object into text. A null result becomes "null", which the
            // JSONObject constructor rejects with a JSONException.
            JSONObject json = new JSONObject(result + "");
            buyInfo.code = json.optString("code", "");
            buyInfo.msg = json.optString("msg", "");
            // The three layouts exclude each other. "common" takes priority over the other block,
            // and the flat fields are read only when neither key exists. code and msg are read in
            // every layout.
            if (json.has("common")) {
                buyInfo.buyCommonData = parseBuyCommonData(json);
            } else if (json.has("iQIYICommon")) {
                parseIQiyiCommon(buyInfo, json);
            } else {
                // In the flat layout every field falls back to a default when absent: empty text,
                // 0 or false, with vipContentType defaulting to "0".
                buyInfo.personalTip = json.optString("personalTip", "");
                String strNewPromotionTips = json.optString("promotionTip");
                if (!TextUtils.isEmpty(strNewPromotionTips)) {
                    buyInfo.newPromotionTips = parsePromotionTips(strNewPromotionTips);
                }
                buyInfo.supportVodCoupon = json.optString("supportVodCoupon", "");
                buyInfo.couponType = json.optString("couponType", "");
                buyInfo.contentChannel = json.optInt("contentChannel", 0);
                buyInfo.hasValidCoupon = json.optBoolean("hasValidCoupon", false);
                buyInfo.contentCategory = json.optInt("contentCategory", 0);
                buyInfo.vipContentType = json.optString("vipContentType", "0");
                buyInfo.vipType = json.optInt("vipType", 0);
                buyInfo.vodCouponCount = json.optString("vodCouponCount", "");
                buyInfo.leftCoupon = json.optString("leftCoupon", "");
                buyInfo.useUrl = json.optString("useUrl", "");
                buyInfo.hasUnDrawCouponCount = json.optInt("hasUnDrawCouponCount", 0);
                buyInfo.drawCoponUrlAddr = json.optString("drawCoponUrlAddr", "");
                buyInfo.preSaleFlag = json.optString("preSaleFlag", "");
                buyInfo.vipTestCode = json.optString("vipTestCode", "");
                buyInfo.testGroup = json.optString("testGroup", "");
                buyInfo.groupInfo = json.optString("groupInfo", "");
                buyInfo.pictureUrl = json.optString("pictureUrl", "");
                buyInfo.videoUrl = json.optString("videoUrl", "");
                buyInfo.audioUrl = json.optString("audioUrl", "");
                buyInfo.copy = json.optString("copy", "");
                buyInfo.episodeUnLockable = json.optInt("episodeUnLockable", 0);
                buyInfo.lockContent = json.optInt("lockContent", 0);
                // getJSONArray and getJSONObject throw when the value is not an array or an
                // element is not an object. That jumps to the catch and skips every field after
                // this point. Each element is converted by parseBuyData.
                if (json.has("data")) {
                    ArrayList<BuyData> buyDataList = new ArrayList<>();
                    JSONArray dataArray = json.getJSONArray("data");
                    for (int i = 0; i < dataArray.length(); i++) {
                        buyDataList.add(parseBuyData(dataArray.getJSONObject(i)));
                    }
                    buyInfo.mBuyDataList = buyDataList;
                }

                // Each element is converted by VipTypeDisplay.parse. A wrongly typed value aborts
                // the remaining parsing in the same way as "data".
                if (json.has("vipTypeDisplayGroup")) {
                    ArrayList<VipTypeDisplay> vipTypeDisplayArrayList = new ArrayList<>();
                    JSONArray vipTypeDisplayArray = json.getJSONArray("vipTypeDisplayGroup");
                    if (vipTypeDisplayArray != null) {
                        for (int i = 0; i < vipTypeDisplayArray.length(); i++) {
                            vipTypeDisplayArrayList.add(VipTypeDisplay.parse(vipTypeDisplayArray.getJSONObject(i)));
                        }
                        buyInfo.vipTypeDisplayArrayList = vipTypeDisplayArrayList;
                    }
                }

                // Areas are converted one by one with ContentArea.parse and kept in reply order.
                if (json.has("c_areas")) {
                    ArrayList<ContentArea> contentAreaList = new ArrayList<>();
                    JSONArray contentAreaArray = json.getJSONArray("c_areas");
                    for (int i = 0; i < contentAreaArray.length(); i++) {
                        contentAreaList.add(ContentArea.parse(contentAreaArray.getJSONObject(i)));
                    }
                    buyInfo.contentAreaList = contentAreaList;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return buyInfo;
    }

    /**
     * Returns null when "common" is not a JSON object, so buyCommonData can be null even though
     * the key exists. Missing sub-parts leave their fields unset.
     */
    private BuyCommonData parseBuyCommonData(JSONObject json) {
        JSONObject common = json.optJSONObject("common");

        if (common == null) {
            return null;
        }

        BuyCommonData buyCommonData = new BuyCommonData();

        JSONObject contentInfo = common.optJSONObject("contentInfo");

        if (contentInfo != null) {
            // Only the info text is taken from contentInfo; optString yields an empty string when
            // it is absent.
            BuyCommonData.ContentInfo info = new BuyCommonData.ContentInfo();
            info.info = contentInfo.optString("info");
            buyCommonData.contentInfo = info;
        }

        JSONArray userRights = common.optJSONArray("userRights");

        if (userRights != null) {
            parseUserRights(buyCommonData, userRights);
        }

        JSONArray purchaseArray = common.optJSONArray("purchase");

        if (purchaseArray != null) {
            parsePurchases(buyCommonData, purchaseArray);
        }

        return buyCommonData;
    }

    /**
     * Elements that are not objects are skipped, so the list can be shorter than the array. An
     * empty array still yields an empty list, not null. Absent numbers read as 0 and absent texts
     * as empty strings.
     */
    private void parseUserRights(BuyCommonData buyCommonData, JSONArray userRights) {
        List<BuyCommonData.UserRight> userRightList = new ArrayList<>();

        for (int i = 0; i < userRights.length(); i ++) {
            JSONObject userRightObj = userRights.optJSONObject(i);

            if (userRightObj != null) {
                BuyCommonData.UserRight userRight = new BuyCommonData.UserRight();
                userRight.usable = userRightObj.optInt("usable");
                userRight.exchange = userRightObj.optString("exchange");
                userRight.exchangeType = userRightObj.optInt("exchangeType");
                userRight.info = userRightObj.optString("info");
                userRight.url = userRightObj.optString("url");
                userRight.rightsType = userRightObj.optInt("rightsType");
                userRight.imgUrl = userRightObj.optString("imgUrl");
                userRightList.add(userRight);
            }
        }

        buyCommonData.userRights = userRightList;
    }

    /**
     * Returns without setting mQiyiComBuyData when the block is not an object. Otherwise a
     * QiyiComBuyData is attached even when every sub-block is missing.
     */
    private void parseIQiyiCommon(BuyInfo buyInfo, JSONObject data) {
        JSONObject iQIYICommon = data.optJSONObject("iQIYICommon");

        if (iQIYICommon == null) {
            return;
        }

        // Unlike the flat layout, promotionTip is read from inside this block, not from the top
        // level.
        String strNewPromotionTips = iQIYICommon.optString("promotionTip");
        if (!TextUtils.isEmpty(strNewPromotionTips)) {
            buyInfo.newPromotionTips = parsePromotionTips(strNewPromotionTips);
        }

        QiyiComBuyData qiyiComBuyData = new QiyiComBuyData();
        String explainUrl = iQIYICommon.optString("explainUrl");
        if (!TextUtils.isEmpty(explainUrl)) {
            qiyiComBuyData.setExplainUrl(explainUrl);
        }

        JSONObject head = iQIYICommon.optJSONObject("head");
        if (head != null) {
            qiyiComBuyData.setHeadViewingTip(head.optString("viewingTip"));
            qiyiComBuyData.setHeadAssetTip(head.optString("assetTip"));
        }

        JSONObject bottom = iQIYICommon.optJSONObject("bottom");
        if (bottom != null) {
            qiyiComBuyData.setLoginTip(bottom.optString("loginTip"));
        }

        JSONObject organizationJson = iQIYICommon.optJSONObject("organization");
        if (organizationJson != null) {
            // A missing type defaults to 1, and the value is stored as the lock content.
            qiyiComBuyData.setLockContent(organizationJson.optInt("type", 1));
            JSONObject nameObj = organizationJson.optJSONObject("nameObj");
            if (nameObj != null) {
                qiyiComBuyData.setOrganizationNameObj(nameObj.optString("text"));
            }
            // Purchases are read only from inside organization, so without organization no
            // purchase data is set.
            parsePurchaseData(qiyiComBuyData, organizationJson);
        }

        buyInfo.mQiyiComBuyData = qiyiComBuyData;
    }

    /**
     * The purchase list is set only when the array exists. Non-object elements are skipped, so an
     * array of only such elements gives an empty list.
     */
    private void parsePurchaseData(QiyiComBuyData qiyiComBuyData, JSONObject data) {
        JSONArray jsonArray = data.optJSONArray("purchase");
        if (jsonArray != null) {
            ArrayList<QYPurchaseInfo> purchaseDataList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i ++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    parsePurchaseInfo(purchaseDataList, jsonObject);
                }
            }
            qiyiComBuyData.setPurchaseData(purchaseDataList);
        }
    }

    /**
     * Appends exactly one entry per call. type and purchasable read as 0 when absent, and the
     * button and viewing texts are set only when their objects exist.
     */
    private void parsePurchaseInfo(List<QYPurchaseInfo> purchaseInfoList, JSONObject data) {
        QYPurchaseInfo purchaseInfo = new QYPurchaseInfo();

        purchaseInfo.setPurchaseType(data.optInt("type"));
        purchaseInfo.setPurchasable(data.optInt("purchasable", 0));

        JSONObject expireObj = data.optJSONObject("expireObj");
        if (expireObj != null) {
            purchaseInfo.setExpireObjText(expireObj.optString("text"));
        }
        JSONObject button = data.optJSONObject("button");
        if (button != null) {
            purchaseInfo.setButtonText(button.optString("text"));
            purchaseInfo.setButtonType(button.optString("type"));
            purchaseInfo.setButtonAddr(button.optString("addr"));
            purchaseInfo.setButtonBubble(button.optString("bubble"));
            purchaseInfo.setButtonBlock(button.optString("block"));
            purchaseInfo.setButtonRseat(button.optString("rseat"));
        }

        JSONObject viewing = data.optJSONObject("viewing");
        if (viewing != null) {
            purchaseInfo.setViewingText(viewing.optString("text"));
            purchaseInfo.setViewTextTemplate(viewing.optString("textTemplate"));
            purchaseInfo.setViewUseAddr(viewing.optString("useAddr"));

            JSONArray textDics = viewing.optJSONArray("textDics");
            // The entries are kept in order, and optString turns non-text entries into text, so 5
            // becomes "5". An empty array leaves the list unset rather than empty.
            if (textDics != null && textDics.length() > 0) {
                List<String> textDicList = new ArrayList<>();
                for (int i = 0; i < textDics.length(); i ++) {
                    textDicList.add(textDics.optString(i));
                }
                purchaseInfo.setViewTextDics(textDicList);
            }
        }

        purchaseInfoList.add(purchaseInfo);
    }

    /**
     * Only object elements become Purchase entries. The reply key "copywriting" fills the
     * copyWriting field.
     */
    private void parsePurchases(BuyCommonData buyCommonData, JSONArray purchases) {
        List<BuyCommonData.Purchase> purchaseList = new ArrayList<>();

        for (int i = 0; i < purchases.length(); i ++) {
            JSONObject purchaseJSON = purchases.optJSONObject(i);

            if (purchaseJSON != null) {
                BuyCommonData.Purchase purchase = new BuyCommonData.Purchase();
                purchase.info = purchaseJSON.optString("info");
                purchase.copyWriting = purchaseJSON.optString("copywriting");
                purchase.type = purchaseJSON.optInt("type");
                purchase.url = purchaseJSON.optString("url");
                purchase.imgUrl = purchaseJSON.optString("imgUrl");
                purchaseList.add(purchase);
            }
        }

        buyCommonData.purchases = purchaseList;
    }

    /**
     * Returns null unless the outer code equals "A00000" and the data array holds an entry that
     * passes every check below. The first entry that passes produces the result and ends the loop.
     */
    private BuyInfo.NewPromotionTips parsePromotionTips(String strNewPromotionTips) {
        if (!TextUtils.isEmpty(strNewPromotionTips)) {
            try {
                JSONObject jsonObject = new JSONObject(strNewPromotionTips);
                String code = jsonObject.optString("code");
                if (!TextUtils.equals("A00000", code)) {
                    return null;
                }

                BuyInfo.NewPromotionTips newPromotionTips = new BuyInfo.NewPromotionTips();
                // One object is shared by all entries. An entry that fails after setting respCode
                // or strategyCode leaves those values behind, but a later successful entry
                // overwrites them, and the object is only returned together with a cover.
                newPromotionTips.code = code;
                JSONArray datas = jsonObject.optJSONArray("data");
                if (datas == null || datas.length() == 0) {
                    return null;
                }

                for (int i = 0; i < datas.length(); i++) {
                    JSONObject data = datas.optJSONObject(i);
                    if (data == null) {
                        continue;
                    }

                    // 解析interfaceCode
                    String interfaceCode = data.optString("interfaceCode");
                    // Only entries whose interfaceCode equals Settings2.appKey are considered.
                    if (!TextUtils.equals(interfaceCode, Settings2.appKey)) {
                        continue;
                    }

                    // 解析interfaceData
                    JSONObject iData = data.optJSONObject("interfaceData");
                    if (iData == null) {
                        continue;
                    }
                    String respCode = iData.optString("respCode");
                    // The inner respCode must also equal "A00000", or the entry is skipped.
                    if (!TextUtils.equals("A00000", respCode)) {
                        continue;
                    }
                    newPromotionTips.respCode = respCode;
                    JSONObject respData = iData.optJSONObject("respData");
                    if (respData == null) {
                        continue;
                    }
                    newPromotionTips.strategyCode = respData.optString("strategyCode");
                    newPromotionTips.interfaceCode = interfaceCode;

                    // 解析covers
                    JSONArray covers = respData.optJSONArray("covers");
                    if (covers == null || covers.length() == 0) {
                        continue;
                    }

                    // 只处理第1个返回
                    JSONObject coverJson = covers.optJSONObject(0);
                    if (coverJson == null) {
                        continue;
                    }

                    // code, fc and fv are read before the detail check, but they are used only
                    // when detail exists.
                    String coverCode = coverJson.optString("code");
                    JSONObject detail = coverJson.optJSONObject("detail");
                    String fc = coverJson.optString("fc");
                    String fv = coverJson.optString("fv");
                    if (detail == null) {
                        continue;
                    }

                    BuyInfo.Cover cover = new BuyInfo.Cover();
                    cover.coverCode = coverCode;
                    cover.fc = fc;
                    cover.fv = fv;
                    cover.text1 = detail.optString("text1");
                    // linkType and contentBuy are both optional. A missing object leaves its cover
                    // fields as a new Cover has them.
                    JSONObject linkType = detail.optJSONObject("linkType");
                    if (linkType != null) {
                        cover.type = linkType.optInt("type");
                        cover.url = linkType.optString("url");
                        cover.vipProduct = linkType.optString("vipProduct");
                        cover.autoRenew = linkType.optString("autoRenew");
                        cover.vipCashierType = linkType.optString("vipCashierType");
                    }

                    JSONObject contentBuy = detail.optJSONObject("contentBuy");
                    if (contentBuy != null) {
                        cover.vipText = contentBuy.optString("vipText");
                        cover.tvodBtn = contentBuy.optString("TVODBtn");
                        cover.tvodText = contentBuy.optString("TVODText");
                        cover.setBtn = contentBuy.optString("setBtn");
                        cover.setText = contentBuy.optString("setText");
                        cover.vipTvodPkgBtn = contentBuy.optString("vipTVODPkgBtn");
                        cover.vipSetPkgBtn = contentBuy.optString("vipSetPkgBtn");
                        cover.vipUnlockText = contentBuy.optString("vipUnlockText");
                        cover.setTvodText = contentBuy.optString("setTVODText");
                        cover.unlockedText = contentBuy.optString("unlockedText");
                    }

                    newPromotionTips.cover = cover;

                    return newPromotionTips;
                }
            } catch (JSONException e) {
                // A malformed tip string is only logged, and the method then returns null.
                DebugLog.i("IfaceGetContentBuyTask", "; parse err =", e.getMessage());
            }
        }

        return null;
    }

    /**
     * A null input gives a null result. Prices and type are ints that default to 0, and the texts
     * default to empty strings.
     */
    private BuyData parseBuyData(JSONObject buyDataJSON) {
        BuyData buyData = null;

        if (buyDataJSON != null) {
            buyData = new BuyData();
            buyData.code = buyDataJSON.optString("code", "");
            buyData.name = buyDataJSON.optString("name", "");
            buyData.period = buyDataJSON.optString("period", "");
            buyData.periodUnit = buyDataJSON.optString("periodUnit", "");
            buyData.price = buyDataJSON.optInt("price", 0);
            buyData.vipPrice = buyDataJSON.optInt("vipPrice", 0);
            buyData.originPrice = buyDataJSON.optInt("originPrice", 0);
            buyData.halfPrice = buyDataJSON.optInt("halfPrice", 0);
            buyData.type = buyDataJSON.optInt("type", 0);
            buyData.payUrl = buyDataJSON.optString("payUrl", "");
            buyData.pid = buyDataJSON.optString("pid", "");
            buyData.serviceCode = buyDataJSON.optString("serviceCode", "");
            buyData.discountPrice = buyDataJSON.optInt("discountPrice", 0);
            buyData.packageType = buyDataJSON.optInt("packageType", 0);
        }

        return buyData;
    }
}
