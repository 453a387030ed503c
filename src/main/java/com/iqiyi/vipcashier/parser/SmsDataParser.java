/*
 * Parses an SMS payment response into SmsData. optString without a default turns absent keys into
 * empty strings, while redirectUrl stays null if the data object is missing.
 */
package com.iqiyi.vipcashier.parser;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.vipcashier.model.SmsData;

import org.json.JSONObject;

public class SmsDataParser extends PayBaseParser<SmsData> {

    @Nullable
    @Override
    public SmsData parse(@NonNull JSONObject jsonObject) {
        SmsData data = new SmsData();
        data.code = jsonObject.optString("code");
        // The message is read from the key message, not msg.
        data.message = jsonObject.optString("message");
        data.contentType = jsonObject.optString("contentType");
        JSONObject object = jsonObject.optJSONObject("data");
        if (object != null) {
            data.orderCode = object.optString("orderCode");
            data.redirectUrl = object.optString("redirectUrl");
        }
        return data;
    }
}
