/*
 * Turns a JSON array of recommended nicknames into NicknameRecInfo objects.
 */
package com.iqiyi.passportsdk.bean;

import androidx.annotation.UiThread;

import com.iqiyi.passportsdk.utils.JsonUtils2;
import com.iqiyi.psdk.base.utils.ErrorReporter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器返回推荐昵称
 */
@UiThread
public class NicknameRecInfo {
    private static final String DEFAULT_PREFIX = "default_";
    public String nickName;
    public String type;

    public NicknameRecInfo(String nickName, String type) {
        this.nickName = nickName;
        this.type = type;
    }

    /**
     * Each element becomes one entry. When getJsonObject returns an object, its nickname and type
     * fields are used; otherwise the element is stringified as the nickname and gets type default_
     * plus its index, so a plain value at index 2 gets type default_2. A null array gives an empty
     * list, and an element whose read throws JSONException is reported and skipped.
     */
    public static List<NicknameRecInfo> getNicknameRecInfoList(JSONArray jsonArray) {
        List<NicknameRecInfo> list = new ArrayList<>();
        if (jsonArray == null) return list;
        for (int i = 0; i < jsonArray.length(); i ++) {
            try {
                final JSONObject object = JsonUtils2.getJsonObject(jsonArray, i);
                final NicknameRecInfo info = object == null ?
                        new NicknameRecInfo(String.valueOf(jsonArray.get(i)), DEFAULT_PREFIX + i) :
                        new NicknameRecInfo(
                                JsonUtils2.getString(object, "nickname"),
                                JsonUtils2.getString(object, "type"));
                list.add(info);
            } catch (JSONException e) {
                ErrorReporter.report(e);
            }
        }
        return list;
    }
}
