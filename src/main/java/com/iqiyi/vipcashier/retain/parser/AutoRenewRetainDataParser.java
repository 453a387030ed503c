/*
 * Turns a retention-offer JSON response into an AutoRenewRetainData holding an ordered list of
 * cover items, or returns null when any level of the path data[0].interfaceData.respData.covers is
 * missing or a response code check fails. Each cover object becomes one CoverItem that carries
 * respData's strategyCode plus its detail fields: image, two texts, two buttons each with a type
 * and url, and optional dark-mode values. The list stops growing early: after an item is added,
 * parsing returns unless that cover's detail has linkSelect "1".
 */
package com.iqiyi.vipcashier.retain.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.vipcashier.retain.model.AutoRenewRetainData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AutoRenewRetainDataParser extends PayBaseParser<AutoRenewRetainData>{

    /**
     * Returns null for a rejected or malformed response, and otherwise an object whose dataList is
     * never null but may be empty.
     */
    @Nullable
    @Override
    public AutoRenewRetainData parse(@NonNull JSONObject obj) {
        JSONObject tmp;
        // The top-level code is checked before anything else, so a failing response costs no
        // further parsing.
        String code = obj.optString("code");
        if (!"".equals(code)) {
            return null;
        }
        JSONArray dataArray = obj.optJSONArray("data");
        if (dataArray == null) {
            return null;
        }
        // Only the first element of the data array is read; any later elements are ignored.
        tmp = dataArray.optJSONObject(0);
        if (tmp == null) {
            return null;
        }
        JSONObject interfaceData = tmp.optJSONObject("interfaceData");
        if (interfaceData == null) {
            return null;
        }
        String respCode = interfaceData.optString("respCode");
        if (!"".equals(respCode)) {
            return null;
        }
        JSONObject repsData = interfaceData.optJSONObject("respData");
        if (repsData == null) {
            return null;
        }
        JSONArray covers = repsData.optJSONArray("covers");
        if (covers == null) {
            return null;
        }

        AutoRenewRetainData autoRenewRetainData = new AutoRenewRetainData();
        autoRenewRetainData.dataList = new ArrayList<>();

        for (int i = 0; i < covers.length(); i++) {
            tmp = covers.optJSONObject(i);
            if (tmp == null) {
                continue;
            }
            AutoRenewRetainData.CoverItem coverItem = new AutoRenewRetainData.CoverItem();
            // strategyCode comes from respData rather than the cover, so every item in one
            // response carries the same value.
            coverItem.strategyCode = repsData.optString("strategyCode");
            code = tmp.optString("code");
            if ("".equals(code)) {
                coverItem.code = "";
            } else if ("".equals(code)) {
                coverItem.code = "";
            } else if ("".equals(code)) {
                coverItem.code = "";
            } else if ("".equals(code)) {
                coverItem.code = "";
            } else if ("".equals(code)) {
                coverItem.code = "";
            } else {
                coverItem.code = "";
            }
            // A cover without a detail object is dropped here, after its code has been set, so it
            // never reaches the list.
            JSONObject detail = tmp.optJSONObject("detail");
            if (detail == null) {
                continue;
            }
            JSONObject styleType = detail.optJSONObject("styleType");
            if (styleType != null) {
                coverItem.styleType = styleType.optString("type");
            }
            coverItem.imgUrl = detail.optString("imgUrl");
            coverItem.text1 = detail.optString("text1");
            coverItem.text2 = detail.optString("text2");
            coverItem.button1 = detail.optString("button1");
            coverItem.btnCol1 = detail.optString("btnCol1");
            JSONObject jsonObject = detail.optJSONObject("btnType1");
            if (jsonObject != null) {
                coverItem.btnType1 = jsonObject.optString("type");
                coverItem.url1 = jsonObject.optString("url");
            }

            coverItem.button2 = detail.optString("button2");
            coverItem.btnCol2 = detail.optString("btnCol2");
            jsonObject = detail.optJSONObject("btnType2");
            if (jsonObject != null) {
                coverItem.btnType2 = jsonObject.optString("type");
                coverItem.url2 = jsonObject.optString("url");
            }

            jsonObject = detail.optJSONObject("supportDark");
            if (jsonObject != null) {
                // The dark image and extras are read only when supportDark.type is "1"; otherwise
                // they keep their defaults.
                coverItem.darkSupported = "1".equals(jsonObject.optString("type"));
                if (coverItem.darkSupported) {
                    coverItem.imgUrlDark = jsonObject.optString("imgUrlDark");
                    coverItem.extra1 = jsonObject.optString("");
                    coverItem.extra2 = jsonObject.optString("");
                }
            }

            // Items with an empty code are never added.
            if (!CommonUtils.isEmpty(coverItem.code)) {
                if ("3".equals(coverItem.code)) {
                    // i counts covers, but dataList can be shorter because skipped covers add
                    // nothing, so the size check keeps get(i - 1) in range. For example, with
                    // covers 0 and 1 added and i = 2, size 2 > 1 and entry 1 is checked for a
                    // button type "2".
                    if (i > 0 && autoRenewRetainData.dataList.size() > i - 1) {
                        AutoRenewRetainData.CoverItem firstCover = autoRenewRetainData.dataList.get(i - 1);
                        if ("2".equals(firstCover.btnType1) || "2".equals(firstCover.btnType2)) {
                            autoRenewRetainData.dataList.add(coverItem);
                            // A linkSelect of "1" lets the following covers be parsed; any other
                            // value ends the list with this item.
                            if (!"1".equals(detail.optString("linkSelect"))) {
                                return autoRenewRetainData;
                            }
                        }
                    }
                } else {
                    autoRenewRetainData.dataList.add(coverItem);
                    if (!"1".equals(detail.optString("linkSelect"))) {
                        return autoRenewRetainData;
                    }
                }
            }
        }
        // Reached only when no added item stopped the loop early.
        return autoRenewRetainData;
    }


}
