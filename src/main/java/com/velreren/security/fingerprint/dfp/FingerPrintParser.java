/*
 * Maps the signing service's JSON reply to FingerPrintData when code is "0" and result carries
 * non-empty dfp, expireAt and ttl. Any other reply becomes DfpErrorData holding the reply's
 * message or "Unknown error", and null input gives null.
 */
package com.velreren.security.fingerprint.dfp;

import android.text.TextUtils;

import com.velreren.security.fingerprint.debug.logging.Logger2;
import com.velreren.security.fingerprint.model.DfpErrorData;
import com.velreren.security.fingerprint.model.DfpResult;
import com.velreren.security.fingerprint.model.FingerPrintData;

import org.json.JSONObject;

public class FingerPrintParser {

    public static DfpResult parseFingerPrint(JSONObject json) {
        Logger2.log("FingerPrint", "parseData data : ", json);
        if (null == json) {
            return null;
        }

        // optString also accepts a numeric 0 as "0"; a result that is present but not an object
        // counts as missing.
        if (!json.has("code") || !"0".equals(json.optString("code")) || !json.has("result") || null == json.optJSONObject("result")) {
            return json.has("message")
                    ? new DfpErrorData(json.optString("message"))
                    : new DfpErrorData("Unknown error");
        }
        JSONObject resultJson = json.optJSONObject("result");

        String dfp = resultJson.optString("dfp");
        String expireAt = resultJson.optString("expireAt");
        String ttl = resultJson.optString("ttl");
        // optString returns "" for a missing field, so absent and empty values count alike; a
        // result with only dfp set fails here.
        if (TextUtils.isEmpty(dfp) || TextUtils.isEmpty(expireAt) || TextUtils.isEmpty(ttl)) {
            return json.has("message")
                    ? new DfpErrorData(json.optString("message"))
                    : new DfpErrorData("Unknown error");
        } else {
            return new FingerPrintData(dfp, expireAt, ttl);
        }
    }

}
