/*
 * Wraps content and an optional tag for Gson. isValid checks only content, and because Gson skips
 * null fields by default, an unset tag is left out of toJson2's output.
 */
package com.iqiyi.dataloader.params;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.velreren.baselib.utils.StringUtils;

public class JsonParams {
    // Serialized under the keys "b" and "a"
    @SerializedName("b")
    public String tag;
    @SerializedName("a")
    public String content;

    public JsonParams(String content) {
        this.content = content;
    }

    public boolean isValid() {
        return !StringUtils.isEmpty(content);
    }

    public String toJson2() {
        return new Gson().toJson(this);
    }
}
