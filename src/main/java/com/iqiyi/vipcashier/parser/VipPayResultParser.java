/*
 * Turns the payment-result JSON into a VipPayResultData. parse copies code and message, then for
 * each of orderInfo, floatLayer, bottomLayer and resources that is present as an object builds the
 * matching nested model and attaches it. The floating layer combines an inline welcome block with
 * parseFloatPrivilege and parseRedPacket; the bottom layer combines lists built with
 * parsePrivilege and parseActivityModule plus one parseWelfare block. parseActivityModule and
 * parseWelfare both turn activityDtoList into ActivityItem lists through parseActivityItem. Every
 * string field falls back to an empty string when its key is missing.
 */
package com.iqiyi.vipcashier.parser;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.vipcashier.model.VipPayResultData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no fields, so each parse call builds an independent result.
 */
public class VipPayResultParser extends PayBaseParser<VipPayResultData> {

    /**
     * Privilege
     */
    private VipPayResultData.Privilege parsePrivilege(JSONObject objData) {
        // Maps the resultPage-prefixed keys onto the shorter Privilege fields, while statisticsNo
        // keeps its own key. The argument is dereferenced directly, so it must be non-null.
        VipPayResultData.Privilege privilege = new VipPayResultData.Privilege();

        privilege.bigPictureUrl = objData.optString("resultPageBigPictureUrl", "");
        privilege.smallPictureUrl = objData.optString("resultPageSmallPictureUrl", "");
        privilege.remindTitle = objData.optString("resultPageRemindTitle", "");
        privilege.promotionTitle = objData.optString("resultPagePromotionTitle", "");
        privilege.productTitle = objData.optString("resultPageProductTitle", "");
        privilege.buttonText = objData.optString("resultPageButtonText", "");
        privilege.buttonParamType = objData.optString("resultPageButtonParamType", "");
        privilege.buttonParam = objData.optString("resultPageButtonParam", "");
        privilege.statisticsNo = objData.optString("statisticsNo", "");

        return privilege;
    }

    /**
     * ActivityModule
     */
    private VipPayResultData.ActivityModule parseActivityModule(JSONObject objData) {
        // Only name and activityDtoList reach the module; activityList is created only when the
        // array exists, and it gets one ActivityItem per array slot, in order.
        VipPayResultData.ActivityModule activityModule = new VipPayResultData.ActivityModule();

        activityModule.name = objData.optString("name", "");
        objData.optInt("type", 0);
        objData.optString("rightUrl", "");
        objData.optString("rightText", "");
        JSONArray jsonArrayActivityDto = objData.optJSONArray("activityDtoList");
        if (jsonArrayActivityDto != null) {
            activityModule.activityList = new ArrayList<>();
            for (int i = 0; i < jsonArrayActivityDto.length(); i++) {
                activityModule.activityList.add(parseActivityItem(jsonArrayActivityDto.optJSONObject(i)));
            }
        }
        return activityModule;
    }

    /**
     * FloatPrivilege
     */
    private VipPayResultData.FloatPrivilege parseFloatPrivilege(JSONObject objData) {
        // Reads the float-prefixed keys into FloatPrivilege; like the other helpers it needs a
        // non-null object.
        VipPayResultData.FloatPrivilege floatPrivilege = new VipPayResultData.FloatPrivilege();

        floatPrivilege.pictureUrl = objData.optString("floatPictureUrl", "");
        floatPrivilege.title = objData.optString("floatTitle", "");
        objData.optInt("floatButtonExist", 0);
        floatPrivilege.buttonText = objData.optString("floatButtonText", "");
        floatPrivilege.buttonParamType = objData.optString("floatButtonParamType", "");
        floatPrivilege.buttonParam = objData.optString("floatButtonParam", "");
        floatPrivilege.statisticsNo = objData.optString("statisticsNo", "");

        return floatPrivilege;
    }

