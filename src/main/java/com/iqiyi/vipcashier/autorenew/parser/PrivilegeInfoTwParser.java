/*
 * Parses a privilege response into PrivilegeInfoTw. A bean is returned only when the integer code
 * is 0 and privilegeInfo is present, and null otherwise. The bean gets an image list from
 * privilegeInfo.items, plus batchNo and amount from the buy_tw object.
 */
package com.iqiyi.vipcashier.autorenew.parser;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.iqiyi.basepay.log.LogUtil;
import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.vipcashier.autorenew.model.PrivilegeInfoTw;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrivilegeInfoTwParser extends PayBaseParser<PrivilegeInfoTw> {

    @Nullable
    @Override
    public PrivilegeInfoTw parse(@NonNull JSONObject json) {
        PrivilegeInfoTw bean = new PrivilegeInfoTw();
        int code = readInt(json, "code");

        // code is read as an int here, unlike the string codes in sibling parsers. Any nonzero
        // code, or a missing privilegeInfo, falls through to the null return.
        if (code == 0) {
            JSONObject privilegeInfo = readObj(json, "privilegeInfo");
            if (privilegeInfo != null) {
                // The loop checks items for null, so a missing "items" array leaves the list
                // empty.
                JSONArray items = readArr(privilegeInfo, "items");
                // imageItems is always created once privilegeInfo exists, so it is non-null on
                // every returned bean.
                bean.imageItems = new ArrayList<>();
                for (int i = 0; items != null && i < items.length(); i++) {
                    // getJSONObject throws for an entry that is not a JSON object. The exception
                    // is logged and that entry is skipped, so imageItems holds only the
                    // well-formed items; three entries with one bad give two images.
                    try {
                        JSONObject item = items.getJSONObject(i);
                        PrivilegeInfoTw.ImageItem2 imageItem = new PrivilegeInfoTw.ImageItem2();
                        imageItem.imageUrl = readString(item, "img");
                        imageItem.description = readString(item, "description");
                        bean.imageItems.add(imageItem);
                    } catch (Exception e) {
                        LogUtil.logError(e);
                    }
                }

                JSONObject buy = readObj(privilegeInfo, "buy_tw");
                bean.batchNo = readString(buy, "batchNo");
                bean.amount = readString(buy, "amount");
                return bean;
            }
        }
        // Callers must treat null as an unusable response, because no partially filled bean is
        // ever returned.
        return null;

    }
}
