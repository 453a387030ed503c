/*
 * Fills a WGetSmsCodeModel from JSON, taking code and msg from the top level and uid and sms_key
 * from the nested data object.
 */
package com.velreren.financesdk.forpay.common.parsers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.velreren.financesdk.forpay.base.parser.PayBaseParser;
import com.velreren.financesdk.forpay.common.models.WGetSmsCodeModel;

import org.json.JSONObject;

public class WGetSmsCodeParser extends PayBaseParser<WGetSmsCodeModel> {

    @Override
    @Nullable
    public WGetSmsCodeModel parse(@NonNull JSONObject json) {
        WGetSmsCodeModel resp = new WGetSmsCodeModel();
        resp.code = readString(json, "code");
        resp.msg = readString(json, "msg");
        JSONObject jsonObjectData = readObj(json, "data");
        // If readObj returns null for data, uid and sms_key keep their empty defaults.
        if(jsonObjectData != null)
        {
            resp.uid = readString(jsonObjectData, "uid");
            resp.sms_key = readString(jsonObjectData, "sms_key");
        }
        return resp;
    }
}
