/*
 * Accepts a skin response only when code is "0" and data has the keys common, 1, 4, 13 and 56, and
 * otherwise returns null. An accepted response is cached to a local file, then parsed into a new
 * VipSkinData.
 */
package com.iqiyi.vipcashier.skin;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.parser.PayBaseParser;

import org.json.JSONObject;

public class VipSkinDataParser extends PayBaseParser<VipSkinData> {

    @Nullable
    @Override
    public VipSkinData parse(@NonNull JSONObject obj) {
        String code = obj.optString("code");
        boolean result = false;
        VipSkinData vipSkinData = null;
        if ("0".equals(code)) {
            JSONObject data = obj.optJSONObject("data");
            if (data != null
                    && data.has("common")
                    && data.has("1")
                    && data.has("4")
                    && data.has("13")
                    && data.has("56")) {
                result = true;
                // The raw response is saved before parsing, so loadCachedSkin can use it on the
                // next preload.
                VipSkinHelper.saveSkinToLocalFile(VipSkinHelper.skinCacheKey, obj.toString());
            }
        }
        if (!result) {
            return vipSkinData;
        }

        vipSkinData = new VipSkinData();
        vipSkinData.parse(obj, result);
        return vipSkinData;
    }
}
