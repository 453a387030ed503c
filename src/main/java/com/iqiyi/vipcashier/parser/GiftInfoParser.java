/*
 * Reads a gift response into a GiftInfo. Returns null only for null input; otherwise it always
 * returns an object with code and msg.
 */
package com.iqiyi.vipcashier.parser;

import android.support.annotation.Nullable;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.vipcashier.model.GiftInfo;

import org.json.JSONObject;

public class GiftInfoParser extends PayBaseParser<GiftInfo> {

    public GiftInfoParser() {
    }

    @Nullable
    @Override
    public GiftInfo parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        GiftInfo giftInfo = new GiftInfo();
        giftInfo.code = readString(jsonObject, "code");
        giftInfo.msg = readString(jsonObject, "msg");
        JSONObject gift = readObj(jsonObject, "data");
        // Gift fields are filled only when code is A00000 and a data object exists. Otherwise they
        // keep null or 0; for example, code A00001 yields a GiftInfo with just code and msg.
        if (gift != null && "A00000".equals(giftInfo.code)) {
            giftInfo.giftId = readInt(jsonObject, "giftId");
            giftInfo.level = readString(jsonObject, "level");
            giftInfo.giftname = readString(jsonObject, "giftname");
            giftInfo.giftInfo = readString(jsonObject, "giftInfo");
            // The JSON key is the lowercase gifttype.
            giftInfo.giftType = readString(jsonObject, "gifttype");
            giftInfo.giftNum = readInt(jsonObject, "giftNum");
            giftInfo.ruleId = readString(jsonObject, "ruleId");
        }
        return giftInfo;
    }
}
