/*
 * Builds a SmallChangeSendSmsRespModel from a JSON reply, taking code and message from the top
 * level and order_code and sms_key from its nested data object.
 */
package com.velreren.financesdk.forpay.smallchange.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.financesdk.forpay.base.parser.PayBaseParser;
import com.velreren.financesdk.forpay.smallchange.model.SmallChangeSendSmsRespModel;

import org.json.JSONObject;

public class SmallChangeSendSmsParser extends PayBaseParser<SmallChangeSendSmsRespModel> {
    @Nullable
    @Override
    public SmallChangeSendSmsRespModel parse(@NonNull JSONObject jsonObject) {
        SmallChangeSendSmsRespModel respModel = new SmallChangeSendSmsRespModel();
        respModel.code = readString(jsonObject, "code");
        // The reply's text sits under the key message, not msg as in CommonForPayParser.
        respModel.msg = readString(jsonObject, "message");
        JSONObject dataObject = readObj(jsonObject, "data");
        // Without a data object, order_code and sms_key stay null while code and msg are still
        // set.
        if (dataObject != null) {
            respModel.order_code = readString(dataObject, "order_code");
            respModel.sms_key = readString(dataObject, "sms_key");
        }
        return respModel;
    }
}
