/*
 * Turns a monthly auto-renew status response for the region this cashier serves into a
 * MonthLyTwStatus. The top-level code and msg are read first. Every status, price, time and tip
 * field then comes from the "data" object, followed by the optional nested "tips" object. Last
 * comes the "otherDutTypes" array, which is filtered so that only entries whose status is 1 become
 * OtherDutType items.
 */
package com.iqiyi.vipcashier.autorenew.parser;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.vipcashier.autorenew.model.MonthLyTwStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: 台版连续包月信息解析类
 */

public class MonthLyTwStatusParser extends PayBaseParser<MonthLyTwStatus> {
    @Nullable
    @Override
    public MonthLyTwStatus parse(@NonNull JSONObject object) {
        MonthLyTwStatus monthLyTwStatus = new MonthLyTwStatus();

        monthLyTwStatus.code = readString(object, "code");
        monthLyTwStatus.message = readString(object, "msg");

        JSONObject dataObject = readObj(object, "data");
        monthLyTwStatus.status = readString(dataObject, "status");
        monthLyTwStatus.payTypeName = readString(dataObject, "payTypeName");
        monthLyTwStatus.dutTpye = readInt(dataObject, "dutType");
        monthLyTwStatus.nextDutTime = readString(dataObject, "nextDutTime");
        monthLyTwStatus.deadline = readString(dataObject, "deadline");
        monthLyTwStatus.dutPrice = readString(dataObject, "dutPrice");
        monthLyTwStatus.uid = readString(dataObject, "uid");
        monthLyTwStatus.payStatus = readString(dataObject, "payStatus");
        monthLyTwStatus.statusTip = readString(dataObject, "statusTip");
        monthLyTwStatus.deadlineTip = readString(dataObject, "deadlineTip");
        monthLyTwStatus.nextDutTimeTip = readString(dataObject, "nextDutTimeTip");
        monthLyTwStatus.dutPriceTip = readString(dataObject, "dutPriceTip");

        JSONObject tipsObject = readObj(dataObject, "tips");
        // "tips" is optional. When it is absent, cancelTips and methodTips are not assigned here
        // and keep whatever MonthLyTwStatus starts with.
        if (tipsObject != null) {
            monthLyTwStatus.cancelTips = readString(tipsObject, "cancelTips");
            monthLyTwStatus.methodTips = readString(tipsObject, "methodTips");
        }

        JSONArray otherDutTypesArray = readArr(dataObject, "otherDutTypes");
        // otherDutTypeList is created only for a non-empty array. A missing or empty
        // "otherDutTypes" leaves the field unassigned rather than holding an empty list, so
        // callers must allow null.
        if (otherDutTypesArray != null && otherDutTypesArray.length() > 0) {
            monthLyTwStatus.otherDutTypeList = new ArrayList<>();
            for(int i = 0; i < otherDutTypesArray.length(); i++) {
                // optJSONObject returns null for an entry that is not a JSON object, so such
                // entries are skipped by the check below.
                JSONObject item = otherDutTypesArray.optJSONObject(i);
                if (item != null) {
                    int status = readInt(item, "status");
                    // Only entries with status 1 are kept. For example,
                    // [{status:1,dutType:5},{status:0,dutType:6}] yields a one-item list holding
                    // dutType 5.
                    if (status == 1) {
                        MonthLyTwStatus.OtherDutType dutType = new MonthLyTwStatus.OtherDutType();
                        dutType.dutType = readInt(item, "dutType");
                        monthLyTwStatus.otherDutTypeList.add(dutType);
                    }
                }
            }
        }
        return monthLyTwStatus;
    }
}
