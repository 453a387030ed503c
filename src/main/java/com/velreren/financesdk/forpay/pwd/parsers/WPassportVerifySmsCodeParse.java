/*
 * Parses the passport SMS verification response into a WPassportVerifySmsCodeModel, copying the
 * top-level "code" and "msg" and the "token" string nested under "data".
 */
package com.velreren.financesdk.forpay.pwd.parsers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.velreren.financesdk.forpay.base.parser.PayBaseParser;
import com.velreren.financesdk.forpay.pwd.models.WPassportVerifySmsCodeModel;

import org.json.JSONObject;

public class WPassportVerifySmsCodeParse extends PayBaseParser<WPassportVerifySmsCodeModel>{
    @Nullable
    @Override
    public WPassportVerifySmsCodeModel parse(@NonNull JSONObject jsonObject) {
        WPassportVerifySmsCodeModel mModel = new WPassportVerifySmsCodeModel();
        JSONObject dataObj;
        mModel.code = readString(jsonObject,"code");
        mModel.msg = readString(jsonObject,"msg");
        dataObj = readObj(jsonObject,"data");
        // A response lacking "data" yields a model with code and msg but no token, so callers
        // cannot assume the token is set.
        if(dataObj!=null){
            mModel.token = readString(dataObj,"token");
        }
        return mModel;
    }
}
