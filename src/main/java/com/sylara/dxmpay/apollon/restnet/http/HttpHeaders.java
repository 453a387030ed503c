/*
 * Stores HTTP headers by their lower-cased name, keeping each name's values in insertion order. A
 * second map records the spelling under which each name was given, so toMap can hand headers back
 * the way callers wrote them. Requests copy their headers out through toMap; responses are filled
 * with add, and their Content-Type can be read for a charset.
 */
package com.sylara.dxmpay.apollon.restnet.http;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Headers of a request or a response; names are matched without regard to case.
 */
public class HttpHeaders {
    /**
     * Keys are lower-cased names; the LinkedHashMap keeps header order as first added.
     */
    private final Map<String, List<String>> headers = new LinkedHashMap<>();

    /**
     * Locale.US keeps lower-casing independent of the device language; a null name is stored under
     * the empty key.
     */
    private static String key(String name) {
        return name == null ? "" : name.toLowerCase(Locale.US);
    }

    /** Replaces the header's values with this one. */
    public void set(String name, String value) {
        List<String> values = new ArrayList<>();
        values.add(value);
        headers.put(key(name), values);
        // set records the spelling of its latest call for this name.
        names.put(key(name), name);
    }

    public void add(String name, String value) {
        List<String> values = headers.get(key(name));
        if (values == null) {
            values = new ArrayList<>();
            headers.put(key(name), values);
            // add records the spelling only when the name is new, so after add("Content-Type", a)
            // and add("content-type", b), toMap gives "Content-Type" with [a, b].
            names.put(key(name), name);
        }
        values.add(value);
    }

    public String getFirst(String name) {
        List<String> values = headers.get(key(name));
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** Each header under the name it was set with, and its values. */
    public Map<String, List<String>> toMap() {
        Map<String, List<String>> map = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            // The value lists are the same objects held here, so changing them changes these
            // headers too.
            map.put(names.get(entry.getKey()), entry.getValue());
        }
        return map;
    }

    /** The charset that the Content-Type names ("...; charset=GBK"), or null. */
    public String getCharsetName() {
        String contentType = getFirst("Content-Type");
        if (TextUtils.isEmpty(contentType)) {
            return null;
        }
        // For text/html; charset="GBK" the loop skips "text/html", finds charset="GBK", strips the
        // quotes and returns GBK.
        for (String part : contentType.split(";")) {
            String param = part.trim();
            if (param.toLowerCase(Locale.US).startsWith("charset=")) {
                String charset = param.substring("charset=".length()).trim();
                // The length test keeps a lone quote character from passing as a quoted value.
                if (charset.startsWith("\"") && charset.endsWith("\"") && charset.length() > 1) {
                    charset = charset.substring(1, charset.length() - 1);
                }
                return charset;
            }
        }
        return null;
    }

    /**
     * Although declared last, this field is initialized with the other field initializers before
     * any method can run.
     */
    private final Map<String, String> names = new LinkedHashMap<>();
}