    /**
     * ActivityItem
     */
    private VipPayResultData.ActivityItem parseActivityItem(JSONObject objData) {
        // Shared by parseActivityModule and parseWelfare, so a change to the item keys affects
        // both kinds of list.
        VipPayResultData.ActivityItem activityItem = new VipPayResultData.ActivityItem();

        activityItem.mainTitle = objData.optString("mainTitle", "");
        activityItem.childTitle = objData.optString("childTitle", "");
        activityItem.buttonText = objData.optString("buttonText", "");
        activityItem.buttonParamType = objData.optString("buttonParamType", "");
        activityItem.buttonParam = objData.optString("buttonParam", "");
        activityItem.pictureUrl = objData.optString("pictureUrl", "");
        activityItem.statisticsNo = objData.optString("statisticsNo", "");

        return activityItem;
    }

    /**
     * RedPacket
     */
    private VipPayResultData.RedPacket parseRedPacket(JSONObject objData) {
        // Copies the red packet's display and share texts; each absent key becomes an empty
        // string.
        VipPayResultData.RedPacket redPacket = new VipPayResultData.RedPacket();

        redPacket.title = objData.optString("title", "");
        redPacket.description = objData.optString("description", "");
        redPacket.buttonText = objData.optString("buttonText", "");
        redPacket.pictureUrl = objData.optString("pictureUrl", "");
        redPacket.shareUrl = objData.optString("shareUrl", "");
        redPacket.shareIcon = objData.optString("shareIcon", "");
        redPacket.shareTitle = objData.optString("shareTitle", "");
        redPacket.shareDesc = objData.optString("shareDesc", "");

        return redPacket;
    }

    /**
     * Welfare
     */
    private VipPayResultData.Welfare parseWelfare(JSONObject objData) {
        // Handles activityDtoList the same way as parseActivityModule, but also keeps rightUrl and
        // rightText on the Welfare model.
        VipPayResultData.Welfare welfare = new VipPayResultData.Welfare();

        welfare.name = objData.optString("name", "");
        objData.optInt("type", 0);
        welfare.rightUrl = objData.optString("rightUrl", "");
        welfare.rightText = objData.optString("rightText", "");
        JSONArray jsonArrayActivityDto = objData.optJSONArray("activityDtoList");
        if (jsonArrayActivityDto != null) {
            welfare.activityList = new ArrayList<>();
            for (int i = 0; i < jsonArrayActivityDto.length(); i++) {
                welfare.activityList.add(parseActivityItem(jsonArrayActivityDto.optJSONObject(i)));
            }
        }
        return welfare;
    }


