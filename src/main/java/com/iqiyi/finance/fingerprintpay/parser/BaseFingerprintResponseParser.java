/*
 * Maps a JSON body's code, msg and data fields onto a BaseFingerprintPayResponse, each defaulting
 * to an empty string when absent.
 */
package com.iqiyi.finance.fingerprintpay.parser;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.iqiyi.finance.fingerprintpay.model.BaseFingerprintPayResponse;
import com.iqiyi.finance.fingerprintpay.net.FingerprintBaseParser;

import org.json.JSONObject;

public class BaseFingerprintResponseParser extends FingerprintBaseParser<BaseFingerprintPayResponse> {
    @Nullable
    @Override
    public BaseFingerprintPayResponse parse(@NonNull JSONObject content) {
        BaseFingerprintPayResponse response = new BaseFingerprintPayResponse();
        response.code = readString(content, "code");
        response.msg = readString(content, "msg");
        // data is read as text, so a nested object or array arrives as its JSON string.
        response.data = readString(content, "data");
        return response;
    }
}
