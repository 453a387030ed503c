/*
 * Turns a pay-result JSON response into PayResultData, accepting a bare result object or one
 * wrapped under response.result. From the result's "data" object it reads order and product
 * fields, a filtered and sorted gift list, the "redLayer" block through parseWxhbData, and a
 * "nodeLocation" block. The titles and lists in nodeLocation go through LocationParser or
 * parseResultLocations. Each nested section is read only when its object is present, so an absent
 * section leaves its matching fields unassigned.
 */
package com.iqiyi.payment.parser;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.payment.model.PayResultData;
import com.iqiyi.payment.model.ResultLocation;
import com.iqiyi.payment.model.WXHBData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayResultDataParser extends PayBaseParser<PayResultData> {
    /**
     * Reads the "redLayer" object inside data into WXHBData; JSON keys and field names differ,
     * e.g. redIcon fills redBgUrl and redDesc fills redDecs. It returns null when data or redLayer
     * is absent, so the caller simply stores null.
     */
    private WXHBData parseWxhbData(JSONObject dataObject) {
        if (dataObject != null) {
            JSONObject wxhbJson = dataObject.optJSONObject("redLayer");
            if (wxhbJson != null) {
                WXHBData wxhbData = new WXHBData();
                wxhbData.redBgUrl = wxhbJson.optString("redIcon");
                wxhbData.redTitle = wxhbJson.optString("redTitle");
                wxhbData.redDecs = wxhbJson.optString("redDesc");
                wxhbData.redBtn = wxhbJson.optString("redButtonName");
                wxhbData.redShareUrl = wxhbJson.optString("redShareLink");
                wxhbData.redShareTitle = wxhbJson.optString("redShareTitle");
                wxhbData.redShareDesc = wxhbJson.optString("redShareDesc");
                wxhbData.redShareIcon = wxhbJson.optString("redShareIcon");
                return wxhbData;
            }
        }
        return null;
    }

    @Nullable
    @Override
    public PayResultData parse(@NonNull JSONObject jsonObject) {
        PayResultData data = new PayResultData();

        JSONObject result = jsonObject;
        if (jsonObject.has("response")) {
            JSONObject responseJson = jsonObject.optJSONObject("response");
            // Unlike PayDoPayDataParser, this parser ignores the wrapped form's header. A response
            // without a "result" object makes result null, and then no response fields are copied.
            result = responseJson.optJSONObject("result");
        }

        if (result != null) {
            data.code = result.optString("code");
            data.message = result.optString("message");
            // optString gives "" for a missing key, so "msg" is used whenever "message" is absent
            // or empty.
            if(StringUtils2.isEmpty(data.message)) {
                data.message = result.optString("msg");
            }

            data.payType = result.optString("payType");

            JSONObject dataJson = result.optJSONObject("data");
            if (dataJson != null) {
                data.name = dataJson.optString("name");
                data.amount = dataJson.optString("amount");
                data.pid = dataJson.optString("pid");
                data.deadline = dataJson.optString("deadline");
                data.unit = dataJson.optString("unit");
                data.orderCode = dataJson.optString("orderCode");
                data.orderId = dataJson.optString("orderId", "");
                // fee, originalPrice and vodPrice use optInt, which gives 0 when the key is
                // missing or not convertible, so a zero cannot be told apart from an absent value.
                data.fee = dataJson.optInt("fee");

                data.originalPrice = dataJson.optInt("originalPrice");
                data.prompts = dataJson.optString("prompts");

                data.monetaryUnit = dataJson.optString("monetaryUnit");
                data.vodPrice = dataJson.optInt("vodPrice");
                data.vodName = dataJson.optString("vodName");
                data.vodDeadline = dataJson.optString("vodDeadline");

                // Keep only valid gifts, sorted
                if (dataJson.has("gifts")) {
                    JSONArray gifts = dataJson.optJSONArray("gifts");
                    // A missing or empty "gifts" array leaves data.gifts unassigned. A non-empty
                    // array whose entries are all invalid or non-objects assigns an empty list.
                    if (gifts != null && gifts.length() > 0) {
                        int giftSize = gifts.length();
                        ArrayList<PayResultData.VipGift> entries = new ArrayList<>(giftSize);
                        for (int i = 0; i < giftSize; ++i) {
                            JSONObject entryJson = gifts.optJSONObject(i);
                            if (entryJson == null) continue;

                            // Each entry builds itself from its JSON and is kept only if isValid
                            // passes. Collections.sort then orders the kept entries by VipGift's
                            // own comparison, which therefore decides the final order.
                            PayResultData.VipGift entry = new PayResultData.VipGift(entryJson);
                            if (entry.isValid()) {
                                entries.add(entry);
                            }
                        }
                        Collections.sort(entries);
                        data.gifts = entries;
                    }
                }
                data.wxhbData = parseWxhbData(dataJson);
                data.vipType = dataJson.optString("vipType", "");

                JSONObject locationJson = dataJson.optJSONObject("nodeLocation");
                if (locationJson != null) {
                    // The two titles go through parseLocation, which returns null for an absent
                    // key. The third list goes through parseLocations, which returns null for a
                    // missing or empty array.
                    data.titleOne = LocationParser.parseLocation(locationJson.optJSONObject("payResultLocationTitleOne"));
                    data.titleTwo = LocationParser.parseLocation(locationJson.optJSONObject("payResultLocationTitleTwo"));
                    data.titleThreeList = LocationParser.parseLocations(locationJson.optJSONArray("payResultLocationThree"));
                    JSONArray firstArrayJson = locationJson.optJSONArray("payResultLocationOne");
                    // With these length checks, a missing or empty array leaves the list field
                    // unassigned rather than setting it to null.
                    if (firstArrayJson != null && firstArrayJson.length() > 0) {
                        data.firstResultList = parseResultLocations(firstArrayJson);
                    }
                    JSONArray secArrayJson = locationJson.optJSONArray("payResultLocationTwo");
                    if (secArrayJson != null && secArrayJson.length() > 0) {
                        data.secResultList = parseResultLocations(secArrayJson);
                    }
                }
            }
        }

        return data;
    }

    /**
     * Builds ResultLocation entries, which carry subheading, button, phone and pingBack fields in
     * addition to icon, text and url. Non-object elements are skipped, and a null or empty array
     * gives null.
     */
    private List<ResultLocation> parseResultLocations(JSONArray locationArray) {
        if (locationArray != null && locationArray.length() > 0) {
            List<ResultLocation> locationList = new ArrayList<>();
            for (int i = 0; i < locationArray.length(); ++i) {
                JSONObject locationJson = locationArray.optJSONObject(i);
                if (locationJson != null) {
                    ResultLocation entry = new ResultLocation();
                    entry.icon = locationJson.optString("icon");
                    entry.text = locationJson.optString("text");
                    entry.url = locationJson.optString("url");
                    entry.subheading = locationJson.optString("subheading");
                    entry.urlType = locationJson.optString("urlType");
                    entry.marketingText = locationJson.optString("marketingText");
                    entry.fc = locationJson.optString("fc");
                    entry.phone = locationJson.optString("phone");
                    entry.needPhone = locationJson.optString("needPhone");
                    entry.buttonStyle = locationJson.optString("buttonStyle");
                    entry.buttonText = locationJson.optString("buttonText");
                    // The entry's vipType is read from the "targetVipType" key, not from a
                    // "vipType" key.
                    entry.vipType = locationJson.optString("targetVipType");
                    entry.pingBack = locationJson.optString("pingBack");

                    locationList.add(entry);
                }
            }
            return locationList;
        }
        return null;
    }
}
