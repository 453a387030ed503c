/*
 * Wraps one content string for Gson. isValid returns false for empty content, and toJson3 creates
 * a fresh Gson on each call, which omits a null content.
 */
package com.iqiyi.dataloader.params;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.velreren.baselib.utils.StringUtils;

public class JsonRequest {
    // Serialized under the key "a"
    @SerializedName("a")
    public String content;

    public JsonRequest(String content) {
        this.content = content;
    }

    public boolean isValid() {
        return !StringUtils.isEmpty(content);
    }

    public String toJson3() {
        return new Gson().toJson(this);
    }
}
