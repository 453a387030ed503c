/*
 * Parses an auto-renew status response into a flat MonthlyStatus. status and uid come from data.
 * Prices, dates, product name, html and rule tips come from a sibling autoRenewInfo object, which
 * also holds two arrays. payTypeInfo becomes PayTypeInfo entries with optional discount, channel
 * counts and cancel tips, and supportToAddPayTypes becomes SupportedPayType entries with optional
 * discount. Non-object entries are skipped in both arrays, and each list exists only when its
 * array does.
 */
package com.iqiyi.vipcashier.autorenew.parser;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.iqiyi.basepay.log.LogUtil;
import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.paywidget.model.MonthlyStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 连续包月model解析类
 *
 */
public class MonthlyStatusParser extends PayBaseParser<MonthlyStatus> {

    @Nullable
    @Override
    public MonthlyStatus parse(@NonNull JSONObject json) {
        if (json == null) {
            return null;
        }

        MonthlyStatus monthlyStatus = new MonthlyStatus();
        // code is read unconditionally; every other field depends on its enclosing object being
        // present.
        monthlyStatus.code = readString(json, "code");

        JSONObject data = readObj(json, "data");
        if (data != null) {
            monthlyStatus.status = readInt(data, "status");
            monthlyStatus.uid = readString(data, "uid");
        }

        // autoRenewInfo is looked up at the top level beside data, not inside it.
        JSONObject autoRenewInfo = readObj(json, "autoRenewInfo");
        if (autoRenewInfo != null) {
            monthlyStatus.price = readString(autoRenewInfo, "price");
            monthlyStatus.originalDutPrice = readString(autoRenewInfo, "originalDutPrice");
            monthlyStatus.doPayTime = readString(autoRenewInfo, "doPayTime");
            monthlyStatus.deadline = readString(autoRenewInfo, "deadline");
            monthlyStatus.productName = readString(autoRenewInfo, "productName");
            monthlyStatus.html = readString(autoRenewInfo, "html");
            monthlyStatus.ruleTips = readString(autoRenewInfo, "ruleTips");
            JSONArray payTypeInfos = autoRenewInfo.optJSONArray("payTypeInfo");
            // An empty array gives an empty list, while a missing one leaves payTypeInfo
            // unassigned.
            if (payTypeInfos != null) {
                monthlyStatus.payTypeInfo = new ArrayList<>();
                for (int i = 0; i < payTypeInfos.length(); i++) {
                    JSONObject infoObj = payTypeInfos.optJSONObject(i);
                    if (infoObj == null) {
                        continue;
                    }

                    MonthlyStatus.PayTypeInfo info = new MonthlyStatus.PayTypeInfo();
                    JSONObject tipType = readObj(infoObj, "tipType");
                    // discount exists only with a tipType object. amount comes from its integer
                    // "key" and label from "value", so {"key":5,"value":"save"} gives amount 5.
                    if (tipType != null) {
                        info.discount = new MonthlyStatus.PayTypeInfo.PayTypeDiscount();
                        info.discount.amount = readInt(tipType, "key");
                        info.discount.label = readString(tipType, "value");
                    }

                    JSONArray dutTypesObj = infoObj.optJSONArray("dutType");
                    // channels is created only for a non-empty "dutType" array, so callers must
                    // allow a null list.
                    if (dutTypesObj != null && dutTypesObj.length() > 0) {
                        info.channels = new ArrayList<>();
                        for (int j = 0; j < dutTypesObj.length(); j++) {
                            MonthlyStatus.PayTypeInfo.PayTypeCount payTypeCount = new MonthlyStatus.PayTypeInfo.PayTypeCount();
                            // A cast failure is logged and a default PayTypeCount is still added,
                            // so channels keeps the array's length.
                            try {
                                // Only count, from the entry's "key", is stored. For
                                // [{"key":1},{"key":4}], channels holds counts 1 and 4 in array
                                // order.
                                payTypeCount.count = readInt((JSONObject) dutTypesObj.get(j), "key");
                                readString((JSONObject) dutTypesObj.get(j), "value");
                            } catch (Exception e) {
                                LogUtil.logError(e);
                            }
                            info.channels.add(payTypeCount);
                        }
                    }

                    JSONObject cancelTips = readObj(infoObj, "cancelTips");
                    // extra pairs the cancel tip (key) with the method tip (value), both taken
                    // from the cancelTips object.
                    if (cancelTips != null) {
                        info.extra = new MonthlyStatus.PayTypeInfo.PayTypeExtra();
                        info.extra.key = readString(cancelTips, "cancelTips");
                        info.extra.value = readString(cancelTips, "methodTips");
                    }

                    monthlyStatus.payTypeInfo.add(info);
                }
            }

            // Parsed like payTypeInfo but with no channels or cancel tips. An empty array gives an
            // empty list, and a missing one leaves supportPayTypes unassigned.
            JSONArray supportedPayTypeObj = autoRenewInfo.optJSONArray("supportToAddPayTypes");
            if (supportedPayTypeObj != null) {
                monthlyStatus.supportPayTypes = new ArrayList<>();
                for (int j = 0; j < supportedPayTypeObj.length(); j++) {
                    JSONObject payTypeObj = supportedPayTypeObj.optJSONObject(j);
                    // Non-object entries are skipped, so supportPayTypes can be shorter than the
                    // array.
                    if (payTypeObj == null) {
                        continue;
                    }

                    MonthlyStatus.SupportedPayType payType = new MonthlyStatus.SupportedPayType();
                    payType.payTypeName = readString(payTypeObj, "openUrl");
                    JSONObject tipType = readObj(payTypeObj, "tipType");
                    if (tipType != null) {
                        // This reuses the PayTypeInfo discount type, filled from tipType's key and
                        // value exactly as for payTypeInfo.
                        payType.discount = new MonthlyStatus.PayTypeInfo.PayTypeDiscount();
                        payType.discount.amount = readInt(tipType, "key");
                        payType.discount.label = readString(tipType, "value");
                    }

                    monthlyStatus.supportPayTypes.add(payType);
                }
            }
        }

        // The result is never null for a non-null input. A response holding only code still
        // returns an object whose other fields were not assigned.
        return monthlyStatus;
    }
}
