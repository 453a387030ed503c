/*
 * Lets plugin parsing read fields the same way from an org.json JSONObject or a QSONObject. The
 * constructor fixes the type once, and each opt method casts the wrapped object and calls the
 * method of the same name on it.
 */
package org.velreren.video.module.plugincenter.exbean;

import com.velreren.qson.assist.QSONObject;

import org.json.JSONObject;

class JsonQsonObjectReader {
    private final boolean isJSON;
    private final Object obj;

    JsonQsonObjectReader(Object jsonObject) {
        // A reader passed in is unwrapped, so readers never nest.
        this.obj = (jsonObject instanceof JsonQsonObjectReader) ? ((JsonQsonObjectReader) jsonObject).obj : jsonObject;
        if (this.obj instanceof JSONObject) {
            isJSON = true;
        } else if (this.obj instanceof QSONObject) {
            isJSON = false;
        } else {
            // Anything else, null included, throws UnsupportedOperationException.
            throw new UnsupportedOperationException("unknown " + jsonObject);
        }
    }

    public double optDouble(String key, double defaultValue) {
        return isJSON ? ((JSONObject) obj).optDouble(key, defaultValue) : ((QSONObject) obj).optDouble(key, defaultValue);
    }

    public int optInt(String key, int defaultValue) {
        return isJSON ? ((JSONObject) obj).optInt(key, defaultValue) : ((QSONObject) obj).optInt(key, defaultValue);
    }

    public int optInt(String key) {
        return isJSON ? ((JSONObject) obj).optInt(key) : ((QSONObject) obj).optInt(key);
    }

    public long optLong(String key, long defaultValue) {
        return isJSON ? ((JSONObject) obj).optLong(key, defaultValue) : ((QSONObject) obj).optLong(key, defaultValue);
    }

    public long optLong(String key) {
        return isJSON ? ((JSONObject) obj).optLong(key) : ((QSONObject) obj).optLong(key);
    }

    public String optString(String key, String defaultValue) {
        return isJSON ? ((JSONObject) obj).optString(key, defaultValue) : ((QSONObject) obj).optString(key, defaultValue);
    }
    public String optString(String key) {
        // For a JSONObject, a missing key gives an empty string, just as optInt(key) gives 0.
        return isJSON ? ((JSONObject) obj).optString(key) : ((QSONObject) obj).optString(key);
    }
}
