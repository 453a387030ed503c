/*
 * Maps a pay API JSON response onto a WBaseModel that carries only its top-level "code" and "msg"
 * strings. Each call to parse builds a new model, so no result is shared between responses.
 */
package com.velreren.financesdk.forpay.pwd.parsers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.velreren.financesdk.forpay.base.parser.PayBaseParser;
import com.velreren.financesdk.forpay.pwd.models.WBaseModel;

import org.json.JSONObject;

public class WBaseParser extends PayBaseParser<WBaseModel>{
    @Nullable
    @Override
    public WBaseModel parse(@NonNull JSONObject jsonObject){
        WBaseModel mModel = new WBaseModel();
        mModel.code = readString(jsonObject,"code");
        mModel.msg = readString(jsonObject,"msg");
        return mModel;
    }
}
