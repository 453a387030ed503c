/*
 * Parses a combined rights query response into MonthlyRights, which has three independent
 * sections. The "autoRenew" object builds a MonthlyStatus from its code, data and autoRenewInfo,
 * including per-pay-type discount, channel count and cancel tip entries. The "monthlyPaymentInfo"
 * object fills the right, welfare and service lists, and "autoRenewTimePrompt" fills the time
 * prompt. Each section is read only when its object is present, so any of them can be missing on
 * return, and each list is created only when its array exists. The payTypeInfo handling mirrors
 * MonthlyStatusParser but reads from inside the autoRenew object.
 */
package com.iqiyi.vipcashier.autorenew.parser;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.iqiyi.basepay.log.LogUtil;
import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.paywidget.model.MonthlyRights;
import com.iqiyi.paywidget.model.MonthlyStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 连续包月权益查询model解析类
 */
public class MonthlyRightsParser extends PayBaseParser<MonthlyRights> {

    @Nullable
    @Override
    public MonthlyRights parse(@NonNull JSONObject json) {
        if (json == null) {
            return null;
        }

        // Although named monthlyStatus, this holds the MonthlyRights being built; the nested
        // MonthlyStatus lives in its autoRenew field.
        MonthlyRights monthlyStatus = new MonthlyRights();

        JSONObject autoRenew = readObj(json, "autoRenew");
        if (autoRenew != null) {
            // autoRenew is created as soon as its object exists, so code is set even when data and
            // autoRenewInfo are both absent.
            monthlyStatus.autoRenew = new MonthlyStatus();
            monthlyStatus.autoRenew.code = readString(autoRenew, "code");
            // status and uid come from autoRenew.data, while the price and time fields come from
            // the sibling autoRenewInfo, not from data.
            JSONObject data = readObj(autoRenew, "data");
            if (data != null) {
                monthlyStatus.autoRenew.status = readInt(data, "status");
                monthlyStatus.autoRenew.uid = readString(data, "uid");
            }

            JSONObject autoRenewInfo = readObj(autoRenew, "autoRenewInfo");
            if (autoRenewInfo != null) {
                // Prices and times are kept as the strings the response holds; no parsing or
                // formatting happens here.
                monthlyStatus.autoRenew.price = readString(autoRenewInfo, "price");
                monthlyStatus.autoRenew.originalDutPrice = readString(autoRenewInfo, "originalDutPrice");
                monthlyStatus.autoRenew.doPayTime = readString(autoRenewInfo, "doPayTime");
                monthlyStatus.autoRenew.deadline = readString(autoRenewInfo, "deadline");
                monthlyStatus.autoRenew.productName = readString(autoRenewInfo, "productName");
                monthlyStatus.autoRenew.actPeriodTips = readString(autoRenewInfo, "actPeriodTips");
                monthlyStatus.autoRenew.allDutTypeDutTimeTips = readString(autoRenewInfo, "allDutTypeDutTimeTips");
                monthlyStatus.autoRenew.html = readString(autoRenewInfo, "html");
                monthlyStatus.autoRenew.dataUpdateTime = readString(autoRenewInfo, "dataUpdateTime");
                monthlyStatus.autoRenew.dutFailMsg = readString(autoRenewInfo, "dutFailMsg");
                JSONArray payTypeInfos = autoRenewInfo.optJSONArray("payTypeInfo");
                // payTypeInfo gets an empty list for an empty array but stays unassigned when the
                // key is missing or not an array.
                if (payTypeInfos != null) {
                    monthlyStatus.autoRenew.payTypeInfo = new ArrayList<>();
                    for (int i = 0; i < payTypeInfos.length(); i++) {
                        JSONObject infoObj = payTypeInfos.optJSONObject(i);
                        // Non-object entries are dropped, so payTypeInfo can have fewer items than
                        // the array.
                        if (infoObj == null) {
                            continue;
                        }

                        MonthlyStatus.PayTypeInfo info = new MonthlyStatus.PayTypeInfo();
                        info.payTypeId = readString(infoObj, "dutTimeTips");
                        JSONObject tipType = readObj(infoObj, "tipType");
                        // discount is set only when tipType exists. amount comes from its integer
                        // "key" and label from "value", so {"key":3,"value":"x"} gives amount 3
                        // and label "x".
                        if (tipType != null) {
                            info.discount = new MonthlyStatus.PayTypeInfo.PayTypeDiscount();
                            info.discount.amount = readInt(tipType, "key");
                            info.discount.label = readString(tipType, "value");
                        }

                        JSONArray dutTypesObj = infoObj.optJSONArray("dutType");
                        // channels is created only for a non-empty "dutType" array.
                        if (dutTypesObj != null && dutTypesObj.length() > 0) {
                            info.channels = new ArrayList<>();
                            for (int j = 0; j < dutTypesObj.length(); j++) {
                                MonthlyStatus.PayTypeInfo.PayTypeCount payTypeCount = new MonthlyStatus.PayTypeInfo.PayTypeCount();
                                // The cast throws for an entry that is not a JSON object, and the
                                // exception is logged. An unfilled PayTypeCount is still appended,
                                // so [{"key":2},"x"] gives two channels: count 2 and one left at
                                // its default.
                                try {
                                    payTypeCount.count = readInt((JSONObject) dutTypesObj.get(j), "key");
                                    readString((JSONObject) dutTypesObj.get(j), "value");
                                } catch (Exception e) {
                                    LogUtil.logError(e);
                                }
                                info.channels.add(payTypeCount);
                            }
                        }

                        JSONObject cancelTips = readObj(infoObj, "cancelTips");
                        // extra.key holds the cancel tip text and extra.value the method tip text,
                        // both read from inside the cancelTips object.
                        if (cancelTips != null) {
                            info.extra = new MonthlyStatus.PayTypeInfo.PayTypeExtra();
                            info.extra.key = readString(cancelTips, "cancelTips");
                            info.extra.value = readString(cancelTips, "methodTips");
                        }

                        monthlyStatus.autoRenew.payTypeInfo.add(info);
                    }
                }
            }
        }

        // This section does not depend on autoRenew; either can be present without the other.
        JSONObject monthlyPaymentInfo = readObj(json, "monthlyPaymentInfo");
        if (monthlyPaymentInfo != null) {
            JSONArray rightItemsObj = monthlyPaymentInfo.optJSONArray("monthlyPaymentPrivilegeItems");
            if (rightItemsObj != null) {
                // Each of the three lists here is created only when its array exists. An absent
                // array leaves the list unassigned, while an empty one gives an empty list.
                monthlyStatus.mRightList = new ArrayList<>();
                for (int i = 0; i < rightItemsObj.length(); i++) {
                    // Non-object entries are skipped in this loop and in the two below, so a list
                    // can be shorter than its array.
                    JSONObject privilegeObj = rightItemsObj.optJSONObject(i);
                    if (privilegeObj != null) {
                        MonthlyRights.RightItem item = new MonthlyRights.RightItem();
                        // subtitle comes from "focus", title from "shortTitle" and icon from
                        // "icon".
                        item.subtitle = readString(privilegeObj, "focus");
                        item.title = readString(privilegeObj, "shortTitle");
                        item.icon = readString(privilegeObj, "icon");
                        monthlyStatus.mRightList.add(item);
                    }
                }
            }
            JSONArray welfareItemsObj = monthlyPaymentInfo.optJSONArray("monthlyPaymentWelfareItems");
            if (welfareItemsObj != null) {
                monthlyStatus.mWelfareList = new ArrayList<>();
                for (int j = 0; j < welfareItemsObj.length(); j++) {
                    JSONObject welfareObj = welfareItemsObj.optJSONObject(j);
                    if (welfareObj != null) {
                        MonthlyRights.WelfareItem item = new MonthlyRights.WelfareItem();
                        // Welfare fields: title from "blockTitle", subtitle from
                        // "shortTitle", icon from "img" and url from "url".
                        item.title = readString(welfareObj, "blockTitle");
                        item.subtitle = readString(welfareObj, "shortTitle");
                        item.icon = readString(welfareObj, "img");
                        item.url = readString(welfareObj, "url");
                        monthlyStatus.mWelfareList.add(item);
                    }
                }
            }
            JSONArray serviceItemsObj = monthlyPaymentInfo.optJSONArray("paymentServiceItems");
            if (serviceItemsObj != null) {
                monthlyStatus.mServiceList = new ArrayList<>();
                for (int k = 0; k < serviceItemsObj.length(); k++) {
                    JSONObject serviceObj = serviceItemsObj.optJSONObject(k);
                    if (serviceObj != null) {
                        MonthlyRights.ServiceItem item = new MonthlyRights.ServiceItem();
                        // Service fields: subtitle from "desc", title from "title"
                        // and icon from "img".
                        item.subtitle = readString(serviceObj, "desc");
                        item.title = readString(serviceObj, "title");
                        item.icon = readString(serviceObj, "img");
                        monthlyStatus.mServiceList.add(item);
                    }
                }
            }
        }

        // The prompt's text field holds its icon URL (MonthlyView loads it as an image), so it comes
        // from the "img" key. optString gives an empty string when the key is missing.
        JSONObject timePrompt = json.optJSONObject("autoRenewTimePrompt");
        // mTimePrompt is created only when the prompt object exists, and otherwise stays
        // unassigned.
        if (timePrompt != null) {
            monthlyStatus.mTimePrompt = new MonthlyRights.TimePrompt();
            monthlyStatus.mTimePrompt.text = timePrompt.optString("img");
        }

        // A non-null object is returned for any non-null input even when no section was found, so
        // callers cannot use null to detect an empty response.
        return monthlyStatus;
    }
}
