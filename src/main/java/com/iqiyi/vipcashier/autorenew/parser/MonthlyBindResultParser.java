/*
 * Reads a bind-card result response into MonthlyBindResult: the top-level code and, when both data
 * and data.business_data are present, the redirect_url found there.
 */
package com.iqiyi.vipcashier.autorenew.parser;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.vipcashier.autorenew.model.MonthlyBindResult;

import org.json.JSONObject;

/**
 * 自动续费开通绑卡结果页model解析类
 *
 */
public class MonthlyBindResultParser extends PayBaseParser<MonthlyBindResult> {

    @Nullable
    @Override
    public MonthlyBindResult parse(@NonNull JSONObject json) {
        MonthlyBindResult bindResult = new MonthlyBindResult();
        bindResult.code = readString(json, "code");

        JSONObject dataObj = readObj(json, "data");
        // Each level is null-checked, so a response lacking data or business_data still returns a
        // result with only code set.
        if(dataObj != null){
            JSONObject business_dataObj = readObj(dataObj, "business_data");
            if(business_dataObj != null){
                bindResult.redirect_url = readString(business_dataObj, "redirect_url");
            }
        }

        return bindResult;
    }
}
