/*
 * Parses a bank card verification response into a WVerifyBankCardModel. It copies the top-level
 * "code" and "msg". From "data" it reads the display and editable flags for card number, CVV2,
 * validity, real name and certificate number, along with the prefilled real name and certificate
 * number. It also reads a "card_list" array whose entries are each parsed by
 * WBankCardModel.parasCard into the model's cards list.
 */
package com.velreren.financesdk.forpay.pwd.parsers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.velreren.financesdk.forpay.log.Logger;
import com.velreren.financesdk.forpay.bankcard.models.WBankCardModel;
import com.velreren.financesdk.forpay.base.parser.PayBaseParser;
import com.velreren.financesdk.forpay.pwd.models.WVerifyBankCardModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class WVerifyBankCardParser extends PayBaseParser<WVerifyBankCardModel>{
    @Nullable
    @Override
    public WVerifyBankCardModel parse(@NonNull JSONObject jsonObject){
        WVerifyBankCardModel mModel = new WVerifyBankCardModel();
        JSONObject dataObj;
        JSONArray cardList;
        mModel.code = readString(jsonObject,"code");
        mModel.msg = readString(jsonObject,"msg");
        dataObj = readObj(jsonObject,"data");
        if(dataObj !=null){
            mModel.card_num_display = readBoolean(dataObj,"card_num_display");
            mModel.cert_num_editable = readBoolean(dataObj,"cert_num_editable");
            mModel.real_name_display = readBoolean(dataObj,"real_name_display");
            mModel.card_cvv2_display = readBoolean(dataObj,"card_cvv2_display");
            mModel.card_validity_display = readBoolean(dataObj,"card_validity_display");
            mModel.cert_num_display = readBoolean(dataObj,"cert_num_display");
            mModel.real_name_editable = readBoolean(dataObj,"real_name_editable");
            mModel.real_name = readString(dataObj,"real_name");
            mModel.cert_num = readString(dataObj,"cert_num");
            cardList = readArr(dataObj,"card_list");
            // A null or empty card_list leaves cards untouched. Otherwise the list is cleared
            // first, so only entries from this response are present.
            if(cardList !=null && cardList.length()!=0) {
                try {
                    mModel.cards.clear();
                    for (int i = 0; i < cardList.length(); i++) {
                        WBankCardModel cardModel = new WBankCardModel();
                        cardModel.parasCard(cardList.getJSONObject(i));
                        mModel.cards.add(cardModel);
                    }
                }catch (Exception e){
                    Logger.printStackTrace(e);
                }
            }
        }
        return mModel;
    }

}
