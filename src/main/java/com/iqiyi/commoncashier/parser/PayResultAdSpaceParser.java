/*
 * Reads the pay-result ad space response into a PayResultAdSpaceModel, taking code and msg from
 * the top level and display, pic_link and the market_info list from data. When data is absent the
 * model keeps only code and msg.
 */
package com.iqiyi.commoncashier.parser;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.iqiyi.basepay.log.LogUtil;
import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.commoncashier.model.PayResultAdSpaceItemModel;
import com.iqiyi.commoncashier.model.PayResultAdSpaceModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayResultAdSpaceParser extends PayBaseParser<PayResultAdSpaceModel> {

    @Nullable
    @Override
    public PayResultAdSpaceModel parse(@NonNull JSONObject json) {
        PayResultAdSpaceModel model = new PayResultAdSpaceModel();
        model.code = readString(json, "code");
        model.msg = readString(json, "msg");
        JSONObject dataJson = readObj(json, "data");
        if (dataJson != null) {
            model.display = readBoolean(dataJson, "display");
            model.picLink = readString(dataJson, "pic_link");
            JSONArray jsonArray = readArr(dataJson, "market_info");
            if (jsonArray != null) {
                // The list is emptied before filling, so it holds only this response's entries.
                model.markets.clear();
                for (int y = 0; y < jsonArray.length(); y++) {
                    PayResultAdSpaceItemModel itemModel = new PayResultAdSpaceItemModel();
                    // An item is added only after its parse succeeds; a JSONException on one entry
                    // is logged and the loop moves on to the next entry.
                    try {
                        itemModel.parse((JSONObject) jsonArray.get(y));
                        model.markets.add(itemModel);
                    } catch (JSONException e) {
                        LogUtil.logError(e);
                    }
                }
            }
        }
        return model;
    }
}
