package com.velreren.baselib.utils;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.text.Normalizer;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;

/**
 * String, number and URL helpers of the base library. Parsers never throw: a null, empty or
 * malformed input gives the default; encoders give "" for null.
 * The few forms only the older callers use stand at the end.
 */
public class StringUtils {

    protected StringUtils() {
    }

    // ---- emptiness ----

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** True when the collection is null or has fewer than minSize elements. */
    public static boolean isEmpty(Collection<?> collection, int minSize) {
        return collection == null || collection.size() < minSize;
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /** Also treats the text "null" as empty. */
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0 || "null".equalsIgnoreCase(str);
    }

    /** Null, an empty string, collection, map or array, or the text "null". */
    public static boolean isNullOrEmpty(Object obj) {
        if (obj instanceof String) {
            return isNullOrEmpty((String) obj);
        }
        return isEmptyObject(obj);
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    public static boolean isEmptyArray(Object[] array) {
        return array == null || array.length == 0;
    }

    /** True when the array is null or has fewer than minLength elements. */
    public static boolean isEmptyArray(Object[] array, int minLength) {
        return array == null || array.length < minLength;
    }

    public static boolean isEmptyList(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmptyMap(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /** Null, an empty string, collection, map or array. */
    public static boolean isEmptyObject(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() == 0;
        }
        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return ((Map<?, ?>) obj).isEmpty();
        }
        if (obj instanceof Object[]) {
            return ((Object[]) obj).length == 0;
        }
        return false;
    }

    // ---- comparison ----

    public static boolean equals(CharSequence a, CharSequence b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null || a.length() != b.length()) {
            return false;
        }
        return a.toString().contentEquals(b);
    }

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Compares dotted version strings part by part as numbers ("6.10" > "6.9"); a missing part
     * counts as 0. Returns &lt;0, 0 or &gt;0.
     */
    public static int compareVersion(String v1, String v2) {
        if (v1 == null) {
            v1 = "";
        }
        if (v2 == null) {
            v2 = "";
        }
        String[] p1 = v1.split("\\.");
        String[] p2 = v2.split("\\.");
        int n = Math.max(p1.length, p2.length);
        for (int i = 0; i < n; i++) {
            int a = i < p1.length ? parseInt(p1[i], 0) : 0;
            int b = i < p2.length ? parseInt(p2[i], 0) : 0;
            if (a != b) {
                return a < b ? -1 : 1;
            }
        }
        return 0;
    }

    // ---- conversion ----

    public static String toStr(Object obj, String defaultValue) {
        return obj == null ? defaultValue : String.valueOf(obj);
    }

    public static String valueOrDefault(Object obj, String defaultValue) {
        if (obj == null) {
            return defaultValue;
        }
        String s = String.valueOf(obj);
        return s.length() == 0 ? defaultValue : s;
    }

    public static String toSafeString(String str) {
        return str == null ? "" : str;
    }

    public static String trimToEmpty(String str) {
        return str == null ? "" : str.trim();
    }

    /** Unicode-normalised (NFC), trimmed and lower-cased. */
    public static String normalize(String str) {
        if (str == null) {
            return "";
        }
        return Normalizer.normalize(str, Normalizer.Form.NFC).trim().toLowerCase(Locale.ROOT);
    }

