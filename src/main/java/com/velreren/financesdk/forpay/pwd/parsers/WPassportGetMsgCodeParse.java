/*
 * Parses a passport SMS code response into a WPassportGetMsgCodeModel holding the top-level "code"
 * and "msg" and, conditionally, the "needcode" value.
 */
package com.velreren.financesdk.forpay.pwd.parsers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.velreren.financesdk.forpay.base.parser.PayBaseParser;
import com.velreren.financesdk.forpay.pwd.models.WPassportGetMsgCodeModel;

import org.json.JSONObject;

public class WPassportGetMsgCodeParse extends PayBaseParser<WPassportGetMsgCodeModel>{
    @Nullable
    @Override
    public WPassportGetMsgCodeModel parse(@NonNull JSONObject  jsonObject) {
        WPassportGetMsgCodeModel mModel = new WPassportGetMsgCodeModel();
        mModel.code = readString(jsonObject,"code");
        mModel.msg = readString(jsonObject,"msg");
        // needcode is filled only when the response has a "data" object; otherwise it keeps the
        // new model's default.
        if (readObj(jsonObject,"data")!=null){
            mModel.needcode = readString(jsonObject,"needcode");
        }
        return mModel;
    }
}
