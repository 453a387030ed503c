/*
 * Response converter that decodes raw response bytes in the given charset directly into a
 * JSONObject through ResponseParser2.
 */
package com.iqiyi.basepay.parser;

import com.iqiyi.basepay.util.ResponseParser2;
import com.velreren.net.adapter.ResponseConverter;

import org.json.JSONObject;

/**
 * 返回JSONObject的Parser
 */
public class JSONObjectParser implements ResponseConverter<JSONObject> {

    @Override
    public JSONObject parse(byte[] data, String charsetName) throws Exception {
        return ResponseParser2.parseJsonObject(data, charsetName);
    }
}
