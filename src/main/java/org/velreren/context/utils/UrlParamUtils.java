/*
 * Builds URL query strings in StringBuilders without URL-encoding keys or values.
 * appendOrReplaceUrlParameter rewrites the values of parameters already in the URL with a regex
 * and passes the rest to appendParam, which uses preAppendParam to add the needed "?" or "&"
 * before them. Every path skips entries with an empty key or a null value. The StringBuilder
 * variants change and return the builder they were given, and the String variant wraps it.
 */
package org.velreren.context.utils;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlParamUtils {
    /**
     * 替换或追加url参数信息
     */
    public static String appendOrReplaceUrlParameter(String url, LinkedHashMap<String, String> params) {
        // A null url returns null, and null params return the url unchanged.
        if (url == null || params == null) {
            return url;
        }
        return appendOrReplaceUrlParameter(new StringBuilder(url), params).toString();
    }

    /**
     * Values are appended raw, and the trailing "&" is trimmed; for example "h/p" with {a:"1",
     * b:null, c:"3"} becomes "h/p?a=1&c=3". If every entry is skipped, the separator that
     * preAppendParam added remains, so "h/p" becomes "h/p?".
     */
    public static StringBuilder appendParam(StringBuilder sb, LinkedHashMap<String, String> params) {
        if (params != null && !params.isEmpty() && sb != null) {
            sb = preAppendParam(sb);

            Set<Entry<String, String>> entrys = params.entrySet();
            for (Entry<String, String> entry : entrys) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (TextUtils.isEmpty(key) || value == null) {
                    continue;
                }

                sb.append(key);
                sb.append("=");
                sb.append(value);
                sb.append("&");
            }

            int end = sb.length() - 1;
            if (end >= 0 && sb.charAt(end) == '&') {
                sb.deleteCharAt(end);
            }
        }

        return sb;
    }

    /**
     * Checks whether the url carries the parameter card_v=3.0.
     */
    public static boolean isCardV3Url(StringBuilder sb) {
        if (sb == null) {
            return false;
        }
        final String CARD_V3 = "card_v=3.0";
        int cardV3Index = sb.indexOf(CARD_V3);

        // Only the first occurrence is examined, and a match at index 0 is rejected. The text must
        // be preceded by "&" or "?" and followed by "&" or the end, so "h?card_v=3.0" is true
        // while "h?card_v=3.01" and "h?xcard_v=3.0" are false, even if a valid copy appears later.
        if (cardV3Index <= 0) {
            return false;
        }

        boolean cardV3FollowSymbol = false;
        char previewChar = sb.charAt(cardV3Index - 1);
        if (previewChar == '&' || previewChar == '?') {
            cardV3FollowSymbol = true;
        }

        boolean cardV3PreSymbol = false;
        cardV3Index += CARD_V3.length();
        if (cardV3Index < sb.length()) {
            char nextChar = sb.charAt(cardV3Index);
            if (cardV3FollowSymbol && nextChar == '&') {
                cardV3PreSymbol = true;
            }
        } else {
            cardV3PreSymbol = cardV3FollowSymbol;
        }

        return cardV3PreSymbol;
    }

    /**
     * Any "?" anywhere counts as an existing query: "h" becomes "h?", "h?a=1" becomes "h?a=1&",
     * and "h?" or "h?a=1&" are left as they are.
     */
    public static StringBuilder preAppendParam(StringBuilder sb) {
        if (sb != null) {
            if (sb.indexOf("?") >= 0) {
                char tail = sb.charAt(sb.length() - 1);
                if (tail != '&' && tail != '?') {
                    sb.append("&");
                }
            } else {
                sb.append("?");
            }
        }

        return sb;
    }

    /**
     * 替换或追加url参数信息
     */
    public static StringBuilder appendOrReplaceUrlParameter(StringBuilder sb, LinkedHashMap<String, String> params) {
        if (sb == null || params == null || params.isEmpty()) {
            return sb;
        }
        // Collects in params order only the keys not already present, so they can be appended
        // after all replacements are done.
        LinkedHashMap<String, String> paramsAppend = new LinkedHashMap<>();
        String urlString = sb.toString();

        Set<Entry<String, String>> entrys = params.entrySet();
        for (Entry<String, String> entry : entrys) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (TextUtils.isEmpty(key) || value == null) {
                continue;
            }

            // The key is inserted into the regex quoted, and [&|?] also matches '|'. replaceAll
            // rewrites every occurrence of the key.
            Pattern p = Pattern.compile("([&|?]" + Pattern.quote(key) + "=)(?:[^&]*)");
            Matcher matcher = p.matcher(urlString);
            // Group 1 keeps the separator and "key=", and everything up to the next "&" is
            // dropped; "h?a=1&b=2" with {a:"9", c:"3"} ends as "h?a=9&b=2&c=3".
            if (matcher.find()) {
                // 将value进行处理，防止出现非法字符使字符串格式错误
                value = value.replace("\\","\\\\");
                value = value.replace("$","\\$");
                urlString = matcher.replaceAll("$1" + value);
            } else {
                paramsAppend.put(key, value);
            }
        }

        // The rewritten text is copied back into the same builder so that callers holding it see
        // the replacements before the new keys are appended.
        sb.replace(0, sb.length(), urlString);
        appendParam(sb, paramsAppend);
        return sb;
    }
}
