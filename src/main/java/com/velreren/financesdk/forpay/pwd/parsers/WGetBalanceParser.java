/*
 * Turns a balance query response into a WGetBalanceModel. The status code and message come from
 * the top level. The account fields (phone, card, real-name info, password and withdraw flags,
 * balance and detail URL) come from the nested "data" object. Each call builds a new model.
 */
package com.velreren.financesdk.forpay.pwd.parsers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.velreren.financesdk.forpay.base.parser.PayBaseParser;
import com.velreren.financesdk.forpay.pwd.models.WGetBalanceModel;

import org.json.JSONObject;

public class WGetBalanceParser extends PayBaseParser<WGetBalanceModel>{
    @Nullable
    @Override
    public WGetBalanceModel parse(@NonNull JSONObject jsonObject){
        WGetBalanceModel mModel = new WGetBalanceModel();
        JSONObject dataObj;
        mModel.code = readString(jsonObject,"code");
        mModel.msg = readString(jsonObject,"message");

        // fall back to "msg" when "message" is missing
        if (TextUtils.isEmpty(mModel.msg)){
            mModel.msg = readString(jsonObject,"msg");
        }
        dataObj = readObj(jsonObject,"data");
        // When "data" is absent, the account fields keep the defaults of a new WGetBalanceModel,
        // so only code and msg carry values from the response.
        if (dataObj !=null){
            mModel.phone = readString(dataObj,"phone");
            mModel.cardId = readString(dataObj,"cardId");
            mModel.real_name = readString(dataObj,"real_name");
            mModel.real_info = readString(dataObj,"real_info");
            mModel.password_set = readBoolean(dataObj,"password_set",false);
            mModel.balance = readInt(dataObj,"balance");
            mModel.is_withdraw = readBoolean(dataObj,"is_withdraw",false);
            mModel.is_debit_card = readBoolean(dataObj,"is_debit_card",false);
            mModel.balanceDetailUrl = readString(dataObj,"balanceDetailUrl");
        }
        return mModel;
    }
}
