/*
 * Returns the response's JSON text unchanged; a null object yields the string null.
 */
package com.iqiyi.passportsdk.iface.parser;

import com.iqiyi.passportsdk.api.AbsParser;

import org.json.JSONObject;

public class RawStringParser extends AbsParser<String> {
    @Override
    public String parse(JSONObject o) {
        return String.valueOf(o);
    }
}
