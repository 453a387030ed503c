/*
 * Parses the membership-types response into MoreVipData, using optString with empty defaults, so
 * absent keys never leave null strings in the objects it creates. Code and msg come from the top
 * level, while the count and the two arrays come from the data object.
 */
package com.iqiyi.vipcashier.parser;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.vipcashier.model.MoreVipData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreVipDataParser extends PayBaseParser<MoreVipData> {

    @Nullable
    @Override
    public MoreVipData parse(@NonNull JSONObject jsonObject) {
        MoreVipData result = new MoreVipData();
        result.code = jsonObject.optString("code", "");
        // The JSON key msg is stored in the field named message.
        result.message = jsonObject.optString("msg", "");

        JSONObject dataObj = jsonObject.optJSONObject("data");
        // Without data, the result holds only code and message, and the count and both lists stay
        // null.
        if (dataObj == null) return result;
        result.openedVipTypeCount = dataObj.optString("openedVipTypeCount", "");
        //superScripts
        JSONArray superArr = dataObj.optJSONArray("superScripts");
        // superList is created only for a non-empty array, so callers see null rather than an
        // empty list when there are no superscripts.
        if (superArr != null && superArr.length() > 0) {
            result.superList = new ArrayList<>();
            for (int i = 0; i < superArr.length(); i++) {
                JSONObject superObj = superArr.optJSONObject(i);
                // Array items that are not JSON objects are skipped, so the list may be shorter
                // than the array.
                if (superObj != null) {
                    MoreVipData.SuperScripts superScript = new MoreVipData.SuperScripts();
                    superScript.icon = superObj.optString("icon", "");
                    result.superList.add(superScript);
                }
            }
        }
        //vip type
        JSONArray vipTypeInfoArr = dataObj.optJSONArray("vipTypeInfo");
        if (vipTypeInfoArr != null && vipTypeInfoArr.length() > 0) {
            result.vipTypeInfoList = new ArrayList<>();
            for (int i = 0; i < vipTypeInfoArr.length(); i++) {
                JSONObject vipTypeObj = vipTypeInfoArr.optJSONObject(i);
                if (vipTypeObj != null) {
                    MoreVipData.VipTypeInfo vipTypeInfo = new MoreVipData.VipTypeInfo();
                    vipTypeInfo.icon = vipTypeObj.optString("icon", "");
                    vipTypeInfo.text = vipTypeObj.optString("text", "");
                    vipTypeInfo.name = vipTypeObj.optString("name", "");
                    vipTypeInfo.isVip = vipTypeObj.optString("isVip", "");
                    // Several fields are renamed: redirectUrl becomes url, urlLocationType becomes
                    // type, and productCode becomes pid.
                    vipTypeInfo.url = vipTypeObj.optString("redirectUrl", "");
                    vipTypeInfo.type = vipTypeObj.optString("urlLocationType", "");
                    vipTypeInfo.vipType = vipTypeObj.optString("vipType", "");
                    vipTypeInfo.pid = vipTypeObj.optString("productCode", "");
                    vipTypeInfo.serviceCode = vipTypeObj.optString("serviceCode", "");
                    result.vipTypeInfoList.add(vipTypeInfo);
                }
            }
        }
        return result;
    }
}
