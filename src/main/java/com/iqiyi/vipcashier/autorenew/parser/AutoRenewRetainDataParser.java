/*
 * Turns the server response for the auto-renew retention prompt into an AutoRenewRetainData
 * holding an ordered list of cover items. It walks the path code, then data[0], then interfaceData
 * and its respCode, then respData, then covers. It returns null at the first missing object or at
 * any code other than "A00000". Callers therefore get either null or an object whose list may be
 * empty. Each cover becomes one item, and reading stops after the first cover whose linkSelect is
 * not "1".
 */
package com.iqiyi.vipcashier.autorenew.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.vipcashier.autorenew.model.AutoRenewRetainData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AutoRenewRetainDataParser extends PayBaseParser<AutoRenewRetainData> {

    @Nullable
    @Override
    public AutoRenewRetainData parse(@NonNull JSONObject jsonObject) {
        // optString returns "" for an absent key, so a missing code also fails this check and
        // yields null.
        String code = jsonObject.optString("code");
        if (!code.equals("A00000"))
            return null;

        JSONArray jsonArray = jsonObject.optJSONArray("data");
        if (jsonArray == null)
            return null;

        // Only the first element of data is read; any further elements are ignored.
        JSONObject data1Json = jsonArray.optJSONObject(0);
        if (data1Json == null)
            return null;

        JSONObject interfaceDataJson = data1Json.optJSONObject("interfaceData");
        if (interfaceDataJson == null)
            return null;

        String respCode = interfaceDataJson.optString("respCode");
        if (!respCode.equals("A00000"))
            return null;

        JSONObject respDataJson = interfaceDataJson.optJSONObject("respData");
        if (respDataJson == null)
            return null;

        JSONArray coversJsonArray = respDataJson.optJSONArray("covers");
        if (coversJsonArray == null)
            return null;

        AutoRenewRetainData retainData = new AutoRenewRetainData();
        retainData.dataList = new ArrayList<>();
        for (int i = 0; i < coversJsonArray.length(); i++) {
            JSONObject coverJson = coversJsonArray.optJSONObject(i);
            if (coverJson == null)
                continue;

            AutoRenewRetainData.RetainDataItem dataItem = new AutoRenewRetainData.RetainDataItem();

            // strategyCode is read from respData, not from the cover, so every item carries the
            // same value.
            dataItem.strategyCode = respDataJson.optString("strategyCode");

            String standCode = coverJson.optString("code");
            // The cover's code is mapped to type "1" or "2". Any other code, including a missing
            // one, gives "".
            if ("921a74bf68716fbc".equals(standCode)) {
                dataItem.type = "1";
            } else if ("985c6995a340deae".equals(standCode)) {
                dataItem.type = "2";
            } else {
                dataItem.type = "";
            }

            JSONObject detailJson = coverJson.optJSONObject("detail");
            // A cover without detail is skipped before it is added and before the linkSelect
            // check, so the loop goes on to the next cover.
            if (detailJson == null)
                continue;

            // When styleType or a btnType object is absent, the matching fields keep whatever the
            // model initialises them to. Absent string keys read as "".
            JSONObject styleTypeJson = detailJson.optJSONObject("styleType");
            if (styleTypeJson != null) {
                dataItem.styleType = styleTypeJson.optString("type");
            }
            dataItem.imgUrl = detailJson.optString("imgUrl");

            dataItem.button1 = detailJson.optString("button1");
            dataItem.btnCol1 = detailJson.optString("btnCol1");
            JSONObject btnType1Json = detailJson.optJSONObject("btnType1");
            if (btnType1Json != null) {
                dataItem.btn1Type = btnType1Json.optString("type");
                dataItem.btn1Url = btnType1Json.optString("url");
            }

            dataItem.button2 = detailJson.optString("button2");
            dataItem.btnCol2 = detailJson.optString("btnCol2");
            JSONObject btnType2Json = detailJson.optJSONObject("btnType2");
            if (btnType2Json != null) {
                dataItem.btn2Type = btnType2Json.optString("type");
                dataItem.btn2Url = btnType2Json.optString("url");
            }

            // The item is added before the check below, so the cover that stops the loop is kept.
            // With covers A (linkSelect "1"), B (linkSelect "0") and C, the list holds A and B,
            // and C is never read.
            retainData.dataList.add(dataItem);

            // only keep reading further covers while linkSelect is "1"
            if (!"1".equals(detailJson.optString("linkSelect"))){
                break;
            }
        }

        return retainData;
    }

}