    public static boolean isNumber(String str) {
        if (isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static int toInt(Object obj, int defaultValue) {
        if (obj == null) {
            return defaultValue;
        }
        if (obj instanceof Number) {
            return ((Number) obj).intValue();
        }
        try {
            return Integer.parseInt(String.valueOf(obj).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int toInt(Object obj) {
        return toInt(obj, 0);
    }

    public static int toIntOrDefault(Object obj, int defaultValue) {
        return toInt(obj, defaultValue);
    }

    public static int parseInt(String str) {
        return parseInt(str, 0);
    }

    public static int parseInt(Object obj, int defaultValue) {
        return toInt(obj, defaultValue);
    }

    public static long toLong(Object obj, long defaultValue) {
        if (obj == null) {
            return defaultValue;
        }
        if (obj instanceof Number) {
            return ((Number) obj).longValue();
        }
        try {
            return Long.parseLong(String.valueOf(obj).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long toLongOrDefault(Object obj, long defaultValue) {
        return toLong(obj, defaultValue);
    }

    public static float toFloat(Object obj, float defaultValue) {
        if (obj == null) {
            return defaultValue;
        }
        if (obj instanceof Number) {
            return ((Number) obj).floatValue();
        }
        try {
            return Float.parseFloat(String.valueOf(obj).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** The string under key in the JSON object, "" when absent. */
    public static String readString(JSONObject json, String key) {
        if (json == null || key == null) {
            return "";
        }
        return json.optString(key, "");
    }

    // ---- formatting ----

    /** Milliseconds as "mm:ss", or "hh:mm:ss" from an hour on. */
    public static String formatTime(long millis) {
        return formatDuration(millis);
    }

    /** Milliseconds as "mm:ss", or "hh:mm:ss" from an hour on; negative counts as 0. */
    public static String formatDuration(long millis) {
        long totalSeconds = Math.max(0L, millis) / 1000L;
        long hours = totalSeconds / 3600L;
        long minutes = (totalSeconds % 3600L) / 60L;
        long seconds = totalSeconds % 60L;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /** Bytes as "512B", "1.5KB", "2.0MB" or "1.2GB". */
    public static String formatByteSize(long bytes) {
        if (bytes < 1024L) {
            return bytes + "B";
        }
        if (bytes < 1024L * 1024L) {
            return String.format(Locale.US, "%.1fKB", bytes / 1024f);
        }
        if (bytes < 1024L * 1024L * 1024L) {
            return String.format(Locale.US, "%.1fMB", bytes / (1024f * 1024f));
        }
        return String.format(Locale.US, "%.1fGB", bytes / (1024f * 1024f * 1024f));
    }

    // ---- URL encoding ----

    /** UTF-8 URL encoding; "" for null. */
    public static String encoding(String str) {
        if (str == null) {
            return "";
        }
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }

    public static String encode(String str) {
        return encoding(str);
    }

    public static String urlEncode(String str) {
        return encoding(str);
    }

    public static String encodeParam(String str) {
        return encoding(str);
    }

    /** Like encodeParam, and spaces as %20 rather than '+'. */
    public static String encodeForUrl(String str) {
        return encoding(str).replace("+", "%20");
    }

    /** Encodes also the "*" that URLEncoder leaves as it is, so the value is opaque. */
    public static String encodeParamSecure(String str) {
        return encodeForUrl(str).replace("*", "%2A");
    }

    // ---- hosts ----

    /** The host of a URL ("a.b.com" of "http://a.b.com:80/x"), "" when there is none. */
    public static String getHost(String url) {
        if (isEmpty(url)) {
            return "";
        }
        try {
            String u = url.contains("://") ? url : "http://" + url;
            String host = new URI(u.replace(" ", "%20")).getHost();
            return host == null ? "" : host;
        } catch (Exception e) {
            return "";
        }
    }

    public static String extractHost(String url) {
        return getHost(url);
    }

    /** The domain (host) of a URL, as a DNS lookup takes it; "" when there is none. */
    public static String getDomain(String url) {
        return getHost(url);
    }

    // ---- forms only the older callers use ----

    public static String encodeUrlParam(String str) {
        return encodeParam(str);
    }

    public static String toStringWithDefault(Object obj, String defaultValue) {
        return toStr(obj, defaultValue);
    }

    /** An order or index that counts from 1: 0 and negatives are invalid. */
    public static boolean isInvalid(int value) {
        return value <= 0;
    }

    /** Bytes per second as "1.5KB/s" etc. */
    public static String formatSpeed(long bytesPerSecond) {
        return formatByteSize(bytesPerSecond) + "/s";
    }

    /** Bytes as "0.00M"-style megabytes with two decimals. */
    public static String formatFileSize(long bytes) {
        return String.format(Locale.US, "%.2fM", bytes / (1024f * 1024f));
    }
}
