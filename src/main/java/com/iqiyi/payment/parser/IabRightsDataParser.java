/*
 * Maps a flat JSON object of in-app rights into IabRightsData, reading fee and productType as ints
 * and the rest as strings. It accepts null and returns null, which IabRightsResultParser depends
 * on when a response has no "data" object to pass down.
 */
package com.iqiyi.payment.parser;

import android.support.annotation.Nullable;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.payment.model.IabRightsData;

import org.json.JSONObject;

public class IabRightsDataParser extends PayBaseParser<IabRightsData> {
    @Nullable
    @Override
    public IabRightsData parse( JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        IabRightsData data = new IabRightsData();
        data.uid = readString(jsonObject, "uid");
        data.orderId = readString(jsonObject, "orderId");
        data.fee = readInt(jsonObject, "fee");
        data.name = readString(jsonObject, "name");
        data.vipType = readString(jsonObject, "vipType");
        data.deadlineT = readString(jsonObject, "deadline_t");
        data.orderCode = readString(jsonObject, "orderCode");
        data.deadline = readString(jsonObject, "deadline");
        data.productType = readInt(jsonObject, "productType");

        return data;
    }
}
