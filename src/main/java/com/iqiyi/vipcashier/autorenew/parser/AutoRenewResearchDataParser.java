/*
 * Walks a nested response into one AutoRenewResearchData and returns null as soon as a level on
 * the path is missing or a code does not match. The path runs from the outer code, to
 * data[0].interfaceData and its respCode, to respData.covers. Only the first cover entry that is
 * an object is used.
 */
package com.iqiyi.vipcashier.autorenew.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.vipcashier.autorenew.model.AutoRenewResearchData;

import org.json.JSONArray;
import org.json.JSONObject;

public class AutoRenewResearchDataParser extends PayBaseParser<AutoRenewResearchData> {

    @Nullable
    @Override
    public AutoRenewResearchData parse(@NonNull JSONObject json) {

        // optString gives an empty string for a missing code, so a response without "code" also
        // returns null.
        if (!json.optString("code").equals("A00000")) {
            return null;
        }

        //data
        JSONArray dataArrayz = json.optJSONArray("data");
        if (dataArrayz == null) {
            return null;
        }

        // Only the first element of "data" is read, and any later elements are ignored.
        JSONObject data0 = dataArrayz.optJSONObject(0);
        if (data0 == null) {
            return null;
        }

        //interfaceData
        JSONObject interfaceData = data0.optJSONObject("interfaceData");
        if (interfaceData == null) {
            return null;
        }

        if (!interfaceData.optString("respCode").equals("A00000")) {
            return null;
        }

        //respData
        JSONObject respData = interfaceData.optJSONObject("respData");
        if (respData == null) {
            return null;
        }

        //covers
        JSONArray covers = respData.optJSONArray("covers");
        if (covers == null) {
            return null;
        }

        AutoRenewResearchData autoRenewResearchData = new AutoRenewResearchData();
        // The loop ends at the first object entry because of the break below. If that entry has no
        // "detail", a non-null model with default fields is returned.
        for (int i = 0; i < covers.length(); i++) {
            JSONObject coversItem = covers.optJSONObject(i);
            if (coversItem == null) {
                continue;
            }

            JSONObject detail = coversItem.optJSONObject("detail");
            if (detail != null) {

                autoRenewResearchData.title = detail.optString("title");
                autoRenewResearchData.desc = detail.optString("desc");
                autoRenewResearchData.select1 = detail.optString("select1");
                autoRenewResearchData.select2 = detail.optString("select2");
                autoRenewResearchData.select3 = detail.optString("select3");
                autoRenewResearchData.select4 = detail.optString("select4");
                autoRenewResearchData.button1 = detail.optString("button1");
                autoRenewResearchData.button2 = detail.optString("button2");
                // fc is read from the cover entry itself, not from "detail", and only when
                // "detail" exists.
                autoRenewResearchData.fc = coversItem.optString("fc");

            }

            break;
        }

        return autoRenewResearchData;
    }
}