    @Nullable
    @Override
    public VipPayResultData parse(@NonNull JSONObject json) {
        // Assumes a non-null argument. The result is always returned; when data is missing only
        // code and message are set, and each nested section stays unset unless its key holds an
        // object.
        VipPayResultData cashierIAPResultData = new VipPayResultData();

        cashierIAPResultData.code = json.optString("code", "");
        cashierIAPResultData.message = json.optString("message", "");
        JSONObject data = json.optJSONObject("data");
        if (data != null) {

            JSONObject orderInfo = data.optJSONObject("orderInfo");
            if (orderInfo != null) {
                // OrderInfo keeps amounts and units as strings; isAutoRenew and isHaveGift default
                // to false and realFee to 0 when absent.
                VipPayResultData.OrderInfo tempOrderInfo = new VipPayResultData.OrderInfo();
                tempOrderInfo.id = orderInfo.optInt("", 0);
                tempOrderInfo.vipType = orderInfo.optString("vipType", "");
                tempOrderInfo.vipTypeName = orderInfo.optString("vipTypeName", "");
                tempOrderInfo.amount = orderInfo.optString("amount", "");
                tempOrderInfo.isAutoRenew = orderInfo.optBoolean("isAutoRenew", false);
                tempOrderInfo.isHaveGift = orderInfo.optBoolean("isHaveGift", false);
                tempOrderInfo.giftAmount = orderInfo.optString("giftAmount", "");
                orderInfo.optString("giftVipType", "");
                tempOrderInfo.giftVipTypeName = orderInfo.optString("giftVipTypeName", "");
                tempOrderInfo.deadline = orderInfo.optString("deadline", "");
                tempOrderInfo.autoRenewAmount = orderInfo.optString("autoRenewAmount", "");
                orderInfo.optString("smallRedPacketPicUrl", "");
                orderInfo.optString("productCode", "");
                tempOrderInfo.unit = orderInfo.optString("unit", "");
                orderInfo.optString("giftProductCode", "");
                tempOrderInfo.giftUnit = orderInfo.optString("giftUnit", "");
                tempOrderInfo.realFee = orderInfo.optInt("realFee", 0);
                cashierIAPResultData.mOrderInfo = tempOrderInfo;
            }
            JSONObject floatLayer = data.optJSONObject("floatLayer");
            if (floatLayer != null) {
                // The FloatLayer is attached even when none of welcomeInfo, privilegeDto or
                // redPacketDto is present, so a non-null mFloatLayer does not mean any of its
                // parts are set.
                VipPayResultData.FloatLayer tempFloatLayer = new VipPayResultData.FloatLayer();

                JSONObject welcomeInfo = floatLayer.optJSONObject("welcomeInfo");
                if (welcomeInfo != null) {
                    VipPayResultData.WelcomeInfo welcome = new VipPayResultData.WelcomeInfo();
                    welcome.mainTitle = welcomeInfo.optString("mainTitle", "");
                    welcome.childTitle = welcomeInfo.optString("childTitle", "");
                    welcome.hrefText = welcomeInfo.optString("hrefText", "");
                    welcome.href = welcomeInfo.optString("href", "");
                    welcome.backgroundPicUrl = welcomeInfo.optString("backgroundPicUrl", "");
                    tempFloatLayer.welcomeInfo = welcome;
                }

                JSONObject privilegeDto = floatLayer.optJSONObject("privilegeDto");
                if (privilegeDto != null) {
                    tempFloatLayer.privilege = parseFloatPrivilege(privilegeDto);
                }

                JSONObject redPacketDto = floatLayer.optJSONObject("redPacketDto");
                if (redPacketDto != null) {
                    tempFloatLayer.redPacket = parseRedPacket(redPacketDto);
                }

                cashierIAPResultData.mFloatLayer = tempFloatLayer;
            }

            JSONObject bottomLayer = data.optJSONObject("bottomLayer");
            if (bottomLayer != null) {
                // As with the float layer, the BottomLayer is attached whenever its key exists;
                // privilegeList and activityModuleList each get one entry per array slot, in
                // order, and welfare only when it is an object.
                VipPayResultData.BottomLayer middleLayerInfo = new VipPayResultData.BottomLayer();

                JSONArray privilegeList = bottomLayer.optJSONArray("privilegeList");
                if (privilegeList != null) {
                    List<VipPayResultData.Privilege> list = new ArrayList<>();
                    for (int i = 0; i < privilegeList.length(); i++) {
                        list.add(parsePrivilege(privilegeList.optJSONObject(i)));
                    }
                    middleLayerInfo.privilegeList = list;
                }

                JSONArray activityModuleDtoList = bottomLayer.optJSONArray("activityModuleDtoList");
                if (activityModuleDtoList != null) {
                    List<VipPayResultData.ActivityModule> list = new ArrayList<>();
                    for (int i = 0; i < activityModuleDtoList.length(); i++) {
                        list.add(parseActivityModule(activityModuleDtoList.optJSONObject(i)));
                    }
                    middleLayerInfo.activityModuleList = list;
                }

                JSONObject welfare = bottomLayer.optJSONObject("welfare");
                if (welfare != null) {
                    middleLayerInfo.welfare = parseWelfare(welfare);
                }

                cashierIAPResultData.mBottomLayer = middleLayerInfo;
            }

            JSONObject resources = data.optJSONObject("resources");
            if (resources != null) {
                // mResources is set to a new Resources whenever the resources object exists.
                VipPayResultData.Resources tempResources = new VipPayResultData.Resources();
                resources.optString("floatLayerPrivilegeAreaBackgroundPicUrl");
                resources.optString("smallRedpacketPicUrl");
                resources.optString("floatLayerRedPacketAreaBackgroundPicUrl");
                resources.optString("floatLayerMiddleLinePicUrl");
                resources.optString("floatLayerWelcomeAreaBackgroundPicUrl");

                cashierIAPResultData.mResources = tempResources;
            }
        }

        return cashierIAPResultData;
    }
}
