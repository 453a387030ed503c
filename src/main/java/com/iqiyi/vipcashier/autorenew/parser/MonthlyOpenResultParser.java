/*
 * Builds MonthlyOpenResult for the auto-renew open page. code and msg come from the top level.
 * From data it takes a tips string plus one BindPayType for each object in dutBindPayTypes,
 * carrying its return URL and pay type code.
 */
package com.iqiyi.vipcashier.autorenew.parser;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.vipcashier.autorenew.model.MonthlyOpenResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * 自动续费开通页model解析类
 */
public class MonthlyOpenResultParser extends PayBaseParser<MonthlyOpenResult> {


    @Nullable
    @Override
    public MonthlyOpenResult parse(@NonNull JSONObject json) {
        MonthlyOpenResult monthlyOpen = new MonthlyOpenResult();
        monthlyOpen.code = readString(json, "code");
        monthlyOpen.msg = readString(json, "msg");

        JSONObject data = readObj(json, "data");
        if(data != null){
            monthlyOpen.tips = readString(data, "tips");

            // optJSONArray returns null when the key is missing or not an array, and then
            // bindPayTypes stays unassigned. An empty array gives an empty list.
            JSONArray dutBindPayTypesObj = data.optJSONArray("dutBindPayTypes");
            if (dutBindPayTypesObj != null) {
                monthlyOpen.bindPayTypes = new ArrayList<>();
                for (int j = 0; j < dutBindPayTypesObj.length(); j++) {
                    JSONObject privilegeObj = dutBindPayTypesObj.optJSONObject(j);
                    // Entries that are not JSON objects are skipped, so the list can be shorter
                    // than the array.
                    if (privilegeObj != null) {
                        MonthlyOpenResult.BindPayType payType = new MonthlyOpenResult.BindPayType();
                        payType.returnUrl = readString(privilegeObj, "returnUrl");
                        // typeCode is read from the "payType" key.
                        payType.typeCode = readString(privilegeObj, "payType");
                        readInt(privilegeObj,"recommend");
                        monthlyOpen.bindPayTypes.add(payType);
                    }
                }
            }
        }

        return monthlyOpen;
    }
}
