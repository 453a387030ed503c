/*
 * Holds process-wide SDK state in private static fields and offers general string, JSON, hashing,
 * date and bit helpers. applySdkStatus copies a status map from the caller into those fields, and
 * the getters return them. netflowType is also saved to BootScreenPrefs and read back lazily when
 * the field is empty. Until applySdkStatus runs, the getters return the field initializers, such
 * as networkType 1 and adxAdSwitch "1". Request ids come from two separate counters: a
 * synchronized int behind nextRequestId, and an AtomicInteger that only setSequence and
 * getSequence touch.
 */
package com.norvabex.ads.internal.common;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

import com.norvabex.ads.bribevex.cache.BootScreenPrefs;

public class AdsSdkUtils {

    /**
     * Returns null if either argument is null, and "" for an empty list. The delimiter goes only
     * between elements, so ["a","b","c"] with "," gives "a,b,c". StringBuilder appends a null
     * element as the text "null".
     */
    public static String joinStrings(List<String> s, String delimiter) {
        if (s == null || delimiter == null) {
            return null;
        }
        if (s.isEmpty()) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        final int n = s.size();
        for (int i = 0; i < n; i++) {
            sb.append(s.get(i));
            if (i != n - 1) {
                sb.append(delimiter);
            }
        }
        return sb.toString();
    }

    public static String getAdxAdSwitch() {
        return adxAdSwitch;
    }

    public static String getAndroidId() {
        return androidId;
    }

    /**
     * Only null and "" count as empty; a blank string such as " " counts as not empty.
     */
    public static boolean isNotEmpty(String str) {
        return str != null && !str.equals("");
    }

    /**
     * Hex-encodes the MD5 of the text's UTF-8 bytes, giving 32 lowercase characters.
     */
    public static String md52(String text) {
        // Starting from an empty array means a missing algorithm or charset yields an empty string
        // rather than null; a null text throws NullPointerException.
        byte[] digesta = new byte[0];
        try {
            MessageDigest alga = MessageDigest.getInstance("MD5");
            alga.update(text.getBytes("UTF-8"));
            digesta = alga.digest();
        } catch (NoSuchAlgorithmException e) {
            Logger.log("md5(): NoSuchAlgorithmException: ", e);
        } catch (UnsupportedEncodingException e) {
            Logger.log("md5(): UnsupportedEncodingException: ", e);
        }

        final char[] hexDigits = {
                '0', '1', '2', '3', '4',
                '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e',
                'f'
        };
        final int l = digesta.length;

        // Each byte becomes two characters, high nibble first. The mask is applied before the
        // unsigned shift, so byte -1 (0xFF) maps to "ff" rather than indexing with a sign-extended
        // value.
        char[] out = new char[l << 1];
        int i = 0;
        for (int j = 0; i < l; i++) {
            out[j++] = hexDigits[(0xF0 & digesta[i]) >>> 4];
            out[j++] = hexDigits[0x0F & digesta[i]];
        }

        return new String(out);
    }

    /**
     * Null or "" gives ""; otherwise the characters come back in reverse order, e.g. "abc" becomes
     * "cba".
     */
    public static String reverse2(String source) {
        if (!isNotEmpty(source)) {
            return "";
        }

        StringBuffer buf = new StringBuffer(source);
        return buf.reverse().toString();
    }

    public static long currentTimeMillis() {
        return new Date().getTime();
    }

    public static String getDfp() {
        return dfp;
    }

    /**
     * Returns "" instead of hashing when imei has not been set to a non-empty value by
     * applySdkStatus.
     */
    public static String getImeiMd5() {
        if (isNotEmpty(imei)) {
            return md52(imei);
        } else {
            return "";
        }
    }

    public static int getVipFlag() {
        return vipFlag;
    }

    /**
     * Stays -1 until setSessionIndex is called.
     */
    private static int sessionIndex = -1;

    /**
     * Starts at -1 and changes only through setSequence; nothing in this class increments it.
     */
    private static AtomicInteger sequenceCounter = new AtomicInteger(-1);

