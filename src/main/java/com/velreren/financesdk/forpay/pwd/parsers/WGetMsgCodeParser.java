/*
 * Parses the response to an SMS code request into a WGetMsgCodeModel, taking the top-level "code"
 * and "msg" plus "sms_key" from the nested "data" object.
 */
package com.velreren.financesdk.forpay.pwd.parsers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.velreren.financesdk.forpay.base.parser.PayBaseParser;
import com.velreren.financesdk.forpay.pwd.models.WGetMsgCodeModel;

import org.json.JSONObject;

public class WGetMsgCodeParser extends PayBaseParser<WGetMsgCodeModel>{
    @Nullable
    @Override
    public WGetMsgCodeModel parse(@NonNull JSONObject jsonObject) {
        WGetMsgCodeModel mModel = new WGetMsgCodeModel();
        JSONObject dataObj;
        mModel.code = readString(jsonObject,"code");
        mModel.msg = readString(jsonObject,"msg");
        dataObj = readObj(jsonObject,"data");
        // Without a "data" object, sms_key is left unset on the new model while code and msg are
        // still filled.
        if(dataObj!=null){
            mModel.sms_key = readString(dataObj,"sms_key");
        }
        return mModel;
    }
}
