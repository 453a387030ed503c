/*
 * Turns a JSON response into an FValidatePwdResponseModel by copying its code, msg and data fields
 * through the base parser's readString, giving the model type that
 * FBindBankCardPwdPresenter.validatePwd receives.
 */
package com.velreren.financesdk.forpay.bankcard.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.financesdk.forpay.bankcard.models.FValidatePwdResponseModel;
import com.velreren.financesdk.forpay.base.parser.PayBaseParser;

import org.json.JSONObject;

public class PwdRuleParser extends PayBaseParser<FValidatePwdResponseModel> {
    /**
     * 将 json 数据转成实体对象
     *
     * @param jsonObject Json 数据对象
     * @return model 将 Json 转成对应的 Model 对象
     */
    @Nullable
    @Override
    public FValidatePwdResponseModel parse(@NonNull JSONObject jsonObject) {
        // A new model is made on each call, so no two parses share an object, and the empty-string
        // defaults are overwritten by the values read.
        FValidatePwdResponseModel model = new FValidatePwdResponseModel();
        model.code = readString(jsonObject,"code");
        model.msg = readString(jsonObject,"msg");
        model.data = readString(jsonObject,"data");
        return model;
    }
}
