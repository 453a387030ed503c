/*
 * Extracts the server error code from a JSON string whose server_json field holds a second, nested
 * JSON document. Both methods follow the same steps and differ only in the result: a PlayerError
 * with the code set as its server code, or a PlayerErrorV2 with the code set as its details.
 */
package com.iqiyi.video.qyplayersdk.player.parser;

import android.text.TextUtils;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorV2;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;

public class PlayerErrorParser
{
    public static PlayerError parsePlayerError(String src)
    {
        if (TextUtils.isEmpty(src))
        {
            return null;
        }

        String code = "";

        try
        {
            JSONObject rootObj = new JSONObject(src);
            String serverJson = rootObj.optString("server_json");

            // An absent or empty server_json returns null instead of an error object.
            if (TextUtils.isEmpty(serverJson))
            {
                return null;
            }

            JSONObject serverJsonObj = new JSONObject(serverJson);
            code = serverJsonObj.optString("code");
        }
        catch (JSONException e)
        {
            // A malformed outer or inner document is not fatal: code stays "" and an error object
            // is still returned below, so the caller gets an error with an empty code rather than
            // null.
            e.printStackTrace();
        }

        PlayerError error = PlayerError.createCustomError(0, "");
        error.setServerCode(code);

        DebugLog.i("PLAY_SDK", "PlayerErrorParser", "; parse PlayerErrorParser ; result = ", code);
        return error;
    }

    public static PlayerErrorV2 parseErrorInfo(String src)
    {
        if (TextUtils.isEmpty(src))
        {
            return null;
        }

        String code = "";

        try
        {
            JSONObject rootObj = new JSONObject(src);
            String serverJson = rootObj.optString("server_json");

            if (TextUtils.isEmpty(serverJson))
            {
                return null;
            }

            JSONObject serverJsonObj = new JSONObject(serverJson);
            code = serverJsonObj.optString("code");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        PlayerErrorV2 error = PlayerErrorV2.createDefault();
        error.setDetails(code);

        DebugLog.i("PLAY_SDK", "PlayerErrorParser", "; parse PlayerErrorParser ; result = ", code);
        return error;
    }
}
