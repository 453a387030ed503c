package com.iqiyi.acg.init;

import org.json.JSONObject;

/**
 * Where the init config is fetched from (the config server); null when it can't be had.
 */
public interface JsonSource {
    JSONObject getJson();
}
