/*
 * Maps a bank-card-number check response onto WVerifyBankCardNumModel: the top-level code and msg,
 * then card, bank, user, protocol, discount and gift fields from the nested "data" object. Unlike
 * the SMS parsers, it keeps no raw JSON text.
 */
package com.velreren.financesdk.forpay.bankcard.parsers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.velreren.financesdk.forpay.bankcard.models.WVerifyBankCardNumModel;
import com.velreren.financesdk.forpay.base.parser.PayBaseParser;

import org.json.JSONObject;

public class WVerifyBankCardNumParser extends PayBaseParser<WVerifyBankCardNumModel> {
    @Override
    @Nullable
    public WVerifyBankCardNumModel parse(@NonNull JSONObject jsonObject) {
        WVerifyBankCardNumModel verifyMoblieModel = new WVerifyBankCardNumModel();
        verifyMoblieModel.code = readString(jsonObject, "code");
        verifyMoblieModel.msg = readString(jsonObject, "msg");

        JSONObject data = readObj(jsonObject, "data");
        // Every field below keeps the model's default when "data" is not read.
        if (data != null) {
            verifyMoblieModel.bank_code = readString(data, "bank_code");
            verifyMoblieModel.bank_name = readString(data, "bank_name");
            verifyMoblieModel.card_type = readString(data, "card_type");
            verifyMoblieModel.card_type_string = readString(data, "card_type_string");
            verifyMoblieModel.card_num_last = readString(data, "card_num_last");
            verifyMoblieModel.id_card = readString(data, "id_card");
            verifyMoblieModel.is_wallet_pwd_set = readString(data, "is_wallet_pwd_set");
            verifyMoblieModel.order_code = readString(data, "order_code");
            verifyMoblieModel.uid = readString(data, "uid");
            verifyMoblieModel.user_name = readString(data, "user_name");
            verifyMoblieModel.bank_protocol_url = readString(data, "bank_protocol_url");
            verifyMoblieModel.bank_protocol_name = readString(data, "bank_protocol_name");
            verifyMoblieModel.addition_protocol_url = readString(data, "addition_protocol_url");
            verifyMoblieModel.addition_protocol_name = readString(data, "addition_protocol_name");
            verifyMoblieModel.subject = readString(data, "subject");
            // off_price and fee are read as ints. has_off, has_gift, needCvv, needExpireTime and
            // id_card_display go through readBoolean with false as the third argument. All the
            // other values are kept as strings.
            verifyMoblieModel.off_price = readInt(data, "off_price");
            verifyMoblieModel.has_off = readBoolean(data, "has_off", false);
            verifyMoblieModel.has_gift = readBoolean(data, "has_gift", false);
            verifyMoblieModel.gift_msg = readString(data, "gift_msg");
            // Some model fields differ from their JSON keys: telphoneNum comes from "mobile_phone"
            // and isShowIdCardNum from "id_card_display", so renaming a server key means editing
            // these lines.
            verifyMoblieModel.telphoneNum = readString(data,"mobile_phone");
            verifyMoblieModel.fee = readInt(data,"fee");
            verifyMoblieModel.needCvv = readBoolean(data,"needCvv",false);
            verifyMoblieModel.needExpireTime = readBoolean(data,"needExpireTime",false);
            verifyMoblieModel.isShowIdCardNum = readBoolean(data,"id_card_display",false);
        }
        return verifyMoblieModel;
    }
}