    public static String getLatitude() {
        return latitude;
    }

    public static String getLongitude() {
        return longitude;
    }

    public static String getMac() {
        return mac;
    }

    /**
     * When the field is null or "", reloads the value that applySdkStatus saved under
     * "netflowType", so it survives a process restart; the loaded value then replaces the field.
     */
    public static String getNetflowType() {
        if (!isNotEmpty(netflowType)) {
            netflowType = BootScreenPrefs.getInstance().getPrefString("netflowType");
        }
        return netflowType;
    }

    public static int getNetworkType() {
        return networkType;
    }

    public static String getNut() {
        return nut;
    }

    public static String getOaid() {
        return oaid;
    }

    public static String getPassportCookie() {
        return passportCookie;
    }

    public static String getPassportId() {
        return passportId;
    }

    public static String getPlayerId() {
        return playerId;
    }

    public static String getResolution() {
        return resolution;
    }

    /**
     * First tries an exact match of the raw "w,h" string in resolutionLevels, then falls back to a
     * size rule. For example, "1080,2400" is not in the table, sorts to h=1080 and w=2400, and
     * gives 16; "1080,1920" fails w > 1944 and gives 8.
     */
    public static int getResolutionDensity() {
        Integer density = resolutionLevels.get(resolution);
        if (density != null) {
            return density;
        }
        int defDensity = 8;
        // An unset resolution "" splits into one element, so it returns the default 8; a
        // non-numeric part throws, is caught below, and also returns 8.
        String[] wh = resolution.split(",");
        if ((wh == null) || (wh.length != 2)) {
            return defDensity;
        }
        try {
            int wp = Integer.valueOf(wh[0]);
            int hp = Integer.valueOf(wh[1]);
            // Orders the pair so w is the long side and h the short side, which makes portrait and
            // landscape strings rate the same.
            int w = (wp > hp) ? wp : hp;
            int h = (wp > hp) ? hp : wp;
            if (1080 == h && w > 1944 && w < 2560) {
                defDensity = 16;
            } else if (1440 == h && w > 2160 + 432) {
                defDensity = 16;
            }
        } catch (Exception ignore) {
        }

        return defDensity;
    }

    public static int getUseHttps() {
        return useHttps;
    }

    public static String getUsePartnerData() {
        return usePartnerData;
    }

    /**
     * md5(UUID)
     */
    public static String generateUuid() {
        // Hashing the dashed random UUID gives a fresh 32-character lowercase hex id in the same
        // shape as md52 output.
        String uuid = UUID.randomUUID().toString();
        return AdsSdkUtils.md52(uuid);
    }

    public static String getVipTypes() {
        return vipTypes;
    }

