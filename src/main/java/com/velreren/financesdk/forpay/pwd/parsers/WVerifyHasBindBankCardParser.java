/*
 * Parses the response that reports whether the user already has bound bank cards and a payment
 * password. It fills WVerifyHasBindBankCardModel from the top-level "code" and "msg" and from the
 * "hasCards" and "hasPwd" flags under "data".
 */
package com.velreren.financesdk.forpay.pwd.parsers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.velreren.financesdk.forpay.base.parser.PayBaseParser;
import com.velreren.financesdk.forpay.pwd.models.WVerifyHasBindBankCardModel;

import org.json.JSONObject;

public class WVerifyHasBindBankCardParser extends PayBaseParser<WVerifyHasBindBankCardModel>{
    @Nullable
    @Override
    public WVerifyHasBindBankCardModel parse(@NonNull JSONObject jsonObject) {
        WVerifyHasBindBankCardModel mModel = new WVerifyHasBindBankCardModel();
        JSONObject dataObj;
        mModel.code = readString(jsonObject,"code");
        mModel.msg = readString(jsonObject,"msg");
        dataObj = readObj(jsonObject,"data");
        // Without "data", both flags keep the new model's defaults.
        if(dataObj !=null){
            mModel.hasCards = readBoolean(dataObj,"hasCards");
            mModel.hasPwd = readBoolean(dataObj,"hasPwd");
        }
        return mModel;
    }
}
