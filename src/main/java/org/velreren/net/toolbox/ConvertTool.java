package org.velreren.net.toolbox;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * Decodes response bytes as text (in the response's charset, UTF-8 when none) or as a JSON object.
 */
public class ConvertTool {
    public static final String DEFAULT_CHARSET = "UTF-8";

    public static String convertToString(byte[] data, String charset) {
        if (data == null) {
            return null;
        }
        String cs = TextUtils.isEmpty(charset) ? DEFAULT_CHARSET : charset;
        try {
            return new String(data, cs);
        } catch (UnsupportedEncodingException e) {
            return new String(data);
        }
    }

    /** Null when the bytes are no JSON object. */
    public static JSONObject convertToJSONObject(byte[] data, String charset) {
        String text = convertToString(data, charset);
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }
}
