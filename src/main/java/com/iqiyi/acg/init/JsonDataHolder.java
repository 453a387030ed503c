package com.iqiyi.acg.init;

import org.json.JSONObject;

/**
 * Keeps the last init config fetched, so the next start can use it before the server answers.
 */
public interface JsonDataHolder {
    JSONObject getData();

    void setData(JSONObject data);
}
