/*
 * Turns response bytes into a JSONObject through ConvertTool, and with type DATA returns only the
 * object under "data". isSuccessData treats any non-null result as success, so a missing or
 * non-object data field yields false there.
 */
package org.velreren.net.toolbox;

import android.text.TextUtils;

import org.json.JSONObject;
import org.velreren.net.convert.IResponseConvert;

public class JSONObjectParser implements IResponseConvert<JSONObject> {
    public static final int DATA = 1;
    /**
     * 0 returns the whole object; DATA unwraps "data"; any other value acts like 0.
     */
    private int type = 0;

    public JSONObjectParser() {

    }

    public JSONObjectParser(int position) {
        type = position;
    }

    public static JSONObject readObj(JSONObject jObject, String key) {
        if (jObject == null || TextUtils.isEmpty(key)) {
            return null;
        }
        return jObject.optJSONObject(key);
    }


    @Override
    public JSONObject convert(byte[] data, String charset) {
        JSONObject result = null;
        JSONObject jsonObject = ConvertTool.convertToJSONObject(data, charset);
        result = parse(jsonObject);
        return result;
    }

    @Override
    public boolean isSuccessData(JSONObject convertResult) {
        if (convertResult != null) {
            return true;
        }

        return false;
    }

    public JSONObject parse(JSONObject jsonObject) {
        if (type == DATA) {
            jsonObject = readObj(jsonObject, "data");
        }
        return jsonObject;
    }
}
