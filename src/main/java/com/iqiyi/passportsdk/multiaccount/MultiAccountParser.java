/*
 * Parses a reply that lists several accounts tied to one phone number into MultiAccountInfo; any
 * code other than A00000 returns with only success set to false and no message.
 */
package com.iqiyi.passportsdk.multiaccount;

import com.iqiyi.passportsdk.api.AbsParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MultiAccountParser extends AbsParser<MultiAccountInfo> {
    @Override
    public MultiAccountInfo parse(JSONObject object) {
        MultiAccountInfo multiAccountInfo = new MultiAccountInfo();
        multiAccountInfo.success = false;
        if (!"A00000".equals(readString(object, "code"))) {
            return multiAccountInfo;
        }
        multiAccountInfo.success = true;
        multiAccountInfo.msg = readString(object, "msg");

        JSONObject data = readObj(object, "data");
        multiAccountInfo.areaCode = readString(data, "area_code");
        multiAccountInfo.phone = readString(data, "phone");
        JSONArray userInfoList = readArr(data, "list");
        if (null == userInfoList) {
            return multiAccountInfo;
        }
        // accountList is created only when the list array exists, so it can be unset even when
        // success is true.
        multiAccountInfo.accountList = new ArrayList<>();
        for (int i = 0; i < userInfoList.length(); i++) {
            MultiAccountInfo.AccountItem accountItem = new MultiAccountInfo.AccountItem();
            JSONObject item = readObj(userInfoList, i);
            accountItem.name = readString(item, "name");
            accountItem.token = readString(item, "token");
            readString(item, "vipType");
            // Each item copies the top-level phone and area code, since the reply carries them
            // once for the whole list.
            accountItem.phone = multiAccountInfo.phone;
            accountItem.areaCode = multiAccountInfo.areaCode;
            multiAccountInfo.accountList.add(accountItem);
        }
        return multiAccountInfo;
    }
}
