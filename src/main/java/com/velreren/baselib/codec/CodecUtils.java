package com.velreren.baselib.codec;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encodings of the base library: a value made safe to stand in a URL's query (UTF-8 percent
 * encoding), as the web pages' device parameter carries it.
 */
public class CodecUtils {

    /** value percent-encoded in UTF-8; null stays null. */
    public static String encode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
