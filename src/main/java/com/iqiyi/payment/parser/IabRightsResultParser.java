/*
 * Parses the envelope of an in-app rights response. It reads code, app_lm, message and lang from
 * the top level and hands the "data" object to IabRightsDataParser; null input gives null.
 */
package com.iqiyi.payment.parser;

import android.support.annotation.Nullable;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.payment.model.IabRightsResult;

import org.json.JSONObject;

public class IabRightsResultParser extends PayBaseParser<IabRightsResult> {
    @Nullable
    @Override
    public IabRightsResult parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        IabRightsResult data = new IabRightsResult();
        data.code = readString(jsonObject, "code");
        data.appLm = readString(jsonObject, "app_lm");
        data.message = readString(jsonObject, "message");
        data.lang = readString(jsonObject, "lang");

        JSONObject dataJson = readObj(jsonObject, "data");
        // When readObj yields null for "data", the nested parser receives null and returns null,
        // so data.data stays null instead of failing.
        data.data = new IabRightsDataParser().parse(dataJson);
        return data;
    }
}
