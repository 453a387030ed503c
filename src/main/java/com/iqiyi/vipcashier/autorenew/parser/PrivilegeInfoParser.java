/*
 * Reads a privilege query response into PrivilegeInfo: code and msg from the top level, then, when
 * data is present, the integer daysurpluschance and the conditionId string.
 */
package com.iqiyi.vipcashier.autorenew.parser;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.vipcashier.autorenew.model.PrivilegeInfo;

import org.json.JSONObject;

/**
 * 权益查询解析类
 */
public class PrivilegeInfoParser extends PayBaseParser<PrivilegeInfo> {
    @Nullable
    @Override
    public PrivilegeInfo parse(@NonNull JSONObject json) {
        PrivilegeInfo info = new PrivilegeInfo();
        info.code = readString(json, "code");
        info.msg = readString(json, "msg");

        JSONObject data = readObj(json, "data");
        // Without data, daysurpluschance and conditionId are not assigned here and keep the
        // model's starting values.
        if (data != null) {
            info.daysurpluschance = readInt(data, "daysurpluschance");
            info.conditionId = readString(data, "conditionId");
        }
        return info;
    }
}
