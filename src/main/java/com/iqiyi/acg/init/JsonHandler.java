package com.iqiyi.acg.init;

import org.json.JSONObject;

/**
 * Takes the loaded init config (the consumer of {@link AcgInitialManager}): each load hands it the
 * whole config object to read its own sections from.
 */
public abstract class JsonHandler {
    public abstract void handleJson(JSONObject json);
}
