/*
 * Parses a query-style string such as a=1&b=2, optionally preceded by a URL up to '?', into an
 * unmodifiable map of decoded values. parseQueryParams splits the text into pairs and hands each
 * value to urlDecoding, which falls back to the raw text when decoding fails.
 */
package org.velreren.android.pingback.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PingbackStringUtils {
    private PingbackStringUtils() { }

    /**
     * Prase param str to Map.
     *
     * @param windowStr windowStr, n_s=6&n_n=xxx&n_t=xxx&shareActivityUrl=
     * @return map
     */
    @NonNull
    public static Map<String, String> parseQueryParams(String windowStr) {
        if (TextUtils.isEmpty(windowStr)) {
            return Collections.emptyMap();
        }

        int eqIndex = windowStr.indexOf('=');
        int qmIndex = windowStr.indexOf('?');
        if (qmIndex >= 0 && eqIndex > qmIndex) {
            windowStr = windowStr.substring(qmIndex + 1);
        }
        String[] params = windowStr.split("&");
        // The length can be zero: "&".split("&") yields an empty array because trailing empty
        // strings are dropped.
        if (params.length > 0) {
            Map<String, String> queryParams = new HashMap<>(params.length);
            for (String param : params) {
                // A limit of 2 keeps any '=' inside the value ("u=a=b" gives key u, value a=b).
                // Pieces without '=' or with an empty key are skipped, and a repeated key keeps
                // its last value.
                String[] kv = param.split("=", 2);
                if (kv.length != 2 || TextUtils.isEmpty(kv[0])) {
                    continue;
                }

                String value = urlDecoding(kv[1]);
                queryParams.put(kv[0], value);
            }
            return Collections.unmodifiableMap(queryParams);
        }
        return Collections.emptyMap();
    }

    private static String urlDecoding(String str) {
        try {
            // URLDecoder turns '+' into a space and %XX escapes into UTF-8 characters. A malformed
            // escape throws IllegalArgumentException, which is caught so the undecoded text is
            // returned.
            String decode = URLDecoder.decode(str, "UTF-8");
            return decode;
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return str;
        }
    }
}
