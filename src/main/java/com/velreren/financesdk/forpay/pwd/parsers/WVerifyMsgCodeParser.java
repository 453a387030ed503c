/*
 * Parses an SMS code verification response into a WVerifyMsgCodeModel, taking the top-level "code"
 * and "msg" plus the "phone_token" string from the nested "data" object.
 */
package com.velreren.financesdk.forpay.pwd.parsers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.velreren.financesdk.forpay.base.parser.PayBaseParser;
import com.velreren.financesdk.forpay.pwd.models.WVerifyMsgCodeModel;

import org.json.JSONObject;

public class WVerifyMsgCodeParser extends PayBaseParser<WVerifyMsgCodeModel>{
    @Nullable
    @Override
    public WVerifyMsgCodeModel parse(@NonNull JSONObject jsonObject) {
        WVerifyMsgCodeModel mModel = new WVerifyMsgCodeModel();
        JSONObject dataObj;

        mModel.code = readString(jsonObject,"code");
        mModel.msg = readString(jsonObject,"msg");
        dataObj = readObj(jsonObject,"data");
        // phone_token stays unset when the response has no "data" object, while code and msg are
        // still filled.
        if(dataObj!=null){
            mModel.phone_token = readString(dataObj,"phone_token");
        }
        return mModel;
    }
}
