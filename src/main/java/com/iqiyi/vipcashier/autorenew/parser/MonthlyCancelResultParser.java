/*
 * Maps a cancel auto-renew result response onto MonthlyCancelResult by copying its top-level code
 * and message; nothing nested is read.
 */
package com.iqiyi.vipcashier.autorenew.parser;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.paywidget.model.MonthlyCancelResult;

import org.json.JSONObject;

/**
 * 自动续费取消结果页model解析类
 *
 */

public class MonthlyCancelResultParser extends PayBaseParser<MonthlyCancelResult> {
    @Nullable
    @Override
    public MonthlyCancelResult parse(@NonNull JSONObject json) {
        MonthlyCancelResult monthlyCancelResult = new MonthlyCancelResult();
        monthlyCancelResult.code = readString(json, "code");
        // The text comes from the "message" key, not "msg" as several sibling parsers use.
        monthlyCancelResult.message = readString(json, "message");
        return monthlyCancelResult;
    }
}
