/*
 * Parses a bank-card lookup response, taking code and msg from the top level and bank name, icon
 * link and bank code from the nested data object.
 */
package com.velreren.financesdk.forpay.bankcard.parsers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.velreren.financesdk.forpay.bankcard.models.WBankCardInfoModel;
import com.velreren.financesdk.forpay.base.parser.PayBaseParser;

import org.json.JSONObject;

public class WBankCardInfoParser extends PayBaseParser<WBankCardInfoModel>{
    @Nullable
    @Override
    public WBankCardInfoModel parse(@NonNull JSONObject jsonObject) {

        WBankCardInfoModel wBankCardInfoModel = new WBankCardInfoModel();

        wBankCardInfoModel.code = readString(jsonObject, "code");
        wBankCardInfoModel.msg = readString(jsonObject, "msg");

        JSONObject dataJson = readObj(jsonObject, "data");
        // When readObj gives null, the three bank fields keep their empty-string defaults and a
        // model is still returned.
        if( dataJson != null ) {

            wBankCardInfoModel.bankName = readString(dataJson, "bank_name");
            // The icon URL arrives under the key icon_link, not icon_url.
            wBankCardInfoModel.bankIconUrl = readString(dataJson, "icon_link");
            wBankCardInfoModel.bankCode = readString(dataJson, "bank_code");
        }

        return wBankCardInfoModel;
    }
}
