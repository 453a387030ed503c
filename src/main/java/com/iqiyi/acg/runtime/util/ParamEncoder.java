package com.iqiyi.acg.runtime.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encodes one parameter value for a URL query (UTF-8, form encoding), as the jump router hands a
 * jump's dynamic parameters on. A missing value becomes empty.
 */
public class ParamEncoder {
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
