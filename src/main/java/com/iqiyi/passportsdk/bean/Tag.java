/*
 * Converts a JSON array into a list of nickname and type pairs, accepting either objects or plain
 * values as elements.
 */
package com.iqiyi.passportsdk.bean;

import android.support.annotation.UiThread;

import com.iqiyi.passportsdk.utils.JsonUtils;
import com.iqiyi.psdk.base.logging.ExceptionHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@UiThread
public class Tag {
    public String nickname;
    public String type;

    public Tag(String nickname, String type) {
        this.nickname = nickname;
        this.type = type;
    }

    /**
     * Never returns null; a null array yields an empty list.
     */
    public static List<Tag> parseTags(JSONArray array) {
        List<Tag> tags = new ArrayList<>();
        if (array == null) {
            return tags;
        }
        for (int i = 0; i < array.length(); ++i) {
            try {
                JSONObject jsonObject = JsonUtils.getJsonObjectAt(array, i);
                // Object elements read "nickname" and "type" through getStringOrEmpty. Any other
                // element becomes its own string value with type "default_" plus its index, so
                // element 2 holding "abc" gives Tag("abc", "default_2").
                if (jsonObject != null) {
                    tags.add(new Tag(JsonUtils.getStringOrEmpty(jsonObject, "nickname"), JsonUtils.getStringOrEmpty(jsonObject, "type")));
                }else {
                    // element is not an object: use its plain value
                    tags.add(new Tag(String.valueOf(array.get(i)),"default_"+i));
                }
            } catch (JSONException e) {
                // A failure skips only this element, so later elements are still parsed and
                // indexes in "default_" types stay tied to array positions.
                ExceptionHelper.printException(e);
            }
        }
        return tags;
    }
}