    /**
     * Formats the current time in fixed GMT+8 regardless of the device zone; a null or empty
     * pattern becomes "yyyy-MM-dd". A new formatter is built on each call, so no formatter state
     * is shared between calls.
     */
    public static String formatDateGmt8(String format) {
        if (!isNotEmpty(format)) {
            format = "yyyy-MM-dd";
        }

        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));

        return sdf.format(new Date());
    }

    public static String lastPathSegment(final String url) {
        if (url == null) {
            return null;
        }

        String s = null;
        try {
            int i = url.lastIndexOf("/");
            if (-1 != i) {
                s = url.substring(i + 1);
            }
        } catch (Exception e) {
        }

        return s;
    }

    public static int getSessionIndex() {
        return sessionIndex;
    }

    public static String getClientType() {
        return clientType;
    }

    /**
     * Modulus for nextRequestId, keeping the wrapped value within 16 bits.
     */
    private static final int MAX_SEQUENCE = 0xFFFF;

    // auto-increment request sequence
    private static int seq = 0;

    /**
     * Sets the counter that getSequence reads; it is independent of seq, which nextRequestId uses.
     */
    public static void setSequence(int seq) {
        sequenceCounter.set(seq);
    }

    /**
     * Returns an empty array for null or empty input, and null only if appending throws.
     */
    public static JSONArray toJsonArray(List<String> array) {
        JSONArray jsAra = new JSONArray();
        if (array != null && !array.isEmpty()) {
            try {
                for (String s : array) {
                    jsAra.put(s);
                }
            } catch (Exception e) {
                Logger.log("generateJsonArray(): ", e);
                jsAra = null;
            }
        }
        return jsAra;
    }

    public static int getSequence() {
        return sequenceCounter.intValue();
    }

    public static void setSessionIndex(int index) {
        AdsSdkUtils.sessionIndex = index;
    }

    /**
     * Cuts at the first occurrence, e.g. ("a?b?c", "?") gives "a". The input is returned unchanged
     * when sep is absent or either argument is null.
     */
    public static String substringBefore(String s, String sep) {
        if (s != null && sep != null) {
            int i = s.indexOf(sep);
            if (-1 != i) {
                s = s.substring(0, i);
            }
        }

        return s;
    }

    /**
     * Returns the default for null or unparsable text, e.g. ("12x", 5) gives 5 and logs the
     * NumberFormatException.
     */
    public static int stringToInt2(String valueString, int defaultValue) {
        int value = defaultValue;
        try {
            if (valueString != null) {
                value = Integer.parseInt(valueString);
            }
        } catch (NumberFormatException e) {
            Logger.log("stringToInt(): ", e);
        }

        return value;
    }

    /**
     * The cast unboxes only an Integer. A Long, Double or String such as "3" throws
     * ClassCastException, which is caught, so the default comes back.
     */
    public static int objectToInt2(Object valueObject, int defaultValue) {
        int value = defaultValue;
        try {
            if (valueObject != null) {
                value = (int) valueObject;
            }
        } catch (Exception e) {
            Logger.log("objectToInt(): ", e);
        }

        return value;
    }

    /**
     * Increments under the class lock, wraps modulo 0xFFFF to 0..65534, and shifts into the high
     * 16 bits, leaving the low word zero. The first call gives 1<<16 = 65536, and the 65535th
     * wraps to 0. Values from 32768 upward set bit 31 and come out negative.
     */
    public static synchronized int nextRequestId() {
        return ((++seq) % MAX_SEQUENCE) << 16;
    }

    /**
     * Sets SDK status.
     */
    public static synchronized void applySdkStatus(Context context, Map<String, Object> status) {
        // A null map leaves every field unchanged.
        if (status == null) {
            return;
        }

        Logger.log("setSdkStatus():" + status.keySet().toString());

        // passportId and networkType are rewritten on every call even when their keys are absent.
        // A missing passportId or "0" becomes "", and a missing, non-Integer or non-positive
        // networkType becomes 1.
        String pid = toStringOr(status.get("passportId"), "");
        if (pid.equals("0")) {
            passportId = "";
        } else {
            passportId = pid;
        }

        int nwt = objectToInt2(status.get("networkType"), -1);
        networkType = nwt > 0 ? nwt : 1;

        // From here on, a field changes only when its key is present; a present key with a null
        // value takes the default given in the call, e.g. "qc_100001_100086" for playerId.
        if (status.containsKey("playerId")) {
            playerId = toStringOr(status.get("playerId"), "qc_100001_100086");
        }

        if (status.containsKey("passportCookie")) {
            passportCookie = toStringOr(status.get("passportCookie"), "");
        }

        if (status.containsKey("clientType")) {
            clientType = toStringOr(status.get("clientType"), "gphone");
        }

        if (status.containsKey("androidId")) {
            androidId = toStringOr(status.get("androidId"), "");
        }

        if (status.containsKey("vipTypes")) {
            vipTypes = toStringOr(status.get("vipTypes"), "");
            // vipFlag follows vipTypes: 1 whenever the string is non-empty, otherwise 0.
            vipFlag = vipTypes.length() > 0 ? 1 : 0;
        }

        if (status.containsKey("imei")) {
            imei = toStringOr(status.get("imei"), "");
        }

        if (status.containsKey("mac")) {
            mac = toStringOr(status.get("mac"), "");
        }

        if (status.containsKey("androidId")) {
            androidId = toStringOr(status.get("androidId"), "");
        }

        if (status.containsKey("longitude")) {
            longitude = toStringOr(status.get("longitude"), "");
        }

        if (status.containsKey("latitude")) {
            latitude = toStringOr(status.get("latitude"), "");
        }

        if (status.containsKey("dfp")) {
            dfp = toStringOr(status.get("dfp"), "");
        }

        if (status.containsKey("resolution")) {
            resolution = toStringOr(status.get("resolution"), "");
        }

        if (status.containsKey("usePartnerData")) {
            usePartnerData = toStringOr(status.get("usePartnerData"), "");
            // Normalizes the value so only an exact "1" stays; anything else, including "" and
            // "true", becomes "0".
            if (!usePartnerData.equals("1")) {
                usePartnerData = "0";
            }
        }

        if (status.containsKey("netflowType")) {
            netflowType = toStringOr(status.get("netflowType"), "");
            // Saved only when non-empty, so an empty value leaves the previously saved one in
            // place for getNetflowType to restore.
            if (isNotEmpty(netflowType)) {
                BootScreenPrefs.getInstance().putString("netflowType", netflowType);
            }
        }

        if (status.containsKey("useHttps")) {
            // Needs an Integer value; a String "1" fails the unboxing cast and yields 0.
            useHttps = objectToInt2(status.get("useHttps"), 0);
        }

        if (status.containsKey("nut")) {
            nut = toStringOr(status.get("nut"), "");
        }

        if (status.containsKey("oaid")) {
            oaid = toStringOr(status.get("oaid"), "");
        }

        if (status.containsKey("adx_ad_switch")) {
            adxAdSwitch = toStringOr(status.get("adx_ad_switch"), "1");
        }
    }

    // --------------------- mode ----------------------
    public static int sdkMode = 0;

    private static int networkType = 1;
    private static int vipFlag = 0;

    private static int useHttps = 0;

    private static String passportId = "";

    private static String playerId = "qc_100001_100086";

    private static String clientType = "gphone";

    private static String passportCookie = "";

    private static String vipTypes = "";

    private static String imei = "";

    private static String androidId = "";

    private static String mac = "";

    private static String longitude = "";

    private static String latitude = "";

    private static String dfp = "";

    private static String resolution = "";

    // "1" or "0"
    private static String usePartnerData = "";

    private static String netflowType = "";

    private static String nut = "";

    private static String oaid = "";

    private static String adxAdSwitch = "1";// adx广告开关，默认 1

    /**
     * Exact-match table for getResolutionDensity, keyed by the raw string, so both orientations of
     * each size are listed; it is filled once in the static block below.
     */
    private static Map<String, Integer> resolutionLevels = new HashMap<String, Integer>();

    static {
        resolutionLevels.put("480,800", 6);
        resolutionLevels.put("800,480", 6);

        resolutionLevels.put("720,1280", 8);
        resolutionLevels.put("1280,720", 8);
        resolutionLevels.put("1440,2408", 8);

        resolutionLevels.put("2160,1080", 16);
        resolutionLevels.put("1080,2160", 16);
        resolutionLevels.put("2880,1440", 16);
        resolutionLevels.put("1440,2880", 16);
        resolutionLevels.put("2960,1440", 16);
        resolutionLevels.put("1440,2960", 16);
        resolutionLevels.put("1080,2034", 16);
        resolutionLevels.put("1080,2244", 16);
        resolutionLevels.put("1080,2240", 16);
    }

    /**
     * Converts JSONObject to Map.
     */
    public static Map<String, Object> jsonToMap(JSONObject json) {
        // Copies only the top-level keys; values stay as org.json types, such as nested
        // JSONObject, JSONArray or JSONObject.NULL. A null input gives an empty map, and a
        // JSONException stops the copy and returns the entries gathered so far.
        Map<String, Object> params = new HashMap<String, Object>();
        if (json != null) {
            try {
                Iterator<?> iter = json.keys();
                while (iter.hasNext()) {
                    String k = String.valueOf(iter.next());
                    params.put(k, json.get(k));
                }
            } catch (JSONException e) {
                Logger.log("convertJson2Map(): ", e);
            }
        }

        return params;
    }

    public static void putIfNotEmpty(JSONStringer stringer, String key, String value)
            throws JSONException {
        // Writes nothing unless both key and value are non-empty, so an empty value never produces
        // a key.
        if (stringer != null && isNotEmpty(key) && isNotEmpty(value)) {
            stringer.key(key).value(value);
        }
    }

    /**
     * The default applies only to null; any other object goes through String.valueOf, so Integer 0
     * gives "0".
     */
    public static String toStringOr(Object src, String defaultValue) {
        String dst = defaultValue;
        if (null != src) {
            try {
                dst = String.valueOf(src);
            } catch (Exception e) {
            }
        }

        return dst;
    }

    public static double toDoubleOr(Object value, double defaultValue) {
        double d = defaultValue;
        try {
            // Parses the object's string form, so Integer 2 gives 2.0 and "3.5" gives 3.5. Null
            // becomes "null", which fails to parse and returns the default.
            d = Double.parseDouble(String.valueOf(value));
        } catch (Exception ex) {
        }

        return d;
    }

    /**
     * URL encode
     */
    public static String urlEncode(String source) throws UnsupportedEncodingException {
        // Uses form encoding, so a space becomes "+" rather than "%20".
        return URLEncoder.encode(source, "UTF-8");
    }

    /**
     * Determines whether two specified time values are in the same day.
     */
    public static boolean isSameDay(long t1, long t2) {
        // Instants more than 24 hours apart are rejected at once. Otherwise each is shifted by the
        // default zone's offset at that instant and divided into a local day number. In UTC+8,
        // 15:00 and 17:00 UTC on one date map to 23:00 and 01:00 local, giving different day
        // numbers and false.
        if (Math.abs(t2 - t1) > 24 * 60 * 60 * 1000L) {
            return false;
        }

        long d1 = (t1 + TimeZone.getDefault().getOffset(t1)) / (24 * 60 * 60 * 1000);
        long d2 = (t2 + TimeZone.getDefault().getOffset(t2)) / (24 * 60 * 60 * 1000);
        return d1 == d2;
    }

    public static String formatTimestamp(long timestamp, String format) {
        if (!isNotEmpty(format)) {
            format = "yyyy-MM-dd";
        }

        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));

        // Uses the same GMT+8 rule as formatDateGmt8; DateFormat.format accepts the boxed long as
        // milliseconds.
        return sdf.format(timestamp);
    }

    public static int bitwiseOr(int a, int b) {
        return a | b;
    }

    public static String getAztParam(int adType) {
        // Type 2 returns "0" followed by an extra "&azt=600" parameter; any type other than 1 or 2
        // gives "0".
        switch (adType) {
            case 1:
                return "101";
            case 2:
                return "0&azt=600";
            default:
                return "0";
        }
    }

    public static int keepHighWord(int value) {
        // Keeps bits 16 to 31, e.g. 0x12345678 becomes 0x12340000.
        return value & 0xFFFF0000;
    }

    public static int packShifted(int a, int shift) {
        // The shift binds tighter than |, so this computes a | (shift << 8); e.g. (1, 2) gives 1 |
        // 512 = 513.
        return a | shift << 8;
    }

    public static int maskHighWord(int value) {
        // Same mask as keepHighWord: 0x12345678 becomes 0x12340000.
        return value & 0xFFFF0000;
    }

    public static int clearLowByte(int value) {
        // Clears bits 0 to 7, e.g. 0x12345678 becomes 0x12345600.
        return value & 0xFFFFFF00;
    }
}
